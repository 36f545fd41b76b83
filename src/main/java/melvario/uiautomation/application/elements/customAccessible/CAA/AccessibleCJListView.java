package melvario.uiautomation.application.elements.customAccessible.CAA;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;
import javax.swing.text.AttributeSet;

import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.customAccessible.CustomRenderedObject;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

/**
 * Implements support for CJListView accessibility. <p/> Implements the
 * AccessibleSelection interface for subobjects, which are the items themselves.
 * The AccessibleCJListView subobjects are instances of
 * AccessibleCJListViewItem, which support only limited functionality because
 * they can only return null references, nor can they change state, etc.
 */
public class AccessibleCJListView extends AccessibleCJContainer implements
        AccessibleSelection {
    /**
     * Each item is created on demand by its list view and holds only the list view and a row
     * index. Two instances for the same row are separate objects.
     */
    protected class AccessibleCJListViewItem extends AccessibleCJComponent
            implements AccessibleText, CustomRenderedObject {
        /**
         * Construct an accessible list view item.
         *
         * @param listView
         *            Reference to the list view being accessed.
         * @param indexInParent
         *            The index of this component in the parent container.
         */
        public AccessibleCJListViewItem(AccessibleCJListView listView,
                                        int indexInParent) {
            // No source object is passed; every query below goes through listView instead.
            super(null);
            this.listView = listView;
            this.indexInParent = indexInParent;
        }

        /**
         * Returns the accessible name of the list view item.
         *
         * @return The value of the list view item as a String.
         */
        @Override
        public String getAccessibleName() {
            StringBuffer s = new StringBuffer();
            // The name is built from the row index, e.g. row 3 gives "cjcell3".
            s.append("cjcell").append(indexInParent);
            return s.toString();
        }

        /**
         * Returns the accessible parent of the list view item.
         *
         * @return The parent for this accessible child.
         */
        @Override
        public Accessible getAccessibleParent() {
            return listView;
        }

        /**
         * Returns null because list view items have no children.
         *
         * @param index
         *            The zero-based index of the child.
         * @return null
         */
        @Override
        public Accessible getAccessibleChild(int index) {
            return null;
        }

        /**
         * Returns 0 because list view items have no children.
         *
         * @return 0
         */
        @Override
        public int getAccessibleChildrenCount() {
            return 0;
        }

        /**
         * Returns the index of the list view item.
         *
         * @return The index of the list view item.
         */
        @Override
        public int getAccessibleIndexInParent() {
            return indexInParent;
        }

        /**
         * Gets the accessible role of the list view item.
         *
         * @return LABEL.
         */
        @Override
        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.LABEL;
        }

        /**
         * Gets the accessible state set of the list view item.
         *
         * @return The current state set of the list view item.
         * @see AccessibleState
         */
        @Override
        public AccessibleStateSet getAccessibleStateSet() {
            // SELECTABLE and SELECTED are added to the set returned by the list view.
            AccessibleStateSet states = listView.getAccessibleStateSet();
            states.add(AccessibleState.SELECTABLE); // Each item is by
            // definition
            // selectable
            if (listView.isSelected(indexInParent)) {
                states.add(AccessibleState.SELECTED);
            }
            return states;
        }

        /**
         * Get the rectangular location of the item relative to the parent
         * container.
         *
         * @return The dimensions.
         */
        @Override
        public Rectangle getBounds() {
            // Bounds are relative to the list view: x is 0 and the item keeps the list view's
            // width.
            Rectangle bounds = listView.getBounds();
            if (bounds != null) {
                bounds.x = 0;
                int rowHeight = listView.getRowHeight();
                int headerHeight = listView.getHeaderHeight();
                int rowIndex = indexInParent;
                int topIndex = listView.getTopIndex();
                // The offset is measured from the top visible row, below the header. With
                // rowHeight 20, headerHeight 25, row 7 and top row 5: y = (7 - 5) * 20 + 25 = 65.
                // Rows above the top row get a negative y.
                bounds.y = (rowIndex - topIndex) * rowHeight + headerHeight;
                bounds.height = rowHeight;
                return bounds;
            } else {
                return null;
            }
        }

        /**
         * Get the location of the item.
         *
         * @return The position of the item on the list view or null, if the
         *         item is not visible on the component.
         * @see #getBounds()
         */
        @Override
        public Point getLocation() {
            Rectangle bounds = getBounds();
            if (bounds != null) {
                return bounds.getLocation();
            } else {
                return null;
            }
        }

        /**
         * Get the location of the item in screen coordinates.
         *
         * @return The position of the item in screen coordinates or null as in
         *         getLocation.
         * @see #getBounds()
         */
        @Override
        public Point getLocationOnScreen() {
            // Returns null while the list view is not showing, before any coordinates are read.
            if ((listView == null) || !listView.isShowing()) {
                return null;
            }
            Point p = listView.getLocationOnScreen();
            Point locationItem = getLocation();
            if ((p == null) || (locationItem == null)) {
                return null;
            }
            // The item's offset within the list view is added to the list view's screen origin.
            p.translate(locationItem.x, locationItem.y);
            return p;
        }

        /**
         * Get the size of the item.
         *
         * @return The size as a Dimension or null as in getLocation().
         * @see #getBounds()
         */
        @Override
        public Dimension getSize() {
            Rectangle bounds = getBounds();
            if (bounds != null) {
                return new Dimension(bounds.width, bounds.height);
            } else {
                return null;
            }
        }

        /**
         * Returns if the item is actually showing on the screen.
         *
         * @return True if shown, false otherwise.
         */
        @Override
        public boolean isShowing() {
            return listView.isShowing();
        }

        /**
         * Returns if the list view is enabled.
         *
         * @return True if enabled, false otherwise.
         */
        @Override
        public boolean isEnabled() {
            return listView.isEnabled();
        }

        /**
         * Returns if the item is actually showing on the screen.
         *
         * @return True if it is, false otherwise.
         */
        @Override
        public boolean isVisible() {
            // An item counts as visible when its row lies in the window that starts at the top
            // row. With top 5 and 10 visible rows, rows 5 to 14 are visible.
            int first = listView.getTopIndex();
            int visibleRows = listView.getVisibleRows();
            return ((indexInParent >= first) && (indexInParent < first + visibleRows));
        }

        /**
         * Gets the text after index.
         *
         * @param part
         * @param index How much higher the index is.
         * @return Part of text after the index.
         */
        @Override
        public String getAfterIndex(int part, int index) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public String getAtIndex(int part, int index) {
            // The text is every column of this row joined by single spaces.
            String text = listView.getString(indexInParent);
            if (text == null) {
                return null;
            }
            // An index outside the text gives null rather than an exception.
            if ((index < 0) || (index >= text.length())) {
                return null;
            }
            switch (part) {
                case AccessibleText.CHARACTER:
                    return Character.toString(text.charAt(index));
                case AccessibleText.WORD:
                case AccessibleText.SENTENCE:
                    // WORD and SENTENCE return the word or sentence that holds index. "abc def ghi"
                    // at index 4 gives "def" for WORD.
                    return AccessibleUtils.getWordOrSentenceAtIndex(text, part, index);
                default:
                    return null;
            }
        }

        @Override
        public String getBeforeIndex(int part, int index) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public int getCaretPosition() {
            return -1;
        }

        @Override
        public int getCharCount() {
            // getString(int) always returns a String, so no null check is needed here.
            return listView.getString(indexInParent).length();
        }

        @Override
        public AttributeSet getCharacterAttribute(int index) {
            return null; // Not implemented yet
        }

        @Override
        public Rectangle getCharacterBounds(int index) {
            return null; // Not implemented yet
        }

        @Override
        public int getIndexAtPoint(Point point) {
            return 0; // Not implemented yet
        }

        @Override
        public String getSelectedText() {
            return null; // Not implemented yet
        }

        @Override
        public int getSelectionEnd() {
            return -1;
        }

        @Override
        public int getSelectionStart() {
            return -1;
        }

        @Override
        public Class getRendererClass() {
            // The renderer class is read from column 0 of this row. It is the runtime class of
            // that cell's "inputArea" field, or null if the cell or field is absent.
            Object renderedItem = listView.getItemAt(indexInParent, 0);
            if (renderedItem != null) {
                Object inputArea = ReflectionHelpers.getDeclaredField(renderedItem, "inputArea");
                if (inputArea != null) {
                    return inputArea.getClass();
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }

        /**
         * The parent list view. Every state, bounds and text query is delegated to it.
         */
        private final AccessibleCJListView listView;
        int indexInParent;
    }

    /**
     * Construct a custom accessible list view from a list view reference.
     *
     * @param source A reference to the list view being accessed.
     */
    public AccessibleCJListView(Object source) {
        super(source);
    }

    /**
     * Gets the role of the list view.
     *
     * @return AccessibleRole.LIST.
     */
    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.LIST;
    }

    /**
     * Selects the item with the specified index.
     *
     * @param i Index of the item that has to be selected.
     */
    @Override
    public void addAccessibleSelection(int i) {
        // An out-of-range index is ignored.
        if (i < 0 || i >= getAccessibleChildrenCount()) {
            return;
        }
        select(i);
    }

    @Override
    public void clearAccessibleSelection() {
        deselectAll();
    }

    /**
     * Returns the selected item with the specified index if it exists,
     * otherwise returns null.
     *
     * @param i Index of the selected item.
     * @return Accessible item if it exists, otherwise null.
     */
    @Override
    public Accessible getAccessibleSelection(int i) {
        // Both the selection count and the length of the index array are checked because they come
        // from separate calls to the source.
        if (i < 0 || i >= getAccessibleSelectionCount()) {
            return null;
        }
        int[] indices = getSelectedIndexes();
        if ((indices == null) || (i >= indices.length)) {
            return null;
        }
        // The i-th selected row, not row i, is wrapped in a new item.
        return new AccessibleCJListViewItem(this, indices[i]);
    }

    /**
     * Returns the number of the selected items in the list view.
     *
     * @return The number of the selected items.
     */
    @Override
    public int getAccessibleSelectionCount() {
        // This is -1 when the source gives no count, so getAccessibleSelection then returns null
        // for every index.
        return getSelectedCount();
    }

    /**
     * Returns true if item with the specified index is selected.
     *
     * @param i Index of the item that has to be checked.
     * @return true if the item is selected, otherwise false.
     */
    @Override
    public boolean isAccessibleChildSelected(int i) {
        return isSelected(i);
    }

    @Override
    public void removeAccessibleSelection(int i) {
        deselect(i);
    }

    @Override
    public void selectAllAccessibleSelection() {
        // Not implemented yet
    }

    /**
     * Returns the specified item from the table, if it exists.
     *
     * @param index The zero-based index of the child.
     * @return The item of the list view that has the specified index.
     */
    @Override
    public Accessible getAccessibleChild(int index) {
        if (index < 0 || index >= getAccessibleChildrenCount()) {
            return null;
        }
        // A new item is created on each call.
        return new AccessibleCJListViewItem(this, index);
    }

    /**
     * Returns the number of the items of the list view.
     *
     * @return The number of the all items.
     */
    @Override
    public int getAccessibleChildrenCount() {
        return getRowCount();
    }

    /**
     * Returns the number of the rows in the list view.
     *
     * @return The number of the rows.
     */
    private int getRowCount() {
        // A missing result counts as zero rows, which makes every child index out of range.
        Number response = (Number) ReflectionHelpers.callMethod(source, "getRowCount");

        return response != null ? response.intValue() : 0;
    }

    /**
     * Returns the number of the columns in the list view.
     *
     * @return The number of the columns.
     */
    private int getColumnCount() {
        Number response = (Number) ReflectionHelpers.callMethod(source, "getColumnCount");

        return response != null ? response.intValue() : 0;
    }

    /**
     * Sets the item with the specified index to be selected.
     *
     * @param index Index of the item to be selected.
     */
    private void select(int index) {
        ReflectionHelpers.callMethod(source, "select", new Object[]{index});
    }

    /**
     * Deselects specified item.
     *
     * @param index Index of the item to be deselected.
     */
    private void deselect(int index) {
        ReflectionHelpers.callMethod(source, "deselect", new Object[]{index});
    }

    /**
     * Deselects all items.
     */
    private void deselectAll() {
        ReflectionHelpers.callDeclaredMethod(source, "deselectAll");
    }

    /**
     * Returns true if the item with the specified index is selected.
     *
     * @param index Index
     * @return True if the item is selected, false otherwise
     */
    public boolean isSelected(int index) {
        // A missing result is treated as not selected.
        Boolean result = (Boolean) ReflectionHelpers.callMethod(source, "isSelected", new Object[]{index});

        return result != null ? result : false;
    }

    /**
     * Returns the string representation of the row with the specified index.
     *
     * @param row Index of the row
     * @return The string representation of the row
     */
    public String getString(int row) {
        String s = "";
        int columns = getColumnCount();
        // Columns with a null value are skipped. Separators go only between non-null values, so
        // "a", null, "b" gives "a b".
        for (int i = 0; i < columns; ++i) {
            String cs = getString(row, i);
            if (cs != null) {
                if (!s.equals("")) {
                    s = s + " ";
                }
                s = s + cs;
            }
        }
        return s;
    }

    /**
     * Returns the string representation of the item in the list with specified
     * row and column.
     *
     * @param row    Index of the row
     * @param column Index of the column
     * @return The string representation of the item
     */
    private String getString(int row, int column) {
        return (String) ReflectionHelpers.callMethod(source, "getString", new Object[]{row, column});
    }

    /**
     * Returns the indexes of the selected items.
     *
     * @return The indexes of the selected items
     */
    public int[] getSelectedIndexes() {
        return (int[]) ReflectionHelpers.callMethod(source, "getSelectedIndexes");
    }

    /**
     * Returns the number of the selected items.
     *
     * @return The number of the selected items.
     */
    private int getSelectedCount() {
        Number result = (Number) ReflectionHelpers.callMethod(source, "getSelectedCount");

        // Unlike the other getters, this falls back to -1, not 0.
        return result != null ? result.intValue() : -1;
    }

    /**
     * Returns the index of the current top index, the index of the item which has
     * the lowest y coordinate.
     *
     * @return The index if the current top item.
     */
    public int getTopIndex() {
        Number result = (Number) ReflectionHelpers.callMethod(source, "getTopIndex");

        return result != null ? result.intValue() : 0;
    }

    /**
     * Returns the height of the rows.
     *
     * @return The height of the rows.
     */
    public int getRowHeight() {
        Number result = (Number) ReflectionHelpers.callMethod(source, "getRowHeight");

        return result != null ? result.intValue() : 0;
    }

    /**
     * Returns the height of the header.
     *
     * @return The height of the header.
     */
    public int getHeaderHeight() {
        Number result = (Number) ReflectionHelpers.callMethod(source, "getHeaderHeight");

        return result != null ? result.intValue() : 0;
    }

    /**
     * Returns value of rows class parameter.
     *
     * @return Value of rows parameter.
     */
    public int getVisibleRows() {
        // Reads the source's "getRows", which the item bounds use as the number of visible rows.
        Number result = (Number) ReflectionHelpers.callMethod(source, "getRows");

        return result != null ? result.intValue() : 0;
    }

    /**
     * Returns contents of list in specified row and column.
     *
     * @param row    Index of the row
     * @param column Index of the column
     * @return Contents of the list
     */
    public Object getItemAt(int row, int column) {
        // Reads the private "cells" field directly and expects it to be an Object[][] indexed by
        // row, then column.
        Object cells = ReflectionHelpers.getDeclaredField(source, "cells");

        if (cells != null) {
            Object[][] cs = (Object[][]) cells;
            /* Check boundaries: */
            if (row < 0 || row >= cs.length) {
                return null;
            }

            // The row check runs first, so cs[0] exists here. Every row is checked against the
            // first row's width.
            if (column < 0 || column >= cs[0].length) {
                return null;
            }

            return cs[row][column];
        } else {
            return null;
        }
    }
}
