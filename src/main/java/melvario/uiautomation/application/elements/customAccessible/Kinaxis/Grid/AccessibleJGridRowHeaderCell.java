package melvario.uiautomation.application.elements.customAccessible.Kinaxis.Grid;

import javax.accessibility.AccessibleRole;

import melvario.uiautomation.application.elements.customAccessible.CustomAccessibleRole;
import melvario.uiautomation.application.elements.customAccessible.Helpers.AccessibleCustomComponentWithTable;
import melvario.uiautomation.application.elements.customAccessible.Kinaxis.AccessibleJGrid;

/** 
 * The AccessibleJGridRowHeaderCell class implements the basic functionality of the row
 * header cells of the Grid tab cells.
 */
public class AccessibleJGridRowHeaderCell extends AccessibleJGridTableCell {
	
	/**
	 * The heading column id passed in by the creating row header. 
	 */
	private int headingColId;

	/**
	 * Construct and object that represents the cell given by the row and column
	 * parameters that returns a row header.
	 * 
	 * @param accessibleJGrid
	 * @param accessibleCustomComponentWithTable
	 * @param row row number of the accessible instance
	 * @param col colum number of the accessible isntance
	 * @param i index of the accessible instance in the list of its siblings
	 * @param headingColId internal grid column used for the row header
	 */
	public AccessibleJGridRowHeaderCell(AccessibleJGrid accessibleJGrid,
			AccessibleCustomComponentWithTable accessibleCustomComponentWithTable,
			int row, int col, int i, int headingColId) {
		super(accessibleJGrid, accessibleCustomComponentWithTable, row, col, i);
		// Holds the column id from the creating row header, which passes -1.
		this.headingColId = headingColId;
	}
	
	@Override
	public int getInternalCol() {						
		// Reports the heading column id instead of the column index passed to the base class.
		return this.headingColId;
	}
	
	/**
	 * This is the role for the row header cell. Instead of returning the standard 
	 * AccesibleRole.CELL, this method returns a custom role:
	 * 	CustomAccessibleRole.ROW_HEADER_CELL
	 */
	@Override
	public AccessibleRole getAccessibleRole() {
		return CustomAccessibleRole.ROW_HEADER_CELL;
	}
	
	/**
	 * The name of the row header cell is obtained from the {@code AccessibleJGrid} instance
	 * that owns the swing component.
	 */
	@Override
	public String getAccessibleName() {
		// The name depends only on the row; the column index plays no part.
		return accessibleJGrid.getRowHeaderCellValue(row);
	}
		
}
