/*
 * Presents every cell of a Swing JTable to accessibility clients as an
 * OverridenAccessibleJTableCell that knows its row, column and row-major flat index (row times
 * column count plus column). The table's lookup methods ask the superclass for the base cell and
 * wrap it; if that throws NullPointerException, they fall back, the child lookup by building
 * Swing's AccessibleJTableCell through reflection. A cell takes its name, role, description, text,
 * action and value from the renderer's accessible context, which it fetches through reflection on
 * every call. It rebuilds SHOWING, SELECTED, ACTIVE and EDITABLE from the live table, and when the
 * cell's editor is a JComboBox it exposes the combo box's selection as its own.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Swing;

import java.awt.Component;
import java.awt.Point;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleValue;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.customAccessible.CustomRenderedObject;
import melvario.uiautomation.application.elements.customAccessible.CustomSelectableCell;
import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessibleWithComponent;
import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessibleWithComponentAndTable;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;


public class OverridenAccessibleJTable extends OverridableAccessibleWithComponentAndTable {

    /**
     * Set only when the constructor receives a JTable; cells read the table through owner.jTable
     * on every call.
     */
    protected JTable jTable;

    public class OverridenAccessibleJTableCell extends OverridableAccessibleWithComponent implements CustomSelectableCell, AccessibleValue, CustomRenderedObject {

        /**
         * Row-major flat index of the cell; in a 4-column table, row 2 column 1 has index 9.
         */
        protected int indexInParent;
        protected int row;
        protected int column;
        /**
         * Renderer component captured once in the constructor and not refreshed;
         * setCurrentAccessibleValue uses it to detect check boxes, and getRendererClass uses it to
         * report the renderer class.
         */
        protected Component currentComponent;
        private final OverridenAccessibleJTable owner;

        /**
         * This form leaves row, column and indexInParent at 0 and currentComponent null.
         */
        public OverridenAccessibleJTableCell(OverridenAccessibleJTable owner, Accessible obj) {
            super(obj);
            this.owner = owner;
        }

        public OverridenAccessibleJTableCell(OverridenAccessibleJTable owner, Accessible obj, int row, int column, int indexInParent) {
            super(obj);
            this.owner = owner;
            this.indexInParent = indexInParent;
            this.row = row;
            this.column = column;

            currentComponent = getCurrentComponent();
        }

        public Accessible getAccessibleParent() {
            return owner;
        }

        protected boolean shouldInitializeChildrenParent() {
            return false;
        }

        /**
         * Calls the base context's non-public getCurrentComponent through reflection; any failure
         * is logged and gives null.
         */
        public Component getCurrentComponent() {
            try {
                return (Component) ReflectionHelpers.callDeclaredMethod(baseAccessibleContext, "getCurrentComponent");
            } catch (Exception ex) {
                logger.error("OverridenAccessibleJTableCell: error calling getCurrentComponent " + ex.getMessage());
            }
            return null;
        }

        public javax.swing.table.TableCellEditor getCellEditor() {
            TableCellEditor tableCellEditor = owner.jTable.getCellEditor(row, column);
            if (tableCellEditor instanceof javax.swing.table.TableCellEditor) {
                return tableCellEditor;
            } else {
                return null;
            }
        }

        /**
         * Asks the cell's editor for its component, passing the value the table would pass, and
         * returns that component only if it is a JComboBox. The result is null when there is no
         * editor, when the component is of another type, or when any exception occurs. Calling
         * getTableCellEditorComponent configures the editor's component with this cell's value.
         */
        public JComboBox getJComboBox() {


            TableCellEditor editor = getCellEditor();

            if (editor == null) {
                return null;
            }

            try {
                // This cell's value is passed to the editor unless this cell is being edited.
                Object object = owner.jTable.getValueAt(row, column);
                // While this cell is edited, the editor's current value is used. If a
                // DefaultCellEditor reports null, its value is read through its private delegate
                // instead.
                if (owner.jTable.getEditorComponent() != null && owner.jTable.getEditingRow() == row && owner.jTable.getEditingColumn() == column) {
                    object = editor.getCellEditorValue();
                    if (object == null) {
                        if (editor instanceof javax.swing.DefaultCellEditor) {
                            Object delegate = ReflectionHelpers.getDeclaredField(editor, "delegate");
                            if (delegate != null) {
                                object = ReflectionHelpers.callDeclaredMethod(delegate, "getCellEditorValue");
                            }
                        }
                    }
                }

                Component component = editor.getTableCellEditorComponent(owner.jTable, object, owner.jTable.isCellSelected(row, column), row, column);

                if (component instanceof JComboBox) {

                    return (JComboBox) component;
                }
            } catch (Exception ex) {
                logger.info("OverridenAccessibleJTableCell: getJComboBox exception ex = " + ex.getMessage());
                return null;
            }
            return null;
        }

        /**
         * Prefers the combo box context's getAccessibleSelection and otherwise uses the context
         * itself when it implements AccessibleSelection; the result is null without a combo box.
         */
        public javax.accessibility.AccessibleSelection getAccSelectionJComboBox() {
            JComboBox jComboBox = getJComboBox();
            javax.accessibility.AccessibleSelection accessibleSelection = null;
            if (jComboBox != null) {
                javax.accessibility.AccessibleContext accessibleContext = jComboBox.getAccessibleContext();

                if (accessibleContext != null) {
                    accessibleSelection = accessibleContext.getAccessibleSelection();
                    if (accessibleSelection == null) {
                        if (accessibleContext instanceof AccessibleSelection) {
                            accessibleSelection = (AccessibleSelection) accessibleContext;
                        }
                    }
                }
            }
            return accessibleSelection;
        }

        /**
         * Each selection method looks up the combo box again on every call, and without one it
         * reports an empty selection (0, null or false) or does nothing.
         */
        @Override
        public int getAccessibleSelectionCount() {
            javax.accessibility.AccessibleSelection accessibleSelection = getAccSelectionJComboBox();
            if (accessibleSelection != null) {
                return accessibleSelection.getAccessibleSelectionCount();
            }
            return 0;
        }

        @Override
        public Accessible getAccessibleSelection(int i) {
            javax.accessibility.AccessibleSelection accessibleSelection = getAccSelectionJComboBox();
            if (accessibleSelection != null) {
                return accessibleSelection.getAccessibleSelection(i);
            }
            return null;
        }

        @Override
        public boolean isAccessibleChildSelected(int i) {
            javax.accessibility.AccessibleSelection accessibleSelection = getAccSelectionJComboBox();
            if (accessibleSelection != null) {
                return accessibleSelection.isAccessibleChildSelected(i);
            }
            return false;
        }

        /**
         * Goes through the table's editing cycle instead of the accessible selection: editCellAt
         * makes the combo box the active editor, the index is set on it, and editingStopped writes
         * the editor's value into the table at the editing row and column and removes the editor.
         * If editCellAt did not start editing, the table has no cell editor, so editingStopped
         * writes nothing.
         */
        @Override
        public void addAccessibleSelection(int i) {
            javax.accessibility.AccessibleSelection accessibleSelection = getAccSelectionJComboBox();

            if (accessibleSelection != null) {
                logger.info("OverridenAccessibleJTableCell: addAccessibleSelection combobox" + accessibleSelection.toString());
                JComboBox jComboBox = getJComboBox();

                owner.jTable.editCellAt(row, column);

                jComboBox.setSelectedIndex(i);
                owner.jTable.editingStopped((ChangeEvent) null);
            }
        }

        @Override
        public void removeAccessibleSelection(int i) {
            javax.accessibility.AccessibleSelection accessibleSelection = getAccSelectionJComboBox();
            if (accessibleSelection != null) {
                accessibleSelection.removeAccessibleSelection(i);
            }
        }

        @Override
        public void clearAccessibleSelection() {
            javax.accessibility.AccessibleSelection accessibleSelection = getAccSelectionJComboBox();
            if (accessibleSelection != null) {
                accessibleSelection.clearAccessibleSelection();
            }
        }

        @Override
        public void selectAllAccessibleSelection() {
            javax.accessibility.AccessibleSelection accessibleSelection = getAccSelectionJComboBox();
            if (accessibleSelection != null) {
                accessibleSelection.selectAllAccessibleSelection();
            }
        }

        public javax.accessibility.AccessibleContext getCurrentAccessibleContext() {
            try {
                // A failure is logged and gives null, so null means no renderer context could be reached.
                return (javax.accessibility.AccessibleContext) ReflectionHelpers.callDeclaredMethod(baseAccessibleContext, "getCurrentAccessibleContext");
            } catch (Exception ex) {
                logger.error("OverridenAccessibleJTableCell: error calling getCurrentAccessibleContext " + ex.getMessage());
            }

            return null;
        }

        /**
         * Looks up the name in this order: the renderer's name if it is non-empty, then the
         * inherited accessibleName if it is non-empty, then the table's ACCESSIBLE_NAME_PROPERTY
         * client property, which may be null. For example, a renderer name of "" and a null
         * accessibleName give the client property.
         */
        public String getAccessibleName() {
            String returned = null;
            javax.accessibility.AccessibleContext aComponent = getCurrentAccessibleContext();

            if (aComponent != null) {
                returned = aComponent.getAccessibleName();
                if (returned != null && !"".equals(returned)) {
                    return returned;
                }
            }

            if (accessibleName != null && !"".equals(accessibleName)) {
                return accessibleName;
            }
            return (String) owner.jTable.getClientProperty(AccessibleContext.ACCESSIBLE_NAME_PROPERTY);

        }

        public String getAccessibleDescription() {
            javax.accessibility.AccessibleContext accessible;

            accessible = getCurrentAccessibleContext();

            if (accessible != null) {
                return accessible.getAccessibleDescription();
            }
            return super.getAccessibleDescription();
        }

        /**
         * Gives UNKNOWN when no renderer context can be reached, so every role check on such a
         * cell fails.
         */
        public AccessibleRole getAccessibleRole() {
            javax.accessibility.AccessibleContext component;

            component = getCurrentAccessibleContext();

            if (component != null) {
                return component.getAccessibleRole();
            }
            return AccessibleRole.UNKNOWN;
        }

        /**
         * Starts from the renderer's state set, or from an empty set, and then overwrites the
         * cell-specific states from the live table. SHOWING is set when the cell rectangle meets
         * the visible rectangle. SELECTED comes from isCellSelected. ACTIVE is added only for the
         * cell at the first selected row and first selected column. TRANSIENT is added on every
         * path, and EDITABLE comes from isCellEditable.
         */
        public AccessibleStateSet getAccessibleStateSet() {
            javax.accessibility.AccessibleContext component;
            AccessibleStateSet set = null;

            component = getCurrentAccessibleContext();

            if (component != null) {
                set = component.getAccessibleStateSet();
            }

            if (set == null) {
                set = new AccessibleStateSet();
            }

            if (owner.jTable.getVisibleRect().intersects(owner.jTable.getCellRect(row, column, false))) {
                set.add(AccessibleState.SHOWING);
            } else if (set.contains(AccessibleState.SHOWING)) {
                set.remove(AccessibleState.SHOWING);
            }

            if (owner.jTable.isCellSelected(row, column)) {
                set.add(AccessibleState.SELECTED);
            } else if (set.contains(AccessibleState.SELECTED)) {
                set.remove(AccessibleState.SELECTED);
            }

            if (row == owner.jTable.getSelectedRow() && column == owner.jTable.getSelectedColumn()) {
                set.add(AccessibleState.ACTIVE);
            }

            set.add(AccessibleState.TRANSIENT);

            if (owner.jTable.isCellEditable(row, column)) {
                set.add(AccessibleState.EDITABLE);
            } else if (set.contains(AccessibleState.EDITABLE)) {
                set.remove(AccessibleState.EDITABLE);
            }

            // For check-box cells, CHECKED is kept when the renderer already reports it; otherwise
            // it is added only when AccessibleUtils gives the name exactly "true", so "TRUE" or
            // null leave the box unchecked.
            if (this.getAccessibleRole().equals(AccessibleRole.CHECK_BOX)) {
                if (set.contains(AccessibleState.CHECKED)) {
                    return set;
                }

                String Value = AccessibleUtils.getVirtualAccessibleNameFromContext(this);

                if (Value != null) {
                    if (Value.equals("true")) {
                        set.add(AccessibleState.CHECKED);
                    }
                }

                return set;
            }

            return set;
        }

        /**
         * The combo box's children take precedence over the renderer's children, which matches the
         * order used by getAccessibleChild.
         */
        public int getAccessibleChildrenCount() {
            JComboBox jComboBox = getJComboBox();
            if (jComboBox != null) {
                return jComboBox.getAccessibleContext().getAccessibleChildrenCount();
            }
            javax.accessibility.AccessibleContext aComponent = getCurrentAccessibleContext();
            if (aComponent != null) {
                return aComponent.getAccessibleChildrenCount();
            }
            return 0;
        }

        public Accessible getAccessibleChild(int i) {
            JComboBox jComboBox = getJComboBox();
            if (jComboBox != null) {
                // A combo box child that is not Accessible falls through to the renderer's
                // children instead of giving null.
                Object child = jComboBox.getAccessibleContext().getAccessibleChild(i);
                if (child instanceof Accessible) {
                    return (Accessible) child;
                }

            }

            // After reading the renderer's child, the renderer context's parent is set to this
            // cell.
            javax.accessibility.AccessibleContext aComponent = getCurrentAccessibleContext();

            if (aComponent != null) {
                javax.accessibility.Accessible ret = aComponent.getAccessibleChild(i);
                aComponent.setAccessibleParent(this);
                return ret;
            }

            return null;

        }

        @Override
        public javax.accessibility.AccessibleAction getAccessibleAction() {
            javax.accessibility.AccessibleContext aComponent = getCurrentAccessibleContext();
            return aComponent != null ? aComponent.getAccessibleAction() : null;
        }

        /**
         * Returns this cell when a combo box selection exists, so that clients reach the overrides
         * above, which edit through the table; otherwise it hands out the renderer's selection.
         */
        @Override
        public javax.accessibility.AccessibleSelection getAccessibleSelection() {
            javax.accessibility.AccessibleSelection accessibleSelection = getAccSelectionJComboBox();
            if (accessibleSelection != null) {
                return this;
            } else {
                javax.accessibility.AccessibleContext aComponent = getCurrentAccessibleContext();
                return aComponent != null ? aComponent.getAccessibleSelection() : null;
            }
        }

        @Override
        public javax.accessibility.AccessibleText getAccessibleText() {
            javax.accessibility.AccessibleContext aComponent = getCurrentAccessibleContext();
            return aComponent != null ? aComponent.getAccessibleText() : null;
        }

        private AccessibleValue getAccessibleValueInternal() {
            javax.accessibility.AccessibleContext aComponent = getCurrentAccessibleContext();
            return aComponent != null ? aComponent.getAccessibleValue() : null;
        }

        /**
         * Returns this cell instead of the renderer's value so that the check-box handling in
         * setCurrentAccessibleValue applies; null when the renderer has no value.
         */
        @Override
        public javax.accessibility.AccessibleValue getAccessibleValue() {
            AccessibleValue accessibleValue = getAccessibleValueInternal();
            if (accessibleValue != null) {
                return this;
            }
            return null;
        }

        @Override
        public javax.accessibility.Accessible getAccessibleAt(java.awt.Point p) {
            javax.accessibility.AccessibleContext aComponent = getCurrentAccessibleContext();
            if (aComponent instanceof javax.accessibility.AccessibleComponent) {
                return ((javax.accessibility.AccessibleComponent) aComponent).getAccessibleAt(p);
            }
            return null;
        }

        /**
         * Two cells are equal when index, row and column match, whatever table they belong to;
         * hashCode uses the same three fields.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (obj instanceof OverridenAccessibleJTableCell) {
                OverridenAccessibleJTableCell objc = (OverridenAccessibleJTableCell) obj;
                return (this.indexInParent == objc.indexInParent)
                        && (this.row == objc.row)
                        && (this.column == objc.column);
            }

            return false;
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hash(indexInParent, row, column);
        }

        /**
         * changeSelection with both flags false replaces the table's selection with this cell
         * alone before the superclass requests focus.
         */
        @Override
        public void requestFocus() {
            owner.jTable.changeSelection(row, column, false, false);
            super.requestFocus();
        }

        public Number getCurrentAccessibleValue() {
            AccessibleValue accessibleValue = getAccessibleValueInternal();
            if (accessibleValue != null) {
                return accessibleValue.getCurrentAccessibleValue();
            }
            return null;
        }

        /**
         * When the captured renderer is a JCheckBox, only 0 and 1 are accepted: 1 stores
         * Boolean.TRUE and 0 stores Boolean.FALSE directly in the model, and a value such as 2
         * returns false with nothing changed. For any other renderer the call goes to the
         * renderer's value.
         */
        public boolean setCurrentAccessibleValue(Number n) {
            AccessibleValue accessibleValue = getAccessibleValueInternal();
            if (accessibleValue != null) {
                if (currentComponent instanceof JCheckBox) {

                    int intValue;

                    if ((n.intValue() >= 0) && (n.intValue() <= 1)) {
                        intValue = n.intValue();

                        boolean bState = intValue == 1;

                        TableModel tableModel = owner.jTable.getModel();

                        if (tableModel != null) {


                            tableModel.setValueAt(Boolean.valueOf(bState), row, column);

                            // An AbstractTableModel is told to fire a cell update after
                            // setValueAt; other models are only written.
                            if (tableModel instanceof AbstractTableModel) {
                                ((AbstractTableModel) tableModel).fireTableCellUpdated(row, column);
                            }

                            return true;
                        }

                        return false;
                    }

                    return false;
                }

                return accessibleValue.setCurrentAccessibleValue(n);
            }
            return false;
        }

        public Number getMinimumAccessibleValue() {
            AccessibleValue accessibleValue = getAccessibleValueInternal();
            if (accessibleValue != null) {
                return accessibleValue.getMinimumAccessibleValue();
            }
            return null;
        }

        public Number getMaximumAccessibleValue() {
            AccessibleValue accessibleValue = getAccessibleValueInternal();
            if (accessibleValue != null) {
                return accessibleValue.getMaximumAccessibleValue();
            }
            return null;
        }

        /**
         * Null when the renderer component could not be obtained at construction.
         */
        public Class getRendererClass() {
            if (this.currentComponent != null) {
                return this.currentComponent.getClass();
            }
            return null;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public OverridenAccessibleJTable(Object obj) {
        super(obj);
        if (obj instanceof JTable) {
            this.jTable = (JTable) obj;
        } else {
            logger.error("OverriddenAccessibleJTable: obj not an instance of JTable");
        }
    }

    /**
     * Computes the flat index before the lookup so that the NullPointerException fallback can
     * retry through getAccessibleChild with it.
     */
    @Override
    public Accessible getAccessibleAt(int row, int column) {

        int indexInParent = getAccessibleIndex(row, column);
        try {
            Accessible acc = super.getAccessibleAt(row, column);
            if (acc == null) {
                return null;
            }
            return new OverridenAccessibleJTableCell(this, acc, row, column, indexInParent);
        } catch (NullPointerException e) {
            return getAccessibleChild(indexInParent);
        }
    }

    @Override
    public Accessible getAccessibleAt(Point p) {

        // The cell under the point comes from JTable.columnAtPoint and rowAtPoint, with p in the
        // table's coordinates.
        int column = getColumnAtPoint(p);
        int row = getRowAtPoint(p);
        int indexInParent = getAccessibleIndex(row, column);

        try {
            Accessible acc = super.getAccessibleAt(p);
            if (acc == null) {
                return null;
            }
            return new OverridenAccessibleJTableCell(this, acc, row, column, indexInParent);
        } catch (NullPointerException e) {
            return getAccessibleChild(indexInParent);
        }

    }

    /**
     * Row-major decomposition; index 9 with 4 columns gives row 2, and getAccessibleColumn gives
     * column 1.
     */
    public int getAccessibleRow(int i) {
        int accessibleColumnCount = getAccessibleColumnCount();
        return i / accessibleColumnCount;
    }

    public int getAccessibleColumn(int i) {
        int accessibleColumnCount = getAccessibleColumnCount();
        return i % accessibleColumnCount;
    }

    /**
     * Wraps the superclass child, or on NullPointerException builds Swing's AccessibleJTableCell
     * directly. That inner class takes its enclosing AccessibleJTable (the base context) first,
     * followed by the table, row, column and index. The listed reflection errors are logged and
     * give null.
     */
    public Accessible getAccessibleChild(int i) {
        int currRow = getAccessibleRowAtIndex(i);
        int currColumn = getAccessibleColumnAtIndex(i);

        try {
            Accessible acc = super.getAccessibleChild(i);
            if (acc == null) {
                return null;
            }
            return new OverridenAccessibleJTableCell(this, acc, currRow, currColumn, i);
        } catch (NullPointerException e) {
            try {
                Class childClass = Class.forName("javax.swing.JTable$AccessibleJTable$AccessibleJTableCell");
                Object[] params = {this.baseAccessibleContext, this.jTable, new Integer(currRow), new Integer(currColumn), new Integer(i)};
                Accessible acc = (Accessible) ReflectionHelpers.callDeclaredConstructor(childClass, params);
                if (acc == null) {
                    return null;
                }
                return new OverridenAccessibleJTableCell(this, acc, currRow, currColumn, i);

            } catch (ClassNotFoundException ex) {
                logger.error("OverridenAccessibleJTable: error creating AccessibleJTableCell ", ex);
            } catch (IllegalArgumentException ex) {
                logger.error("OverridenAccessibleJTable: error creating AccessibleJTableCell ", ex);
            } catch (SecurityException ex) {
                logger.error("OverridenAccessibleJTable: error creating AccessibleJTableCell ", ex);
            }
        }
        return null;
    }

    /**
     * Inverse of getAccessibleRowAtIndex and getAccessibleColumnAtIndex; row 2, column 1 with 4
     * columns gives 9.
     */
    public int getAccessibleIndex(int row, int column) {
        int nColumns = getAccessibleColumnCount();
        return (row * nColumns) + column;
    }

    /**
     * Gives -1 when the table reports no columns, so no division by zero occurs;
     * getAccessibleRowAtIndex below follows the same rule.
     */
    public int getAccessibleColumnAtIndex(int i) {
        int nColumns = getAccessibleColumnCount();

        if (nColumns == 0) {
            return -1;
        } else {
            return (i % nColumns);
        }
    }

    public int getAccessibleRowAtIndex(int i) {
        int nColumns = getAccessibleColumnCount();

        if (nColumns == 0) {
            return -1;
        } else {
            return i / nColumns;
        }
    }

    public int getRowAtPoint(Point p) {
        return this.jTable.rowAtPoint(p);
    }

    public int getColumnAtPoint(Point p) {
        return this.jTable.columnAtPoint(p);
    }
}
