/*
 * Base for the CAA wrappers. It reports a custom CAA component role, adds the CAA state to the
 * inherited state set, and trims trailing digits from the inherited accessible name.
 */
package melvario.uiautomation.application.elements.customAccessible.CAA;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleStateSet;

import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;

public class AccessibleCJComponent extends AccessibleCustomComponent {
    public AccessibleCJComponent(Object source)
    {
        super(source);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleCaaRole.CAA_COMPONENT;
    }

    @Override
    public AccessibleStateSet getAccessibleStateSet() {
        AccessibleStateSet ass = super.getAccessibleStateSet();
        ass.add(AccessibleCaaState.CAA);
        return ass;
    }

    @Override
    public String getAccessibleName() {
        String name = super.getAccessibleName();
        if (name != null) {
            // The pattern removes a run of digits at the end, for example "Field12" becomes
            // "Field"; a name made only of digits becomes empty.
            return name.replaceAll("\\d*$", "");
        }
        return null;
    }
}
