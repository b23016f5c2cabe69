package com.zenvinex.SpeechVoiceComponent;

import com.zenvinex.SpeechVoiceComponent.stub.Component;

/**
 * 组件工厂, 查看组件工作原理请参阅 Component.java
 * 
 */
public class ComponentFactory {
	/**
	 * 创建组件 
	 * @param name 组件tag
	 * @return 组件执行的具体内容
	 */
	public Component createComponent(String name) {
		// A null name throws; any tag other than SpeechVoiceComponent yields null.
		if (name.equals("SpeechVoiceComponent")) {
			
			return new SpeechVoiceComponent();
			
		} else {
			return null; 
		}
	}	
}
