/*
 * Exposes a table widget, reached only through reflection, to the Java accessibility API. Row and
 * column counts, cell values, selection, edit state, visibility and cell geometry are read by
 * calling named methods or fields on the wrapped source object through ReflectionHelpers. The
 * table numbers its cells row-major and builds a new cell object on each request, so no cell is
 * cached between calls. Column and row headers are built on demand from label areas held by the
 * source's cell-area handler, and their cells read the same data view with -1 standing for the
 * header row or column. Cell bounds come from the source's cell bounds shifted by the cell-area
 * origin, and screen positions add those bounds to the parent's screen location.
 */
package melvario.uiautomation.application.elements.customAccessible.Initka;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleExtendedTable;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleTable;

import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;
import melvario.uiautomation.application.elements.customAccessible.CustomAccessibleRole;
import melvario.uiautomation.application.elements.customAccessible.Helpers.AccessibleCustomComponentWithTable;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

/**
 * Acts as its own AccessibleTable and AccessibleExtendedTable, with every query forwarded to the
 * wrapped source object each time it is asked.
 */
public class AccessibleFDefaultTable extends AccessibleCustomComponentWithTable implements AccessibleExtendedTable {
    public AccessibleFDefaultTable(Object source) {
        super(source);
    }

    /**
     * Hit-testing by point is not offered here; a caller that catches the exception can instead
     * walk cells by index through getAccessibleChild or by row and column through getAccessibleAt.
     */
    @Override
    public Accessible getAccessibleAt(Point point) {
        throw new UnsupportedOperationException("Threw on purpose to iterate through cells");
    }

    @Override
    public AccessibleTable getAccessibleTable() {
        return this;
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.TABLE;
    }

    /**
     * Both coordinates are checked against the live counts from the source, so a table that
     * reports zero rows or columns rejects every request and returns null.
     */
    @Override
    public Accessible getAccessibleAt(int row, int column) {
        if (row < 0 || row >= getAccessibleRowCount() || column < 0 || column >= getAccessibleColumnCount()) {
            this.logger.error("AccessibleFDefaultTable getAccessibleAt: input parameters out of bounds row=" + row + "; column=" + column);
            return null;
        }
        // The cell keeps this value for its name and equality; a later change in the widget is
        // seen only by a newly built cell.
        Object cellValue = getObjectFromDataView(row, column);
        return new AccessibleFDefaultTableCell(this, cellValue, row, column, getAccessibleIndex(row, column));
    }

    /**
     * The flat child index is split back into row and column using the current column count, the
     * reverse of getAccessibleIndexAt.
     */
    @Override
    public Accessible getAccessibleChild(int i) {
        if (i < 0 || i >= getAccessibleChildrenCount()) {
            this.logger.error("AccessibleFDefaultTable getAccessibleChild input parameter out of bounds i=" + i);
            return null;
        }
        return getAccessibleAt(getAccessibleRowAtIndex(i), getAccessibleColumnAtIndex(i));
    }

    /**
     * For example 4 rows by 3 columns gives 12 children; if either count falls back to 0, the
     * table has no children.
     */
    @Override
    public int getAccessibleChildrenCount() {
        return getAccessibleRowCount() * getAccessibleColumnCount();
    }

    /**
     * Row-major numbering: with 3 columns, cell (2, 1) gets index 2 * 3 + 1 = 7.
     */
    public int getAccessibleIndexAt(int row, int column) {
        return row * getAccessibleColumnCount() + column;
    }


    /**
     * Integer division undoes the row-major index, so index 7 with 3 columns lands in row 2.
     */
    public int getAccessibleRowAtIndex(int i) {
        int columnCount = getAccessibleColumnCount();
        // A zero column count would otherwise divide by zero; -1 marks the index as having no row.
        if (columnCount == 0) {
            return -1;
        }
        return i / columnCount;
    }


    /**
     * The remainder gives the column, so index 7 with 3 columns lands in column 1.
     */
    public int getAccessibleColumnAtIndex(int i) {
        int columnCount = getAccessibleColumnCount();
        if (columnCount == 0) {
            return -1;
        }
        return i % columnCount;
    }

    /**
     * The count is fetched anew on each call; a null reflective result is reported as an empty
     * table.
     */
    @Override
    public int getAccessibleRowCount() {
        Integer result = (Integer)ReflectionHelpers.callMethod(this.source, "getNumRows");
        if (result != null) {
            return result.intValue();
        }
        return 0;
    }

    /**
     * Mirrors getAccessibleRowCount, reading the width from the source; a null result means zero
     * columns.
     */
    @Override
    public int getAccessibleColumnCount() {
        Integer result = (Integer)ReflectionHelpers.callMethod(this.source, "getNumColumns");
        if (result != null) {
            return result.intValue();
        }
        return 0;
    }

    /**
     * Here the selection model is treated as a collection of selection ranges, each asked whether
     * the cell lies inside it.
     */
    private boolean isCellSelected(int row, int column) {
        // A null model means nothing is selected, so the method reports false without looping.
        Collection<?> selections = (Collection)ReflectionHelpers.callMethod(source, "getSelectionModel");
        if (selections == null)
            return false;
        boolean isInside = false;
        // The loop stops at the first range that contains the cell; null entries and ranges whose
        // answer is null or false are passed over.
        for (Object selection : selections) {
            if (selection == null)
                continue;
            // The row and column are boxed into an argument array, the form the reflective call
            // takes for the method's two parameters.
            Boolean isSelected = (Boolean)ReflectionHelpers.callMethod(selection, "inside", new Object[] { Integer.valueOf(row), Integer.valueOf(column) });
            if (isSelected != null && isSelected.booleanValue()) {
                isInside = true;
                break;
            }
        }
        return isInside;
    }

    @Override
    public int getAccessibleRow(int index) {
        return getAccessibleRowAtIndex(index);
    }

    @Override
    public int getAccessibleColumn(int index) {
        return getAccessibleColumnAtIndex(index);
    }

    @Override
    public int getAccessibleIndex(int row, int column) {
        return getAccessibleIndexAt(row, column);
    }

    @Override
    public boolean isAccessibleSelected(int row, int column) {
        return isCellSelected(row, column);
    }

    /**
     * The row header is built from the handler's row label area, so it exists only while both the
     * handler and that field are present; otherwise null is returned.
     */
    @Override
    public AccessibleTable getAccessibleRowHeader() {
        Object cellAreaHandler = getTableCellAreaHandler();
        if (cellAreaHandler == null) {
            this.logger.info("AccessibleFDefaultTable getAccessibleRowHeader: cellAreaHandler is null");
            return null;
        }
        // The label area is read as a declared field rather than through a getter, and it becomes
        // the source of the new row header.
        Object rowLabelCellArea = ReflectionHelpers.getDeclaredField(cellAreaHandler, "rowLabelArea");
        if (rowLabelCellArea == null) {
            this.logger.info("AccessibleFDefaultTable getAccessibleRowHeader: columnLabelCellArea is null");
            return null;
        }
        return new AccessibleFDefaultTableRowHeader(this, rowLabelCellArea);
    }

    /**
     * Same lookup as the row header but on the column label area, and the result is a column
     * header.
     */
    @Override
    public AccessibleTable getAccessibleColumnHeader() {
        Object cellAreaHandler = getTableCellAreaHandler();
        if (cellAreaHandler == null) {
            this.logger.info("AccessibleFDefaultTable getAccessibleColumnHeader: cellAreaHandler is null");
            return null;
        }
        Object columnLabelCellArea = ReflectionHelpers.getDeclaredField(cellAreaHandler, "columnLabelArea");
        if (columnLabelCellArea == null) {
            this.logger.info("AccessibleFDefaultTable getAccessibleColumnHeader: columnLabelCellArea is null");
            return null;
        }
        return new AccessibleFDefaultTableHeader(this, columnLabelCellArea);
    }

    private Object getTableDataView() {
        return ReflectionHelpers.callMethod(this.source, "getDataView");
    }

    public Object getTableCellAreaHandler() {
        return ReflectionHelpers.callMethod(this.source, "getCellAreaHandler");
    }

    /**
     * The rectangle is in the widget's own coordinates; AccessibleFDefaultTableCell.getBounds
     * shifts it by the cell-area origin before use.
     */
    public Rectangle getCellBounds(int row, int column) {
        return (Rectangle)ReflectionHelpers.callMethod(this.source, "getCellBounds", new Object[] { Integer.valueOf(row), Integer.valueOf(column) });
    }

    /**
     * The Boolean is passed on as is, so null stays null; callers treat null as not visible.
     */
    public Boolean isCellVisible(int row, int column) {
        return (Boolean)ReflectionHelpers.callMethod(this.source, "isCellVisible", new Object[] { Integer.valueOf(row), Integer.valueOf(column) });
    }

    /**
     * Row or column -1 is passed through unchanged when header cells ask for their labels, so the
     * data view decides what those indexes return.
     */
    public Object getObjectFromDataView(int row, int column) {
        Object tableDataView = getTableDataView();
        if (tableDataView != null)
            return ReflectionHelpers.callMethod(tableDataView, "getObject", new Object[] { Integer.valueOf(row), Integer.valueOf(column) });
        return null;
    }

    /**
     * Returns the visible cell range, whose start_row, end_row, start_column and end_column fields
     * the header cells read to decide visibility.
     */
    public Object getVisibleCells() {
        Object cellAreaHandler = getTableCellAreaHandler();
        if (cellAreaHandler == null) {
            this.logger.info("AccessibleFDefaultTable getVisibleCells: cellAreaHandler is null");
            return null;
        }
        Object jCellRangeHandler = ReflectionHelpers.callMethod(cellAreaHandler, "getVisibleCells");
        if (jCellRangeHandler == null) {
            this.logger.info("AccessibleFDefaultTable getVisibleCells: jCellRange is null");
            return null;
        }
        return jCellRangeHandler;
    }

    /**
     * The raw selection model is handed to cells, which call isSelected and setRowSelection on it
     * directly.
     */
    public Object getSelectionHandler() {
        return ReflectionHelpers.callMethod(this.source, "getSelectionModel");
    }

    /**
     * A column header table whose source is a label cell area; its size comes from that area's row
     * and column range fields, while cell values and selection come from the owning table.
     */
    protected class AccessibleFDefaultTableHeader extends AccessibleCustomComponentWithTable implements AccessibleTable {
        /**
         * A header cell runs on the owning table's data and geometry, but reports the header as
         * its parent and positions itself relative to the header.
         */
        public class AccessibleFDefaultTableHeaderCell extends AccessibleFDefaultTableCell {
            private final AccessibleFDefaultTableHeader header;

            /**
             * The base cell gets the outer table, so bounds, selection and edit state are looked
             * up with this cell's row, which the header sets to -1.
             */
            public AccessibleFDefaultTableHeaderCell(AccessibleFDefaultTableHeader headerRow, Object source, int row, int column, int index) {
                super(headerRow.table, source, row, column, index);
                this.header = headerRow;
            }

            public Accessible getAccessibleParent() {
                return this.header;
            }

            public AccessibleRole getAccessibleRole() {
                return CustomAccessibleRole.HEADER_CELL;
            }

            /**
             * A header column counts as visible when it falls in the half-open range
             * [start_column, end_column) of the table's visible cells; with start 2 and end 5,
             * columns 2, 3 and 4 are visible.
             */
            public boolean isVisible() {
                Object visibleCells = this.header.table.getVisibleCells();
                if (visibleCells == null)
                    return false;
                // Missing fields come back null, and either one being null makes the header cell
                // invisible.
                Integer start_column = (Integer)ReflectionHelpers.getDeclaredField(visibleCells, "start_column");
                Integer end_column = (Integer)ReflectionHelpers.getDeclaredField(visibleCells, "end_column");
                return (start_column != null && end_column != null && this.column >= start_column.intValue() && this.column < end_column.intValue());
            }

            /**
             * The cell offset is added to the header's screen location rather than the table's; if
             * the header is not showing, or either point is null, the result is null.
             */
            public Point getLocationOnScreen() {
                if (this.header.isShowing()) {
                    Point headerLocation = this.header.getLocationOnScreen();
                    Point cellLocation = getLocation();
                    if (headerLocation != null && cellLocation != null) {
                        headerLocation.translate(cellLocation.x, cellLocation.y);
                        return headerLocation;
                    }
                    return null;
                }
                return null;
            }

            /**
             * Header cells keep their y coordinate unshifted by the cell-area origin; only the
             * column offset is applied to them.
             */
            protected boolean shouldApplyRowOffset() {
                return false;
            }

            /**
             * Equality needs the same concrete class, passing the superclass check, and matching
             * row, column, index and data; two null data values count as equal.
             */
            public boolean equals(Object obj) {
                if (this == obj)
                    return true;
                if (obj == null || getClass() != obj.getClass() || !super.equals(obj))
                    return false;
                AccessibleFDefaultTableHeaderCell other = (AccessibleFDefaultTableHeaderCell)obj;
                if (this.row != other.row || this.column != other.column || this.index != other.index)
                    return false;
                if (this.data != null)
                    return this.data.equals(other.data);
                return (other.data == null);
            }
        }

        /**
         * Owning table, used by the header's cells for data lookups, the visible range and
         * selection.
         */
        private final AccessibleFDefaultTable table;

        /**
         * The cell area becomes this header's source, so its start and end fields drive the
         * header's row and column counts.
         */
        public AccessibleFDefaultTableHeader(AccessibleFDefaultTable table, Object cellArea) {
            super(cellArea);
            this.table = table;
            this.logger.info("AccessibleFDefaultTableHeader constructed");
        }

        public AccessibleTable getAccessibleTable() {
            return this;
        }

        public AccessibleRole getAccessibleRole() {
            return CustomAccessibleRole.TABLE_HEADER;
        }

        /**
         * The range is inclusive, so start_row 0 and end_row 4 give 5 rows; if either field is
         * missing the count is 0.
         */
        public int getAccessibleRowCount() {
            Integer start_row = (Integer)ReflectionHelpers.getDeclaredField(this.source, "start_row");
            if (start_row != null) {
                Integer end_row = (Integer)ReflectionHelpers.getDeclaredField(this.source, "end_row");
                if (end_row != null)
                    return end_row.intValue() - start_row.intValue() + 1;
            }
            return 0;
        }

        /**
         * Inclusive like the row count: start_column 2 and end_column 6 give 5 columns.
         */
        public int getAccessibleColumnCount() {
            Integer start_column = (Integer)ReflectionHelpers.getDeclaredField(this.source, "start_column");
            if (start_column != null) {
                Integer end_column = (Integer)ReflectionHelpers.getDeclaredField(this.source, "end_column");
                if (end_column != null)
                    return end_column.intValue() - start_column.intValue() + 1;
            }
            return 0;
        }

        public int getAccessibleIndexAt(int row, int column) {
            return row * getAccessibleColumnCount() + column;
        }

        /**
         * The bounds check uses the header's own inclusive counts, not the table's.
         */
        public Accessible getAccessibleAt(int row, int column) {
            if (row < 0 || row >= getAccessibleRowCount() || column < 0 || column >= getAccessibleColumnCount()) {
                this.logger.error("AccessibleFDefaultTableHeader getAccessibleAt, parameters out of bounds. row = " + row + "; col = " + column);
                return null;
            }

            // Every header cell reads its label from data-view row -1 whatever row was asked for,
            // while the index below still uses the requested row.
            Object headerSource = this.table.getObjectFromDataView(-1, column);
            return new AccessibleFDefaultTableHeaderCell(this, headerSource, -1, column, getAccessibleIndexAt(row, column));
        }


        public int getAccessibleChildrenCount() {
            return getAccessibleRowCount() * getAccessibleColumnCount();
        }

        /**
         * An out-of-range index returns null without logging, unlike the table's own
         * getAccessibleChild.
         */
        public Accessible getAccessibleChild(int i) {
            if (i < 0 || i >= getAccessibleChildrenCount())
                return null;
            return getAccessibleAt(getAccessibleRowAtIndex(i), getAccessibleColumnAtIndex(i));
        }

        public int getAccessibleRowAtIndex(int i) {
            int columnCount = getAccessibleColumnCount();
            if (columnCount == 0)
                return -1;
            return i / columnCount;
        }

        public int getAccessibleColumnAtIndex(int i) {
            int columnCount = getAccessibleColumnCount();
            if (columnCount == 0)
                return -1;
            return i % columnCount;
        }

        /**
         * The header reports the table's parent as its own, so it sits beside the table instead of
         * under it.
         */
        public Accessible getAccessibleParent() {
            return this.table.getAccessibleParent();
        }

        /**
         * Two headers are equal only if they are the same class, pass the superclass check and
         * wrap equal label areas.
         */
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass() || !super.equals(obj))
                return false;
            AccessibleFDefaultTableHeader other = (AccessibleFDefaultTableHeader)obj;
            if (this.source != null)
                return this.source.equals(other.source);
            return (other.source == null);
        }
    }

    /**
     * One cell of the table, built per request with a snapshot of its value; state and geometry
     * are looked up on the owning table each time they are asked for.
     */
    public class AccessibleFDefaultTableCell extends AccessibleCustomComponent {
        /**
         * Value read from the data view when the cell was built; it supplies the name and takes
         * part in equality.
         */
        protected Object data;

        protected int row;

        protected int column;

        protected int index;

        private final AccessibleFDefaultTable table;

        /**
         * The component base is given no source; the cell works through its table reference and
         * the stored coordinates.
         */
        public AccessibleFDefaultTableCell(AccessibleFDefaultTable table, Object data, int row, int column, int index) {
            super(null);
            this.table = table;
            this.data = data;
            this.row = row;
            this.column = column;
            this.index = index;
        }

        /**
         * A null value gives an empty name rather than null.
         */
        public String getAccessibleName() {
            return (this.data != null) ? this.data.toString() : "";
        }

        public Accessible getAccessibleParent() {
            return this.table;
        }

        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.LABEL;
        }

        public int getAccessibleIndexInParent() {
            return this.index;
        }

        /**
         * Starts from the table's state set and then sets or clears SELECTED, SELECTABLE,
         * EDITABLE, ENABLED and VISIBLE for this cell, so the answer does not depend on the
         * table's own flags for those states.
         */
        public AccessibleStateSet getAccessibleStateSet() {
            // The set returned by the table is changed in place by the steps below.
            AccessibleStateSet states = this.table.getAccessibleStateSet();
            if (isSelected()) {
                states.add(AccessibleState.SELECTED);
            } else if (states.contains(AccessibleState.SELECTED)) {
                states.remove(AccessibleState.SELECTED);
            }
            if (isSelectable()) {
                states.add(AccessibleState.SELECTABLE);
            } else if (states.contains(AccessibleState.SELECTABLE)) {
                states.remove(AccessibleState.SELECTABLE);
            }
            if (isEditable()) {
                states.add(AccessibleState.EDITABLE);
            } else if (states.contains(AccessibleState.EDITABLE)) {
                states.remove(AccessibleState.EDITABLE);
            }
            // ENABLED follows EDITABLE, which was settled just above, so a read-only cell is
            // reported as not enabled.
            if (states.contains(AccessibleState.EDITABLE)) {
                states.add(AccessibleState.ENABLED);
            } else if (states.contains(AccessibleState.ENABLED)) {
                states.remove(AccessibleState.ENABLED);
            }
            if (isVisible()) {
                states.add(AccessibleState.VISIBLE);
            } else if (states.contains(AccessibleState.VISIBLE)) {
                states.remove(AccessibleState.VISIBLE);
            }
            // TRANSIENT is added on every call, including for header cells.
            states.add(AccessibleState.TRANSIENT);
            return states;
        }

        /**
         * Here the selection model is asked directly with the cell's row and column through a
         * declared method; a null model or null answer means not selected.
         */
        private boolean isSelected() {
            Object selectionHandler = this.table.getSelectionHandler();
            if (selectionHandler == null)
                return false;
            Boolean isSelected = (Boolean)ReflectionHelpers.callDeclaredMethod(selectionHandler, "isSelected", new Object[] { Integer.valueOf(this.row), Integer.valueOf(this.column) });
            if (isSelected != null)
                return isSelected.booleanValue();
            return false;
        }

        /**
         * A cell counts as selectable whenever the table has any selection model at all, whatever
         * its row or column.
         */
        private boolean isSelectable() {
            Object selectionHandler = this.table.getSelectionHandler();
            return (selectionHandler != null);
        }

        /**
         * Edit state comes from the source's isEditable for this row and column; null counts as
         * not editable.
         */
        private boolean isEditable() {
            Boolean isEditable = (Boolean)ReflectionHelpers.callMethod(this.table.source, "isEditable", new Object[] { Integer.valueOf(this.row), Integer.valueOf(this.column) });
            return (isEditable != null && isEditable.booleanValue());
        }

        /**
         * Visibility comes from the source's isCellVisible; header cells override this with the
         * visible-range check.
         */
        public boolean isVisible() {
            Boolean isCellVisible = this.table.isCellVisible(this.row, this.column);
            if (isCellVisible != null)
                return isCellVisible.booleanValue();
            return false;
        }

        /**
         * The origin of the cell area inside the widget, used to turn cell bounds into the table's
         * coordinates; null when the handler or its answer is missing.
         */
        private Point getCellAreaOffset() {
            Object cellAreaHandler = this.table.getTableCellAreaHandler();
            if (cellAreaHandler == null) {
                logger.info("AccessibleFDefaultTable getCellAreaOffset: cellAreaHandler is null");
                return null;
            }
            return (Point)ReflectionHelpers.callDeclaredMethod(cellAreaHandler, "getCellOrigin");
        }

        /**
         * Bounds exist only for visible cells; a hidden cell, or one the source has no bounds for,
         * gives null, and getLocation and getSize follow suit.
         */
        public Rectangle getBounds() {
            if (isVisible()) {
                Rectangle cellBounds = this.table.getCellBounds(this.row, this.column);
                if (cellBounds != null) {
                    // If the origin is missing, the bounds are returned unshifted.
                    Point cellAreaOffset = getCellAreaOffset();
                    if (cellAreaOffset != null) {
                        // For example cell x 40 with origin x 120 becomes 160; the rectangle from
                        // the source is changed in place.
                        if (shouldApplyColumnOffset()) {
                            logger.info("Applying column offset to " + cellBounds.x + " of " + cellAreaOffset.x);
                            cellBounds.x += cellAreaOffset.x;
                        }
                        if (shouldApplyRowOffset()) {
                            logger.info("Applying row offset to " + cellBounds.y + " of " + cellAreaOffset.y);
                            cellBounds.y += cellAreaOffset.y;
                        }
                    }
                    return cellBounds;
                }
                return null;
            }
            return null;
        }

        /**
         * Ordinary cells take both offsets; header subclasses turn one or both off.
         */
        protected boolean shouldApplyRowOffset() {
            return true;
        }

        protected boolean shouldApplyColumnOffset() {
            return true;
        }

        public Point getLocation() {
            Rectangle bounds = getBounds();
            if (bounds != null)
                return bounds.getLocation();
            return null;
        }

        /**
         * The table's screen point is moved by the cell's location, for example (100, 200) plus
         * (160, 30) gives (260, 230); null if the table is not showing or either point is null.
         */
        public Point getLocationOnScreen() {
            if (this.table.isShowing()) {
                Point tableLocation = this.table.getLocationOnScreen();
                Point cellLocation = getLocation();
                if (tableLocation != null && cellLocation != null) {
                    tableLocation.translate(cellLocation.x, cellLocation.y);
                    return tableLocation;
                }
                return null;
            }
            return null;
        }

        public Dimension getSize() {
            Rectangle bounds = getBounds();
            if (bounds != null)
                return bounds.getSize();
            return null;
        }

        /**
         * Same rule as the header cell: same class, the superclass check, then row, column, index
         * and data, with two null values counting as equal.
         */
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass() || !super.equals(obj))
                return false;
            AccessibleFDefaultTableCell other = (AccessibleFDefaultTableCell)obj;
            if (this.row != other.row || this.column != other.column || this.index != other.index)
                return false;
            if (this.data != null)
                return this.data.equals(other.data);
            return (other.data == null);
        }
    }

    /**
     * A row header built on the row label area; it inherits the inclusive size rules of the column
     * header but builds cells whose column is -1.
     */
    protected class AccessibleFDefaultTableRowHeader extends AccessibleFDefaultTableHeader implements AccessibleTable {
        /**
         * A row header cell that also offers one action, selecting its row.
         */
        protected class AccessibleFDefaultTableRowHeaderCell extends AccessibleFDefaultTableHeader.AccessibleFDefaultTableHeaderCell implements AccessibleAction {
            private final AccessibleFDefaultTable.AccessibleFDefaultTableRowHeader rowHeader;

            public AccessibleFDefaultTableRowHeaderCell(AccessibleFDefaultTable.AccessibleFDefaultTableRowHeader rowHeader, Object data, int row, int column, int index) {
                super(rowHeader, data, row, column, index);
                this.rowHeader = rowHeader;
            }


            public Accessible getAccessibleParent() {
                return this.rowHeader;
            }

            public AccessibleRole getAccessibleRole() {
                return CustomAccessibleRole.ROW_HEADER_CELL;
            }

            /**
             * A row counts as visible when it lies in [start_row, end_row) of the table's visible
             * cells; with start 10 and end 20, rows 10 to 19 are visible.
             */
            public boolean isVisible() {
                Object visibleCellRange = this.rowHeader.table.getVisibleCells();
                if (visibleCellRange == null)
                    return false;
                Integer start_row = (Integer)ReflectionHelpers.getDeclaredField(visibleCellRange, "start_row");
                Integer end_row = (Integer)ReflectionHelpers.getDeclaredField(visibleCellRange, "end_row");
                // A missing start or end field makes the cell invisible.
                return (start_row != null && end_row != null && this.row >= start_row.intValue() && this.row < end_row.intValue());
            }

            public Point getLocationOnScreen() {
                if (this.rowHeader.isShowing()) {
                    Point tableHeaderLocation = this.rowHeader.getLocationOnScreen();
                    Point rowHeaderLocation = getLocation();
                    if (tableHeaderLocation != null && rowHeaderLocation != null) {
                        tableHeaderLocation.translate(rowHeaderLocation.x, rowHeaderLocation.y);
                        return tableHeaderLocation;
                    }
                    return null;
                }
                return null;
            }

            /**
             * Together with the inherited false for the row offset, this leaves a row header
             * cell's bounds unshifted by the cell-area origin.
             */
            protected boolean shouldApplyColumnOffset() {
                return false;
            }

            public boolean equals(Object obj) {
                if (this == obj)
                    return true;
                if (obj == null || getClass() != obj.getClass() || !super.equals(obj))
                    return false;
                AccessibleFDefaultTableRowHeaderCell other = (AccessibleFDefaultTableRowHeaderCell)obj;
                if (this.row != other.row || this.column != other.column || this.index != other.index)
                    return false;
                if (this.data != null)
                    return this.data.equals(other.data);
                return (other.data == null);
            }


            /**
             * Exactly one action is offered, described at index 0 and null for any other index.
             */
            public int getAccessibleActionCount() {
                return 1;
            }

            public String getAccessibleActionDescription(int i) {
                if (i == 0)
                    return "click";
                return null;
            }

            /**
             * Every call, whatever i is, asks the selection model to select the range from this
             * row to itself, so only this row is selected.
             */
            public boolean doAccessibleAction(int i) {
                Object selectionHandler = this.rowHeader.table.getSelectionHandler();
                if (selectionHandler == null)
                    return false;
                // The model's Boolean answer is passed back; a null answer or a missing model
                // gives false.
                Boolean result = (Boolean)ReflectionHelpers.callDeclaredMethod(selectionHandler, "setRowSelection", new Object[] { Integer.valueOf(this.row), Integer.valueOf(this.row) });
                if (result != null)
                    return result.booleanValue();
                return false;
            }
        }

        /**
         * Separate reference to the owning table, used by this header's cells for the visible
         * range and the selection model.
         */
        private final AccessibleFDefaultTable table;

        public AccessibleFDefaultTableRowHeader(AccessibleFDefaultTable table, Object cellArea) {
            super(table, cellArea);
            this.table = table;
            this.logger.info("AccessibleFDefaultTableRowHeader constructed");
        }

        public AccessibleTable getAccessibleTable() {
            return this;
        }

        public AccessibleRole getAccessibleRole() {
            return CustomAccessibleRole.TABLE_ROW_HEADER;
        }

        /**
         * The bounds check uses the row label area's inclusive counts; column is only checked, and
         * the new cell always stores -1.
         */
        public Accessible getAccessibleAt(int row, int column) {
            if (row < 0 || row >= getAccessibleRowCount() || column < 0 || column >= getAccessibleColumnCount()) {
                this.logger.error("AccessibleFDefaultTableRowHeader getAccessibleAt, parameters out of bounds. row = " + row + "; col = " + column);
                return null;
            }
            // The label comes from data-view column -1 for the requested row.
            Object rowHeaderSource = this.table.getObjectFromDataView(row, -1);
            return new AccessibleFDefaultTableRowHeaderCell(this, rowHeaderSource, row, -1, getAccessibleIndexAt(row, column));
        }

        /**
         * Equal only when the same class passes the inherited checks and both wrap equal row label
         * areas.
         */
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass() || !super.equals(obj))
                return false;
            AccessibleFDefaultTableRowHeader other = (AccessibleFDefaultTableRowHeader)obj;
            if (this.source != null)
                return this.source.equals(other.source);
            return (other.source == null);
        }
    }
}
