/*
 * Presents a Nexaweb table to the Java Accessibility API as one object that answers for its own
 * table, selection and component interfaces, while the state behind them comes from base delegates
 * captured when it is built. Cells are addressed both by (row, column) and by a flat row-major
 * index. Every cell handed out is wrapped in the inner cell class, which reaches back into the
 * enclosing table. A cell's click action and its text setter drive the table through reflective
 * calls: the cell is first made the active row and column, then either a press and release pair
 * goes to the table's main view, or the column editor is started, filled through its own
 * accessible, and finished. Text reads come from the cell's accessible name.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Nexaweb;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleEditableText;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleTable;
import javax.accessibility.AccessibleText;
import javax.swing.text.AttributeSet;

import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.customAccessible.CustomTranslator;
import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

/**
 * Accessible wrapper for a Nexaweb NTable. Table, selection and component calls are delegated to
 * the base accessible context, and the table's cells are exposed as
 * {@link OverridenAccessibleNTableCell} objects.
 */
public class OverridenAccessibleNTable
        extends OverridableAccessible
        implements AccessibleSelection, AccessibleTable, AccessibleComponent {

    /**
     * Calls the superclass version explicitly rather than this class's override, which returns
     * this and would make every table call forward to itself. Field initializers run after
     * super(obj) returns, so the base context is already set here.
     */
    private AccessibleTable baseAccessibleTable = super.getAccessibleTable();
    /**
     * Same as the field above: the superclass selection is captured because this class's
     * getAccessibleSelection returns this.
     */
    private AccessibleSelection baseAccessibleSelection = super.getAccessibleSelection();
    /**
     * Set in the constructor, not here, because it needs a fallback. It may stay null if neither
     * the base context's component nor the context itself supplies one.
     */
    private AccessibleComponent baseAccessibleComponent;

    public OverridenAccessibleNTable(Object obj) {
        super(obj);
        if (baseAccessibleContext != null) {
            baseAccessibleComponent = baseAccessibleContext.getAccessibleComponent();
        }
        // Fallback for a base context that is itself an AccessibleComponent but returns null from
        // getAccessibleComponent.
        if (baseAccessibleComponent == null) {
            if (baseAccessibleContext instanceof AccessibleComponent) {
                baseAccessibleComponent = (AccessibleComponent) baseAccessibleContext;
            }
        }
    }

    @Override
    public AccessibleComponent getAccessibleComponent() {
        return this;
    }

    @Override
    public AccessibleTable getAccessibleTable() {
        return this;
    }

    @Override
    public AccessibleSelection getAccessibleSelection() {
        return this;
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.TABLE;
    }

    /**
     * Turns a flat row-major index into a row: with 3 columns, index 7 gives 7 / 3 = row 2.
     * Returns -1 when there are no columns, which avoids dividing by zero.
     */
    private int getAccessibleRowAtIndex(int i) {
        int columns = getAccessibleColumnCount();
        if (columns == 0) {
            return -1;
        } else {
            return i / columns;
        }
    }

    /**
     * Column for a flat index: with 3 columns, index 7 gives 7 % 3 = column 1. The cell's
     * setContent uses it to pass a column number to startEditing. Returns -1 when there are no
     * columns.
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
     * One child per cell, counted from the table's own dimensions rather than the base child list:
     * 4 rows by 3 columns gives 12.
     */
    @Override
    public int getAccessibleChildrenCount() {
        return (getAccessibleRowCount() * getAccessibleColumnCount());
    }

    @Override
    public Accessible getAccessibleChild(int i) {
        // A null base child is passed back unchanged; any other child is wrapped so it gains the
        // cell's click, text and focus behaviour.
        Accessible base = super.getAccessibleChild(i);
        if (base != null) {
            return new OverridenAccessibleNTableCell(base);
        } else {
            return base;
        }
    }

    @Override
    public Accessible getAccessibleCaption() {
        return baseAccessibleTable.getAccessibleCaption();
    }

    @Override
    public void setAccessibleCaption(Accessible a) {
        baseAccessibleTable.setAccessibleCaption(a);
    }

    @Override
    public Accessible getAccessibleSummary() {
        return baseAccessibleTable.getAccessibleSummary();
    }

    @Override
    public void setAccessibleSummary(Accessible a) {
        baseAccessibleTable.setAccessibleSummary(a);
    }

    @Override
    public int getAccessibleRowCount() {
        return baseAccessibleTable.getAccessibleRowCount();
    }

    @Override
    public int getAccessibleColumnCount() {
        return baseAccessibleTable.getAccessibleColumnCount();
    }

    @Override
    public Accessible getAccessibleAt(int r, int c) {
        // Same wrapping as getAccessibleChild, so cells reached by (row, column) behave like cells
        // reached by flat index.
        Accessible a = baseAccessibleTable.getAccessibleAt(r, c);
        if (a != null) {
            return new OverridenAccessibleNTableCell(a);
        } else {
            return a;
        }
    }

    @Override
    public Accessible getAccessibleAt(Point point) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * Every cell is reported as spanning exactly one row; the column extent below is fixed at one
     * as well. Together these keep the flat index equal to row * columns + column.
     */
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
        return baseAccessibleTable.getAccessibleRowHeader();
    }

    /**
     * The argument is ignored, so getAccessibleRowHeader keeps returning the base table's row
     * header.
     */
    @Override
    public void setAccessibleRowHeader(AccessibleTable table) {}

    @Override
    public AccessibleTable getAccessibleColumnHeader() {
        // A null header is logged but still returned to the caller.
        AccessibleTable header = baseAccessibleTable.getAccessibleColumnHeader();
        if (header == null) {
            logger.error("null header in getAccessibleColumnHeader");
        }
        return header;
    }

    /**
     * The argument is ignored; the column header always comes from the base table.
     */
    @Override
    public void setAccessibleColumnHeader(AccessibleTable table) {}

    @Override
    public Accessible getAccessibleRowDescription(int r) {
        return baseAccessibleTable.getAccessibleRowDescription(r);
    }

    @Override
    public void setAccessibleRowDescription(int r, Accessible a) {
        baseAccessibleTable.setAccessibleRowDescription(r, a);
    }

    @Override
    public Accessible getAccessibleColumnDescription(int c) {
        return baseAccessibleTable.getAccessibleColumnDescription(c);
    }

    @Override
    public void setAccessibleColumnDescription(int c, Accessible a) {
        baseAccessibleTable.setAccessibleColumnDescription(c, a);
    }

    @Override
    public boolean isAccessibleSelected(int r, int c) {
        return baseAccessibleTable.isAccessibleSelected(r, c);
    }

    @Override
    public boolean isAccessibleRowSelected(int r) {
        return baseAccessibleTable.isAccessibleRowSelected(r);
    }

    @Override
    public boolean isAccessibleColumnSelected(int c) {
        return baseAccessibleTable.isAccessibleColumnSelected(c);
    }

    @Override
    public int[] getSelectedAccessibleRows() {
        return baseAccessibleTable.getSelectedAccessibleRows();
    }

    @Override
    public int[] getSelectedAccessibleColumns() {
        return baseAccessibleTable.getSelectedAccessibleColumns();
    }

    @Override
    public int getAccessibleSelectionCount() {
        // Selection count and membership come from the base selection, whose indices are the same
        // flat row-major cell indices this class uses.
        return baseAccessibleSelection.getAccessibleSelectionCount();
    }

    @Override
    public Accessible getAccessibleSelection(int i) {
        // Selected children are wrapped as cells, like the children from getAccessibleChild. Null
        // passes through.
        Accessible a = baseAccessibleSelection.getAccessibleSelection(i);
        if (a != null) {
            return new OverridenAccessibleNTableCell(a);
        } else {
            return a;
        }
    }

    @Override
    public boolean isAccessibleChildSelected(int i) {
        return baseAccessibleSelection.isAccessibleChildSelected(i);
    }

    @Override
    public void addAccessibleSelection(int i) {
        // Called by a cell's requestFocus with that cell's flat index, after the selection has
        // been cleared.
        baseAccessibleSelection.addAccessibleSelection(i);
    }

    @Override
    public void removeAccessibleSelection(int i) {
        baseAccessibleSelection.removeAccessibleSelection(i);
    }

    @Override
    public void clearAccessibleSelection() {
        baseAccessibleSelection.clearAccessibleSelection();
    }

    @Override
    public void selectAllAccessibleSelection() {
        baseAccessibleSelection.selectAllAccessibleSelection();
    }

    /**
     * Each AccessibleComponent method from here on forwards unchanged to baseAccessibleComponent,
     * so colours, fonts, geometry and focus are those of the base.
     */
    @Override
    public Color getBackground() {
        return baseAccessibleComponent.getBackground();
    }

    @Override
    public void setBackground(Color c) {
        baseAccessibleComponent.setBackground(c);
    }

    @Override
    public Color getForeground() {
        return baseAccessibleComponent.getForeground();
    }

    @Override
    public void setForeground(Color c) {
        baseAccessibleComponent.setForeground(c);
    }

    @Override
    public Cursor getCursor() {
        return baseAccessibleComponent.getCursor();
    }

    @Override
    public void setCursor(Cursor cursor) {
        baseAccessibleComponent.setCursor(cursor);
    }

    @Override
    public Font getFont() {
        return baseAccessibleComponent.getFont();
    }

    @Override
    public void setFont(Font f) {
        baseAccessibleComponent.setFont(f);
    }

    @Override
    public FontMetrics getFontMetrics(Font f) {
        return baseAccessibleComponent.getFontMetrics(f);
    }

    @Override
    public boolean isEnabled() {
        return baseAccessibleComponent.isEnabled();
    }

    @Override
    public void setEnabled(boolean b) {
        baseAccessibleComponent.setEnabled(b);
    }

    @Override
    public boolean isVisible() {
        return baseAccessibleComponent.isVisible();
    }

    @Override
    public void setVisible(boolean b) {
        baseAccessibleComponent.setVisible(b);
    }

    @Override
    public boolean isShowing() {
        return baseAccessibleComponent.isShowing();
    }

    @Override
    public boolean contains(Point p) {
        return baseAccessibleComponent.contains(p);
    }

    @Override
    public Point getLocationOnScreen() {
        return baseAccessibleComponent.getLocationOnScreen();
    }

    @Override
    public Point getLocation() {
        return baseAccessibleComponent.getLocation();
    }

    @Override
    public void setLocation(Point p) {
        baseAccessibleComponent.setLocation(p);
    }

    @Override
    public Rectangle getBounds() {
        return baseAccessibleComponent.getBounds();
    }

    @Override
    public void setBounds(Rectangle r) {
        baseAccessibleComponent.setBounds(r);
    }

    @Override
    public Dimension getSize() {
        return baseAccessibleComponent.getSize();
    }

    @Override
    public void setSize(Dimension d) {
        baseAccessibleComponent.setSize(d);
    }

    @Override
    public boolean isFocusTraversable() {
        return baseAccessibleComponent.isFocusTraversable();
    }

    @Override
    public void requestFocus() {
        baseAccessibleComponent.requestFocus();
    }

    @Override
    public void addFocusListener(FocusListener l) {
        baseAccessibleComponent.addFocusListener(l);
    }

    @Override
    public void removeFocusListener(FocusListener l) {
        baseAccessibleComponent.removeFocusListener(l);
    }

    /**
     * Accessible for a single cell of the ntable. {@link
     * OverridenAccessibleNTableCell#setContent(String)} sets the content of the corresponding
     * table cell through the column editor and then finishes editing on the table.
     */
    protected class OverridenAccessibleNTableCell
            extends OverridableAccessible
            implements AccessibleComponent, AccessibleEditableText, AccessibleAction {
        /**
         * Row and column objects read reflectively from the wrapped accessible's fields. They are
         * passed back into the table's setActiveRow, setActiveColumn and startEditing calls.
         */
        private Object nrow;
        private Object ncolumn;
        /**
         * Flat row-major index of the cell, used for selection and for working out its column. It
         * stays 0 when the reflective lookup yields null.
         */
        private int index;
        /**
         * Shadows the table's field of the same name, so inside this class component calls reach
         * the cell's base and not the table's.
         */
        private AccessibleComponent baseAccessibleComponent;

        public OverridenAccessibleNTableCell(Object obj) {
            super(obj);
            // The cell's base context must implement AccessibleComponent; any other non-null type
            // makes this cast throw.
            baseAccessibleComponent = (AccessibleComponent) baseAccessibleContext;
            nrow = ReflectionHelpers.getDeclaredField(obj, "nrow");
            ncolumn = ReflectionHelpers.getDeclaredField(obj, "ncolumn");
            Integer rindex = (Integer) ReflectionHelpers.getDeclaredField(obj, "index");
            if (rindex != null) {
                this.index = rindex;
            }
        }

        @Override
        public AccessibleComponent getAccessibleComponent() {
            return this;
        }

        @Override
        public AccessibleEditableText getAccessibleEditableText() {
            return this;
        }

        @Override
        public AccessibleAction getAccessibleAction() {
            return this;
        }

        @Override
        public Accessible getAccessibleParent() {
            // The enclosing table wrapper is reported as the parent, so callers walking upward
            // stay within the wrapped objects.
            return OverridenAccessibleNTable.this;
        }

        /**
         * The action index is not checked, so every index performs the click. The cell is first
         * made active, so its bounds are read after that.
         */
        @Override
        public boolean doAccessibleAction(int i) {
            logger.info("OverridenAccessibleNTableCell doAccessibleAction");
            bringCellIntoView();
            Rectangle r = getBounds();
            // Aims at the centre of the cell's bounds: bounds at (20, 40) with size 100 by 30 give
            // x = 20 + 50 = 70 and y = 40 + 15 = 55.
            int x = r.x + (r.width / 2);
            int y = r.y + (r.height / 2);

            // The table's source must be an AWT Component to be the event source. The event has
            // when 0, no modifiers, click count 1, no popup trigger, and the left button.
            MouseEvent press =
                    new MouseEvent(
                            (Component) OverridenAccessibleNTable.this.source,
                            MouseEvent.MOUSE_PRESSED,
                            0,
                            0,
                            x,
                            y,
                            1,
                            false,
                            MouseEvent.BUTTON1);
            MouseEvent release =
                    new MouseEvent(
                            (Component) OverridenAccessibleNTable.this.source,
                            MouseEvent.MOUSE_RELEASED,
                            0,
                            0,
                            x,
                            y,
                            1,
                            false,
                            MouseEvent.BUTTON1);

            Object pane = ReflectionHelpers.callDeclaredMethod(OverridenAccessibleNTable.this.getSource(), "getMainView");
            if (pane != null) {
                // Press is sent before release so the view sees a complete click at the same
                // point.
                ReflectionHelpers.callDeclaredMethod(pane, "processMouseEvent", press);
                ReflectionHelpers.callDeclaredMethod(pane, "processMouseEvent", release);
                return true;
            }
            // Without a main view no click is sent, so false is returned.
            return false;
        }

        @Override
        public int getAccessibleActionCount() {
            // Only one action exists, and only index 0 has a description.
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
        public String getAfterIndex(int part, int index) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public String getAtIndex(int part, int index) {
            // Returns null for a null name, an index outside 0 to length - 1, or a part other than
            // CHARACTER, WORD and SENTENCE. For "abc" at index 1, CHARACTER gives "b".
            String content = getContent();
            if (content != null && index >= 0 && index < content.length()) {
                switch (part) {
                    case AccessibleText.CHARACTER:
                        return Character.toString(content.charAt(index));
                    case AccessibleText.WORD:
                    // WORD and SENTENCE return the word or sentence that holds index, e.g. "abc
                    // def ghi" at 4 gives "def".
                    case AccessibleText.SENTENCE:
                        return AccessibleUtils.getWordOrSentenceAtIndex(content, part, index);
                    default:
                        return null;
                }
            } else {
                return null;
            }
        }

        @Override
        public String getBeforeIndex(int part, int index) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public int getCaretPosition() {
            // There is no caret or text selection: caret, selection start and selection end are
            // fixed at 0, and selected text is null.
            return 0;
        }

        @Override
        public int getCharCount() {
            // Length of the accessible name, or 0 when the name is null.
            String content = getContent();
            if (content != null) {
                return content.length();
            } else {
                return 0;
            }
        }

        @Override
        public AttributeSet getCharacterAttribute(int i) {
            return null;
        }

        @Override
        public Rectangle getCharacterBounds(int i) {
            // No per-character attributes, bounds or hit testing are reported; getIndexAtPoint
            // answers 0 for any point.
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
        public void setTextContents(String string) {
            // Whole-text replacement is the only edit supported; it goes through the table editor,
            // not through the cell's accessible.
            setContent(string);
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

        private String getContent() {
            // The cell's text is its accessible name, so reads reflect the value shown by the base
            // accessible.
            return this.getAccessibleName();
        }

        private void setContent(String content) {
            // Making the cell active and selected comes first, so the table edits this cell once
            // startEditing is called.
            this.requestFocus();
            // The editor is taken from the column, so all cells in one column share it. Without an
            // editor, nothing else happens, and editing is neither started nor finished.
            Object editor = ReflectionHelpers.callDeclaredMethod(ncolumn, "getEditor");
            if (editor == null) {
                logger.error("setContent: null localNEditor");
                return;
            }
            Object tableSource = OverridenAccessibleNTable.this.getSource();
            // Editing is started with the row object and a column number derived from the flat
            // index. With 3 columns, index 7 edits column 1.
            ReflectionHelpers.callDeclaredMethod(
                    tableSource,
                    "startEditing",
                    nrow,
                    OverridenAccessibleNTable.this.getAccessibleColumnAtIndex(OverridenAccessibleNTableCell.this.index));
            Accessible accCont = CustomTranslator.getAccessible(editor);
            // The value is written only when an accessible is found for the editor; editing is
            // finished either way.
            if (accCont != null) {
                AccessibleUtils.setElementValue(accCont.getAccessibleContext(), content);
            }
            // Passes false as the second argument to the table's finishEditing together with the
            // editor that was filled above.
            ReflectionHelpers.callDeclaredMethod(tableSource, "finishEditing", editor, false);
        }

        @Override
        public Accessible getAccessibleAt(Point point) {
            // A cell reports no children at any point.
            return null;
        }

        @Override
        public boolean isFocusTraversable() {
            // Cells always report themselves as focus traversable, whatever the base says.
            return true;
        }

        @Override
        public void requestFocus() {
            // No real keyboard focus is requested. The cell is made the active one, then the table
            // selection is cleared before this cell's index is added, so afterward only this cell
            // is selected.
            bringCellIntoView();
            OverridenAccessibleNTable.this.clearAccessibleSelection();
            OverridenAccessibleNTable.this.addAccessibleSelection(OverridenAccessibleNTableCell.this.index);
        }

        /**
         * Component methods below forward to the cell's own base component; isFocusTraversable and
         * requestFocus above are the exceptions.
         */
        @Override
        public Color getBackground() {
            return baseAccessibleComponent.getBackground();
        }

        @Override
        public void setBackground(Color c) {
            baseAccessibleComponent.setBackground(c);
        }

        @Override
        public Color getForeground() {
            return baseAccessibleComponent.getForeground();
        }

        @Override
        public void setForeground(Color c) {
            baseAccessibleComponent.setForeground(c);
        }

        @Override
        public Cursor getCursor() {
            return baseAccessibleComponent.getCursor();
        }

        @Override
        public void setCursor(Cursor cursor) {
            baseAccessibleComponent.setCursor(cursor);
        }

        @Override
        public Font getFont() {
            return baseAccessibleComponent.getFont();
        }

        @Override
        public void setFont(Font f) {
            baseAccessibleComponent.setFont(f);
        }

        @Override
        public FontMetrics getFontMetrics(Font f) {
            return baseAccessibleComponent.getFontMetrics(f);
        }

        @Override
        public boolean isEnabled() {
            return baseAccessibleComponent.isEnabled();
        }

        @Override
        public void setEnabled(boolean b) {
            baseAccessibleComponent.setEnabled(b);
        }

        @Override
        public boolean isVisible() {
            return baseAccessibleComponent.isVisible();
        }

        @Override
        public void setVisible(boolean b) {
            baseAccessibleComponent.setVisible(b);
        }

        @Override
        public boolean isShowing() {
            return baseAccessibleComponent.isShowing();
        }

        @Override
        public boolean contains(Point p) {
            return baseAccessibleComponent.contains(p);
        }

        @Override
        public Point getLocationOnScreen() {
            return baseAccessibleComponent.getLocationOnScreen();
        }

        @Override
        public Point getLocation() {
            return baseAccessibleComponent.getLocation();
        }

        @Override
        public void setLocation(Point p) {
            baseAccessibleComponent.setLocation(p);
        }

        @Override
        public Rectangle getBounds() {
            return baseAccessibleComponent.getBounds();
        }

        @Override
        public void setBounds(Rectangle r) {
            baseAccessibleComponent.setBounds(r);
        }

        @Override
        public Dimension getSize() {
            return baseAccessibleComponent.getSize();
        }

        @Override
        public void setSize(Dimension d) {
            baseAccessibleComponent.setSize(d);
        }

        @Override
        public void addFocusListener(FocusListener l) {
            baseAccessibleComponent.addFocusListener(l);
        }

        @Override
        public void removeFocusListener(FocusListener l) {
            baseAccessibleComponent.removeFocusListener(l);
        }

        /**
         * Makes the table's active row and column those of this cell, then calls setShiftRootCell
         * with no arguments. Both the click action and requestFocus run this first.
         */
        private void bringCellIntoView() {
            Object tableSource = OverridenAccessibleNTable.this.getSource();
            ReflectionHelpers.callDeclaredMethod(tableSource, "setActiveRow", nrow);
            ReflectionHelpers.callDeclaredMethod(tableSource, "setActiveColumn", ncolumn);
            ReflectionHelpers.callDeclaredMethod(tableSource, "setShiftRootCell");
        }
    }
}
