package com.welmerex.gaea.client.os.xml;

import android.util.Xml;

import com.welmerex.gaea.client.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Turns XML (and the runtime's XHTML-like page markup) into DomElement trees. The parser runs
 * relaxed, so the entities and loose markup of hand-written pages do not stop it.
 */
public class DomParser {

	public static final String tag = "DomParser";

	/** The root element of the text, or null when the text does not parse. */
	public static DomElement parseXmlText(String text) {
		DomElement doc = parseXmlDocumentText(text);
		return doc == null ? null : doc.children_.get(0);
	}

	/**
	 * The document node (named "#document") holding the root element, or null when the text
	 * does not parse or has no root element.
	 */
	public static DomElement parseXmlDocumentText(String text) {
		if (text == null) {
			return null;
		}
		DomElement doc = new DomElement("#document");
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
			parser.setInput(new StringReader(text.trim()));
			DomElement current = doc;
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					DomElement el = new DomElement(parser.getName());
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						el.attributes_.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					current.addChild(el);
					current = el;
				} else if (type == XmlPullParser.END_TAG) {
					if (current.parent_ != null) {
						current = current.parent_;
					}
				} else if (type == XmlPullParser.TEXT && current != doc) {
					String t = parser.getText();
					if (t != null && t.trim().length() > 0) {
						DomElement textNode = new DomElement(null);
						textNode.text_ = t;
						current.addChild(textNode);
					}
				}
				type = parser.next();
			}
		} catch (Exception e) {
			Log.e(tag, "parse failed: " + e.getMessage());
			return null;
		}
		return doc.children_.isEmpty() ? null : doc;
	}
}
