/*
 * Presents a check list component, held as source, as an accessible single-selection list whose
 * rows are check boxes. Every read and write goes to the source through reflection: item text,
 * selection, check state, scroll position and the row height, visible row and items fields. Row
 * wrappers are built fresh for each index and use their parent list for name, state, bounds and
 * value. Changing a row's check state calls the source's setState and then builds and dispatches a
 * check event, so code listening on the source sees the change.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleValue;

import melvario.uiautomation.application.elements.customAccessible.CustomScrollable;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

/**
 * Selection is single: the count is 0 or 1 and follows the source's getSelectedIndex, where -1
 * means none.
 */
public class AccessibleJFCheckList extends AccessibleJFContainer implements AccessibleSelection, CustomScrollable {

    public AccessibleJFCheckList(Object source) {
        super(source);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.LIST;
    }

    @Override
    public void addAccessibleSelection(int idx) {
        // Out-of-range indices are ignored silently rather than being forwarded to the source's
        // select.
        int nChildren = getAccessibleChildrenCount();
        if (idx < 0 || idx >= nChildren) {
            return;
        }
        select(idx);
    }

    @Override
    public void clearAccessibleSelection() {
        deselectAll();
    }

    @Override
    public Accessible getAccessibleSelection(int idx) {
        Accessible result = null;
        // Only position 0 exists in a single selection; when nothing is selected the index -1
        // makes getAccessibleChild return null.
        if (idx == 0) {
            int selected = getSelectedIndex();
            result = getAccessibleChild(selected);
        }
        return result;
    }

    @Override
    public int getAccessibleSelectionCount() {
        int selected = getSelectedIndex();
        return selected >= 0 ? 1 : 0;
    }

    @Override
    public boolean isAccessibleChildSelected(int idx) {
        int selected = getSelectedIndex();
        return (selected == idx) && (idx >= 0);
    }

    @Override
    public void removeAccessibleSelection(int idx) {
        // Position 0 is the only selection, so removing it clears everything; other positions do
        // nothing.
        if (idx == 0) {
            deselectAll();
        }
    }

    @Override
    public void selectAllAccessibleSelection() {
        // not supported
    }

    @Override
    public Accessible getAccessibleChild(int idx) {
        // Valid indices run from 0 to getItemCount()-1; each call creates a new row wrapper.
        int nChildren = getAccessibleChildrenCount();
        if (idx < 0 || idx >= nChildren) {
            return null;
        }
        return new AccessibleJFCheckListItem(this, idx);
    }

    @Override
    public int getAccessibleChildrenCount() {
        return getItemCount();
    }

    private int getItemCount() {
        // A null reply from reflection counts as an empty list, so the count is 0.
        Number result = (Number) ReflectionHelpers.callMethod(source, "getItemCount");
        return result != null ? result.intValue() : 0;
    }

    public String getItem(int index) {
        return (String) ReflectionHelpers.callMethod(source, "getItem", new Object[]{Integer.valueOf(index)});
    }

    private void select(int idx) {
        ReflectionHelpers.callMethod(source, "select", new Object[]{Integer.valueOf(idx)});
    }

    private void deselectAll() {
        ReflectionHelpers.callMethod(source, "deselectAll");
    }

    private int getSelectedIndex() {
        Number result = (Number) ReflectionHelpers.callMethod(source, "getSelectedIndex");
        // -1 is the no-selection value when the call yields null, which keeps the selection count
        // at 0.
        return result != null ? result.intValue() : -1;
    }

    public int getTopIndex() {
        Number result = (Number) ReflectionHelpers.callMethod(source, "getTopIndex");
        return result != null ? result.intValue() : 0;
    }

    public int getRowHeight() {
        // rowHeight and visibleRows are read as declared fields of the source, not through
        // methods; a missing value becomes 0.
        Number result = (Number) ReflectionHelpers.getDeclaredField(source, "rowHeight");
        return result != null ? result.intValue() : 0;
    }

    public int getVisibleRows() {
        Number result = (Number) ReflectionHelpers.getDeclaredField(source, "visibleRows");
        return result != null ? result.intValue() : 0;
    }

    public Rectangle getViewportRect() {
        return (Rectangle) ReflectionHelpers.callMethod(source, "getViewportRect");
    }

    public boolean getState(int index) {
        Boolean result = (Boolean) ReflectionHelpers.callMethod(source, "getState", new Object[]{Integer.valueOf(index)});
        return result != null ? result : false;
    }

    private Vector getItemObjects() {
        return (Vector) ReflectionHelpers.getDeclaredField(source, "items");
    }

    private Object getItemObjectAt(int index) {
        Object result = null;
        Vector itemObjects = getItemObjects();
        if (itemObjects != null) {
            // elementAt throws for an index outside the items vector; only a null vector is logged
            // and yields null.
            result = itemObjects.elementAt(index);
        } else {
            logger.error("AccessibleJFChecklist getItemObjectAt: failed to fetch the items");
        }
        return result;
    }

    private void notifyItemValueChanged(int index, boolean newvalue) throws ClassNotFoundException {
        try {
            if (source instanceof Component) {
                // A null class loader is replaced by the parent of the system class loader so that
                // the event class can still be loaded by name.
                ClassLoader classLoader = ((Component) source).getClass().getClassLoader();
                if (classLoader == null) {
                    classLoader = ClassLoader.getSystemClassLoader().getParent();
                }
                Class jfCheckEventClass = classLoader.loadClass("com.fujitsu.jbk.gui.JFCheckEvent");
                // The event id 1005 and the state (0 when checked, 1 when unchecked) are passed to
                // the event constructor unchanged.
                Integer id = new Integer(1005);
                int state = newvalue ? 0 : 1;
                Object item = getItemObjectAt(index);
                if (item != null) {
                    // The event carries the item object's declared label field together with the
                    // source and the row index, and is handed to the source's declared
                    // processCheckEvent.
                    Object label = ReflectionHelpers.getDeclaredField(item, "label");
                    Object event = ReflectionHelpers.callDeclaredConstructor(jfCheckEventClass,
                            new Object[]{source, id, label, Integer.valueOf(state), Integer.valueOf(index)});
                    ReflectionHelpers.callDeclaredMethod(source, "processCheckEvent", new Object[]{event});
                }
            }
        } catch (Exception ex) {
            // Any failure while building or sending the event is logged and not rethrown, so
            // setState still returns after the state change.
            logger.error("AccessibleJFChecklist setCheckedState: calling listeners failed", ex);
        }
    }

    public void setState(int index, boolean value) throws ClassNotFoundException {
        // The state is set before the event is sent, so listeners that query the source see the
        // new value.
        ReflectionHelpers.callMethod(source, "setState", new Object[]{Integer.valueOf(index), Boolean.valueOf(value)});
        notifyItemValueChanged(index, value);
    }

    @Override
    public void scrollIntoView(AccessibleContext accessibleContext, Rectangle rectangle) {
        // the method setTopIndex(int) exists in JBK
        if (accessibleContext instanceof AccessibleJFCheckListItem) {
            // Setting the top index to the row's index scrolls that row to the first visible line;
            // the rectangle is not used and other contexts are ignored.
            AccessibleJFCheckListItem item = (AccessibleJFCheckListItem) accessibleContext;
            ReflectionHelpers.callDeclaredMethod(source, "setTopIndex", new Object[]{Integer.valueOf(item.indexInParent)});
        }
    }

    /**
     * A row of the list with no source of its own (null is passed to super); its name, state,
     * geometry and value are taken from the parent list and its index.
     */
    public class AccessibleJFCheckListItem extends AccessibleJFComponent implements AccessibleValue, AccessibleAction {

        private final AccessibleJFCheckList parent;
        /**
         * Package-visible so that scrollIntoView can read the row index.
         */
        int indexInParent;

        public AccessibleJFCheckListItem(AccessibleJFCheckList jsChecklist, int index) {
            super(null);
            this.parent = jsChecklist;
            indexInParent = index;
        }

        @Override
        public String getAccessibleName() {
            return parent.getItem(indexInParent);
        }

        @Override
        public Accessible getAccessibleParent() {
            return parent;
        }


        @Override
        public Accessible getAccessibleChild(int idx) {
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
            return AccessibleRole.CHECK_BOX;
        }

        @Override
        public AccessibleStateSet getAccessibleStateSet() {
            // Begins with the parent's state set and adds CHECKED when the source reports this row
            // as checked.
            AccessibleStateSet result = parent.getAccessibleStateSet();
            if (parent.getState(indexInParent)) {
                result.add(AccessibleState.CHECKED);
            }
            return result;
        }


        @Override
        public Rectangle getBounds() {
            // The viewport rectangle gives x and width; y is the row offset from the top index,
            // e.g. index 7, top index 5 and row height 20 give y = 40 and height 20.
            Rectangle parentBounds = parent.getViewportRect();
            if (parentBounds != null) {
                parentBounds.y = (indexInParent - parent.getTopIndex()) * parent.getRowHeight();
                parentBounds.height = parent.getRowHeight();
                return parentBounds;
            } else {
                return null;
            }
        }

        @Override
        public Point getLocation() {
            Rectangle bounds = getBounds();
            return bounds != null ? bounds.getLocation() : null;
        }

        @Override
        public Point getLocationOnScreen() {
            // Screen position is the parent's screen location shifted by the row's local offset;
            // null when the parent is not showing or either point is unknown.
            if (parent != null && parent.isShowing()) {
                Point parentOnScreenLocation = parent.getLocationOnScreen();
                Point location = getLocation();
                if (parentOnScreenLocation != null && location != null) {
                    parentOnScreenLocation.translate(location.x, location.y);
                    return parentOnScreenLocation;
                }
            }
            return null;
        }

        @Override
        public Dimension getSize() {
            Rectangle bounds = getBounds();
            return bounds != null ? new Dimension(bounds.width, bounds.height) : null;
        }

        @Override
        public boolean isShowing() {
            return parent.isShowing();
        }

        @Override
        public boolean isEnabled() {
            return parent.isEnabled();
        }

        @Override
        public boolean isVisible() {
            // A row is visible when its index lies in the window of visibleRows rows from the top
            // index, e.g. top 5 and 4 rows cover indices 5 to 8.
            int firstIndex = parent.getTopIndex();
            return (indexInParent >= firstIndex) && (indexInParent < (firstIndex + parent.getVisibleRows()));
        }

        @Override
        public Number getCurrentAccessibleValue() {
            // 1 = checked, 0 = unchecked
            return parent.getState(indexInParent) ? 1 : 0;
        }

        @Override
        public boolean setCurrentAccessibleValue(Number newValue) {
            // Null is rejected; 0 unchecks the row and any other number checks it, so 2 also
            // checks it.
            if (newValue == null) {
                return false;
            }
            if (newValue.intValue() == 0) {
                try {
                    parent.setState(indexInParent, false);
                    return true;
                } catch (ClassNotFoundException ex) {
                    return false;
                }
            } else {
                try {
                    parent.setState(indexInParent, true);
                    return true;
                } catch (ClassNotFoundException ex) {
                    return false;
                }
            }
        }

        @Override
        public Number getMinimumAccessibleValue() {
            return 0;
        }

        @Override
        public Number getMaximumAccessibleValue() {
            return 1;
        }

        @Override
        public int getAccessibleActionCount() {
            return 1;
        }

        @Override
        public String getAccessibleActionDescription(int index) {
            String result = null;
            if (index == 0) {
                result = "click";
            }
            return result;
        }

        @Override
        public boolean doAccessibleAction(int index) {
            boolean result = false;
            try {
                // The index is not consulted: the single action toggles the row's current check
                // state and reports false only if setState throws ClassNotFoundException.
                parent.setState(indexInParent, !parent.getState(indexInParent));
                result = true;
            } catch (ClassNotFoundException ex) {
                // do nothing, we failed
            }
            return result;
        }
    }
}
