/*
 * Represents one cell of the Query By Example row. It reports the QBE row id it was built with as
 * its internal row, takes its name from the grid's QBE data for its column, and exposes no action.
 * AccessibleJGridQBEColHeader builds these cells with -1 as that id.
 */
package melvario.uiautomation.application.elements.customAccessible.Kinaxis.Grid;

import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleRole;

import melvario.uiautomation.application.elements.customAccessible.CustomAccessibleRole;
import melvario.uiautomation.application.elements.customAccessible.Helpers.AccessibleCustomComponentWithTable;
import melvario.uiautomation.application.elements.customAccessible.Kinaxis.AccessibleJGrid;

public class AccessibleJGridQBEColHeaderCell extends AccessibleJGridTableCell {
	
	private int qbeHeadingRowId;

	public AccessibleJGridQBEColHeaderCell(
		AccessibleJGrid accessibleJGrid, 
		AccessibleCustomComponentWithTable accessibleCustomComponentWithTable,
		int row, int col, int i, int qbeHeadingRowId) {
		super(accessibleJGrid, accessibleCustomComponentWithTable, row, col, i);
		this.qbeHeadingRowId = qbeHeadingRowId;
	}
	
	@Override
	public int getInternalRow() {						
		return this.qbeHeadingRowId;
	}
	
	@Override
	public AccessibleRole getAccessibleRole() {
		return CustomAccessibleRole.TABLE_HEADER_FILTER_CELL;
	}
	
	/**
	 * Only the column selects the text: the QBE area has one row, so the row value is not needed
	 * for the lookup.
	 */
	@Override
	public String getAccessibleName() {
		return this.accessibleJGrid.getQBERowCellData(col);
	}
	
	@Override
	public AccessibleAction getAccessibleAction() {
		return null;
	}
}
