/*
 * Variant of the component wrapper that reports the JBK_CONTAINER role in place of JBK_COMPONENT.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;

import javax.accessibility.AccessibleRole;

/**
 * A container UI element
 */
public class AccessibleJFContainer extends AccessibleJFComponent {
    public AccessibleJFContainer(Object source) {
        super(source);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleJbkRole.JBK_CONTAINER;
    }
}
