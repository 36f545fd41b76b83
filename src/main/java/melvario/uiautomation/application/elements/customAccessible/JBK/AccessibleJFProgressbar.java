/*
 * Exposes a progress-bar source object, read through reflection, as an accessible element with the
 * progress-bar role and a current value taken from the source.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleValue;

import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleJFProgressbar extends AccessibleJFComponent implements AccessibleValue
{
	public AccessibleJFProgressbar(Object source)
	{
		super(source);
	}

	@Override
	public AccessibleRole getAccessibleRole()
	{
		return AccessibleRole.PROGRESS_BAR;
	}

	public Number getCurrentAccessibleValue()
	{
		// The result of the source's getCurrent call is cast to Number, so a null reply passes
		// through as null.
		return (Number) ReflectionHelpers.callMethod(source, "getCurrent");
	}

	public Number getMaximumAccessibleValue()
	{
		return null;
	}

	public Number getMinimumAccessibleValue()
	{
		return null;
	}

	public boolean setCurrentAccessibleValue(Number number)
	{
		return false;
	}
}
