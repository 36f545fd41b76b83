/*
 * Adds nothing to its parent: a shortcut item gets the same synthesized single "click" action.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Ssaglobal;

public class OverridenAccessibleShortcutItem extends OverridableAccessibleActionMouseListeners
{
    public OverridenAccessibleShortcutItem(Object anObject)
    {
        super(anObject);
    }
}
