/*
 * Presents the AWT components of a container source as its accessible children, wrapping each one
 * in a child object that reports this panel as its parent and its array position as its index. The
 * component array is read again from the container on every count or child query. When the source
 * is not a Container, both queries fall back to the base class behaviour.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Murex;

import java.awt.Component;
import java.awt.Container;

import javax.accessibility.Accessible;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;

public class OveriddenAccessibleMPanel extends OverridableAccessible {

    /**
     * Parent and index come from the values given at creation, not from the wrapped component, so
     * navigating up from a child reaches this panel override.
     */
    protected class OveriddenAccessibleMPanelChild extends OverridableAccessible {

        private int index;
        private final OveriddenAccessibleMPanel parent;

        public OveriddenAccessibleMPanelChild(OveriddenAccessibleMPanel parent, Object component, int index) {
            super(component);
            this.parent = parent;
            this.index = index;
        }

        @Override
        public Accessible getAccessibleParent() {
            return parent;
        }

        @Override
        public int getAccessibleIndexInParent() {
            return index;
        }
    }

    public OveriddenAccessibleMPanel(Object source) {
        super(source);
    }

    @Override
    public int getAccessibleChildrenCount() {
        Component[] components = getChildren();
        return components != null ? components.length : super.getAccessibleChildrenCount();
    }

    @Override
    public Accessible getAccessibleChild(int index) {

        // Out-of-range indexes return null. With three components, index 3 gives null, and index 1
        // wraps components[1] with index 1.
        if (index >= 0 && index < getAccessibleChildrenCount()) {

            Component[] components = getChildren();
            // A new wrapper is built on each call, so two calls for the same index return distinct
            // objects.
            return components != null ? new OveriddenAccessibleMPanelChild(this, components[index], index) : super.getAccessibleChild(index);
        } else
            return null;
    }

    private Component[] getChildren() {

        if (source instanceof Container) {

            Container container = (Container) source;
            return container.getComponents();
        } else
            return null;
    }
}
