/*
 * Wraps a container and passes each base child through CustomTranslator.getAccessible, so its
 * children receive whatever wrapper that translator picks for them.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Oracle;

import javax.accessibility.Accessible;

import melvario.uiautomation.application.elements.customAccessible.CustomTranslator;
import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;

public class OverridenFormDesktopContainer extends OverridableAccessible {
    public OverridenFormDesktopContainer(Object delegate) {
        super(delegate);
    }

    @Override
    public Accessible getAccessibleChild(int i)
    {
        return CustomTranslator.getAccessible(super.getAccessibleChild(i));
    }
}
