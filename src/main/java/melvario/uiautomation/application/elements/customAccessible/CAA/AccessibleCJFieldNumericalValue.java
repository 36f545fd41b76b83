/*
 * Inherits the getText-based field behaviour unchanged; only a constructor is declared.
 */
package melvario.uiautomation.application.elements.customAccessible.CAA;

public class AccessibleCJFieldNumericalValue extends AccessibleCJField {
    public AccessibleCJFieldNumericalValue(Object source)
    {
        super(source);
    }
}
