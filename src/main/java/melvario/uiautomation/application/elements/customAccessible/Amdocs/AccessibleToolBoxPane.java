/*
 * Wraps a source object with the parent's accessible behaviour unchanged and declares only a
 * constructor.
 */
package melvario.uiautomation.application.elements.customAccessible.Amdocs;

import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;

public class AccessibleToolBoxPane extends AccessibleCustomComponent {
    public AccessibleToolBoxPane(Object source) {
        super(source);
    }
}
