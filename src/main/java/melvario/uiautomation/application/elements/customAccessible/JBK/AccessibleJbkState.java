/*
 * Defines one custom accessible state whose display text is always its raw key, whatever bundle or
 * locale is asked for.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;

import java.util.Locale;

import javax.accessibility.AccessibleState;

public class AccessibleJbkState extends AccessibleState {
	
	public static final AccessibleJbkState JBK = new AccessibleJbkState("fwk_jbk");
	
	protected AccessibleJbkState(String key) {
		super(key);
	}
	
	@Override
	public String toDisplayString(String resourceBundleName, Locale locale) {
		return key;
	}
	

}
