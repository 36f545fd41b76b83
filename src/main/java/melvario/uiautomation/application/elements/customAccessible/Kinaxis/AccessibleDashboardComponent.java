/*
 * Presents a wrapped source object to accessibility clients under the DASHBOARD role from
 * CustomAccessibleRole. All other accessible behaviour comes from AccessibleCustomComponent.
 */
package melvario.uiautomation.application.elements.customAccessible.Kinaxis;

import javax.accessibility.AccessibleRole;

import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;
import melvario.uiautomation.application.elements.customAccessible.CustomAccessibleRole;

public class AccessibleDashboardComponent extends AccessibleCustomComponent {

    public AccessibleDashboardComponent(Object source) {
        super(source);
    }

    public AccessibleRole getAccessibleRole() {
        return CustomAccessibleRole.DASHBOARD;
    }
}
