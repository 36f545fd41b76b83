/*
 * Reports the custom CAA container role instead of the component role and inherits everything else
 * from the CAA component base.
 */
package melvario.uiautomation.application.elements.customAccessible.CAA;

import javax.accessibility.AccessibleRole;

public class AccessibleCJContainer extends AccessibleCJComponent {
    public AccessibleCJContainer(Object source) {
        super(source);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleCaaRole.CAA_CONTAINER;
    }
}
