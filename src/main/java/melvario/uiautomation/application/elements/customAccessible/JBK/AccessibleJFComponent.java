/*
 * Base accessible wrapper for the components in this package: it reports the JBK_COMPONENT role,
 * adds the JBK state to the inherited state set, and removes trailing digits from the inherited
 * name.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleStateSet;

import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;

/**
 * An empty UI GUI element
 */
public class AccessibleJFComponent extends AccessibleCustomComponent {

    public AccessibleJFComponent(Object source) {
        super(source);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleJbkRole.JBK_COMPONENT;
    }

    @Override
    public AccessibleStateSet getAccessibleStateSet() {
        AccessibleStateSet accessibleState = super.getAccessibleStateSet();
        accessibleState.add(AccessibleJbkState.JBK);
        return accessibleState;
    }

    @Override
    public String getAccessibleName() {
        String accessibleName = super.getAccessibleName();
        if (accessibleName != null) {
            // Trailing digits are cut from the end of the name only, e.g. "okButton12" becomes
            // "okButton" and "a1b" stays the same.
            return accessibleName.replaceAll("\\d*$", "");
        } else return null;

    }
}
