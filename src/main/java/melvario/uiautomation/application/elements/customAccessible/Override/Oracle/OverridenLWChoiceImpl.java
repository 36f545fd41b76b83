/*
 * Wraps a lightweight choice and exposes itself as its AccessibleSelection. Queries, removal,
 * clearing and select-all are forwarded to the accessible context of the "_list" component found
 * by reflection, with 0, null or false returned when that list is missing. Adding a selection
 * works differently: after checking the index against the item count, it calls the source's own
 * select and fireItemEvent methods.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Oracle;

import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleSelection;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverridenLWChoiceImpl extends OverridableAccessible implements AccessibleSelection {
    public OverridenLWChoiceImpl(Object delegate) {
        super(delegate);
    }

    @Override
    public AccessibleSelection getAccessibleSelection() {
        return this;
    }

    private AccessibleSelection getAccessibleSelectionInternal() {
        Object list = ReflectionHelpers.getDeclaredField(source, "_list");
        AccessibleSelection aSel;
        // Requires "_list" to be a Component; its accessible context is then used directly as the
        // selection interface.
        if (list instanceof java.awt.Component && ((aSel = (AccessibleSelection)((java.awt.Component) list).getAccessibleContext()) != null))
            return aSel;

        return null;
    }

    public int getAccessibleSelectionCount() {
        AccessibleSelection aSel = getAccessibleSelectionInternal();
        if (aSel != null)
            return aSel.getAccessibleSelectionCount();

        return 0;
    }

    public Accessible getAccessibleSelection(int i) {
        AccessibleSelection aSel = getAccessibleSelectionInternal();
        if (aSel != null)
            return aSel.getAccessibleSelection(i);

        return null;

    }

    public boolean isAccessibleChildSelected(int i) {
        AccessibleSelection aSel = getAccessibleSelectionInternal();
        if (aSel != null)
            return aSel.isAccessibleChildSelected(i);

        return false;

    }

    public void addAccessibleSelection(int i) {

        // Indexes outside 0 to itemCount-1 are ignored. For example, with 3 items, i = 3 does
        // nothing, and when the count lookup yields 0, every index is ignored.
        if (i < 0 || i >= getItemCount())
            return;
         
        // call select() to trigger item selection
        ReflectionHelpers.callDeclaredMethod(source, "select", Integer.valueOf(i));

        // notify listeners
        ReflectionHelpers.callDeclaredMethod(source, "fireItemEvent", Integer.valueOf(i), Integer.valueOf(ItemEvent.SELECTED));
    }

    public void removeAccessibleSelection(int i) {

        AccessibleSelection aSel = getAccessibleSelectionInternal();
        if (aSel != null) 
            aSel.removeAccessibleSelection(i);

    }

    public void clearAccessibleSelection() {

        AccessibleSelection aSel = getAccessibleSelectionInternal();
        if (aSel != null)
            aSel.clearAccessibleSelection();     
    }

    public void selectAllAccessibleSelection() {

        AccessibleSelection aSel = getAccessibleSelectionInternal();  
        if (aSel != null) 
            aSel.selectAllAccessibleSelection();
    }
    
    /**
     * Returns the number of items currently in the list.
     * @return the number of items currently in the list.
     */
    private int getItemCount() {
        Integer result = (Integer)ReflectionHelpers.callDeclaredMethod(source, "getItemCount");
     	// A null result from the reflective call counts as an empty list.
     	return result != null ? result.intValue() : 0;
    }

}
