/*
 * Wraps a button's accessible object and exposes itself as its AccessibleAction. The action count
 * and the performing of an action are forwarded to the base context's action, while descriptions
 * come from a fixed table.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Oracle;

import javax.accessibility.AccessibleAction;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;

public class OverridenAbstractButtonImpl extends OverridableAccessible implements AccessibleAction {
    private static final String CLICK_ACTION = "click";

    public OverridenAbstractButtonImpl(Object delegate) {
        super(delegate);
    }

    public AccessibleAction getAccessibleAction() {
        return this;
    }

    public int getAccessibleActionCount() {
        AccessibleAction baseAccessibleAction = baseAccessibleContext.getAccessibleAction();
        if (baseAccessibleAction != null)
            return baseAccessibleAction.getAccessibleActionCount();

        return 0;
    }

    public String getAccessibleActionDescription(int i) {
        // Index 0 is always described as "click", even when the base reports no actions; every
        // other index gives null.
        if (i == 0)
            return CLICK_ACTION;

        return null;
    }

    public boolean doAccessibleAction(int i) {
        AccessibleAction baseAccessibleAction = baseAccessibleContext.getAccessibleAction();
        if (baseAccessibleAction != null)
            return baseAccessibleAction.doAccessibleAction(i);

        return false;
    }

}
