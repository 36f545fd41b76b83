/*
 * Wraps a component's accessible context so its child list gains one extra entry after the base
 * children: a title pane found by reflection. The title pane is reached by calling the source's
 * declared getUI, then getTitlePane on that result, translating it to an Accessible and
 * re-parenting it to this wrapper. The count and the indexed lookup each repeat that whole chain
 * on every call; nothing is cached, and any failed step yields null.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Jidesoft;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;

import melvario.uiautomation.application.elements.customAccessible.CustomTranslator;
import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverridenAccessibleDockableFrame
  extends OverridableAccessible
{
  public OverridenAccessibleDockableFrame(Object source)
  {
    super(source);
  }

  public Accessible getAccessibleChild(int index)
  {
    int parentChildCount = super.getAccessibleChildrenCount();
    if ((index >= 0) && (index < parentChildCount)) {
      return super.getAccessibleChild(index);
    }
    // The index equal to the base count maps to the title pane: with 3 base children, indexes 0 to
    // 2 go to the base and index 3 returns the title pane.
    if (index == parentChildCount) {
      return getAccessibleTitlePane();
    }
    return null;
  }

  public int getAccessibleChildrenCount()
  {
    // Adds one only when the title pane resolves, so the count matches what getAccessibleChild can
    // return.
    if (getAccessibleTitlePane() != null) {
      return super.getAccessibleChildrenCount() + 1;
    }
    return super.getAccessibleChildrenCount();
  }

  private Accessible getAccessibleTitlePane()
  {
    String methodName;
    if (this.source != null) {
      methodName = "getUI";
      Object dockableUI = ReflectionHelpers.callDeclaredMethod(this.source, methodName);
      if (dockableUI == null) {
        logger.info("OverridenAccessibleDockableFrame error: dockableUI is null");
        return null;
      }
      methodName = "getTitlePane";
      Object titlePaneObj = ReflectionHelpers.callDeclaredMethod(dockableUI, methodName);
      if (titlePaneObj == null) {
        logger.info("OverridenAccessibleDockableFrame error: titlePaneObj is null");
        return null;
      }
      logger.info("OverridenAccessibleDockableFrame titlePaneObj: " + titlePaneObj.getClass().getSimpleName());
      Accessible accessible = CustomTranslator.getAccessible(titlePaneObj);
      if (accessible == null) {
        logger.info("OverridenAccessibleDockableFrame: accessible child is null.");
        return null;
      }
      AccessibleContext accessibleTitlePaneContext = accessible.getAccessibleContext();
      if (accessibleTitlePaneContext != null) {
        // Re-parenting makes upward navigation from the title pane land on this wrapper.
        accessibleTitlePaneContext.setAccessibleParent(this);
      }
      return accessible;
    }
    return null;
  }
}
