/*
 * Adds the internal frame's title pane as one extra accessible child after the children the base
 * wrapper already reports. The pane is searched among the frame's components and wrapped anew on
 * each lookup, with this wrapper set as its accessible parent, so both the child count and the
 * child lookup rebuild it. When the source is not a JInternalFrame, no pane is added and the base
 * children pass through unchanged.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Swing;

import java.awt.Component;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;
import melvario.uiautomation.application.elements.customAccessible.Swing.AccessibleBasicInternalFrameTitlePane;

public class OverridenJInternalFrame extends OverridableAccessible
{

	JInternalFrame jInternalFrame;
	
	public OverridenJInternalFrame(Object o) 
	{
		super(o);
		if(o instanceof JInternalFrame)
		{
			jInternalFrame=(JInternalFrame)o;
		}
		else
		{
			logger.error(JInternalFrame.class.getName());
		}
	}
	
	@Override
	public Accessible getAccessibleChild(int key)
	{		
		int count=super.getAccessibleChildrenCount();		
		// Example: with 3 base children and a title pane, indices 0 to 2 go to the base, 3 returns
		// the pane, and 4 or -1 return null.
		if (key >= 0 && key < count)
		{
            return super.getAccessibleChild(key);
        }
		else if (key == count)
		{
            return getAccessibleTitlePane();
        }
        return null;
	}
	
	@Override
	public int getAccessibleChildrenCount()
	{
		// The count grows by one only when a title pane is actually found, keeping it consistent
		// with the extra index in getAccessibleChild.
		return (getAccessibleTitlePane() == null) ? super.getAccessibleChildrenCount() : super.getAccessibleChildrenCount() + 1;
	}
	
	private Accessible getAccessibleTitlePane()
	{
		if(jInternalFrame!=null)
		{
			Component[]c=jInternalFrame.getComponents();
			for(int i=0;i<c.length;i++)
			{
				if(c[i] instanceof BasicInternalFrameTitlePane)
				{								
					// It is given the base child count, which is the same index getAccessibleChild
					// uses for the pane.
					AccessibleBasicInternalFrameTitlePane accessibleBasicInternalFrameTitlePane=new AccessibleBasicInternalFrameTitlePane(c[i], super.getAccessibleChildrenCount());
					AccessibleContext accessibleContext=accessibleBasicInternalFrameTitlePane.getAccessibleContext();
					if (accessibleContext!=null)
					{
						accessibleContext.setAccessibleParent(this);
					}
					return accessibleBasicInternalFrameTitlePane;
				}
			}
			// Only the first BasicInternalFrameTitlePane among the components is used.
			return null;
		}
		return null;
	}
}
