/*
 * Wraps a source object as a custom accessible component that reports the SAP frame role, leaving
 * all other behavior to the base class.
 */
package melvario.uiautomation.application.elements.customAccessible.Sap;

import javax.accessibility.AccessibleRole;

import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;

public class AccessibleBeanFrame extends AccessibleCustomComponent
{
	public AccessibleBeanFrame(Object source)
	{
		super(source);
	}

	public AccessibleRole getAccessibleRole()
	{
		return AccessibleSapRole.SAP_FRAME;
	}

}
