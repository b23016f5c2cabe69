package com.welmerex.gaea.client.html.view;

/**
 * One option of a menu or select, copied from an option element's attributes.
 */
public class Option {
	public String styleStr;
	public String optionValue;
	public String optionOnClick;
	public String method;
	public String optionTarget;
	public String optionText;
	public String optionId;
	public String optionUrlType;
	public String downloadFileName;
	public boolean optionSelected;
	public boolean optionDisabled;
	/** True when the option is hidden (display none). */
	public boolean optionDisplay;
	/** The index a script reads for an option that belongs to no menu or select. */
	public int index;
}
