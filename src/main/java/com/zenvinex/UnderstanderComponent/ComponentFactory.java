package com.zenvinex.UnderstanderComponent;

import com.zenvinex.UnderstanderComponent.stub.Component;

/**
 * Component Factory ,use ComponentFactory.createComponent to create new component
 */

public class ComponentFactory {

	/**
	 * Returns null for any name but "UnderstanderComponent"; a null name throws.
	 */
	public Component createComponent(String components) {
		if (components.equals("UnderstanderComponent")) {
			return new UnderstanderComponent();
		}
		return null;
	}
}
