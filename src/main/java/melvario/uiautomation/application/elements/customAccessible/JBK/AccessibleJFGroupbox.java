/*
 * Presents a reflected group-box container as an accessible GROUP_BOX whose accessible name is the
 * label string read from the source on each call.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;

import javax.accessibility.AccessibleRole;

import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleJFGroupbox extends AccessibleJFContainer {
    public AccessibleJFGroupbox(Object component) {
        super(component);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.GROUP_BOX;
    }


    @Override
    public String getAccessibleName() {
        return (String) ReflectionHelpers.callMethod(source, "getLabel");
    }
}
