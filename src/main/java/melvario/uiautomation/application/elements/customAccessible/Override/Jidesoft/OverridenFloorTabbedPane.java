/*
 * Presents a tabbed pane as a list with a custom role whose children interleave the pane's own
 * components with the base accessible children. Odd indexes return the base context's child at
 * i/2. Even indexes return the (i/2)-th component of the pane that is not a JButton, translated to
 * an Accessible. Every child returned is re-parented to this wrapper. The count is twice the base
 * count, assuming one non-button component per base child.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Jidesoft;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JButton;
import javax.swing.JTabbedPane;

import melvario.uiautomation.application.elements.customAccessible.CustomTranslator;
import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverridenFloorTabbedPane
  extends OverridableAccessible
{
  JTabbedPane jTabbedPane;
  List pages;

  public OverridenFloorTabbedPane(Object source)
  {
    super(source);
    // A source that is not a JTabbedPane leaves jTabbedPane and pages null after logging.
    if (!(source instanceof JTabbedPane))
    {
      logger.error("OverridenFloorTabbedPane: obj is not javax.swing.JTabbedPane");
      return;
    }
    this.jTabbedPane = ((JTabbedPane)source);
    // Reads the pane's declared pages field reflectively; a null result is only logged.
    this.pages = ((List)ReflectionHelpers.getDeclaredField(this.jTabbedPane, "pages"));
    if (this.pages == null) {
      logger.error("OverridenFloorTabbedPane: can't get pages from jTabbedPane");
    }
  }

  public AccessibleRole getAccessibleRole()
  {
    return AccessibleJideRole.FLOOR_TAB_LIST;
  }

  public int getAccessibleChildrenCount()
  {
    // Each base child is paired with one component slot, so 3 base children give 6 entries.
    return 2 * this.baseAccessibleContext.getAccessibleChildrenCount();
  }

  public Accessible getAccessibleChild(int i)
  {
    if ((i < 0) || (i >= getAccessibleChildrenCount())) {
      return null;
    }
    if (i % 2 != 0)
    {
      Accessible accessibleChild = this.baseAccessibleContext.getAccessibleChild(i / 2);
      accessibleChild.getAccessibleContext().setAccessibleParent(this);
      return accessibleChild;
    }
    // Example: i = 4 gives trueComponentIndex 2, the third non-button component.
    int trueComponentIndex = i / 2;
    int componentIndex = 0;
    if (this.jTabbedPane instanceof Container)
    {
      Component[] components = this.jTabbedPane.getComponents();
      for (int j = 0; j < components.length; j++) {
        if (!(components[j] instanceof JButton)) {
          // The post-increment compares before counting, and buttons never advance componentIndex,
          // so they are skipped entirely.
          if (componentIndex++ == trueComponentIndex)
          {
            Accessible accessibleChild = CustomTranslator.getAccessible(components[j]);
            if (accessibleChild == null) {
              return null;
            }
            AccessibleContext ac = accessibleChild.getAccessibleContext();
            if (ac == null) {
              return null;
            }
            ac.setAccessibleParent(this);
            return accessibleChild;
          }
        }
      }
    }
    return null;
  }
}
