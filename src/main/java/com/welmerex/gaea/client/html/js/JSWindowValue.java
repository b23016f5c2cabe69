package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;

import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * A page's script window: the global scope its scripts run in, with the standard objects, the
 * page's `document` and `window`, and the constructors of the script classes scripts build with
 * new.
 */
public class JSWindowValue extends ScriptableObject {
	private static final long serialVersionUID = 1L;

	/** The script classes that scripts build with new, under their class names. */
	private static final Object[][] CLASSES = {
		{ "Option", JSOptionValue.class },
		{ "ProgressBar", JSProgressBar.class },
		{ "TimeWindow", JSTimeWindowValue.class },
		{ "TreeItem", JSTreeItemVlaue.class },
		{ "Vcard", JSVcardValue.class },
		{ "VcardGroupInfo", JSVcardGroupInfoValue.class },
		{ "VcardPhoneInfo", JSVcardPhoneInfoValue.class },
		{ "VcardEmailInfo", JSVcardEmailInfoValue.class },
		{ "PushServiceInfo", JSPushServiceInfoValue.class },
		{ "JSItemValue", JSItemValue.class },
		{ "DirectAjax", JSDirectAjaxValue.class },
		{ "DirectDownload", JSDirectDownloadValue.class },
		{ "DirectFormSubmit", JSDirectFormSubmitValue.class },
		{ "FileChoice", JSFileChoiceValue.class },
		{ "ImageChoice", JSImageChoiceValue.class },
		{ "JSImUtil", JSImUtil.class },
	};

	private final HtmlPage page_;
	public final JSDocumentValue document_;

	@SuppressWarnings("unchecked")
	public JSWindowValue(HtmlPage page) {
		page_ = page;
		ContextFactory.getGlobal().call(cx -> cx.initStandardObjects(this));
		for (Object[] c : CLASSES) {
			JSUtil.defineClass(this, (String) c[0], (Class<? extends Scriptable>) c[1]);
		}
		document_ = new JSDocumentValue(this, page.getDocument());
		defineProperty("document", JSUtil.toScript(this, document_), READONLY | PERMANENT);
		defineProperty("window", this, READONLY | PERMANENT);
	}

	public HtmlPage getPageWindow() {
		return page_;
	}

	@Override
	public String getClassName() {
		return "Window";
	}
}
