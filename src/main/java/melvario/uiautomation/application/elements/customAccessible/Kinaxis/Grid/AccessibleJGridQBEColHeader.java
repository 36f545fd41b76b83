package melvario.uiautomation.application.elements.customAccessible.Kinaxis.Grid;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Objects;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleTable;

import melvario.uiautomation.application.elements.customAccessible.CustomAccessibleRole;
import melvario.uiautomation.application.elements.customAccessible.Helpers.AccessibleCustomComponentWithTable;
import melvario.uiautomation.application.elements.customAccessible.Kinaxis.AccessibleJGrid;

/** 
 * The AccessibleJGridQBEColHeader class implements the basic functionality of the
 * header of the Query By Example row in the grid tab. It contains one row of
 * {@code AccessibleJGridQBEColHeaderCell} instances as children, one for each
 * column of the grid.
 */
public class AccessibleJGridQBEColHeader extends AccessibleCustomComponentWithTable {
	
	/**
	 * Internal row id handed to every QBE cell, so the QBE row is addressed as -1 rather than as a
	 * body row.
	 */
	protected static int QBE_HEADER_ROW_ID= -1;
	private AccessibleJGrid accessibleJGrid;
	
	/**
	 * Construct an object representing the QBE row area in the grid
	 * @param accessibleJGrid the parent java component of this object
	 */
	public AccessibleJGridQBEColHeader(
		AccessibleJGrid accessibleJGrid)
	{
		// No backing component is passed; geometry comes from the grid's QBE row bounds.
		super(null);
		this.accessibleJGrid = accessibleJGrid;
	}
	
	
	public Accessible getAccessibleParent() {
		return accessibleJGrid;
	}
	
	/**
	 * The table model is represented by this object for the QBE row.
	 */
	public AccessibleTable getAccessibleTable() {		
		return this;
	}

	/**
	 * The role of this object is: CustomAccessibleRole.TABLE_HEADER_FILTER
	 */
	public AccessibleRole getAccessibleRole() {
		return CustomAccessibleRole.TABLE_HEADER_FILTER;
	}

	public int getAccessibleChildrenCount() {
		// Equals the grid's column count while showing, because the QBE area has exactly one row.
		// It is zero otherwise.
		return getAccessibleColumnCount() * getAccessibleRowCount();
	}
	
	/**
	 * Return the column cells for the QBE header (AccessibleJGridQBEColHeaderCell)
	 */
	public Accessible getAccessibleChild(int i) {
		// Cells are created fresh on each call, and all of them carry the same internal row id.
		if (i < 0 || i >= getAccessibleChildrenCount()) {
			logger.error(new StringBuffer()
							.append("AccessibleJGridQBEHeader::getAccessibleChild: Input parameter out of bounds i=").append(i)
							.toString());
			return null;
		} else {
			return new AccessibleJGridQBEColHeaderCell(
							this.accessibleJGrid, 
							this,
							getAccessibleRow(i), 
							getAccessibleColumn(i), 
							i,
							QBE_HEADER_ROW_ID);
		}
	}

	public int getAccessibleRow(int i) {
		int columnCount = getAccessibleColumnCount();
		if (columnCount == 0) {
			// make sure the programm doesn't crash on divide by zero
			return -1;
		}
		// With a single row, any valid index gives row 0 and column i. For example, with 8
		// columns, index 5 is row 0, column 5.
		return (i / columnCount);
	}

	public int getAccessibleColumn(int i) {
		int columnCount = getAccessibleColumnCount();
		if (columnCount == 0) {
			// make sure the programm doesn't crash on divide by zero
			return -1;
		}		
		return (i % columnCount);
	}

	/**
	 * The number of rows for the Accessible instance. Since this row
	 * is also a header as well, we only have one row.
	 */
	public int getAccessibleRowCount() {
		// Visibility gates the row count, so a hidden QBE row has no children and every lookup
		// returns null.
		return (isShowing() ? 1 : 0);
	}


	public int getAccessibleColumnCount() {
		if (isShowing()) {
			return this.accessibleJGrid.getColumnCount();
		} else {
			return 0;
		}
	}

	public int getAccessibleIndex(int r, int c) {
		// Row is always 0 for valid input, so the index equals the column.
		return r * getAccessibleColumnCount() + c;
	}

	public Accessible getAccessibleAt(int r, int c) {
			
		if (r < 0 || r >= getAccessibleRowCount() 
				|| c < 0 || c >= getAccessibleColumnCount()) {
			logger.error(new StringBuffer()
							.append("AccessibleJGridQBEHeader::getAccessibleAt: Input parameters out of bounds r=").append(r)
								.append("; c=").append(c)
								.toString());
			return null;
		} else {
			return new AccessibleJGridQBEColHeaderCell(
							this.accessibleJGrid, 
							this,
							r,
							c,
							getAccessibleIndex(r, c),
							QBE_HEADER_ROW_ID);
		}
	}
	
	/**
	 * The bounds of the QBE row, as provided by the {@code AccessibleJGrid}.
	 */
	@Override
	public Rectangle getBounds(){
		return this.accessibleJGrid.getQBERowBounds();
	}
	
	/**
	 * The location of the Grid tab QBE row. Computed by:
	 * 1. call {@code getBounds()} 
	 * 2. get the location of the top-left corner from the bounds
	 */
	@Override
	public Point getLocation(){
		Rectangle qbeRowBounds = getBounds();
		if (qbeRowBounds != null) return qbeRowBounds.getLocation();
		
		return null; 				
	}
	
	/**
	 * The absolute position of the QBE row on the screen. This is the sum of the 
	 * parent table location and the {@code getLocation()}.
	 */
	@Override
	public Point getLocationOnScreen() {
		// QBE bounds are relative to the grid. A grid at (100, 200) plus a row at (0, 40) gives
		// (100, 240).
		if (this.accessibleJGrid.isShowing()) {			
			Point p1 = this.accessibleJGrid.getLocationOnScreen();
			Point p2 = getLocation();
			if (p1 != null && p2 != null){
				p1.translate(p2.x, p2.y);
				return p1;
			}
		}
		
		return null;
	}
	
	/**
	 * The size of the QBE row on the screen. This coincides with the size of the 
	 * {@code getBounds()}.
	 */
	@Override
	public Dimension getSize(){
		Rectangle qbeRowBounds = getBounds();
		if (qbeRowBounds != null) return qbeRowBounds.getSize();
		
		return null;
	}
	
	@Override
	public boolean isShowing() {		
		Rectangle qbeRowBounds = getBounds();
		// Null or empty bounds mean the QBE row is hidden.
		return (qbeRowBounds != null && !qbeRowBounds.isEmpty());
	}
	
	@Override
	public boolean equals(Object object) {
		if (object == null) return false;
		if (this == object) return true;
		if (getClass() != object.getClass()) return false;
		
		AccessibleJGridQBEColHeader accessibleJGridQBEHeader = (AccessibleJGridQBEColHeader) object;
		// Identity rests on the grid alone, so two QBE headers over the same grid are equal.
		return Objects.equals(this.accessibleJGrid, accessibleJGridQBEHeader.accessibleJGrid);		
		
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(accessibleJGrid);
	}

}
