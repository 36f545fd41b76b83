/*
 * Adapts the check box to a spreadsheet cell: state reads and writes go to a separate cell object
 * given through setCell, while the label and action event still use the source. setCell must be
 * called before any state access. Until then reads report unchecked and writes are dropped, and
 * both log an error.
 */
package melvario.uiautomation.application.elements.customAccessible.CAA;

import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleCJCheckboxCell extends AccessibleCJCheckbox implements CJSpreadCellComponent {
    /**
     * Stays null until setCell is called.
     */
    private Object cell = null;
    public AccessibleCJCheckboxCell(Object source)
    {
        super(source);
    }

    @Override
    public void setCell(Object cell)
    {
        this.cell = cell;
    }

    @Override
    protected boolean isChecked() {
        if (cell == null) {
            logger.error("AccessibleCJCheckboxCell not initialized with cell object");
            return false;
        }

        Boolean b = (Boolean) ReflectionHelpers.callMethod(cell, "getState");
        if (b != null) {
            logger.info("AccessibleCJCheckboxCell getState = " + b);
            return b.booleanValue();
        }
        logger.info("AccessibleCJCheckboxCell getState false, null res");
        return false;
    }

    @Override
    protected void setState(boolean state) {
        if (cell == null) {
            logger.error("AccessibleCJCheckboxCell not initialized with cell object");
        } else
            ReflectionHelpers.callMethod(cell, "setState", new Object[]{Boolean.valueOf(state)});
    }
}
