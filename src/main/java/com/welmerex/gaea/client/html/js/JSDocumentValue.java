/*
 * Exposes an HtmlDocument to Rhino scripts as the document object and turns the page's View
 * objects into script wrappers. The lookups getElementById, getElementsByName and
 * getElementsByTagName ask the document's HtmlPage for views and pass each one through
 * createNewValue. That method picks a wrapper class from the view's tag type and binds it to the
 * view and, for some classes, to the page. Title reads and writes go straight to the page name,
 * and the cache wrapper is built lazily and dropped by release. A document must be set before
 * title, cache, tag-name lookups or addEventListener are used, because those dereference it
 * unchecked.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Title:JS版本document对象
 */
public class JSDocumentValue extends ScriptableObject {
	private static final long serialVersionUID = -8107877883973272840L;

	private String body;
	private String cookie;
	private String url;

	/**
	 * Null until the first jsGet_cache call, which creates it; release clears it again.
	 */
	private JSCacheValue cache_;

	/**
	 * Datatype:HtmlDocument 说明:Document对象
	 */
	private HtmlDocument document_;

	public JSWindowValue glob_;

	/**
	 * Leaves the document unset, so setDocument must supply one before any member that reads the
	 * page is used; Rhino needs a public no-argument constructor to register the class.
	 */
	public JSDocumentValue() {
	}

	/**
	 * The window stored here is the one later handed to the lazily built cache wrapper.
	 */
	public JSDocumentValue(JSWindowValue glob, HtmlDocument d) {
		this.glob_ = glob;
		this.document_ = d;
	}

	/**
	 * Rhino registers the class under this name, which differs from the "Document" that scripts
	 * read through className.
	 */
	@Override
	public String getClassName() {
		return "JSDocumentValue";
	}

	public String jsGet_className() {
		return "Document";
	}

	public String jsGet_objName() {
		return "document";
	}

	public String jsGet_body() {
		return this.body;
	}

	public String jsGet_cookie() {
		return this.cookie;
	}

	/**
	 * Reads and writes the page's name, so a title set by script is the same value the page itself
	 * holds.
	 */
	public String jsGet_title() {
		return this.document_.getPage().getName();
	}

	public void jsSet_title(String title) {
		this.document_.getPage().setName(title);
	}

	public String jsGet_url() {
		return url;
	}

	/**
	 * The first call builds a JSCacheValue that shares this object's window and is bound to the
	 * current page; later calls return that same instance until release runs.
	 */
	public Object jsGet_cache() {
		if (cache_ == null) {
			cache_ = new JSCacheValue();
			cache_.glob_ = this.glob_;
			cache_.setValue(document_.getPage());
		}
		return cache_;
	}

	/**
	 * Only the document is swapped; a cache wrapper built earlier stays bound to the page it was
	 * created with.
	 */
	public void setDocument(HtmlDocument set_document,
			Scriptable parentScriptable) {
		document_ = set_document;
	}

	/**
	 * Builds a fresh wrapper on every call, so two lookups of the same view give two distinct
	 * script objects. It returns null for a null view, for the explicitly unsupported and unknown
	 * tag types, and for unrecognised input types. Wrappers that call setValue also get the page;
	 * the rest see only their view.
	 */
	public Scriptable createNewValue(HtmlPage page, View view) {
		Scriptable sc = null;
		if (view == null)
			return null;
		// A view kind with no case here falls to default and is invisible to scripts, since every
		// lookup then yields null for it.
		switch (view.getTagType()) {
		case HtmlIds.TAG_HTML:
			sc = new JSHtmlValue();
			((JSHtmlValue) sc).setView(view);
			break;
		case HtmlIds.TAG_PAGE:
			sc = new JSPageView();
			((JSPageView) sc).setView(view);
			((JSPageView) sc).setValue(page);
			break;
		case HtmlIds.TAG_BODY:
			sc = new JSBodyValue();
			((JSBodyValue) sc).setValue(page);
			((JSBodyValue) sc).setView(view);
			break;
		case HtmlIds.TAG_DIV:
			sc = new JSDivValue();
			((JSDivValue) sc).setView(view);
			((JSDivValue) sc).setValue(page);
			break;
		case 5:
			sc = new JSHdivValue();
			((JSHdivValue) sc).setView(view);
			((JSHdivValue) sc).setValue(page);
			break;
		case HtmlIds.TAG_TABLE:
			sc = new JSTableValue();
			((JSTableValue) sc).setView(view);
			break;
		case HtmlIds.TAG_TR:
			sc = new JSTableRowValue();
			((JSTableRowValue) sc).setView(view);
			break;
		case HtmlIds.TAG_TD:
			sc = new JSTableCellValue();
			((JSTableCellValue) sc).setView(view);
			break;
		case HtmlIds.TAG_FORM:
			sc = new JSFormValue();
			((JSFormValue) sc).setView(view);
			break;
		case 14:
			sc = new JSHeaderValue();
			((JSHeaderValue) sc).setView(view);
			break;
		case 15:
			sc = new JSFooterValue();
			((JSFooterValue) sc).setView(view);
			break;
		case HtmlIds.TAG_INPUT:
			// Attribute 204 is read as a type string; a missing or empty value counts as "text",
			// and lower-casing makes the match case-insensitive, so "Password" selects the text
			// wrapper.
			String tType = (String) view.getAttributes().getAttribute(HtmlIds.ATTR_TYPE);
			if (tType == null || tType.length() <= 0) {
				tType = "text";
			}
			tType = tType.toLowerCase();
			if (tType.equals("text") || tType.equals("password")
					|| tType.equals("safetext")) {
				sc = new JSInputTextValue();
				((JSInputTextValue) sc).setView(view);
			} else if (tType.equals("button") || tType.equals("reset")
					|| tType.equals("submit")) {
				sc = new JSButtonValue();
				((JSButtonValue) sc).setView(view);
			} else if (tType.equals("radio")) {
				sc = new JSRadioButtonValue();
				((JSRadioButtonValue) sc).setView(view);
			} else if (tType.equals("checkbox")) {
				sc = new JSCheckBoxValue();
				((JSCheckBoxValue) sc).setView(view);
			} else if (tType.equals("hidden")) {
				sc = new JSHiddenValue();
				((JSHiddenValue) sc).setView(view);
			} else if (tType.equals("camera")) {
				sc = new JSCameraValue();
				((JSCameraValue) sc).setView(view);
			} else if (tType.equals("record")) {
				sc = new JSRecordValue();
				((JSRecordValue) sc).setView(view);
			} else if (tType.equals("file")) {
				sc = new JSInputFileValue();
				((JSInputFileValue) sc).setView(view);
			} else if (tType.equals("autocompletetext")) {
				sc = new JSAutocompleteTextValue();
				((JSAutocompleteTextValue) sc).setView(view);
			} else if(tType.equals("decode")){
				sc = new JSDecodeValue();
				((JSDecodeValue) sc).setView(view);
			}else {
				return null;
			}
			break;
		case HtmlIds.TAG_LI:
			sc = new JSListItemValue();
			((JSListItemValue) sc).setView(view);
			break;
		case HtmlIds.TAG_SELECT:
			sc = new JSSelectValue();
			((JSSelectValue) sc).setView(view);
			break;
		case 56:
			sc = new JSESelectValue();
			((JSESelectValue) sc).setView(view);
			break;
		case 57:
			sc = new JSTextAreaValue();
			((JSTextAreaValue) sc).setView(view);
			break;
		case 31:
			sc = new JSDialogValue();
			((JSDialogValue) sc).setView(view);
			((JSDialogValue) sc).setValue(page);
			break;
		case HtmlIds.TAG_IMG:
			sc = new JSImgValue();
			((JSImgValue) sc).setView(view);
			break;
		case HtmlIds.TAG_A:
		case 44:
		case HtmlIds.TAG_TEXT:
			sc = new JSAnchorValue();
			((JSAnchorValue) sc).setView(view);
			break;
		case 143:
			sc = new JSEFontValue();
			((JSEFontValue) sc).setView(view);
			((JSEFontValue) sc).setValue(page);
			break;
		case 127:
			sc = new JSToggleValue();
			((JSToggleValue) sc).setView(view);
			((JSToggleValue) sc).setValue(page);
			break;
		case 10:
			sc = new JSHLayoutValue();
			((JSHLayoutValue) sc).setView(view);
			((JSHLayoutValue) sc).setValue(page);
			break;
		case HtmlIds.TAG_LEFTCONTAINER:
			sc = new JSLeftContainerValue();
			((JSLeftContainerValue) sc).setValue(page);
			((JSLeftContainerValue) sc).setView(view);
			break;
		case 23:
			sc = new JSRightContainerValue();
			((JSRightContainerValue) sc).setValue(page);
			((JSRightContainerValue) sc).setView(view);
			break;
		case 155:
			sc = new JSImgroupChatValue();
			((JSImgroupChatValue) sc).setView(view);
			((JSImgroupChatValue) sc).setValue(page);
			break;
		case 173:
			sc = new JSFHImgroupChatValue();
			((JSFHImgroupChatValue) sc).setView(view);
			((JSFHImgroupChatValue) sc).setValue(page);
			break;
		case HtmlIds.TAG_SCROLL:
			sc = new JSScrollValue();
			((JSScrollValue) sc).setView(view);
			((JSScrollValue) sc).setValue(page);
			break;
		case 25:
			sc = new JSSlidingContainerValue();
			((JSSlidingContainerValue) sc).setView(view);
			((JSSlidingContainerValue) sc).setValue(page);
			break;
		case 26:
			sc = new JSSlidingItemValue();
			((JSSlidingItemValue) sc).setView(view);
			((JSSlidingItemValue) sc).setValue(page);
			break;
		case HtmlIds.TAG_PHOTOUPLOAD:
			sc = new JSPhotoUploadValue();
			((JSPhotoUploadValue) sc).setView(view);
			((JSPhotoUploadValue) sc).setValue(page);
			break;
		case 104:
			sc = new JSAlbumValue();
			((JSAlbumValue) sc).setView(view);
			break;
		case 103:
			sc = new JSHtmlViewValue();
			((JSHtmlViewValue) sc).setView(view);
			break;
		case 147:
			sc = new JSWebviewViewValue();
			((JSWebviewViewValue) sc).setView(view);
			break;
		case HtmlIds.TAG_DRAGREFRESH:
			sc = new JSDragRefreshValue();
			((JSDragRefreshValue) sc).setView(view);
			((JSDragRefreshValue) sc).setValue(page);
			break;
		case HtmlIds.TAG_TABBAR:
			sc = new JSTabbarValue();
			((JSTabbarValue) sc).setView(view);
			((JSTabbarValue) sc).setValue(page);
			break;
		case 146:
			sc = new JSIndexbarValue();
			((JSIndexbarValue) sc).setView(view);
			((JSIndexbarValue) sc).setValue(page);
			break;
		case HtmlIds.TAG_MARQUEE:
			sc = new JSMarqueeValue();
			((JSMarqueeValue) sc).setView(view);
			break;
		case 123:
			sc = new JSGridValue();
			((JSGridValue) sc).setView(view);
			((JSGridValue) sc).setValue(page);
			break;
		case 16:
			sc = new JSMenubarViewValue();
			((JSMenubarViewValue) sc).setView(view);
			((JSMenubarViewValue) sc).setValue(page);
			break;
		case HtmlIds.TAG_LISTVIEW:
			// Each call pairs the list view with a new data provider, so separate lookups never
			// share provider state.
			JSListViewValue jsListViewValue = new JSListViewValue();
			JSListDataProviderValue jsListDataProviderValue = new JSListDataProviderValue();
			jsListViewValue.setView(view);
			jsListViewValue.setDataProviderValue(jsListDataProviderValue);
			sc = jsListViewValue;
			break;
		case 52:
			// Unlike the type check above, this one is case-sensitive and has no default, so any
			// other value, including null, leaves sc null and the method returns null.
			String dateType = (String) view.getAttributes().getAttribute(HtmlIds.ATTR_TYPE);
			if ("date".equals(dateType)) {
				sc = new JSDateViewValue();
				((JSDateViewValue) sc).setView(view);
			} else if ("time".equals(dateType)) {
				sc = new JSTimeValue();
				((JSTimeValue) sc).setView(view);
			}
			break;
			
		case 67:
			sc = new JSGpsValue();
			break;
			
		case 68:
			sc = new JSHandSignValue();
			((JSHandSignValue) sc).setView(view);
			break;
		case HtmlIds.TAG_ANIMATIONMENU:
			sc = new JSAnimationMenuValue();
			((JSAnimationMenuValue) sc).setView(view);
			break;	
		case HtmlIds.TAG_CONTEXTMENU:
			sc = new JSContextmenuValue();
			((JSContextmenuValue) sc).setView(view);
			break;
		case 29:
			sc = new JSFixValue();
			((JSFixValue) sc).setView(view);
			((JSFixValue) sc).setValue(page);
			break;
			
		case HtmlIds.TAG_TREE:
			sc = new JSTreeValue();
			((JSTreeValue) sc).setView(view);
			break;
		case 73:
			sc = new JSFileSetValue();
			((JSFileSetValue) sc).setView(view);
			break;
        case 144:
            sc = new JSSliderValue();
            ((JSSliderValue) sc).setView(view);
            break;
		case 120:
			sc = new JSSwitchValue();
			((JSSwitchValue) sc).setView(view);
			break;
		case 33:
			sc = new JSEDivValue();
			((JSEDivValue) sc).setView(view);
			((JSEDivValue) sc).setValue(page);
			break;
		case 159:
			sc = new JSScrollpictureValue();
			((JSScrollpictureValue) sc).setView(view);
			((JSScrollpictureValue) sc).setValue(page);
			break;
		case 152:
			sc = new JSSideMenuValue();
			((JSSideMenuValue) sc).setView(view);
			break;
		case HtmlIds.TAG_LISTITEM:
			// A null class name becomes the empty string so the equals checks below cannot throw;
			// only "oneline" and "twoline" leave the switch here.
			String classname = (String) view.getAttributes().getAttribute(HtmlIds.ATTR_TYPE);
			if (classname == null) {
				classname = "";
			} else {
				classname = classname.toLowerCase();
			}
			if (classname.equals("oneline")) {
				sc = new JSListItemOneline();
				((JSListItemOneline) sc).setView(view);
				((JSListItemOneline) sc).setValue(page);
				break;
			} else if (classname.equals("twoline")) {
				sc = new JSListItemTwoline();
				((JSListItemTwoline) sc).setView(view);
				((JSListItemTwoline) sc).setValue(page);
				break;
			}
			// other class names are handled like a sliding list item
		case HtmlIds.TAG_SLIPLISTITEM:
			// The attribute is read again because control also arrives here from the case above.
			// For example, a view of the earlier type whose class name is "card" matches neither
			// name below and ends up as a JSPageView.
			String className = (String) view.getAttributes().getAttribute(HtmlIds.ATTR_TYPE);
			if (className == null) {
				className = "";
			} else {
				className = className.toLowerCase();
			}
			if (className.equals("oneline"))
            {
                // Both sliding-item branches build the same class and differ only in the type
                // string passed to setType.
                sc = new JSSliplistItemView();
                ((JSSliplistItemView) sc).setView(view);
                ((JSSliplistItemView) sc).setValue(page);
                ((JSSliplistItemView) sc).setType("oneline");
            }
			else if (className.equals("twoline"))
            {
			    sc = new JSSliplistItemView();
                ((JSSliplistItemView) sc).setView(view);
                ((JSSliplistItemView) sc).setValue(page);
                ((JSSliplistItemView) sc).setType("twoline");
            }
			else
			{
				sc = new JSPageView();
				((JSPageView) sc).setView(view);
				((JSPageView) sc).setValue(page);
			}
			break;
		case HtmlIds.TAG_AUDIOPLAY:
			sc = new JSAudioPlayViewValue();
			((JSAudioPlayViewValue) sc).setView(view);
			((JSAudioPlayViewValue) sc).setValue(page);
			break;
		case 154:
			sc = new JSImChatValue();
			((JSImChatValue) sc).setView(view);
			((JSImChatValue) sc).setValue(page);
			break;
		case 172:
			sc = new JSFHImChatValue();
			((JSFHImChatValue) sc).setView(view);
			((JSFHImChatValue) sc).setValue(page);
			break;
		case 158:
			sc = new JSToggleSetValue();
			((JSToggleSetValue) sc).setView(view);
			((JSToggleSetValue) sc).setValue(page);
			break;
		case 140:
			sc = new JSNativeComponentValue();
			((JSNativeComponentValue) sc).setView(view);
			((JSNativeComponentValue) sc).setValue(page);
			break;
		case 169:
			sc = new JSNativeHtml5ComponentValue();
			((JSNativeHtml5ComponentValue) sc).setView(view);
			((JSNativeHtml5ComponentValue) sc).setValue(page);
			break;
		case 156:
			sc = new JSImNotifyValue();
			((JSImNotifyValue) sc).setView(view);
			((JSImNotifyValue) sc).setValue(page);
			break;
		case 80:
			sc = new JSButtonValue();
			((JSButtonValue) sc).setView(view);
			break;
		case HtmlIds.TAG_TITLEBAR:
			sc = new JSTitleBar();
			((JSTitleBar) sc).setView(view);
			((JSTitleBar) sc).setValue(page);
			break;
		case 133:
			sc = new JSHandWritingValue();
			((JSHandWritingValue) sc).setView(view);
			break;
		case 131:
			sc = new JSBaidumapValue();
			((JSBaidumapValue) sc).setView(view);
			((JSBaidumapValue) sc).setValue(page);
			break;
		case 132:
			sc = new JSGaodeMapValue();
			((JSGaodeMapValue) sc).setView(view);
			((JSGaodeMapValue) sc).setValue(page);
			break;
		case 17:
		case 19:
		case 109:// 不支持的标签
			return null;
		default:
			return null;
		}
		
		return sc;
	}

	/**
	 * Returns null when the id is missing or empty, when no document or page is set, or when no
	 * view has that id; otherwise it returns a new wrapper from createNewValue.
	 */
	public Object jsFunction_getElementById(Object[] args) {
		String id = JSUtil.getParamString(args, 0);
		if (id == null || id.length() == 0)
			return null;

		if (this.document_ == null) {
			return null;
		}
		HtmlPage htmlPage = this.document_.getPage();
		if (htmlPage == null)
			return null;
		View view = htmlPage.getElementById(id);
		return createNewValue(htmlPage, view);
	}
	
	
	   /**
	    * Always returns a NativeArray, which is empty on a missing name, a missing document or no
	    * matches. Views that createNewValue cannot wrap become null entries, so the array length
	    * equals the number of matched views.
	    */
	   public Object jsFunction_getElementsByName(Object[] args){
	    	ArrayList<Object> list = new ArrayList<Object>(0);
	    	String nameStr = JSUtil.getParamString(args, 0);
			if (nameStr == null || nameStr.length() == 0)
				return JSUtil.newArray(list);

			if (this.document_ == null) {
				return JSUtil.newArray(list);
			}
			HtmlPage htmlPage = this.document_.getPage();			
			ArrayList<View> views = htmlPage.getElementsByName(nameStr);
		
			if(views == null || views.size() == 0){
				return JSUtil.newArray(list);
			}
			int len = views.size();
			for(int i = 0;i < len;i++){
				View view = views.get(i);
				list.add(createNewValue(htmlPage, view));
			}		
			return	JSUtil.newArray(list);
	    }

	/**
	 * Returns null for a missing or empty tag name and an empty NativeArray when nothing matches.
	 * Otherwise it returns one entry per matched view, including null entries for unwrappable
	 * views, in the page's order.
	 */
	public Object jsFunction_getElementsByTagName(Object[] args) {
		String tag = JSUtil.getParamString(args, 0);
		if (tag == null || tag.length() == 0) {
			return null;
		}
		HtmlPage page = document_.getPage();
		ArrayList<View> matchedViews = page.getElmentsByTagName(tag);
		ArrayList<Object> matchedJsViews = new ArrayList<Object>(0);
		if (matchedViews != null && matchedViews.size() > 0) {
			int len = matchedViews.size();
			for (int i = 0; i < len; i++) {
				View v = matchedViews.get(i);
				Object jsV = createNewValue(page, v);
				matchedJsViews.add(jsV);
			}
		} else {
			return JSUtil.newArray(matchedJsViews);
		}
		if (matchedJsViews.size() > 0) {
			return JSUtil.newArray(matchedJsViews);
		}
		return null;
	}

	/**
	 * Only "option" is supported, compared case-insensitively; it yields a new JSOptionValue over
	 * a fresh Option that belongs to no select yet. Every other tag name gives null.
	 */
	public Object jsFunction_createElement(Object[] args) {
		Object ob = null;
		String tagName = JSUtil.getParamString(args, 0);
		if (tagName != null && tagName.length() != 0) {
			tagName = tagName.toLowerCase();
			if (tagName.equals("option")) {
				Option opt = new Option();
				JSOptionValue opt_V = new JSOptionValue();
				opt_V.setOption(opt);
				ob = opt_V;
			}
		}
		return ob;
	}

	/**
	 * Calls with a missing type or a non-function listener are ignored silently; a valid listener
	 * is stored on the page, not on this object.
	 */
	public void jsFunction_addEventListener(Object[] args) {
		String type = JSUtil.getParamString(args, 0);
		Function func = JSUtil.getParamFunction(args, 1);
		if (type == null || type.length() == 0 || func == null)
			return;
		HtmlPage page = document_.getPage();
		if (page != null)
			page.addEventListener(type, func);
	}

	public HtmlDocument getDocument() {
		return document_;
	}

	@Override
	public String toString() {
		return "document";
	}

	/**
	 * Releases and forgets the cache, so the next jsGet_cache call builds a new one bound to the
	 * page current at that time.
	 */
	public void release() {
		if (cache_ != null) {
			cache_.release();
			cache_ = null;
		}
	}

}
