/*
 * Defines an extra accessible role whose display string is always its key, ignoring bundle and
 * locale, with one shared SAP frame instance.
 */
package melvario.uiautomation.application.elements.customAccessible.Sap;

import java.util.Locale;

import javax.accessibility.AccessibleRole;

public class AccessibleSapRole extends AccessibleRole
{
	protected AccessibleSapRole(String key)
	{
		super(key);
	}

	public String toDisplayString(String resourceBundleName, Locale locale)
	{
		return key;
	}

	public final static AccessibleSapRole SAP_FRAME=new AccessibleSapRole("SAP Frame");
}
