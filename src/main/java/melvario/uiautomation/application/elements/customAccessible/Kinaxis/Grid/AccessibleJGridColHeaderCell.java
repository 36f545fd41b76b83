package melvario.uiautomation.application.elements.customAccessible.Kinaxis.Grid;

import javax.accessibility.AccessibleRole;

import melvario.uiautomation.application.elements.customAccessible.CustomAccessibleRole;
import melvario.uiautomation.application.elements.customAccessible.Helpers.AccessibleCustomComponentWithTable;
import melvario.uiautomation.application.elements.customAccessible.Kinaxis.AccessibleJGrid;

/** 
 * The AccessibleJGridColHeaderCell class implements the basic functionality of the column 
 * headers of the grid tab cells.
 */
public class AccessibleJGridColHeaderCell extends AccessibleJGridTableCell {
	
	/**
	 * Grid row that holds the header text, as given by the creating header.
	 */
	private int headingRowId;

	/**
	 * Construct and object that represents the cell given by the row and column
	 * parameters in the column header area of the grid tab.
	 * 
	 * @param accessibleJGrid
	 * @param accessibleCustomComponentWithTable
	 * @param row row number of the accessible instance
	 * @param col colum number of the accessible isntance
	 * @param i index of the accessible instance in the list of its siblings
	 * @param headingRowId internal grid row used for the header data
	 */
	public AccessibleJGridColHeaderCell(AccessibleJGrid accessibleJGrid,
			AccessibleCustomComponentWithTable accessibleCustomComponentWithTable,
			int row, int col, int i, int headingRowId) {
		super(accessibleJGrid, accessibleCustomComponentWithTable, row, col, i);
		this.headingRowId = headingRowId;
	}
	
	@Override
	public int getInternalRow() {
		return this.headingRowId;
	}
	
	/**
	 * This is the role for the header cell. Instead of returning the standard 
	 * AccesibleRole.CELL, this method returns a custom role:
	 * 	CustomAccessibleRole.HEADER_CELL
	 */
	@Override
	public AccessibleRole getAccessibleRole() {
		return CustomAccessibleRole.HEADER_CELL;
	}
	
	/**
	 * The name of the column is the name in the header cell of the grid
	 * that corresponds to the actual column shown.
	 */
	@Override
	public String getAccessibleName() {
		// Looks up by the header's row and column indices, not by the heading row id.
		return this.accessibleJGrid.getHeaderData(row, col);
	}
}
