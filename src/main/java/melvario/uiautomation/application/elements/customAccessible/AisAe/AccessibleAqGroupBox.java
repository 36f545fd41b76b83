/*
 * Exposes a source object as a group box. Its bounds collapse to zero width and height while it
 * has no accessible children, so an empty box covers no area.
 */
package melvario.uiautomation.application.elements.customAccessible.AisAe;

import java.awt.Rectangle;

import javax.accessibility.AccessibleRole;

import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;

public class AccessibleAqGroupBox extends AccessibleCustomComponent {
    public AccessibleAqGroupBox(Object source)
    {
        super(source);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.GROUP_BOX;
    }

    @Override
    public Rectangle getBounds()
    {
        Rectangle temp = super.getBounds();
        // Only the size is cleared; the x and y from the parent bounds are kept.
        if (this.getAccessibleChildrenCount() == 0) {
            temp.width = 0;
            temp.height = 0;
        }
        return temp;
    }

}
