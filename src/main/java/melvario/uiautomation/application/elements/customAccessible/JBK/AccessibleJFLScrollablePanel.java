/*
 * Exposes a reflected scrollable panel as an accessible PANEL. At construction it makes itself the
 * accessible parent of each component in the source's view panel, so those children report this
 * panel as their parent.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;

import java.awt.Component;
import java.awt.Container;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;

import melvario.uiautomation.application.elements.customAccessible.CustomTranslator;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleJFLScrollablePanel extends AccessibleJFContainer {

    /**
     * Null when the source returned no view panel; in that case no child is reparented.
     */
    private Container viewPanel = null;

    public AccessibleJFLScrollablePanel(Object component) {
        super(component);
        // register this panel as the accessible parent of the view panel's children
        viewPanel = (Container) ReflectionHelpers.callMethod(source, "getViewPanel");
        if (viewPanel == null) {
            logger.error("Cannot get viewPanel from JFLScrollablePanel, generating selector for its children may fail");
            return;
        }
        // Only components present when this constructor runs are reparented.
        Component[] components = viewPanel.getComponents();
        if (components != null) {
            for (Component child : components) {
                AccessibleContext accessibleContext = CustomTranslator.getAccessible(child).getAccessibleContext();
                accessibleContext.setAccessibleParent(this);
            }
        }
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.PANEL;
    }
}
