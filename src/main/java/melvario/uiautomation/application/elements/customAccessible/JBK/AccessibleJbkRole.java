/*
 * Defines two accessible roles, JBK component and JBK container, whose display string is always
 * the raw key; the resource bundle and locale arguments are ignored.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;

import java.util.Locale;

import javax.accessibility.AccessibleRole;

public class AccessibleJbkRole extends AccessibleRole{
	
	public static final AccessibleJbkRole JBK_COMPONENT =
			new AccessibleJbkRole("JBK component");
	
    public static final AccessibleJbkRole JBK_CONTAINER =
			new AccessibleJbkRole("JBK container");
	
	protected AccessibleJbkRole(String key) {
		super(key);
	}
	
	@Override
	public String toDisplayString(String resourceBundleName, Locale locale) {
		return key;
	}

}
