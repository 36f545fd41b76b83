/*
 * Presents a reflected light panel as an accessible PANEL; everything else comes from the
 * container base class.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;

import javax.accessibility.AccessibleRole;

public class AccessibleJFLightPanel extends AccessibleJFContainer {
    public AccessibleJFLightPanel(Object component) {
        super(component);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.PANEL;
    }
}
