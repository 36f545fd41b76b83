/*
 * Field component with no added behaviour; only a constructor is declared.
 */
package melvario.uiautomation.application.elements.customAccessible.CAA;

public class AccessibleCJFieldFilled extends AccessibleCJFieldComponent {
        public AccessibleCJFieldFilled(Object source)
        {
            super(source);
        }
}
