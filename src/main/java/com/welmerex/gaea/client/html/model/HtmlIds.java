/*
 * Maps lowercase tag and attribute names to fixed integer ids using two static hash maps that are
 * filled once when the class loads. getTagId and getAttrId lowercase their argument and look it
 * up. HtmlDocument calls getTagId for each parsed element and getAttrId for each of its
 * attributes, and keeps an attribute only when the id is not -1. Tag ids all lie below 200 and
 * attribute ids start at 200. The two maps are separate, so a tag and an attribute may share a
 * name ("title") without clashing.
 */
package com.welmerex.gaea.client.html.model;

import java.util.HashMap;

/**
 * The tag and attribute ids of the page markup. The numbers are the ones the views and script
 * wrappers read; only the ids the code reads are named here. A tag or attribute not named here
 * is kept by name only (tag id -1) or dropped (attribute).
 */
public class HtmlIds {

	/**
	 * This is also what getTagId returns for an unmapped name, so an element with tag id -1 still
	 * carries its lowercase tag name in Element.
	 */
	public static final int TAG_UNKNOWN = -1;
	public static final int TAG_HTML = 1;
	public static final int TAG_BODY = 3;
	public static final int TAG_DIV = 4;
	public static final int TAG_TD = 7;
	public static final int TAG_TABLE = 8;
	public static final int TAG_TR = 11;
	public static final int TAG_FORM = 13;
	public static final int TAG_SCROLL = 18;
	public static final int TAG_LEFTCONTAINER = 22;
	public static final int TAG_PAGE = 32;
	public static final int TAG_A = 37;
	/** Text between tags; its text is attribute 201 (value). */
	public static final int TAG_TEXT = 45;
	public static final int TAG_INPUT = 51;
	public static final int TAG_SELECT = 55;
	public static final int TAG_IMG = 60;
	public static final int TAG_MARQUEE = 63;
	public static final int TAG_TREE = 71;
	public static final int TAG_MENU = 78;
	public static final int TAG_PHOTOUPLOAD = 27;
	public static final int TAG_ANIMATIONMENU = 125;
	public static final int TAG_DRAGREFRESH = 134;
	public static final int TAG_AUDIOPLAY = 170;
	public static final int TAG_OPTION = 79;
	public static final int TAG_TITLEBAR = 95;
	/** A list row; its type (attribute 204) is "oneline" or "twoline". */
	public static final int TAG_LISTITEM = 117;
	public static final int TAG_TABBAR = 124;
	/** A rich list row (ListItemView); a list's row template when inside a listview. */
	public static final int TAG_LI = 62;
	public static final int TAG_CONTEXTMENU = 76;
	public static final int TAG_LISTVIEW = 112;
	public static final int TAG_FILEBROWSER = 116;
	/** A list row that slides open to show its buttons, of type oneline or twoline. */
	public static final int TAG_SLIPLISTITEM = 163;

	/**
	 * Only the ids that code reads by name get constants; the others are put into attrs_ below as
	 * literal numbers, and a reader has to pass that same literal to fetch the value.
	 */
	public static final int ATTR_NAME = 200;
	public static final int ATTR_VALUE = 201;
	public static final int ATTR_CLASS = 203;
	public static final int ATTR_TYPE = 204;
	public static final int ATTR_HREF = 216;
	public static final int ATTR_ONCLICK = 219;
	public static final int ATTR_DISABLED = 222;
	public static final int ATTR_ID = 228;
	public static final int ATTR_CAPTION = 233;
	public static final int ATTR_TARGET = 234;
	public static final int ATTR_STYLE = 238;
	public static final int ATTR_SRC = 253;

	/**
	 * Keys must be lowercase: getTagId lowercases the name before looking it up, so a key put with
	 * capitals could never match.
	 */
	private static final HashMap<String, Integer> tags_ = new HashMap<String, Integer>();
	private static final HashMap<String, Integer> attrs_ = new HashMap<String, Integer>();

	static {
		tags_.put("html", TAG_HTML);
		tags_.put("body", TAG_BODY);
		tags_.put("div", TAG_DIV);
		tags_.put("form", TAG_FORM);
		tags_.put("table", TAG_TABLE);
		tags_.put("tr", TAG_TR);
		tags_.put("td", TAG_TD);
		tags_.put("leftcontainer", TAG_LEFTCONTAINER);
		tags_.put("scroll", TAG_SCROLL);
		tags_.put("page", TAG_PAGE);
		tags_.put("a", TAG_A);
		// Lets getTagId("#text") give the same id that HtmlDocument assigns to text nodes
		// directly.
		tags_.put("#text", TAG_TEXT);
		tags_.put("img", TAG_IMG);
		tags_.put("menu", TAG_MENU);
		tags_.put("option", TAG_OPTION);
		tags_.put("photoupload", TAG_PHOTOUPLOAD);
		tags_.put("animationmenu", TAG_ANIMATIONMENU);
		tags_.put("dragrefresh", TAG_DRAGREFRESH);
		tags_.put("audioplay", TAG_AUDIOPLAY);
		tags_.put("input", TAG_INPUT);
		tags_.put("select", TAG_SELECT);
		tags_.put("marquee", TAG_MARQUEE);
		tags_.put("tree", TAG_TREE);
		tags_.put("titlebar", TAG_TITLEBAR);
		tags_.put("listitem", TAG_LISTITEM);
		tags_.put("tabbar", TAG_TABBAR);
		tags_.put("li", TAG_LI);
		tags_.put("contextmenu", TAG_CONTEXTMENU);
		tags_.put("listview", TAG_LISTVIEW);
		tags_.put("filebrowser", TAG_FILEBROWSER);
		tags_.put("sliplistitem", TAG_SLIPLISTITEM);

		attrs_.put("name", ATTR_NAME);
		attrs_.put("value", ATTR_VALUE);
		attrs_.put("class", ATTR_CLASS);
		attrs_.put("type", ATTR_TYPE);
		// Literal ids without a constant are still stored on elements; no two names in this map
		// share an id, so each attribute keeps its own slot.
		attrs_.put("border", 209);
		attrs_.put("readonly", 215);
		attrs_.put("href", ATTR_HREF);
		attrs_.put("onclick", ATTR_ONCLICK);
		attrs_.put("checked", 221);
		attrs_.put("disabled", ATTR_DISABLED);
		attrs_.put("method", 224);
		// The order of the puts does not matter, but each key may appear only once; a second put
		// of the same name would silently replace the first id.
		attrs_.put("action", 202);
		attrs_.put("id", ATTR_ID);
		attrs_.put("selected", 232);
		attrs_.put("caption", ATTR_CAPTION);
		attrs_.put("target", ATTR_TARGET);
		attrs_.put("menutype", 237);
		attrs_.put("style", ATTR_STYLE);
		attrs_.put("text", 251);
		attrs_.put("src", ATTR_SRC);
		attrs_.put("icon", 258);
		attrs_.put("urltype", 287);
		attrs_.put("float", 325);
		attrs_.put("title", 357);
		attrs_.put("defaultsrc", 407);
		attrs_.put("onlongclick", 607);
		attrs_.put("display", 610);
		attrs_.put("cached", 640);
		attrs_.put("persistnormal", 767);
		attrs_.put("direction", 303);
		attrs_.put("behavior", 311);
		attrs_.put("scrolldelay", 312);
		attrs_.put("loop", 313);
		attrs_.put("onscroll", 528);
		attrs_.put("showtype", 663);
		attrs_.put("currenticon", 665);
		attrs_.put("layout", 666);
		attrs_.put("animation", 718);
		attrs_.put("dragcaption", 743);
		attrs_.put("releasecaption", 744);
		attrs_.put("refreshcaption", 745);
		attrs_.put("dragicon", 746);
		attrs_.put("releaseicon", 747);
		attrs_.put("refreshicon", 748);
		attrs_.put("ontimeout", 749);
		attrs_.put("timeout", 750);
		attrs_.put("timetype", 762);
		attrs_.put("auto", 830);
		// list rows
		attrs_.put("sndcaption", 259);
		attrs_.put("rcaption", 647);
		attrs_.put("ricon", 277);
		attrs_.put("clickicon", 279);
		attrs_.put("clickricon", 278);
		attrs_.put("iconhref", 272);
		attrs_.put("riconhref", 282);
		attrs_.put("icontarget", 273);
		attrs_.put("ricontarget", 283);
		attrs_.put("ricontext", 673);
		attrs_.put("checkbox", 263);
		attrs_.put("path", 265);
		// record and file inputs
		attrs_.put("maxtime", 880);
		attrs_.put("defaultpath", 881);
		attrs_.put("previewurl", 288);
		attrs_.put("preview", 520);
		attrs_.put("for", 239);
		attrs_.put("listtype", 651);
		attrs_.put("onscrolltop", 650);
		attrs_.put("onscrollbottom", 655);
		// The slip-button attributes come in consecutive runs of three ids (text, href, target):
		// 841–843 and 844–846 for the left buttons, 835–837 and 838–840 for the right ones.
		attrs_.put("lsliptext1", 841);
		attrs_.put("lsliptext1href", 842);
		attrs_.put("lsliptext1target", 843);
		attrs_.put("lsliptext2", 844);
		attrs_.put("lsliptext2href", 845);
		attrs_.put("lsliptext2target", 846);
		attrs_.put("rsliptext1", 835);
		attrs_.put("rsliptext1href", 836);
		attrs_.put("rsliptext1target", 837);
		attrs_.put("rsliptext2", 838);
		attrs_.put("rsliptext2href", 839);
		attrs_.put("rsliptext2target", 840);
		// file browser bar
		attrs_.put("dirpath", 267);
		attrs_.put("browsertype", 660);
		attrs_.put("filter", 664);
	}

	/** The tag id of a tag name (any case), or TAG_UNKNOWN. */
	public static int getTagId(String name) {
		// A null name throws NullPointerException at toLowerCase; the lookup never inserts
		// anything, so the map stays as the static block left it.
		Integer id = tags_.get(name.toLowerCase());
		// Unboxes a hit; a miss gives TAG_UNKNOWN (-1), e.g. getTagId("SPAN") is -1 because "span"
		// is not a key.
		return id == null ? TAG_UNKNOWN : id;
	}

	/** The attribute id of an attribute name (any case), or -1. */
	public static int getAttrId(String name) {
		Integer id = attrs_.get(name.toLowerCase());
		// -1 is the value HtmlDocument.toElement tests for to drop the attribute, so an attribute
		// whose name is not a key never reaches the element.
		return id == null ? -1 : id;
	}
}
