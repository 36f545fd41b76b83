/*
 * Exposes a reflected list-view component as an accessible LIST with selection support. Rows are
 * not real components: each child is an AccessibleJFListViewItem built on request from just its
 * row index and this list. Every query on an item, from its name to its bounds and selection,
 * calls back into this list, which reads the source by reflection. No row data is cached, so
 * answers follow the source's current scroll position, contents and selection. Each call to
 * getAccessibleChild or getAccessibleSelection returns a new item object.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;
import javax.swing.text.AttributeSet;

import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleJFListView extends AccessibleJFContainer implements AccessibleSelection {

    /**
     * A single row of the list. It passes null as its component, so the overrides below route
     * every answer through listView using indexInParent. It offers text access over the row's
     * joined cell strings and one click action that selects the row.
     */
    protected class AccessibleJFListViewItem extends AccessibleJFComponent implements AccessibleText, AccessibleAction {
        /**
         * Row index in the source, also used as the child index; it stays the same when the list
         * scrolls.
         */
        int indexInParent;
        private final AccessibleJFListView listView;

        public AccessibleJFListViewItem(AccessibleJFListView listView, int i) {
            super(null);
            this.listView = listView;
            indexInParent = i;
        }

        @Override
        public String getAccessibleName() {
            return listView.getString(this.indexInParent);
        }

        @Override
        public Accessible getAccessibleParent() {
            return listView;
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

        @Override
        public AccessibleStateSet getAccessibleStateSet() {
            // Builds on the list's own state set, always adding SELECTABLE and adding SELECTED
            // when the source reports this row selected, so a row shares the list's other states.
            AccessibleStateSet state = listView.getAccessibleStateSet();
            state.add(AccessibleState.SELECTABLE);

            if (listView.isSelected(this.indexInParent)) {
                state.add(AccessibleState.SELECTED);
            }

            return state;
        }

        @Override
        public Rectangle getBounds() {
            // Bounds are relative to the list. x is the start of column 0, y counts rows from the
            // top visible row and adds the header, height is one row, and width stays the list's
            // width. With top index 5, row height 20 and header height 24, row 7 gets y = (7 - 5)
            // * 20 + 24 = 64. Rows scrolled above the top get a negative y.
            Rectangle rect = listView.getBounds();

            if (rect == null) {
                logger.info("AccessibleJFListViewItem indexInParent: " + indexInParent + "; getBounds: rect = null");
                return null;
            }

            // this row position
            rect.x = listView.getCellPosX(0);
            rect.y = (indexInParent - listView.getTopIndex()) * listView.getRowHeight() + listView.getHeaderHeight();
            rect.height = listView.getRowHeight();

            logger.info("AccessibleJFListViewItem indexInParent: " + indexInParent + "; getBounds: rect = " + rect);

            return rect;
        }

        @Override
        public Point getLocation() {
            Rectangle bounds = getBounds();
            if (bounds != null) {
                return bounds.getLocation();
            }
            return null;
        }

        @Override
        public Point getLocationOnScreen() {
            // Adds the row location to the list's screen origin, so a list at (100, 200) and a row
            // at (0, 64) give (100, 264). Returns null when the list is not showing or either
            // point is missing.
            if (listView != null && listView.isShowing()) {
                Point locationOnScreen = listView.getLocationOnScreen();
                Point location = getLocation();
                if (locationOnScreen != null && location != null) {
                    locationOnScreen.translate(location.x, location.y);
                    logger.info("AccessibleJFListViewItem indexInParent: " + indexInParent + "; getLocationOnScreen: locationOnScreen = " + locationOnScreen);
                    return locationOnScreen;
                } else {
                    logger.info("AccessibleJFListViewItem indexInParent: " + indexInParent + "; getLocationOnScreen: locationOnScreen = null");
                    return null;
                }
            } else {
                logger.info("AccessibleJFListViewItem indexInParent: " + indexInParent + "; getLocationOnScreen: locationOnScreen = null");
                return null;
            }
        }

        @Override
        public Dimension getSize() {
            Rectangle bounds = getBounds();

            if (bounds != null) {
                return new Dimension(bounds.width, bounds.height);
            }
            return null;
        }

        @Override
        public boolean isShowing() {
            return listView.isShowing();
        }

        @Override
        public boolean isEnabled() {
            return listView.isEnabled();
        }

        @Override
        public boolean isVisible() {
            // A row counts as visible when it lies in the scrolled window from top up to, but not
            // including, top plus visible rows. With top 5 and 10 visible rows, rows 5 to 14 are
            // visible.
            int topIndex = listView.getTopIndex();
            return this.indexInParent >= topIndex && this.indexInParent < topIndex + listView.getVisibleRows();
        }

        // AccessibleText methods

        @Override
        public String getAfterIndex(int part, int index) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public String getAtIndex(int part, int index) {
            // The row's text is its cells joined by spaces. CHARACTER yields one character, WORD
            // and SENTENCE go to the shared helper, and other parts or out-of-range indexes give
            // null.
            String text = listView.getString(this.indexInParent);
            if (text == null) {
                return null;
            }
            if (index < 0 || index >= text.length()) {
                // out of range
                return null;
            }
            switch (part) {
                case AccessibleText.CHARACTER:
                    return Character.toString(text.charAt(index));
                case AccessibleText.WORD:
                case AccessibleText.SENTENCE:
                    return AccessibleUtils.getWordOrSentenceAtIndex(text, part, index);
            }
            return null;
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
            // getString returns at least an empty string, so an unreadable row gives 0 here.
            return listView.getString(this.indexInParent).length();
        }


        @Override
        public AttributeSet getCharacterAttribute(int index) {
            return null;
        }

        @Override
        public Rectangle getCharacterBounds(int index) {
            return null;
        }

        @Override
        public int getIndexAtPoint(Point point) {
            return 0;
        }

        @Override
        public String getSelectedText() {
            return null;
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
        public void requestFocus() {
            // Focusing a row moves the source's cursor to it rather than requesting component
            // focus.
            listView.setCursorIndex(this.indexInParent);
        }

        // AccessibleAction methods

        @Override
        public boolean doAccessibleAction(int i) {
            // Any action index selects this row and reports success, though only one action is
            // advertised.
            listView.select(this.indexInParent);
            return true;
        }

        @Override
        public int getAccessibleActionCount() {
            return 1;
        }

        @Override
        public String getAccessibleActionDescription(int i) {
            if (i == 0) { // 0 = click
                return "click";
            }
            return null;
        }
    }

    public AccessibleJFListView(Object source) {
        super(source);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.LIST;
    }


    // AccessibleSelection methods

    @Override
    public void addAccessibleSelection(int i) {
        // Indexes outside 0..row count-1 are ignored; a valid one is passed to the source's
        // selectOne.
        if (i < 0 || i >= this.getAccessibleChildrenCount()) {
            return;
        }
        this.select(i);
    }

    @Override
    public void clearAccessibleSelection() {
        deselectAll();
    }

    @Override
    public javax.accessibility.Accessible getAccessibleSelection(int i) {
        // Maps the i-th selected entry to its row. With selected indexes {2, 5}, i = 1 yields a
        // new item for row 5. The index is checked against both the reported count and the array
        // length, and a null array gives null.
        if (i < 0 || i >= this.getAccessibleSelectionCount()) {
            return null;
        }
        int[] indices = getSelectedIndexes();
        if (indices == null || i >= indices.length) {
            return null;
        }
        return new AccessibleJFListViewItem(this, indices[i]);
    }

    @Override
    public int getAccessibleSelectionCount() {
        // Returns -1 when the source gives no count, which makes getAccessibleSelection return
        // null for every index.
        return getSelectedCount();
    }

    @Override
    public boolean isAccessibleChildSelected(int i) {
        return isSelected(i);
    }

    @Override
    public void removeAccessibleSelection(int i) {
        this.deselect(i);
    }

    @Override
    public void selectAllAccessibleSelection() {
    }

    // Accessible implementations

    @Override
    public Accessible getAccessibleChild(int i) {
        // Children exist only for 0..row count-1, and each call creates a fresh item for that row.
        if (i < 0 || i >= getAccessibleChildrenCount()) {
            return null;
        }

        return new AccessibleJFListViewItem(this, i);
    }

    @Override
    public int getAccessibleChildrenCount() {
        // The child count is the source's row count, re-read and logged on every call.
        int count = getRowCount();

        logger.info("AccessibleJFListView getAccessibleChildrenCount count: " + count);

        return count;
    }

    private int getRowCount() {
        // A null reflective result becomes 0, as in the geometry getters further down.
        Number number = (Number) ReflectionHelpers.callMethod(source, "getRowCount");
        if (number != null) {
            logger.info("AccessibleJFListView getRowCount: " + number.intValue());
            return number.intValue();
        }
        logger.info("AccessibleJFListView getRowCount: 0");
        return 0;
    }

    private int getColumnCount() {
        Number number = (Number) ReflectionHelpers.callMethod(source, "getColumnCount");
        if (number != null) {
            logger.info("AccessibleJFListView getColumnCount: " + number.intValue());
            return number.intValue();
        }
        logger.info("AccessibleJFListView getColumnCount: 0");
        return 0;
    }

    public void select(int index) {
        ReflectionHelpers.callDeclaredMethod(source, "selectOne", new Object[]{index});
    }

    private void deselect(int row) {
        ReflectionHelpers.callMethod(source, "deselect", new Object[]{row});
    }

    private void deselectAll() {
        ReflectionHelpers.callDeclaredMethod(source, "deselectAll");
    }

    public boolean isSelected(int index) {
        Boolean b = (Boolean) ReflectionHelpers.callMethod(source, "isSelected", new Object[]{index});
        if (b != null) {
            return b.booleanValue();
        }
        return false;
    }

    public String getString(int row) {
        // Joins the row's non-null cell strings across all columns with single spaces, so cells
        // "A", null, "B" give "A B". A separator is added only once the result is non-empty, so
        // leading empty cells add no space. Any Error or Exception is logged and the text gathered
        // so far is returned, so callers never get null.
        String result = "";

        try {
            int columnCount = getColumnCount();
            String s;

            for (int column = 0; column < columnCount; column++) {
                s = getString(row, column);
                if (s != null) {
                    if (!result.equals("")) {
                        result += " ";
                    }
                    result += s;
                }
            }
        } catch (Error ex) {
            logger.error("AccessibleJFListView getString error " + ex.toString());
        } catch (Exception ex) {
            logger.error("AccessibleJFListView getString exception ", ex);
        }

        return result;
    }

    private String getString(int row, int column) {
        return (String) ReflectionHelpers.callMethod(source, "getString", new Object[]{row, column});
    }

    public int[] getSelectedIndexes() {
        // May return null when the source returns nothing; getAccessibleSelection checks for that.
        return (int[]) ReflectionHelpers.callMethod(source, "getSelectedIndexes");
    }

    private int getSelectedCount() {
        Number n = (Number) ReflectionHelpers.callMethod(source, "getSelectedCount");
        return n != null ? n.intValue() : -1;
    }

    public int getTopIndex() {
        Number number = (Number) ReflectionHelpers.callMethod(source, "getTopIndex");
        if (number != null) {
            return number.intValue();
        }
        return 0;
    }

    public int getRowHeight() {
        Number number = (Number) ReflectionHelpers.callMethod(source, "getRowHeight");
        if (number != null) {
            return number.intValue();
        }
        return 0;
    }

    public int getHeaderHeight() {
        Number number = (Number) ReflectionHelpers.callMethod(source, "getHeaderHeight");
        if (number != null) {
            return number.intValue();
        }
        return 0;
    }

    public int getVisibleRows() {
        // Number of rows that fit in the view, read from the source's getRows. isVisible uses it
        // as the window size.
        Number number = (Number) ReflectionHelpers.callMethod(source, "getRows");
        if (number != null) {
            return number.intValue();
        }
        return 0;
    }

    public int getCellPosX(int column) {
        // Horizontal start of a column as reported by the source, 0 when unavailable; row bounds
        // use column 0.
        Number number = (Number) ReflectionHelpers.callDeclaredMethod(source, "getCellPosX", new Object[]{column});
        if (number != null) {
            return number.intValue();
        }
        return 0;
    }

    public void setCursorIndex(int row) {
        // Moves the source's cursor to a row; an item's requestFocus relies on this.
        ReflectionHelpers.callDeclaredMethod(source, "setCursorIndex", new Object[]{row});
    }
}
