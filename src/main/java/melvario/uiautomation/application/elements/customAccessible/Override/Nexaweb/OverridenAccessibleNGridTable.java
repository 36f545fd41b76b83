/*
 * Behaves as the tree-table override it extends, except that its accessible role is always TABLE.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Nexaweb;

import javax.accessibility.AccessibleRole;

public class OverridenAccessibleNGridTable extends OverridenAccessibleNTreeTable {
    public OverridenAccessibleNGridTable(Object component) {
        super(component);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.TABLE;
    }
}
