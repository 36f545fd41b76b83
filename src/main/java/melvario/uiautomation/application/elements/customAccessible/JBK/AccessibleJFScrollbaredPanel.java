/*
 * Presents the wrapped source as a container with the plain panel role; all other behaviour comes
 * from AccessibleJFContainer.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;

import javax.accessibility.AccessibleRole;

public class AccessibleJFScrollbaredPanel extends AccessibleJFContainer
{
	public AccessibleJFScrollbaredPanel(Object source)
	{
		super(source);
	}

	@Override
	public AccessibleRole getAccessibleRole()
	{
		return AccessibleRole.PANEL;
	}
}
