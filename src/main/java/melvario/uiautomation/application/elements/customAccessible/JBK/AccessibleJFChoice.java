/*
 * Presents a choice component, held as source, as an accessible combo box with single selection,
 * reading its items, selected index and editable flag through reflection. Selecting through the
 * accessibility interface calls the source's select and then sends an ItemEvent directly to each
 * item listener the source returns. Items are exposed as label wrappers built per index, and each
 * reports as its renderer the class of the source's textField field.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import melvario.uiautomation.application.elements.customAccessible.CustomRenderedObject;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

/**
 * A UI Choice
 */
public class AccessibleJFChoice extends AccessibleJFComponent implements
        AccessibleAction, AccessibleSelection {

    public AccessibleJFChoice(Object source) {
        super(source);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.COMBO_BOX;
    }

    @Override
    public void addAccessibleSelection(int i) {
        // Out-of-range indices are dropped before select, so listeners get no event for them.
        int nChildren = getAccessibleChildrenCount();
        if (i < 0 || i >= nChildren) {
            return;
        }
        select(i);
    }

    @Override
    public void clearAccessibleSelection() {
        // Clearing goes through select with -1, so listeners still get an ItemEvent marked
        // SELECTED that carries the item -1.
        select(-1);
    }

    @Override
    public Accessible getAccessibleSelection(int i) {
        Accessible result = null;
        // The count is 0 or 1, so only position 0 can return the selected item; other positions
        // yield null.
        int nAccessibleSelections = getAccessibleSelectionCount();
        if (i >= 0 && i < nAccessibleSelections) {
            result = getAccessibleChild(getSelectedIndex());
        }
        return result;
    }

    @Override
    public int getAccessibleSelectionCount() {
        int selectedIndex = getSelectedIndex();
        return selectedIndex >= 0 ? 1 : 0;
    }

    @Override
    public boolean isAccessibleChildSelected(int idx) {
        int i = getSelectedIndex();
        return (i == idx) && (idx >= 0);
    }

    @Override
    public void removeAccessibleSelection(int i) {
        // Only the selected child can be removed; removing it clears the whole selection.
        if (isAccessibleChildSelected(i)) {
            clearAccessibleSelection();
        }
    }

    @Override
    public void selectAllAccessibleSelection() {
        // not supported with single selection
    }


    @Override
    public boolean doAccessibleAction(int idx) {
        return false;
    }

    @Override
    public int getAccessibleActionCount() {
        return 0;
    }

    @Override
    public String getAccessibleActionDescription(int idx) {
        return null;
    }

    @Override
    public Accessible getAccessibleChild(int idx) {
        Accessible result = null;
        // Only negative indices are rejected here; the upper bound is not compared with the item
        // count.
        if (idx >= 0) {
            result = new AccessibleJFChoiceItem(this, idx);
        }
        return result;
    }

    @Override
    public int getAccessibleChildrenCount() {
        // A null reply from reflection counts as no items.
        Number result = (Number) ReflectionHelpers.callMethod(source, "getItemCount");
        return result != null ? result.intValue() : 0;
    }

    // --- Custom methods


    private int getSelectedIndex() {
        Number result = (Number) ReflectionHelpers.callMethod(source, "getSelectedIndex");
        return result != null ? result.intValue() : -1;
    }

    private void select(int index) {
        ReflectionHelpers.callMethod(source, "select", new Object[]{Integer.valueOf(index)});
        // The event is built after the source's select call and carries the index as its item,
        // with the source as the ItemSelectable.
        ItemEvent itemEvent = new ItemEvent((ItemSelectable) source,
                ItemEvent.ITEM_STATE_CHANGED,
                new Integer(index),
                ItemEvent.SELECTED);
        ItemListener[] listeners = getItemListeners();
        for (ItemListener listener : listeners) {
            listener.itemStateChanged(itemEvent);
        }
    }

    private ItemListener[] getItemListeners() {
        return (ItemListener[]) ReflectionHelpers.callMethod(source, "getItemListeners");
    }

    private boolean isEditable() {
        Object result = ReflectionHelpers.callMethod(source, "isEditable", new Object[0]);
        // A null reply counts as not editable.
        return result != null ? (Boolean) result : false;
    }

    @Override
    public AccessibleStateSet getAccessibleStateSet() {
        AccessibleStateSet states = super.getAccessibleStateSet();
        // EDITABLE is added or removed on each call so that it follows the source's current
        // editable flag whatever the inherited set holds.
        if (isEditable()) {
            states.add(AccessibleState.EDITABLE);
        } else {
            if (states.contains(AccessibleState.EDITABLE)) {
                states.remove(AccessibleState.EDITABLE);
            }
        }
        return states;
    }

    public Object getTextField() {
        return ReflectionHelpers.getDeclaredField(source, "textField");
    }


    /**
     * An item of the choice with no source of its own; its name comes from the parent source's
     * getItem at this index.
     */
    public class AccessibleJFChoiceItem extends AccessibleJFComponent implements CustomRenderedObject {

        private final AccessibleJFChoice parent;
        int indexInParent;

        public AccessibleJFChoiceItem(AccessibleJFChoice parent, int srcIndex) {
            super(null);
            this.parent = parent;
            indexInParent = srcIndex;
        }

        @Override
        public String getAccessibleName() {
            return (String) ReflectionHelpers.callMethod(parent.getSource(), "getItem",
                    new Object[]{Integer.valueOf(indexInParent)});
        }

        @Override
        public Accessible getAccessibleParent() {
            return parent;
        }

        @Override
        public Accessible getAccessibleChild(int index) {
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

        @Override
        public Class getRendererClass() {
            // go through AccessibleJFChoice, since that is the one that keeps track of the renderer
            Class result = null;
            // Null when the source has no textField value.
            Object textField = parent.getTextField();
            if (textField != null) {
                result = textField.getClass();
            }
            return result;
        }
    }
}
