/*
 * Adds nothing to its parent: a row header gets the same synthesized single "click" action,
 * unchanged.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Ssaglobal;

public class OverridenAccessibleStandardUiRowHeader extends OverridableAccessibleActionMouseListeners
{
    public OverridenAccessibleStandardUiRowHeader(Object anObject)
    {
        super(anObject);
    }
}
