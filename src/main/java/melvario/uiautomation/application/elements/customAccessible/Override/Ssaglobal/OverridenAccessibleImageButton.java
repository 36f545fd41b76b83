/*
 * Adds nothing to its parent: an image button gets the same synthesized single "click" action.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Ssaglobal;

public class OverridenAccessibleImageButton extends OverridableAccessibleActionMouseListeners
{
    public OverridenAccessibleImageButton(Object anObject)
    {
        super(anObject);
    }
}
