/*
 * Replaces a container's base children with the Accessible translations of its direct AWT
 * components. Both the count and the indexed lookup rebuild the list from scratch on each call, so
 * they track the current components. Components that translate to null are left out, shifting
 * later indexes down by one.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Kinaxis;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.accessibility.Accessible;

import melvario.uiautomation.application.elements.customAccessible.CustomTranslator;
import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;

public class OverridenAccessibleDashboardSplitPane
  extends OverridableAccessible
{
  public OverridenAccessibleDashboardSplitPane(Object source)
  {
    super(source);
  }

  public int getAccessibleChildrenCount()
  {
    Vector accessibleChildrenList = getAccessibleChildren();
    if (accessibleChildrenList != null) {
      return accessibleChildrenList.size();
    }
    return 0;
  }

  public Accessible getAccessibleChild(int index)
  {
    Vector accessibleChildrenList = getAccessibleChildren();
    if ((accessibleChildrenList != null) && (index >= 0) && (index < accessibleChildrenList.size())
        && ((accessibleChildrenList.get(index) instanceof Accessible))) {
      return (Accessible)accessibleChildrenList.get(index);
    }
    return null;
  }

  private Vector getAccessibleChildren()
  {
    // Starting from an empty list means an exception mid-walk still returns the children gathered
    // so far, and a source that is not a Container yields zero children.
    Vector accessibleChildrenList = new Vector();
    try
    {
      if (this.source instanceof Container) {
        for (Component comp : ((Container)this.source).getComponents()) {
          Accessible accessible = CustomTranslator.getAccessible(comp);
          if (accessible != null) {
            accessibleChildrenList.add(accessible);
          }
        }
      }
    }
    catch (Exception err)
    {
      logger.error("OverridenAccessibleDashboardSplitPane::getAccessibleChildren exception: ", err);
    }
    return accessibleChildrenList;
  }
}
