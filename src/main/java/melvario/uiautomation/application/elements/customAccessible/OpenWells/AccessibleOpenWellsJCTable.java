/*
 * Presents a table component reached only through reflection as an accessible table with cell
 * selection, so assistive tools can count, read, select and click its cells. Each query calls
 * methods on the wrapped component, held as source, or on the model read from its jcTableModel
 * field. Indices from callers are visible ones that skip hidden rows and columns, and they are
 * mapped to real indices before each call. Child indices run row-major over the visible grid. Cell
 * and header objects are built fresh on each request and resolve their real indices when they are
 * made.
 */
package melvario.uiautomation.application.elements.customAccessible.OpenWells;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleEditableText;
import javax.accessibility.AccessibleExtendedTable;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleTable;
import javax.swing.text.AttributeSet;

import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;
import melvario.uiautomation.application.elements.customAccessible.CustomAccessibleRole;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

/**
 * Only the wrapped component and its model are held, and every other answer is computed on demand,
 * so results follow the live component but each query costs several reflective calls.
 */
public class AccessibleOpenWellsJCTable extends AccessibleCustomComponent implements
    AccessibleSelection, AccessibleExtendedTable {

    /**
     * Read once from source's declared jcTableModel field when this wrapper is made, so column
     * labels always come from that model object, even if source later holds another.
     */
    private Object jcTableModel;

    public AccessibleOpenWellsJCTable(Object source) {
        super(source);
        jcTableModel = ReflectionHelpers.getDeclaredField(source, "jcTableModel");
    }

    @Override
    public AccessibleTable getAccessibleTable() {
        return this;
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.TABLE;
    }

    @Override
    public Accessible getAccessibleAt(Point p) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public Accessible getAccessibleAt(int r, int c) {
        // Bounds are checked against visible counts, so r and c are visible indices, and a
        // position out of range gives null rather than an exception.
        if (r >= 0 && r < getAccessibleRowCount() &&
            c >= 0 && c < getAccessibleColumnCount()) {
            int index = getAccessibleIndex(r, c);
            // A new cell object is made on each call, so two calls for the same position return
            // different objects.
            return new AccessibleOpenWellsJCTableCell(this, r, c, index);
        }
        return null;
    }

    @Override
    public Accessible getAccessibleChild(int i) {
        if (i < 0 || i >= getAccessibleChildrenCount()) {
            return null;
        }
        // Child i is decoded row-major, so with 3 visible columns i=7 is row 2, column 1.
        return new AccessibleOpenWellsJCTableCell(this,
            getAccessibleRowAtIndex(i), getAccessibleColumnAtIndex(i), i);
    }

    @Override
    public int getAccessibleChildrenCount() {
        // With 4 visible rows and 3 visible columns this is 12; each call walks all of source's
        // rows and columns to count the visible ones.
        return getAccessibleColumnCount() * getAccessibleRowCount();
    }

    @Override
    public int getAccessibleColumnCount() {
        return getNumVisibleColumns();
    }

    @Override
    public int getAccessibleRowCount() {
        return getNumVisibleRows();
    }

    @Override
    public AccessibleTable getAccessibleColumnHeader() {
        // Built fresh on each call; it reads the column count and labels from this table at query
        // time.
        return new AccessibleOpenWellsJCTableHeader(this);
    }

    @Override
    public Accessible getAccessibleColumnDescription(int c) {
        return null;
    }

    @Override
    public int getAccessibleColumnExtentAt(int r, int c) {
        return 1;
    }

    @Override
    public Accessible getAccessibleRowDescription(int r) {
        return null;
    }

    @Override
    public int getAccessibleRowExtentAt(int r, int c) {
        return 1;
    }

    @Override
    public AccessibleTable getAccessibleRowHeader() {
        return null;
    }

    @Override
    public Accessible getAccessibleCaption() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public Accessible getAccessibleSummary() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void setAccessibleColumnDescription(int c, Accessible a) {

    }

    @Override
    public void setAccessibleColumnHeader(AccessibleTable a) {

    }

    @Override
    public void setAccessibleRowDescription(int r, Accessible a) {

    }

    @Override
    public void setAccessibleRowHeader(AccessibleTable a) {

    }

    @Override
    public void setAccessibleSummary(Accessible a) {

    }

    @Override
    public int getAccessibleColumn(int i) {
        return getAccessibleColumnAtIndex(i);
    }

    @Override
    public int getAccessibleIndex(int r, int c) {
        return getAccessibleIndexAt(r, c);
    }

    @Override
    public int getAccessibleRow(int i) {
        return getAccessibleRowAtIndex(i);
    }

    @Override
    public int[] getSelectedAccessibleColumns() {
        return null;
    }

    @Override
    public int[] getSelectedAccessibleRows() {
        return null;
    }

    @Override
    public boolean isAccessibleColumnSelected(int c) {
        return false;
    }

    @Override
    public boolean isAccessibleRowSelected(int r) {
        return false;
    }

    @Override
    public boolean isAccessibleSelected(int r, int c) {
        // r and c are visible indices and are mapped to real ones before source is asked.
        int realRow = getRealRowFromVisibleRow(r);
        int realColumn = getRealColumnFromVisibleColumn(c);
        return isCellSelected(realRow, realColumn);
    }

    @Override
    public void setAccessibleCaption(Accessible a) {

    }

    @Override
    public void addAccessibleSelection(int i) {
        // i is decoded row-major as in getAccessibleChild; with no visible columns both parts are
        // -1, and the mapping turns -1 into real index 0.
        int r = getAccessibleRowAtIndex(i);
        int c = getAccessibleColumnAtIndex(i);
        setVisibleSelection(r, c);
    }

    @Override
    public void clearAccessibleSelection() {
        ReflectionHelpers.callMethod(source, "clearSelection");
    }

    @Override
    public Accessible getAccessibleSelection(int i) {
        int rows = getAccessibleRowCount();
        int columns = getAccessibleColumnCount();

        // Walks visible cells row-major, counts the selected ones and returns the i-th found. With
        // 3 columns and selected cells (0,2) and (1,0), i=1 returns the cell at (1,0); an i that
        // is negative or at or past the number of selected cells yields null.
        for (int r = 0, index = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                // Each mapping scans source's rows or columns again through reflection, so one
                // full pass makes many reflective calls per cell.
                int realRow = getRealRowFromVisibleRow(r);
                int realColumn = getRealColumnFromVisibleColumn(c);
                if (isCellSelected(realRow, realColumn)) {
                    if (index++ == i) {
                        return getAccessibleAt(r, c);
                    }
                }
            }
        }

        return null;
    }

    @Override
    public int getAccessibleSelectionCount() {
        // Uses the same row-major walk over visible cells as getAccessibleSelection, so the count
        // and the positions it hands out agree.
        int rows = getAccessibleRowCount();
        int columns = getAccessibleColumnCount();
        int total = 0;

        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                if (isAccessibleSelected(r, c)) {
                    total++;
                }
            }
        }

        return total;
    }

    @Override
    public boolean isAccessibleChildSelected(int i) {
        int row = getAccessibleRowAtIndex(i);
        int column = getAccessibleColumnAtIndex(i);
        return isVisibleCellSelected(row, column);
    }

    @Override
    public void removeAccessibleSelection(int i) {
        deselectVisibleCell(getAccessibleRowAtIndex(i), getAccessibleColumnAtIndex(i));
    }

    @Override
    public void selectAllAccessibleSelection() {
        ReflectionHelpers.callMethod(source, "selectAll");
    }

    /**
     * Row of child index i is i divided by the visible column count, so i=7 with 3 columns gives
     * 2; with zero visible columns -1 is returned instead of dividing by zero.
     */
    public int getAccessibleRowAtIndex(int i) {
        int columns = getAccessibleColumnCount();
        if (columns == 0) {
            return -1;
        } else {
            return i / columns;
        }
    }

    /**
     * Column of i is the remainder, so i=7 with 3 columns gives 1; zero visible columns give -1 as
     * for rows.
     */
    public int getAccessibleColumnAtIndex(int i) {
        int columns = getAccessibleColumnCount();
        if (columns == 0) {
            return -1;
        } else {
            return i % columns;
        }
    }

    /**
     * Inverse of the two methods above: row 2, column 1 with 3 columns gives 7. No bounds check is
     * made.
     */
    public int getAccessibleIndexAt(int r, int c) {
        return (r * getAccessibleColumnCount() + c);
    }

    /**
     * One visible cell. The visible row and column give its place in the accessible grid, while
     * proxyRow and proxyColumn hold the real indices used for every call to source.
     */
    public class AccessibleOpenWellsJCTableCell extends AccessibleCustomComponent implements
        AccessibleEditableText, AccessibleAction {

        private final AccessibleOpenWellsJCTable table;
        private String cellText;
        protected int row;
        protected int column;
        protected int proxyRow;
        protected int proxyColumn;
        protected int index;

        public AccessibleOpenWellsJCTableCell(AccessibleOpenWellsJCTable table,
                                              int r, int c,
                                              int index) {
            // No component is passed up; everything this cell does goes through table.
            super(null);
            this.table = table;
            this.cellText = null;
            this.row = r;
            this.column = c;
            this.index = index;

            // Real indices are resolved once here, so if rows or columns are hidden or shown
            // later, an existing cell keeps its old real indices.
            this.proxyColumn = table.getRealColumnFromVisibleColumn(c);
            this.proxyRow = table.getRealRowFromVisibleRow(r);
        }

        @Override
        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.LABEL;
        }

        @Override
        public Accessible getAccessibleParent() {
            return table;
        }

        @Override
        public int getAccessibleIndexInParent() {
            return index;
        }

        @Override
        public String getAccessibleName() {
            return getText();
        }

        @Override
        public void requestFocus() {
            logger.info("AccessibleOpenWellsJCTableCell requestFocus");
            // Focus here means moving source's current cell to this cell's real row and column
            // through its traverse method.
            table.traverse(proxyRow, proxyColumn);
        }

        @Override
        public boolean doAccessibleAction(int i) {
            logger.info("AccessibleOpenWellsJCTableCell doAccessibleAction");
            requestFocus();

            // Bounds come back shifted by scroll, so the click point is in the visible area's
            // coordinates: a cell at x=10 with width 50 gives x=35, and y is centred the same way.
            // The action index i is not checked, and true is returned.
            Rectangle cellRect = table.getCellBounds(proxyRow, proxyColumn);
            int x = cellRect.x + (cellRect.width / 2);
            int y = cellRect.y + (cellRect.height / 2);
            logger.info("AccessibleOpenWellsJCTableCell coords x=" + x + "; y=" + y);

            // Press and release both carry time 0, no modifiers, click count 1 and button 1, and
            // are handed straight to source's declared processMouseEvent in that order.
            MouseEvent mouseDown = new MouseEvent((Component) table.source,
                MouseEvent.MOUSE_PRESSED,
                0,
                0,
                x,
                y,
                1,
                false,
                MouseEvent.BUTTON1);

            MouseEvent mouseUp = new MouseEvent((Component) table.source,
                MouseEvent.MOUSE_RELEASED,
                0,
                0,
                x,
                y,
                1,
                false,
                MouseEvent.BUTTON1);

            table.tableViewProcessMouseEvent(mouseDown);
            table.tableViewProcessMouseEvent(mouseUp);
            return true;
        }

        @Override
        public int getAccessibleActionCount() {
            // A single action, described as click for index 0.
            return 1;
        }

        @Override
        public String getAccessibleActionDescription(int i) {
            if (i == 0) {
                return "click";
            } else {
                return null;
            }
        }

        @Override
        public boolean isVisible() {
            return table.isCellVisible(proxyRow, proxyColumn);
        }

        @Override
        public Rectangle getBounds() {
            // A cell that source's isCellVisible reports as not visible has null bounds, and so
            // null location and size.
            if (isVisible()) {
                return table.getCellBounds(proxyRow, proxyColumn);
            } else {
                return null;
            }
        }

        @Override
        public Point getLocation() {
            Rectangle rect = getBounds();
            if (rect != null) {
                return rect.getLocation();
            } else {
                return null;
            }
        }

        @Override
        public Point getLocationOnScreen() {
            // The screen point is the table's screen origin plus the cell's scroll-adjusted
            // location: a table at (200, 300) and a cell at (35, 40) give (235, 340). It is null
            // when the table is not showing or the cell has no bounds.
            if (table.isShowing()) {
                Point tableLocationOnScreen = table.getLocationOnScreen();
                Point location = getLocation();
                if (tableLocationOnScreen != null && location != null) {
                    tableLocationOnScreen.translate(location.x, location.y);
                    return tableLocationOnScreen;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }

        @Override
        public Dimension getSize() {
            Rectangle rect = getBounds();
            if (rect != null) {
                return rect.getSize();
            } else {
                return null;
            }
        }

        @Override
        public AccessibleStateSet getAccessibleStateSet() {
            // Starts from the table's own state set; SELECTED is set or cleared to match this
            // cell, and TRANSIENT is added in every case.
            AccessibleStateSet states = table.getAccessibleStateSet();

            if (isSelected()) {
                states.add(AccessibleState.SELECTED);
            } else if (states.contains(AccessibleState.SELECTED)) {
                states.remove(AccessibleState.SELECTED);
            }

            states.add(AccessibleState.TRANSIENT);
            return states;
        }

        @Override
        public int getAccessibleChildrenCount() {
            return 0;
        }

        @Override
        public Accessible getAccessibleChild(int i) {
            return null;
        }

        //region text interface

        @Override
        public String getAfterIndex(int part, int index) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public String getAtIndex(int part, int index) {
            String text = getText();
            // Null text or an index outside the text gives null, and only the CHARACTER, WORD and
            // SENTENCE parts produce text.
            if (text != null && index >= 0 && index < text.length()) {
                switch (part) {
                    case javax.accessibility.AccessibleText.CHARACTER:
                        return Character.toString(text.charAt(index));
                    case javax.accessibility.AccessibleText.WORD:
                    // WORD and SENTENCE return the word or sentence that holds index, not the
                    // rest of the text.
                    case javax.accessibility.AccessibleText.SENTENCE:
                        return AccessibleUtils.getWordOrSentenceAtIndex(text, part, index);
                }
            }
            return null;
        }

        @Override
        public String getBeforeIndex(int part, int index) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public int getCaretPosition() {
            // Caret and selection queries report fixed values: caret at 0, a selection range of 0
            // to 0 and no selected text.
            return 0;
        }

        @Override
        public int getCharCount() {
            String text = getText();
            // Length of the live cell value, read anew on each call; a null value counts as 0.
            return text != null ? text.length() : 0;
        }

        @Override
        public AttributeSet getCharacterAttribute(int i) {
            return null;
        }

        @Override
        public Rectangle getCharacterBounds(int i) {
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
            return 0;
        }

        @Override
        public int getSelectionStart() {
            return 0;
        }

        @Override
        public void setTextContents(String s) {
            // Writes through to source's setValueAt under the column's attribute name; the string
            // that call returns is dropped.
            setText(s);
        }

        @Override
        public void cut(int start, int end) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public void delete(int start, int end) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public String getTextRange(int start, int end) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public void insertTextAtIndex(int index, String s) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public void paste(int index) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public void replaceText(int start, int end, String s) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public void selectText(int start, int end) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public void setAttributes(int start, int end, AttributeSet attributes) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        //endregion

        protected boolean isSelected() {
            // Asks source about the real cell, so the answer follows source's own selection.
            return table.isCellSelected(proxyRow, proxyColumn);
        }

        protected String getText() {
            // The read goes through the column label lookup, so a column without a label gives
            // null text.
            return table.getValueAt(proxyRow, proxyColumn);
        }

        protected void setText(String text) {
            table.setValueAt(proxyRow, proxyColumn, text);
        }

    }

    /**
     * Header as a one-row table spanning the visible columns, like the body table, so header
     * column c labels body column c.
     */
    protected class AccessibleOpenWellsJCTableHeader implements AccessibleTable {

        private final AccessibleOpenWellsJCTable table;

        protected AccessibleOpenWellsJCTableHeader(AccessibleOpenWellsJCTable table) {
            this.table = table;
        }

        public AccessibleRole getAccessibleRole() {
            return CustomAccessibleRole.TABLE_HEADER;
        }

        @Override
        public int getAccessibleRowCount() {
            return 1;
        }

        @Override
        public int getAccessibleColumnCount() {
            return table.getAccessibleColumnCount();
        }

        @Override
        public Accessible getAccessibleAt(int row, int column) {
            if (row >= 0 && row < getAccessibleRowCount() &&
                column >= 0 && column < getAccessibleColumnCount()) {
                // The header cell's index equals its column, and a new one is made on each call.
                return new AccessibleOpenWellsJCTableHeaderCell(table, column);
            }
            return null;
        }

        @Override
        public Accessible getAccessibleCaption() {
            return null;
        }

        @Override
        public void setAccessibleCaption(Accessible a) {

        }

        @Override
        public Accessible getAccessibleSummary() {
            return null;
        }

        @Override
        public void setAccessibleSummary(Accessible a) {

        }

        @Override
        public int getAccessibleRowExtentAt(int r, int c) {
            return 1;
        }

        @Override
        public int getAccessibleColumnExtentAt(int r, int c) {
            return 1;
        }

        @Override
        public AccessibleTable getAccessibleRowHeader() {
            return null;
        }

        @Override
        public void setAccessibleRowHeader(AccessibleTable table) {

        }

        @Override
        public AccessibleTable getAccessibleColumnHeader() {
            return null;
        }

        @Override
        public void setAccessibleColumnHeader(AccessibleTable table) {

        }

        @Override
        public Accessible getAccessibleRowDescription(int r) {
            return null;
        }

        @Override
        public void setAccessibleRowDescription(int r, Accessible a) {

        }

        @Override
        public Accessible getAccessibleColumnDescription(int c) {
            return null;
        }

        @Override
        public void setAccessibleColumnDescription(int c, Accessible a) {

        }

        @Override
        public boolean isAccessibleSelected(int r, int c) {
            return false;
        }

        @Override
        public boolean isAccessibleRowSelected(int r) {
            return false;
        }

        @Override
        public boolean isAccessibleColumnSelected(int c) {
            return false;
        }

        @Override
        public int[] getSelectedAccessibleRows() {
            // The header never reports a selection, returning empty arrays where the body table's
            // matching methods return null.
            return new int[0];
        }

        @Override
        public int[] getSelectedAccessibleColumns() {
            return new int[0];
        }
    }

    /**
     * Header cell for one visible column. Passing row 0 to the cell constructor also resolves
     * proxyRow to the first visible real row, which the inherited isVisible and isSelected use.
     */
    protected class AccessibleOpenWellsJCTableHeaderCell extends AccessibleOpenWellsJCTableCell {

        private final AccessibleOpenWellsJCTable table;

        public AccessibleOpenWellsJCTableHeaderCell(AccessibleOpenWellsJCTable table, int column) {
            // The column doubles as the index in parent, so header cell c reports index c.
            super(table, 0, column, column);
            this.table = table;
        }

        @Override
        public AccessibleRole getAccessibleRole() {
            return CustomAccessibleRole.HEADER_CELL;
        }

        @Override
        public String getAccessibleName() {
            return getText();
        }

        @Override
        public Rectangle getBounds() {
            // Bounds are those of row 0 in this column, moved up by one row height. A first row at
            // y=20 with height 20 gives a header at y=0. The row field is read as is, while the
            // column is the resolved real one. No bounds from the source give null.
            Rectangle rect = table.getCellBounds(row, proxyColumn);
            // Bounds with no rectangle from source are passed on as null without the shift.
            if (rect != null) {
                rect.y -= rect.height;
            }
            return rect;
        }

        @Override
        public String getAtIndex(int part, int index) {
            String text = getText();
            if (text != null && index >= 0 && index < text.length()) {
                switch (part) {
                    case javax.accessibility.AccessibleText.CHARACTER:
                        return Character.toString(text.charAt(index));
                    case javax.accessibility.AccessibleText.WORD:
                    case javax.accessibility.AccessibleText.SENTENCE:
                        return AccessibleUtils.getWordOrSentenceAtIndex(text, part, index);
                }
            }
            return null;
        }

        @Override
        public int getCharCount() {
            String text = getText();
            return text != null ? text.length() : 0;
        }

        @Override
        protected String getText() {
            // The visible column is mapped to the real one, which is the model's label index.
            return table.getTableColumnLabel(proxyColumn);
        }
    }

    /**
     * Each wrapper maps visible indices to real ones, rescanning source through reflection, before
     * the matching call on source.
     */
    private void setVisibleSelection(int visibleRow, int visibleColumn) {
        int realRow = getRealRowFromVisibleRow(visibleRow);
        int realColumn = getRealColumnFromVisibleColumn(visibleColumn);
        setSelection(realRow, realColumn);
    }

    private boolean isVisibleCellSelected(int visibleRow, int visibleColumn) {
        int realRow = getRealRowFromVisibleRow(visibleRow);
        int realColumn = getRealColumnFromVisibleColumn(visibleColumn);
        return isCellSelected(realRow, realColumn);
    }

    private void deselectVisibleCell(int visibleRow, int visibleColumn) {
        int realRow = getRealRowFromVisibleRow(visibleRow);
        int realColumn = getRealColumnFromVisibleColumn(visibleColumn);
        deselectCell(realRow, realColumn);
    }

    public int getNumColumns() {
        // A null result from the reflective call counts as 0 columns.
        Number result = (Number) ReflectionHelpers.callMethod(source, "getNumColumns");
        if (result != null) {
            return result.intValue();
        } else {
            return 0;
        }
    }

    private int getNumRows() {
        Number result = (Number) ReflectionHelpers.callMethod(source, "getNumRows");
        if (result != null) {
            return result.intValue();
        } else {
            return 0;
        }
    }

    private int getNumVisibleColumns() {
        // One isColumnHidden call per real column, so 5 columns with 2 hidden give 3.
        int columns = getNumColumns();
        int count = 0;

        for (int i = 0; i < columns; i++) {
            if (!isColumnHidden(i)) {
                count++;
            }
        }

        return count;
    }

    private int getNumVisibleRows() {
        int rows = getNumRows();
        int count = 0;

        for (int i = 0; i < rows; i++) {
            if (!isRowHidden(i)) {
                count++;
            }
        }

        return count;
    }

    private boolean isColumnHidden(int i) {
        // A null reply counts as not hidden, so the column is treated as visible.
        Boolean result = (Boolean) ReflectionHelpers.callMethod(source,
            "isColumnHidden",
            new Object[]{i});
        if (result != null) {
            return result;
        } else {
            return false;
        }
    }

    private boolean isRowHidden(int i) {
        // As for columns, a null reply leaves the row counted as visible.
        Boolean result = (Boolean) ReflectionHelpers.callMethod(source,
            "isRowHidden",
            new Object[]{i});
        if (result != null) {
            return result;
        } else {
            return false;
        }
    }

    private void setSelection(int row, int column) {
        // The row and column are passed as both ends of the range given to source's setSelection,
        // so the range covers a single cell.
        ReflectionHelpers.callMethod(source, "setSelection", new Object[]{row, column, row, column});
    }

    public boolean isCellSelected(int row, int column) {
        // A null reply counts as not selected.
        Boolean result = (Boolean) ReflectionHelpers.callMethod(source,
            "isSelected",
            new Object[]{row, column});
        if (result != null) {
            return result;
        } else {
            return false;
        }
    }

    private void deselectCell(int row, int column) {
        ReflectionHelpers.callMethod(source, "deselectCell", new Object[]{row, column});
    }

    public Rectangle getCellBounds(int row, int column) {
        Rectangle rectangle = (Rectangle) ReflectionHelpers.callMethod(source,
            "getCellBounds",
            new Object[]{row, column});
        if (rectangle != null) {
            // Source bounds are shifted by the scroll bar values, so with a vertical value of 100
            // a cell at y=140 reports y=40; cell locations and click points rely on this shift.
            rectangle.x -= getHorizontalScroll();
            rectangle.y -= getVerticalScroll();
        }
        return rectangle;
    }

    public boolean isCellVisible(int row, int column) {
        Boolean result = (Boolean) ReflectionHelpers.callMethod(source,
            "isCellVisible",
            new Object[]{row, column});
        if (result != null) {
            return result;
        } else {
            return false;
        }
    }

    private void processMouseEvent(MouseEvent e) {
        ReflectionHelpers.callDeclaredMethod(source, "processMouseEvent", new Object[]{e});
    }

    private int getVerticalScroll() {
        // The scroll bar comes from source's declared getVertSB and its value from getValue; a
        // null at either step means no offset.
        Object scroll = ReflectionHelpers.callDeclaredMethod(source, "getVertSB");
        if (scroll != null) {
            Integer value = (Integer) ReflectionHelpers.callDeclaredMethod(scroll, "getValue");
            if (value != null) {
                return value.intValue();
            }
        }
        return 0;
    }

    private int getHorizontalScroll() {
        // Horizontal offset is read the same way from getHorizSB, with 0 when either step gives
        // null.
        Object scroll = ReflectionHelpers.callDeclaredMethod(source, "getHorizSB");
        if (scroll != null) {
            Integer value = (Integer) ReflectionHelpers.callDeclaredMethod(scroll, "getValue");
            if (value != null) {
                return value.intValue();
            }
        }
        return 0;
    }

    public void traverse(int row, int column) {
        ReflectionHelpers.callMethod(source, "traverse", new Object[]{row, column, false, false});
    }

    public void tableViewProcessMouseEvent(MouseEvent e) {
        ReflectionHelpers.callDeclaredMethod(source, "processMouseEvent", new Object[]{e});
    }

    public String getTableColumnLabel(int column) {
        // The model returns a column attribute object for the real column, and its
        // getAttributeName string is the label; a null attribute is logged and gives null.
        Object columnAttribute = ReflectionHelpers.callMethod(jcTableModel, "getTableColumnLabel", new Object[]{column});
        if (columnAttribute != null) {
            return (String) ReflectionHelpers.callMethod(columnAttribute, "getAttributeName");
        } else {
            logger.error("AccessibleOpenWellsJCTable getTableColumnLabel returned null");
            return null;
        }
    }

    public String getValueAt(int row, int column) {
        // Values are addressed by row and attribute name, not by column index, so the label lookup
        // comes first and nothing is read without a label.
        String columnAttribute = getTableColumnLabel(column);
        if (columnAttribute != null) {
            return (String) ReflectionHelpers.callMethod(source, "getValueAt", new Object[]{row, columnAttribute});
        }
        return null;
    }

    public String setValueAt(int row, int column, String value) {
        String columnAttribute = getTableColumnLabel(column);
        if (columnAttribute != null) {
            // Writes use the same row and attribute name addressing as reads, and give null
            // without a label.
            return (String) ReflectionHelpers.callMethod(source, "setValueAt", new Object[]{row, columnAttribute, value});
        }
        return null;
    }

    public int getRealColumnFromVisibleColumn(int visibleColumn) {
        int realColumn = 0;
        int numColumns = getNumColumns();
        int internalCounter = -1;
        // Walks real columns, counting visible ones until the count reaches visibleColumn. With
        // columns 0 to 4 and 1 and 3 hidden, visible 0, 1 and 2 map to 0, 2 and 4; visible 3, or
        // any negative value, falls back to 0.
        for (int index = 0; index < numColumns; ++index) {
            if (!isColumnHidden(index)) {
                ++internalCounter;
                if (internalCounter == visibleColumn) {
                    realColumn = index;
                    break;
                }
            }
        }
        return realColumn;
    }

    public int getRealRowFromVisibleRow(int visibleRow) {
        int realRow = 0;
        int numRows = getNumRows();
        int internalCounter = -1;
        // Same scan over rows, so an out-of-range visible row also yields real row 0 rather than
        // an error.
        for (int index = 0; index < numRows; ++index) {
            if (!isRowHidden(index)) {
                ++internalCounter;
                if (internalCounter == visibleRow) {
                    realRow = index;
                    break;
                }
            }
        }
        return realRow;
    }

}
