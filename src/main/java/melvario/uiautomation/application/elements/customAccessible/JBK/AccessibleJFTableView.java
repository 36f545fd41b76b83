/*
 * Exposes a table component, held as the reflected source object, through the Java Accessibility
 * API as a table, its column header and its cells. The outer class answers AccessibleTable,
 * AccessibleExtendedTable and AccessibleSelection queries by calling named methods and fields on
 * the source through ReflectionHelpers. It builds a new cell wrapper for each child or position
 * request and numbers cells row-major by the current column count. Each cell wrapper holds the
 * source's cell object with its row, column and index, and sends text, bounds and clicks back
 * through the outer table; header cells reuse that class but read header strings and rectangles. A
 * cell click moves the table position, jumps to the cell, then feeds a synthetic press and release
 * straight to the source's tableViewListener.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleEditableText;
import javax.accessibility.AccessibleExtendedTable;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleTable;
import javax.swing.text.AttributeSet;

import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.customAccessible.CustomAccessibleRole;
import melvario.uiautomation.application.elements.customAccessible.CustomRenderedObject;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

/**
 * Acts as the table itself and as its own selection handler, so getAccessibleTable and the
 * selection methods all resolve to this object and its reflected source.
 */
public class AccessibleJFTableView extends AccessibleJFContainer implements AccessibleSelection,
                                                                     AccessibleExtendedTable {
    /**
     * Argument handed to the source's setMouseCursor by setNormalMouseCursor before a synthetic
     * click.
     */
    private static final int NORMAL = 0;

    /**
     * Wraps one data cell. Wrappers are created on demand and not cached, so identity is defined
     * by equals and hashCode on the wrapped cell object rather than by reference.
     */
    public class AccessibleJFTableViewCell extends AccessibleJFComponent implements AccessibleEditableText,
                                                                                     AccessibleAction, CustomRenderedObject {
        /**
         * Cell object returned by the source's getCell; visibility, selection, editability, the
         * held object and the renderer class are all read from it by reflection.
         */
        protected Object cell;
        protected int row;
        protected int column;
        /**
         * Row-major position of this cell among its parent's children, for example 9 for row 2,
         * column 1 of a four-column table; header cells get the header's own numbering.
         */
        protected int index;
        /**
         * All table-level reads and writes for this cell, such as strings, bounds, position and
         * mouse events, go through this wrapper.
         */
        private final AccessibleJFTableView tableView;

        public AccessibleJFTableViewCell(AccessibleJFTableView tableView, Object cell, int row, int column, int index) {
            // The wrapper has no source of its own; its data comes from the cell object and the
            // owning table.
            super(null);
            this.tableView = tableView;
            this.row = row;
            this.column = column;
            this.index = index;
            this.cell = cell;
        }

        @Override
        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.LABEL;
        }

        @Override
        public Accessible getAccessibleParent() {
            return tableView;
        }

        @Override
        public int getAccessibleIndexInParent() {
            return index;
        }

        @Override
        public String getAccessibleName() {
            // Uses the filtered content, so a cell whose text is only the default toString of its
            // object gets an empty name.
            return getContent();
        }

        /**
         * Moves the table's current position to this cell and then jumps to it, in that order;
         * doAccessibleAction relies on this happening before the cell bounds are read.
         */
        @Override
        public void requestFocus() {
            logger.info("AccessibleJFTableViewCell requestFocus");
            tableView.setPosition(row, column);
            tableView.jump(row, column);
        }

        /**
         * Performs a left click at the centre of the cell whatever index is passed, and always
         * returns true.
         */
        @Override
        public boolean doAccessibleAction(int index) {
            logger.info("AccessibleJFTableViewCell doAccessibleAction");
            requestFocus();
            // Bounds are read after requestFocus so they reflect the table state after the jump.
            // For bounds x=40, y=20, width=100, height=18 the click lands at (90, 29).
            Rectangle bounds = tableView.getCellBounds(row, column);
            int xWithinCell = bounds.x + (bounds.width / 2);
            int yWithinCell = bounds.y + (bounds.height / 2);
            // Synthetic events use time 0, no modifiers, click count 1 and no popup trigger, with
            // the table source as their component.
            MouseEvent mousePressedEvent = new MouseEvent((Component)this.tableView.source, MouseEvent.MOUSE_PRESSED,
                                                          0, 0,
                                                          xWithinCell, yWithinCell, 1,
                                                          false, MouseEvent.BUTTON1);
            MouseEvent mouseReleasedEvent =
                new MouseEvent((Component)this.tableView.source, MouseEvent.MOUSE_RELEASED, 0, 0, xWithinCell,
                               yWithinCell, 1, false, MouseEvent.BUTTON1);
            // The cursor is reset first, then press and release go directly to the source's
            // listener in that order rather than through the AWT event queue.
            tableView.setNormalMouseCursor();
            tableView.tableViewMousePressed(mousePressedEvent);
            tableView.tableViewMouseReleased(mouseReleasedEvent);
            return true;
        }

        @Override
        public int getAccessibleActionCount() {
            return 1;
        }

        @Override
        public String getAccessibleActionDescription(int index) {
            // Only index 0 has a description, matching the action count of one.
            if (index == 0) {
                return "click";
            } else {
                return null;
            }
        }

        @Override
        public boolean isVisible() {
            // A null reflection result counts as not visible.
            Boolean result = (Boolean)ReflectionHelpers.callMethod(cell, "isVisible");
            if (result != null)
                return result;
            else
                return false;
        }

        @Override
        public Rectangle getBounds() {
            // An invisible cell reports no bounds, and getLocation, getSize and
            // getLocationOnScreen pass that null on.
            if (isVisible()) {
                return tableView.getCellBounds(row, column);
            } else {
                return null;
            }
        }

        @Override
        public Point getLocation() {
            Rectangle rect = this.getBounds();
            if (rect != null) {
                return rect.getLocation();
            } else {
                return null;
            }
        }

        @Override
        public Point getLocationOnScreen() {
            // Screen location is the table's screen point shifted by the cell's location within
            // the table. With the table at (300, 200) and the cell at (90, 40) the result is (390,
            // 240); null when the table is not showing or either point is missing.
            if (tableView.isShowing()) {
                Point tableLocationOnScreen = tableView.getLocationOnScreen();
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
            Rectangle rect = this.getBounds();
            if (rect != null) {
                return rect.getSize();
            } else {
                return null;
            }
        }

        @Override
        public AccessibleStateSet getAccessibleStateSet() {
            // Starts from the state set the table returns and adjusts it per cell: SELECTED,
            // EDITABLE and VISIBLE follow this cell's reflected flags.
            AccessibleStateSet states = tableView.getAccessibleStateSet();
            if (isSelected())
                states.add(AccessibleState.SELECTED);
            else if (states.contains(AccessibleState.SELECTED))
                states.remove(AccessibleState.SELECTED);

            if (isEditable() ) {
                states.add(AccessibleState.EDITABLE);
            } else {
                if (states.contains(AccessibleState.EDITABLE))
                    states.remove(AccessibleState.EDITABLE);
            }

            // After the previous step EDITABLE is present exactly when the cell is editable, so
            // ENABLED ends up set only for editable cells.
            if (states.contains(AccessibleState.EDITABLE)) {
                states.add(AccessibleState.ENABLED);
            } else {
                if (states.contains(AccessibleState.ENABLED))
                    states.remove(AccessibleState.ENABLED);
            }
            if (isVisible())
                states.add(AccessibleState.VISIBLE);
            else if(states.contains(AccessibleState.VISIBLE))
                states.remove(AccessibleState.VISIBLE);

            // TRANSIENT is added every time because each wrapper is built fresh per request.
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

        @Override
        public String getAfterIndex(int part, int index) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        /**
         * WORD and SENTENCE return the word or sentence that holds the index. For "Total 42" at
         * index 6 WORD gives "42". An index outside the text, null content or any other part
         * yields null.
         */
        @Override
        public String getAtIndex(int part, int index) {
            // Reads the filtered content, so a default toString cell text behaves as empty and
            // yields null for every index.
            String content = getContent();
            if (content != null && index >= 0 && index < content.length()) {
                switch (part) {
                case CHARACTER:
                    return Character.toString(content.charAt(index));
                case WORD:
                case SENTENCE:
                    return AccessibleUtils.getWordOrSentenceAtIndex(content, part, index);
                }
            }
            return null;
        }

        @Override
        public String getBeforeIndex(int part, int index) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        /**
         * Caret and selection queries, along with character attributes, bounds and point lookup,
         * return a fixed 0 or null whatever the argument.
         */
        @Override
        public int getCaretPosition() {
            return 0;
        }

        @Override
        public int getCharCount() {
            // Counts the filtered content, so a cell showing only its object's default toString
            // reports 0 characters.
            String content = getContent();
            if (content != null) {
                return content.length();
            } else {
                return 0;
            }
        }

        @Override
        public AttributeSet getCharacterAttribute(int offset) {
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
            // Writes through the source's setCellString at this cell's row and column; the next
            // getContent call reads the new value back from the source.
            tableView.setCellString(row, column, s);
        }

        @Override
        public void cut(int i, int i1) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public void delete(int i, int i1) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public String getTextRange(int i, int i1) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public void insertTextAtIndex(int i, String string) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public void paste(int i) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public void replaceText(int i, int i1, String string) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public void selectText(int i, int i1) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public void setAttributes(int i, int i1, AttributeSet as) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        private boolean isSelected() {
            // A null reflection result counts as not selected; getAccessibleStateSet uses this for
            // SELECTED.
            Boolean result = (Boolean)ReflectionHelpers.callMethod(cell, "isSelected");
            if (result != null)
                return result;
            else
                return false;
        }

        private boolean isEditable() {
            // A null reflection result counts as not editable, which also leaves ENABLED unset in
            // getAccessibleStateSet.
            Boolean result = (Boolean)ReflectionHelpers.callMethod(cell, "isEditable");
            if (result != null)
                return result;
            else
                return false;
        }

        private Object getObject() {
            return ReflectionHelpers.callMethod(cell, "getObject");
        }

        // True when the cell text is just the default Object.toString() of the cell's object
        private boolean isCellStringAsObjectName(String name) {
            Object object = getObject();
            if (object == null)
                return false;
            // Rebuilds the default Object.toString form from class name and hash code; an object
            // of class a.b.Item with hash code 255 gives a.b.Item@ff.
            String objectName = new StringBuffer(object.getClass().getName()).append('@').append(Integer.toHexString(object.hashCode())).toString();
            return objectName.equals(name);
        }

        private String getContent() {
            // The cell string comes from the table source rather than the cell object; only the
            // default toString form is replaced by an empty string, and null passes through
            // unchanged.
            String cellString = tableView.getCellString(row, column);
            if (isCellStringAsObjectName(cellString))
                return "";
            else
                return cellString;
        }

        private Component getComponent() {
            return (Component)ReflectionHelpers.callMethod(cell, "getComponent");
        }

        @Override
        public boolean equals(Object obj) {
            // Two wrappers are equal when they hold the same cell object by identity or by equals,
            // so wrappers made separately by getAccessibleChild and getAccessibleAt for one
            // position match. A wrapper compared with one whose cell is null is never equal to it.
            if (obj == this)
                return true;
            if (obj instanceof AccessibleJFTableViewCell) {
                AccessibleJFTableViewCell objJBTableViewCell = (AccessibleJFTableViewCell)obj;
                return objJBTableViewCell.cell != null && (objJBTableViewCell.cell == cell ||
                                                           objJBTableViewCell.cell.equals(cell));
            }
            else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Hashes only the cell object, matching equals; a null cell hashes to 0.
            return Objects.hashCode(cell);
        }

        @Override
        public Class getRendererClass() {
            // Prefers the class of the cell's input object when it is a Component, otherwise the
            // class of the source's inputArea field when that is a Component, otherwise null.
            Object cellObject = ReflectionHelpers.callDeclaredMethod(cell, "getInputCellObject");
            if (cellObject instanceof Component)
                return cellObject.getClass();
            else {
                Object inputAreaObject = ReflectionHelpers.getDeclaredField(tableView.source, "inputArea");
                if (inputAreaObject instanceof Component) {
                    return inputAreaObject.getClass();
                } else {
                    return null;
                }
            }
        }

    }

    /**
     * Presents the column header as a table of its own whose columns are the header columns
     * followed by the data columns.
     */
    protected class AccessibleJFTableViewHeader extends AccessibleJFComponent implements AccessibleTable {
        private final AccessibleJFTableView tableView;

        /**
         * The source passed here is whatever the caller supplies; getAccessibleColumnHeader passes
         * null and all header data is read through the owning table.
         */
        public AccessibleJFTableViewHeader(AccessibleJFTableView tableView, Object tableHeader) {
            super(tableHeader);
            this.tableView = tableView;
        }

        @Override
        public AccessibleComponent getAccessibleComponent() {
            return this;
        }

        @Override
        public AccessibleRole getAccessibleRole() {
            return CustomAccessibleRole.TABLE_HEADER;
        }

        @Override
        public int getAccessibleRowCount() {
            return tableView.getHeaderRows();
        }

        @Override
        public int getAccessibleColumnCount() {
            // With 2 header columns and 5 data columns the header has 7 columns.
            return tableView.getHeaderColumns() + tableView.getColumnCount();
        }

        /**
         * Size spans from the top-left of cell (0, 0) to the bottom-right of the last cell. With a
         * first cell at (0, 0, 50, 20) and a last cell at (300, 20, 60, 20) the result has width
         * 360 and height 40.
         */
        @Override
        public Rectangle getBounds() {
            int rows = getAccessibleRowCount();
            int columns = getAccessibleColumnCount();
            if (rows > 0 && columns > 0) {
                Rectangle result = new Rectangle();
                // Both corner cells are built through getAccessibleAt, whose bounds come from the
                // table's getCellRect.
                Rectangle rectLastCell = ((AccessibleJFTableViewHeaderCell)getAccessibleAt(rows - 1, columns - 1)).getBounds();
                Rectangle rectFirstCell = ((AccessibleJFTableViewHeaderCell)getAccessibleAt(0, 0)).getBounds();
                result.height = (rectLastCell.y + rectLastCell.height) - rectFirstCell.y;
                result.width = (rectLastCell.x + rectLastCell.width) - rectFirstCell.x;
                return result;
            } else {
                return null;
            }
        }

        @Override
        public Point getLocationOnScreen() {
            // Reports the table's own screen location when the header has at least one row and
            // column, otherwise null.
            int rows = getAccessibleRowCount();
            int columns = getAccessibleColumnCount();
            if (rows > 0 && columns > 0)
                return tableView.getLocationOnScreen();
            else
                return null;
        }

        /**
         * The index passed to the cell is the header's own row-major numbering, which uses the
         * header column count, as getAccessibleChild does.
         */
        @Override
        public Accessible getAccessibleAt(int row, int column) {
            if (row >= 0 && row < getAccessibleRowCount() && column >= 0 && column < getAccessibleColumnCount())
                return new AccessibleJFTableViewHeaderCell(tableView,
                                                           tableView.getHeaderCell(row, column),
                                                           row, column,
                                                           row * getAccessibleColumnCount() + column,
                                                           this);
            else
                return null;
        }

        /**
         * Header cells are numbered row-major over all header columns; with 1 header row and 7
         * columns there are 7 children.
         */
        @Override
        public int getAccessibleChildrenCount() {
            return getAccessibleRowCount() * getAccessibleColumnCount();
        }

        @Override
        public Accessible getAccessibleChild(int i) {
            // The index is split with the header's column count, so with 7 columns child 9 is row
            // 1, column 2, which is then checked only through the count bound above.
            if (i >= 0 && i < getAccessibleChildrenCount()) {
                int row = getAccessibleRowAtIndex(i);
                int column = getAccessibleColumnAtIndex(i);
                return new AccessibleJFTableViewHeaderCell(tableView,
                                                           tableView.getHeaderCell(row, column),
                                                           row, column,
                                                           i,
                                                           this);
            } else {
                return null;
            }
        }

        /**
         * Returns -1 when there are no columns so the division never runs with a zero divisor.
         */
        public int getAccessibleRowAtIndex(int i) {
            int columns = getAccessibleColumnCount();
            if (columns == 0) {
                return -1;
            } else {
                return i / columns;
            }
        }

        public int getAccessibleColumnAtIndex(int i) {
            int columns = getAccessibleColumnCount();
            if (columns == 0) {
              return -1;
            } else {
              return i % columns;
            }
        }

        /**
         * Reports the table's parent, not the table, so the header and the table appear as
         * siblings.
         */
        @Override
        public Accessible getAccessibleParent() {
            return tableView.getAccessibleParent();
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

        /**
         * Every header cell spans exactly one row and one column.
         */
        @Override
        public int getAccessibleRowExtentAt(int i, int i1) {
            return 1;
        }

        @Override
        public int getAccessibleColumnExtentAt(int i, int i1) {
            return 1;
        }

        @Override
        public AccessibleTable getAccessibleRowHeader() {
            return null;
        }

        @Override
        public void setAccessibleRowHeader(AccessibleTable at) {
        }

        @Override
        public AccessibleTable getAccessibleColumnHeader() {
            return null;
        }

        @Override
        public void setAccessibleColumnHeader(AccessibleTable at) {
        }

        @Override
        public Accessible getAccessibleRowDescription(int i) {
            return null;
        }

        @Override
        public void setAccessibleRowDescription(int i, Accessible a) {
        }

        @Override
        public Accessible getAccessibleColumnDescription(int i) {
            return null;
        }

        @Override
        public void setAccessibleColumnDescription(int i, Accessible a) {
        }

        /**
         * Header cells never report selection, and the selected row and column lists are always
         * empty arrays.
         */
        @Override
        public boolean isAccessibleSelected(int i, int i1) {
            return false;
        }

        @Override
        public boolean isAccessibleRowSelected(int i) {
            return false;
        }

        @Override
        public boolean isAccessibleColumnSelected(int i) {
            return false;
        }

        @Override
        public int[] getSelectedAccessibleRows() {
            return new int[0];
        }

        @Override
        public int[] getSelectedAccessibleColumns() {
            return new int[0];
        }

        /**
         * Two header wrappers are equal when they report the same parent, so every header built
         * for one table matches the others; a header whose parent is null never matches another
         * header.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this)
                return true;
            if (obj instanceof AccessibleJFTableViewHeader) {
                AccessibleJFTableViewHeader objCell = (AccessibleJFTableViewHeader) obj;
                return objCell.getAccessibleParent() != null && (objCell.getAccessibleParent() == getAccessibleParent() ||
                                        getAccessibleParent().equals(objCell.getAccessibleParent()));
            }
            else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Hashes the parent, matching equals.
            return Objects.hashCode(getAccessibleParent());
        }
    }

    /**
     * Header cell that reuses the data cell's actions and state logic but reads and writes the
     * header strings and reports the header wrapper as its parent.
     */
    public class AccessibleJFTableViewHeaderCell extends AccessibleJFTableViewCell {

        /**
         * Header wrapper that created this cell; getAccessibleParent returns it in place of the
         * table.
         */
        AccessibleJFTableViewHeader parent = null;
        private final AccessibleJFTableView tableView;

        public AccessibleJFTableViewHeaderCell(AccessibleJFTableView tableView, Object cell, int row, int column, int index, AccessibleJFTableViewHeader parent) {
            super(tableView, cell, row, column, index);
            this.tableView = tableView;
            this.parent = parent;
        }

        @Override
        public AccessibleRole getAccessibleRole() {
            return CustomAccessibleRole.HEADER_CELL;
        }

        @Override
        public String getAccessibleName() {
            // Names come straight from the header string with no filtering of default toString
            // text, unlike data cells.
            return tableView.getHeaderCellString(row, column);
        }

        @Override
        public Rectangle getBounds() {
            // Uses the source's getCellRectangle rather than getCellBounds, and skips the
            // visibility check the data cell applies.
            return tableView.getCellRect(row, column);
        }

        @Override
        public String getAtIndex(int part, int index) {
            // Same lookup as the data cell's getAtIndex but over the raw header string.
            String content = tableView.getHeaderCellString(row, column);
            if (content != null && index >= 0 && index < content.length()) {
                switch (part) {
                case CHARACTER:
                    return Character.toString(content.charAt(index));
                case WORD:
                case SENTENCE:
                    return AccessibleUtils.getWordOrSentenceAtIndex(content, part, index);
                }
            }
            return null;
        }

        @Override
        public int getCharCount() {
            String content = tableView.getHeaderCellString(row, column);
            if (content != null) {
                return content.length();
            } else {
                return 0;
            }
        }

        @Override
        public void setTextContents(String s) {
            // Writes through the source's setHeaderCellString at this header cell's position.
            tableView.setHeaderCellString(row, column, s);
        }

        @Override
        public Accessible getAccessibleParent() {
            return parent;
        }
    }

    public AccessibleJFTableView(Object source) {
        super(source);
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
        // Asks the source for the cell under the point, then reads the row and column fields of
        // the returned object; the bounds check in getAccessibleAt rejects positions outside the
        // data grid.
        Object position = ReflectionHelpers.callDeclaredMethod(source, "getPointPosition", new Object[] { Integer.valueOf(p.x), Integer.valueOf(p.y) });
        if (position != null) {
            Integer row = (Integer)ReflectionHelpers.getDeclaredField(position, "row");
            Integer column = (Integer)ReflectionHelpers.getDeclaredField(position, "column");
            if (row != null && column != null)
                return getAccessibleAt(row.intValue(), column.intValue());
            else
                return null;
        } else {
            return null;
        }
    }

    @Override
    public Accessible getAccessibleAt(int row, int column) {
        // A new wrapper is built on every call; its index is row times column count plus column,
        // for example 9 for row 2, column 1 with 4 columns.
        if (row >= 0 && row < getRowCount() && column >= 0 && column < getColumnCount()) {
            return new AccessibleJFTableViewCell(this, getCell(row, column), row, column, getAccessibleIndex(row, column));
        } else {
            return null;
        }
    }

    @Override
    public Accessible getAccessibleChild(int i) {
        // Reverse of getAccessibleAt: the index is split into row and column by the current column
        // count before the cell is fetched.
        if (i >= 0 && i < getAccessibleChildrenCount()) {
            int row = getAccessibleRowAtIndex(i);
            int column = getAccessibleColumnAtIndex(i);
            return new AccessibleJFTableViewCell(this, getCell(row, column), row, column, i);
        } else {
            return null;
        }
    }

    @Override
    public int getAccessibleChildrenCount() {
        // Zero when either reflected count is missing, since each then reads as 0.
        return getColumnCount() * getRowCount();
    }

    @Override
    public int getAccessibleColumnCount() {
        return getColumnCount();
    }

    @Override
    public int getAccessibleRowCount() {
        return getRowCount();
    }

    @Override
    public AccessibleTable getAccessibleColumnHeader() {
        // A new header wrapper is built on each call; equals on the header treats them as the same
        // object.
        return new AccessibleJFTableViewHeader(this, null);
    }

    @Override
    public Accessible getAccessibleColumnDescription(int i) {
        return null;
    }

    /**
     * Every data cell spans exactly one row and one column.
     */
    @Override
    public int getAccessibleColumnExtentAt(int i, int i1) {
        return 1;
    }

    @Override
    public Accessible getAccessibleRowDescription(int i) {
        return null;
    }

    @Override
    public int getAccessibleRowExtentAt(int i, int i1) {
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
    public void setAccessibleColumnDescription(int i, Accessible a) {
    }

    @Override
    public void setAccessibleColumnHeader(AccessibleTable at) {
    }

    @Override
    public void setAccessibleRowDescription(int i, Accessible a) {
    }

    @Override
    public void setAccessibleRowHeader(AccessibleTable at) {
    }

    @Override
    public void setAccessibleSummary(Accessible a) {
    }

    /**
     * These AccessibleExtendedTable mappings share the row-major numbering used by
     * getAccessibleChild and getAccessibleAt.
     */
    @Override
    public int getAccessibleColumn(int i) {
        return getAccessibleColumnAtIndex(i);
    }

    @Override
    public int getAccessibleIndex(int i, int i1) {
        return getAccessibleIndexAt(i, i1);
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
    public boolean isAccessibleColumnSelected(int i) {
        return false;
    }

    @Override
    public boolean isAccessibleRowSelected(int i) {
        return false;
    }

    @Override
    public boolean isAccessibleSelected(int i, int i1) {
        // Selection state is always read live from the source's isSelectedCell.
        return isCellSelected(i, i1);
    }

    @Override
    public void setAccessibleCaption(Accessible a) {
    }

    @Override
    public void addAccessibleSelection(int i) {
        // Converts the child index to row and column with the current column count before asking
        // the source to select that cell.
        ReflectionHelpers.callMethod(source, "selectCell", new Object[] { Integer.valueOf(getAccessibleRowAtIndex(i)), Integer.valueOf(getAccessibleColumnAtIndex(i)) });
    }

    @Override
    public void clearAccessibleSelection() {
        // Clearing and selecting all go to the source's own whole-table methods rather than
        // looping over cells.
        ReflectionHelpers.callMethod(source, "allCellDeselect");
    }

    /**
     * Walks cells row-major and returns the i-th selected one, counting from 0. With cells (0, 2)
     * and (1, 0) selected, i = 1 returns the wrapper for (1, 0); an i beyond the selected count
     * gives null.
     */
    @Override
    public Accessible getAccessibleSelection(int i) {
        int rows = getRowCount();
        int columns = getColumnCount();
        int count = 0;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                if (isCellSelected(row, column)) {
                    // The count is compared before it is incremented, so the first selected cell
                    // matches i = 0.
                    if (count++ == i)
                        return getAccessibleAt(row, column);
                }
            }
        }
        return null;
    }

    /**
     * Checks every cell through the source, so the cost grows with rows times columns.
     */
    @Override
    public int getAccessibleSelectionCount() {
        int rows = getRowCount();
        int columns = getColumnCount();
        int count = 0;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                if (isAccessibleSelected(row, column))
                    count++;
            }
        }
        return count;
    }

    @Override
    public boolean isAccessibleChildSelected(int i) {
        // Uses the same index split as addAccessibleSelection, so the two stay consistent for a
        // given column count.
        return isCellSelected(getAccessibleRowAtIndex(i), getAccessibleColumnAtIndex(i));
    }

    @Override
    public void removeAccessibleSelection(int i) {
        ReflectionHelpers.callMethod(source, "deselectCell", new Object[] { Integer.valueOf(getAccessibleRowAtIndex(i)), Integer.valueOf(getAccessibleColumnAtIndex(i)) });
    }

    @Override
    public void selectAllAccessibleSelection() {
        ReflectionHelpers.callMethod(source, "allCellSelect");
    }

    /**
     * Returns -1 for any index when the table has no columns, which keeps the division from
     * running with zero.
     */
    public int getAccessibleRowAtIndex(int i) {
        int columns = getAccessibleColumnCount();
        if (columns == 0) {
            return -1;
        } else {
            return i / columns;
        }
    }

    public int getAccessibleColumnAtIndex(int i) {
        int columns = getAccessibleColumnCount();
        if (columns == 0) {
          return -1;
        } else {
          return i % columns;
        }
    }

    /**
     * Inverse of the two index splits above, with no range check on row or column.
     */
    public int getAccessibleIndexAt(int row, int column) {
        return row * getAccessibleColumnCount() + column;
    }

    public int getColumnCount() {
        // The result is read as any Number and narrowed to int; a null result gives 0 columns.
        Number columns = (Number)ReflectionHelpers.callMethod(source, "getColumnCount");
        if (columns != null) {
            return columns.intValue();
        } else {
            return 0;
        }
    }

    private int getRowCount() {
        // A null result gives 0 rows, which makes the child count and every bounds check fail
        // closed.
        Number rows = (Number)ReflectionHelpers.callMethod(source, "getRowCount");
        if (rows != null) {
            return rows.intValue();
        } else {
            return 0;
        }
    }

    private boolean isCellSelected(int row, int column) {
        // A null reflection result counts as not selected.
        Boolean result = (Boolean)ReflectionHelpers.callMethod(source, "isSelectedCell", new Object[] { Integer.valueOf(row), Integer.valueOf(column) });
        if (result != null)
            return result;
        else
            return false;
    }

    public Rectangle getCellRect(int row, int column) {
        // Header cells take their bounds from this method.
        return (Rectangle)ReflectionHelpers.callDeclaredMethod(source, "getCellRectangle", new Object[] { Integer.valueOf(row), Integer.valueOf(column) });
    }

    public Rectangle getCellBounds(int row, int column) {
        // Data cells take their bounds and click point from this method.
        return (Rectangle)ReflectionHelpers.callDeclaredMethod(source, "getCellBounds", new Object[] { Integer.valueOf(row), Integer.valueOf(column)});
    }

    private Rectangle getHeaderCellBounds(int row, int column) {
        return (Rectangle)ReflectionHelpers.callDeclaredMethod(source, "getHeaderCellBounds", new Object[] { Integer.valueOf(row), Integer.valueOf(column)});
    }

    public void setCellString(int row, int column, String newStringValue) {
        ReflectionHelpers.callMethod(source, "setCellString", new Object[] { Integer.valueOf(row), Integer.valueOf(column), newStringValue });
    }

    public String getCellString(int row, int column) {
        return (String)ReflectionHelpers.callMethod(source, "getCellString", new Object[] { Integer.valueOf(row), Integer.valueOf(column) });
    }

    public void setHeaderCellString(int row, int column, String newStringValue) {
        ReflectionHelpers.callMethod(source, "setHeaderCellString", new Object[] { Integer.valueOf(row), Integer.valueOf(column), newStringValue });
    }

    public String getHeaderCellString(int row, int column) {
        return (String)ReflectionHelpers.callMethod(source, "getHeaderCellString", new Object[] { Integer.valueOf(row), Integer.valueOf(column) });
    }

    public int getHeaderRows() {
        // A null result gives 0 header rows, which leaves the header with no children and null
        // bounds.
        Integer result = (Integer)ReflectionHelpers.callMethod(source, "getHeaderRows");
        if (result != null)
            return result;
        else
            return 0;
    }

    public int getHeaderColumns() {
        // Added to the data column count to form the header's column count; a null result counts
        // as 0.
        Integer result = (Integer)ReflectionHelpers.callMethod(source, "getHeaderColumns");
        if (result != null)
            return result;
        else
            return 0;
    }

    private Object getCell(int row, int column) {
        // Each call returns whatever the source gives for this position; wrappers compare cells by
        // this object.
        return ReflectionHelpers.callMethod(source, "getCell", new Object[] { Integer.valueOf(row), Integer.valueOf(column) });
    }

    public Object getHeaderCell(int row, int column) {
        return ReflectionHelpers.callMethod(source, "getHeaderCell", new Object[] { Integer.valueOf(row), Integer.valueOf(column) });
    }

    public void setPosition(int row, int column) {
        // Called before jump by the cell's requestFocus.
        ReflectionHelpers.callMethod(source, "setPosition", new Object[] { Integer.valueOf(row), Integer.valueOf(column) });
    }

    public void jump(int row, int column) {
        ReflectionHelpers.callMethod(source, "jump", new Object[] { Integer.valueOf(row), Integer.valueOf(column) });
    }

    private void tableViewMouseClicked(MouseEvent me) {
        // The listener is looked up from the source's declared field on every call; when it is
        // missing the event is logged as an error and dropped.
        Object tableViewListener = ReflectionHelpers.getDeclaredField(source, "tableViewListener");
        if (tableViewListener != null) {
            ReflectionHelpers.callMethod(tableViewListener, "mouseClicked", new Object[] { me });
        } else {
            logger.error("AccessibleJFTableView tableViewListener object not found");
        }
    }

    public void tableViewMousePressed(MouseEvent mouseEvent) {
        // Receives the synthetic press built by the cell's doAccessibleAction; a missing listener
        // only logs an error.
        Object tableViewListener = ReflectionHelpers.getDeclaredField(source, "tableViewListener");
        if (tableViewListener != null) {
            ReflectionHelpers.callMethod(tableViewListener, "mousePressed", new Object[] { mouseEvent });
        } else {
            logger.error("AccessibleJFTableView tableViewListener object not found");
        }
    }

    public void tableViewMouseReleased(MouseEvent mouseEvent) {
        // Receives the matching release right after the press; a missing listener only logs an
        // error.
        Object tableViewListener = ReflectionHelpers.getDeclaredField(source, "tableViewListener");
        if (tableViewListener != null) {
            ReflectionHelpers.callMethod(tableViewListener, "mouseReleased", new Object[] { mouseEvent });
        } else {
            logger.error("AccessibleJFTableView tableViewListener object not found");
        }
    }

    public void setNormalMouseCursor() {
        // NORMAL is boxed to an Integer and passed to the source's declared setMouseCursor.
        ReflectionHelpers.callDeclaredMethod(source, "setMouseCursor", new Object[] { NORMAL });
    }
}
