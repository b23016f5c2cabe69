package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.Element;

/** An entry of a file browser (the file choice keeps a field of this type; nothing makes one yet). */
public class FileBrowserItemView extends View {

	public FileBrowserItemView(Element e) {
		super(e);
	}
}
