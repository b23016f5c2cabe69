package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.Element;

/**
 * A form: a block whose fields are sent together (form element).
 */
public class FormView extends BlockView {

	public FormView(Element e) {
		super(e);
	}
}
