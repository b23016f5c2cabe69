package com.welmerex.gaea.client.os;

import java.util.LinkedHashMap;

/**
 * A form's post parameters, name to value, in the order the controls add them.
 */
public class LinkeHashMap extends LinkedHashMap<String, String> {
	private static final long serialVersionUID = 1L;
}
