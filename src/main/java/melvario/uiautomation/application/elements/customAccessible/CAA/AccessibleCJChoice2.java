package melvario.uiautomation.application.elements.customAccessible.CAA;

/**
 * Behaves exactly as the inherited combo box and declares only a constructor.
 */
public class AccessibleCJChoice2 extends AccessibleCJChoice {
    public AccessibleCJChoice2(Object source)
    {
        super(source);
    }
}
