/*
 * Exposes an AWT Choice as a selection container whose children are its item strings. Each child
 * is made on request as a new Label holding the item text, wrapped in AccessibleAwtChoiceItem,
 * which reports this object as parent along with the item index. Repeated calls therefore return
 * distinct objects for the same item. Selection follows the Choice's single selected index: the
 * count is 0 or 1, adding selects an index, and the other selection changes leave it alone.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.AWT;

import java.awt.Choice;
import java.awt.Label;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleSelection;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;

public class OverridenAccessibleAwtChoice extends OverridableAccessible
                                      implements AccessibleSelection {

    Choice combobox = null;

    /**
     * The Label behind each item is never added to a container, so the parent and index are
     * supplied here rather than found from the component tree.
     */
    protected class AccessibleAwtChoiceItem extends OverridableAccessible {
        private int indexInParent;

        public AccessibleAwtChoiceItem(Object obj, int index) {
            super(obj);
            indexInParent = index;
        }

        @Override
        public Accessible getAccessibleParent() {
            return OverridenAccessibleAwtChoice.this;
        }

        @Override
        public int getAccessibleIndexInParent() {
            return indexInParent;
        }

    }

    public OverridenAccessibleAwtChoice(Object obj) {
        super(obj);

        if (obj instanceof Choice) {
            combobox = (Choice)obj;
        } else {
            logger.error("OverridenAccessibleAwtChoice: obj is not java.awt.Choice");
        }
    }

    @Override
    public AccessibleSelection getAccessibleSelection() {
        return this;
    }

    @Override
    public int getAccessibleChildrenCount() {
        return combobox.getItemCount();
    }

    @Override
    public Accessible getAccessibleChild(int i) {
        if (i >= 0 && i < getAccessibleChildrenCount()) {
            return new AccessibleAwtChoiceItem(createChildComponent(combobox.getItem(i)), i);
        }
        return null;
    }

    @Override
    public int getAccessibleSelectionCount() {
        // getSelectedIndex is -1 for an empty Choice, which gives a count of 0.
        return combobox.getSelectedIndex() >= 0 ? 1 : 0;
    }

    @Override
    public Accessible getAccessibleSelection(int i) { // only i == 0 is valid
        if (i >= 0 && i < getAccessibleSelectionCount()) {
            return new AccessibleAwtChoiceItem(createChildComponent(combobox.getSelectedItem()), combobox.getSelectedIndex());
        } 
        return null;
    }

    @Override
    public boolean isAccessibleChildSelected(int i) {
        // The i >= 0 test stops -1 from matching the -1 that an empty Choice reports.
        return combobox.getSelectedIndex() == i && i >=0;
    }

    @Override
    public void addAccessibleSelection(int i) {
        // Out-of-range indexes are ignored; with 3 items, an index of 3 or -1 changes nothing.
        if (i >= 0 && i < getAccessibleChildrenCount()) {
            combobox.select(i);
        } 
    }

    @Override
    public void removeAccessibleSelection(int i) {
        // A Choice always keeps one item selected, so its selection is left as it is and no item
        // is removed.
    }

    @Override
    public void clearAccessibleSelection() {
        // As above: the items and the selection stay.
    }

    @Override
    public void selectAllAccessibleSelection() {
    }

    private Label createChildComponent(String text) {
        return new Label(text);
    }

}
