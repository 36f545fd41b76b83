/*
 * Presents a source object as a combo box whose items become accessible children. Its selection is
 * driven by the source's getItemCount, getSelectedIndex and select methods, called by reflection.
 * Items are not cached: each getAccessibleChild call builds a fresh item that looks up its text by
 * index when asked. At most one child counts as selected, and changing the selection calls select
 * and then fires an ITEM_STATE_CHANGED event through the declared processItemEvent. No actions are
 * offered, and the EDITABLE state follows the source's isEditable.
 */
package melvario.uiautomation.application.elements.customAccessible.CAA;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleCJChoice extends AccessibleCJContainer implements AccessibleAction, AccessibleSelection {
    /**
     * Child for one list entry. It passes a null source to its parent class and reads its name
     * from the enclosing choice's source through getItem with its index.
     */
    public class AccessibleCJChoiceItem extends AccessibleCJComponent {
        public AccessibleCJChoiceItem(AccessibleCJChoice accessibleCJChoice, int indexInParent)
        {
            super(null);
            this.choice = accessibleCJChoice;
            this.indexInParent = indexInParent;
        }

        @Override
        public String getAccessibleName() {
            return (String) ReflectionHelpers.callMethod(choice.getSource(), "getItem",
                    new Object[]{Integer.valueOf(indexInParent)});
        }

        @Override
        public Accessible getAccessibleParent() {
            return choice;
        }

        @Override
        public Accessible getAccessibleChild(int i) {
            return null;
        }

        @Override
        public int getAccessibleChildrenCount() {
            return 0;
        }

        @Override
        public int getAccessibleIndexInParent() {
            return indexInParent;
        }

        @Override
        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.LABEL;
        }

        int indexInParent;
        private final AccessibleCJChoice choice;
    }

    public AccessibleCJChoice(Object source)
    {
        super(source);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.COMBO_BOX;
    }

    @Override
    public void addAccessibleSelection(int index) {
        int len = getAccessibleChildrenCount();
        if (index >= 0 && index < len) {
            select(index);
            return;
        } else {
            return;
        }
    }

    @Override
    public void clearAccessibleSelection() {
        // Passes -1 to select, and the item event is still fired, carrying -1 as its item.
        select(-1);
    }

    @Override
    public Accessible getAccessibleSelection(int index) {
        int len = getAccessibleSelectionCount();
        if (index >= 0 && index < len) {
            return this.getAccessibleChild(getSelectedIndex());
        } else {
            return null;
        }
    }

    @Override
    public int getAccessibleSelectionCount() {
        return getSelectedIndex() >= 0 ? 1 : 0;
    }

    @Override
    public boolean isAccessibleChildSelected(int index) {
        // The index >= 0 check keeps a request for -1 from matching -1, the value that means
        // nothing is selected.
        return getSelectedIndex() == index && index >= 0;
    }

    @Override
    public void removeAccessibleSelection(int i) {
        if (isAccessibleChildSelected(i))
            clearAccessibleSelection();
    }

    /**
     * Does nothing, so the selection stays at no more than one item.
     */
    @Override
    public void selectAllAccessibleSelection() {}

    @Override
    public boolean doAccessibleAction(int i) {
        return false;
    }

    @Override
    public int getAccessibleActionCount() {
        return 0;
    }

    @Override
    public String getAccessibleActionDescription(int i) {
        return null;
    }

    @Override
    public Accessible getAccessibleChild(int index) {
        // Only negative indexes return null. Each call makes a new item object, so two calls for
        // the same index give distinct objects.
        if (index >= 0)
            return new AccessibleCJChoiceItem(this, index);
        return null;
    }

    @Override
    public int getAccessibleChildrenCount() {
        Number count = (Number) ReflectionHelpers.callMethod(source, "getItemCount");
        // A null reflective result counts as no items.
        if (count != null) {
            return count.intValue();
        }
        return 0;
    }

    private int getSelectedIndex() {
        Number selectedIndex = (Number) ReflectionHelpers.callMethod(source, "getSelectedIndex");
        // A null result maps to -1, which the selection methods read as nothing selected.
        if (selectedIndex != null) {
            return selectedIndex.intValue();
        }
        return -1;
    }

    private void select(int index) {
        // Selects on the source first, then fires SELECTED with the boxed index as the item. The
        // cast throws ClassCastException unless the source implements ItemSelectable.
        ReflectionHelpers.callMethod(source, "select", new Object[] { Integer.valueOf(index)});
        processItemEvent(new ItemEvent((ItemSelectable)source, ItemEvent.ITEM_STATE_CHANGED, new Integer(index),
                ItemEvent.SELECTED));
    }

    private void processItemEvent(ItemEvent itemEvent) {
        ReflectionHelpers.callDeclaredMethod(source, "processItemEvent", new Object[]{itemEvent});
    }

    private boolean isEditable() {
        // A null result reads as not editable.
        Object b = ReflectionHelpers.callMethod(source, "isEditable", new Object[0]);
        if (b != null) {
            return ((Boolean) b).booleanValue();
        }
        return false;
    }

    @Override
    public AccessibleStateSet getAccessibleStateSet() {
        AccessibleStateSet accessibleStateSet = super.getAccessibleStateSet();
        // EDITABLE is added or removed on each call to match isEditable, so a flag carried in the
        // parent set is cleared when the source is not editable.
        if (isEditable()) {
            accessibleStateSet.add(AccessibleState.EDITABLE);
        } else if (accessibleStateSet.contains(AccessibleState.EDITABLE)) {
            accessibleStateSet.remove(AccessibleState.EDITABLE);
        }
        return accessibleStateSet;
    }
}
