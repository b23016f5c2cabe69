package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.util.Utils;

import java.util.Map;

/**
 * A form: a block whose fields are sent together (form element). submit sends the fields of the
 * views inside it to its action (attribute 202), as the query for method (224) get and as the
 * body for post, and opens the page that comes back as a link does.
 */
public class FormView extends BlockView {

	public FormView(Element e) {
		super(e);
	}

	public void submit() {
		LinkeHashMap params = new LinkeHashMap();
		getParagraphPostParams(params);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> p : params.entrySet()) {
			sb.append(sb.length() > 0 ? "&" : "").append(Utils.urlEncode(p.getKey(), charset_)).append('=')
					.append(Utils.urlEncode(p.getValue(), charset_));
		}
		String url = getUrlPath(set.getAttribute_Str(202, ""));
		AttributeLink link = getOnClickLink(url, "", "", Utils.TARGET_SELF);
		if (set.getAttribute_Str(224, "get").equalsIgnoreCase("post")) {
			link.postData_ = sb.toString();
		} else if (sb.length() > 0) {
			link.url_ = url + (url.indexOf('?') >= 0 ? '&' : '?') + sb;
		}
		getPage().handleLinkOpen(link, this, false, GaeaMain.getContext());
	}
}
