/*
 * Makes a combo box expose its dropdown rows as accessible children and selectable items by
 * reaching into the source through reflection. The rows are the children of the root row data of
 * the source's selection component, a tree table. Each child is built as a cell object whose class
 * is loaded by name through the source's class loader. Count and selection queries go to the base
 * context and base selection, while adding a selection sets selected flags on the row objects
 * directly. Removing, clearing and selecting all do nothing.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Nexaweb;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleSelection;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverridenAccessibleNComboBox extends OverridableAccessible implements AccessibleSelection {

    private AccessibleSelection baseAccessibleSelection;

    public OverridenAccessibleNComboBox(Object component) {
        super(component);
        // Taken through super so the delegating selection methods below reach the base selection.
        // This class's getAccessibleSelection returns this object, which would make each
        // delegation call itself.
        baseAccessibleSelection = super.getAccessibleSelection();
    }

    @Override
    public AccessibleSelection getAccessibleSelection() {
        return this;
    }

    @Override
    public int getAccessibleChildrenCount() {

        // A null result from getItemCount gives zero children.
        Number itemCount = (Number) ReflectionHelpers.callDeclaredMethod(baseAccessibleContext, "getItemCount");
        return itemCount != null ? itemCount.intValue() : 0;
    }

    @Override
    public Accessible getAccessibleChild(int i) {

        Object treeTable = getTreeTable();
        Object row = getRowObjectAt(i);

        if (treeTable != null && row != null) {

            try {
                // The cell class takes the row and the tree table as constructor arguments. Only a
                // missing class is caught; a result that is not Accessible falls through to the
                // error log and null.
                Object objectComboBoxCell = ReflectionHelpers.callDeclaredConstructor(source.getClass().getClassLoader().loadClass("com.nexaweb.client.component.accessible.treetable.AccessibleComboBoxCell"),
                        new Object[]{row, treeTable});

                if (objectComboBoxCell instanceof Accessible) {

                    AccessibleContext accessibleContext = ((Accessible) objectComboBoxCell).getAccessibleContext();
                    // Reparenting the cell makes upward navigation from it reach this override.
                    if (accessibleContext != null)
                        accessibleContext.setAccessibleParent(this);

                    logger.info("OverridenAccessibleNComboBox getAccessibleChild: Cell built using class loader");
                    return (Accessible) objectComboBoxCell;
                }
            } catch (ClassNotFoundException e) {
                logger.error("OverridenAccessibleNComboBox getAccessibleChild", e);
            }
        }

        logger.error("OverridenAccessibleNComboBox: getAccessibleChild not found");
        return null;
    }

    @Override
    public int getAccessibleSelectionCount() {
        return baseAccessibleSelection.getAccessibleSelectionCount();
    }

    @Override
    public Accessible getAccessibleSelection(int i) {
        return baseAccessibleSelection.getAccessibleSelection(i);
    }

    @Override
    public boolean isAccessibleChildSelected(int i) {
        return baseAccessibleSelection.isAccessibleChildSelected(i);
    }

    @Override
    public void addAccessibleSelection(int i) {

        Object treeTable = getTreeTable();
        Object row = getRowObjectAt(i);

        if (treeTable != null && row != null) {

            // The current row is deselected before row i is selected, so row i replaces the old
            // selection instead of joining it.
            Object treeRow = getSelectedTreeRow();
            if (treeRow != null)
                ReflectionHelpers.callDeclaredMethod(treeRow, "setSelected", new Object[]{false});

            ReflectionHelpers.callDeclaredMethod(row, "setSelected", new Object[]{true});

        } else
            logger.error("OverridenAccessibleNComboBox addAccessibleSelection: failed to get treeTable and row objects");
    }

    @Override
    public void removeAccessibleSelection(int i) {

    }

    @Override
    public void clearAccessibleSelection() {

    }

    @Override
    public void selectAllAccessibleSelection() {

    }

    /**
     * The index addresses direct children of the tree table's root row, so index 2 becomes
     * getChild(2) on the root row data. The result is null when no root row is obtained.
     */
    private Object getRowObjectAt(int rowIndex) {

        Object row = null;
        Object treeTable = getTreeTable();
        Object rootRow = ReflectionHelpers.callMethod(treeTable, "getRootRowData");
        if (rootRow != null) row = ReflectionHelpers.callMethod(rootRow, "getChild", new Object[]{Integer.valueOf(rowIndex)});
        return row;
    }

    private Object getTreeTable() {
        return ReflectionHelpers.callMethod(source, "getSelectionComponent");
    }

    private Object getSelectedTreeRow() {
        return ReflectionHelpers.callDeclaredMethod(source, "getSelectedTreeRow");
    }
}
