/*
 * Wraps a toggle button's accessible object so that a null name falls back to its description,
 * while any non-null name, even an empty one, is returned unchanged.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Swing;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;


public class OverridenAccessibleJToggleButton extends OverridableAccessible {

    public OverridenAccessibleJToggleButton(Object obj) {
        super(obj);
    }

    @Override
    public String getAccessibleName() {
        String returned = super.getAccessibleName();

        if (returned != null) {
            return returned;
        } else {
            return super.getAccessibleDescription();
        }
    }
}
