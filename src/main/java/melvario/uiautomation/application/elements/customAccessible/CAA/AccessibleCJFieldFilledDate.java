/*
 * Inherits the filled field behaviour unchanged and declares only a constructor.
 */
package melvario.uiautomation.application.elements.customAccessible.CAA;

public class AccessibleCJFieldFilledDate extends AccessibleCJFieldFilled {
    public AccessibleCJFieldFilledDate(Object source)
    {
        super(source);
    }
}
