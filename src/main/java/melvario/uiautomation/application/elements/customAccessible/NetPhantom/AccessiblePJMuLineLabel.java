/*
 * Exposes a wrapped object as an accessible label whose name is the result of calling the object's
 * getText method through ReflectionHelpers, cast to String on each request.
 */
package melvario.uiautomation.application.elements.customAccessible.NetPhantom;

import javax.accessibility.AccessibleRole;

import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessiblePJMuLineLabel extends AccessibleCustomComponent {

    public AccessiblePJMuLineLabel(Object obj) {
        super(obj);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.LABEL;
    }

    @Override
    public String getAccessibleName() {
        return (String)ReflectionHelpers.callDeclaredMethod(source, "getText");
    }

}
