/*
 * Presents a wrapped source object to the Java Accessibility API as a panel. Only the role is
 * overridden; everything else comes from AccessibleCustomComponent.
 */
package melvario.uiautomation.application.elements.customAccessible.Jidesoft;

import javax.accessibility.AccessibleRole;

import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;

public class AccessibleBasicDockableFrameTitlePane extends AccessibleCustomComponent {

    public AccessibleBasicDockableFrameTitlePane(Object source) {
        super(source);
    }

    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.PANEL;
    }
}
