/*
 * Extends a layered pane's base child list with components that are not Accessible themselves but
 * for which CustomTranslator yields a CustomAccessible. The combined list is rebuilt on every
 * count and every child lookup, so an index from one call matches the next only while the pane's
 * contents stay the same.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Swing;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.accessibility.Accessible;

import melvario.uiautomation.application.elements.customAccessible.CustomAccessible;
import melvario.uiautomation.application.elements.customAccessible.CustomTranslator;
import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;

public class OverridenJLayeredPane extends OverridableAccessible
{
	public OverridenJLayeredPane(Object o) 
	{
		super(o);		
	}
	
	private Accessible[] getAccessibleChildren()	
	{
		Vector l = new Vector();
		for (int i = 0; i < super.getAccessibleChildrenCount(); i++)
		{
			l.add(super.getAccessibleChild(i));
		}
		try 
		{
			// If the source is not a Container the cast throws; the error is logged and the base
			// children alone are returned.
			Component c[] = ((Container)source).getComponents();
			for(int i=0;i<c.length;i++)
			{
				if (!(c[i] instanceof  Accessible))
				{
					Accessible a=CustomTranslator.getAccessible(c[i]);
					if (a instanceof CustomAccessible) 
					{
						l.add(a);						
					}
				}
			}			
		} 
		catch (Exception e) 
		{
			logger.error("OverridenJLayeredPane: exception ",e);
		}		
		return (Accessible[]) l.toArray(new Accessible[l.size()]);
	}
	
	@Override
	public Accessible getAccessibleChild(int i) 
	{
		Accessible a[]=getAccessibleChildren();
		// An index outside the combined list yields null instead of throwing.
		return (a != null && i >= 0 && i < a.length) ? a[i] : null;
	}
	
	@Override
	public int getAccessibleChildrenCount()
	{		
		return getAccessibleChildren().length;
	}
	
}
