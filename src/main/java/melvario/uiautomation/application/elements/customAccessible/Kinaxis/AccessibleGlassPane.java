/*
 * Presents a wrapped source object to accessibility clients as a glass pane. Only the role is
 * overridden; everything else comes from AccessibleCustomComponent.
 */
package melvario.uiautomation.application.elements.customAccessible.Kinaxis;

import javax.accessibility.AccessibleRole;

import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;

public class AccessibleGlassPane extends AccessibleCustomComponent {

    public AccessibleGlassPane(Object source) {
        super(source);
    }

    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.GLASS_PANE;
    }

}
