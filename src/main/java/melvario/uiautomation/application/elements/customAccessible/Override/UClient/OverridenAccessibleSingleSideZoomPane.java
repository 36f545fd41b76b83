package melvario.uiautomation.application.elements.customAccessible.Override.UClient;

import java.awt.Component;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;

import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;

public class OverridenAccessibleSingleSideZoomPane extends AccessibleCustomComponent
{

	/**
	 * Only for a JComponent source, each child's context, if it has one, is re-parented to this
	 * wrapper, so walking up from a child reaches this pane.
	 */
	public OverridenAccessibleSingleSideZoomPane(Object o) 
	{
		super(o);
		if (source instanceof JComponent)
		{
			Component[] children = ((JComponent) source).getComponents();
			for (Component child : children)
			{
				AccessibleContext context = child.getAccessibleContext();
				if (context != null)
					context.setAccessibleParent(this);
			}
		}		
	}
	
	@Override
	public Accessible getAccessibleChild(int i) 
	{
		return super.getAccessibleChild(i);
	}
	
	/**
	 * The pane is exposed with the PANEL role.
	 */
	public AccessibleRole getAccessibleRole() 
	{
		return AccessibleRole.PANEL;
	}
}
