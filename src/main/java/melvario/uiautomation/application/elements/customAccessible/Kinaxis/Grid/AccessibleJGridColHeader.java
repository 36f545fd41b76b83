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
 * The AccessibleJGridColHeader class implements the basic functionality of the 
 * column headers of the grid tab. The actual data is provided by the parent component
 * {@code AccessibleJGrid}. This class contains column header cells as children
 * represented by {@code AccessibleJGridColHeaderCell} instances.
 */
public class AccessibleJGridColHeader extends AccessibleCustomComponentWithTable {

	/**
	 * The identifier of the actual row used to retrieve the header data
	 *  from the grid.
	 */
	protected int headingRowId;
	
	/**
	 * Owning grid. It supplies the counts, bounds and header text, and equality between header
	 * objects depends only on it.
	 */
	private AccessibleJGrid accessibleJGrid;
	
	/** Construct an object representing the column header area in the grid
	 * 
	 * @param accessibleJGrid the parent java component of this table header object
	 */
	public AccessibleJGridColHeader(
		AccessibleJGrid accessibleJGrid)
	{
		// No backing component is passed, so bounds, location and size are all taken from the
		// grid.
		super(null);
		this.accessibleJGrid = accessibleJGrid;
		// Read once here, so a later change of the grid's heading row is not seen by this header
		// or by the cells it creates.
		this.headingRowId = accessibleJGrid.getHeadingRowId();
	}
	
	@Override
	public Accessible getAccessibleParent() {
		return accessibleJGrid;
	}
	
	/**
	 * Since the table header contains the actual header cells, it is also it's
	 * own model. Simply return this object.
	 */
	@Override
	public AccessibleTable getAccessibleTable() {
		return this;
	}

	/**
	 * The only valid role for this object is: CustomAccessibleRole.TABLE_HEADER
	 */
	@Override
	public AccessibleRole getAccessibleRole() {
		return CustomAccessibleRole.TABLE_HEADER;
	}

	@Override
	public int getAccessibleChildrenCount() {
		// Zero whenever the header is not showing, since both counts then drop to zero.
		return getAccessibleColumnCount() * getAccessibleRowCount();
	}
	
	/**
	 * Create the child column header cells and return them.
	 */
	@Override
	public Accessible getAccessibleChild(int i) {
		// A new cell is built on every call; nothing is cached.
		if (i < 0 || i >= getAccessibleChildrenCount()) {
			logger.error(new StringBuffer()
							.append("AccessibleJGrid::getAccessibleChild: Input parameter out of bounds i=").append(i)
							.toString());
			return null;
		} else {
			return new AccessibleJGridColHeaderCell(
							this.accessibleJGrid,
							this,
							getAccessibleRow(i),
							getAccessibleColumn(i),
							i,
							headingRowId);
		}
	}

	/**
	 * Identifies the header row
	 * 
	 * @param i index
	 * @return row number that corresponds to the index
	 */
	public int getAccessibleRow(int i) {
		int columnCount = getAccessibleColumnCount();
		if (columnCount == 0) {
			// make sure the programm doesn't crash on divide by zero
			return -1;
		}
		// Row-major layout: with 5 columns, index 12 maps to row 2, column 2.
		return (i / columnCount);
	}

	/**
	 * Identifies the header column
	 * 
	 * @param i index
	 * @return column number that corresponds to the index
	 */
	public int getAccessibleColumn(int i) {
		int columnCount = getAccessibleColumnCount();
		if (columnCount == 0) {
			// make sure the programm doesn't crash on divide by zero
			return -1;
		}		
		return (i % columnCount);
	}

	@Override
	public int getAccessibleRowCount() {
		// Counts follow visibility. An empty or missing header area reports no rows, so every
		// child lookup fails the bounds check and returns null.
		if (isShowing()) {
			return this.accessibleJGrid.getHeaderRowCount();
		} else {
			return 0;
		}
	}


	@Override
	public int getAccessibleColumnCount() {
		if (isShowing()) {
			return this.accessibleJGrid.getColumnCount();
		} else {
			return 0;
		}
	}

	/**
	 * Compute the index of the child element in the column header. The 
	 * members of the parent class {@code AccessibleCustomComponent} references the index of
	 * table body. Here we need the index of the column header element.
	 * @param r row index
	 * @param c column index
	 */
	public int getAccessibleIndex(int r, int c) {
		// Inverse of getAccessibleRow and getAccessibleColumn: with 5 columns, row 2, column 3
		// gives index 13.
		return r * getAccessibleColumnCount() + c;
	}

	
	@Override
	public Accessible getAccessibleAt(int r, int c) {
		if (r < 0 || r >= getAccessibleRowCount() 
				|| c < 0 || c >= getAccessibleColumnCount()) {
			logger.error(new StringBuffer()
							.append("AccessibleJGridHeader::getAccessibleAt: Input parameters out of bounds r=").append(r)
								.append("; c=").append(c)
								.toString());
			return null;
		} else {
			return new AccessibleJGridColHeaderCell(
							this.accessibleJGrid, 
							this,
							r,
							c,
							getAccessibleIndex(r, c), 
							headingRowId);
		}
	}
	
	/**
	 * This calls the method on the {@code AccessibleJGrid} that provides
	 * the column header area bounds.
	 */
	@Override
	public Rectangle getBounds(){
		return this.accessibleJGrid.getHeadingBounds();
	}
	
	/**
	 * The location of the column header. Computed by:
	 * 1. call {@code getBounds()} 
	 * 2. get the location of the top-left corner from the bounds
	 */
	@Override
	public Point getLocation(){
		Rectangle headingBounds = getBounds();
		if (headingBounds != null) return headingBounds.getLocation();
		
		return null; 				
	}
	
	
	@Override
	public Point getLocationOnScreen() {
		// Header bounds are relative to the grid, so the grid's screen origin is added. A grid at
		// (100, 200) and a header at (0, 20) give (100, 220).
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
	
	@Override
	public Dimension getSize(){
		Rectangle headingBounds = getBounds();
		if (headingBounds != null) return headingBounds.getSize();
		
		return null;
	}
	
	@Override
	public boolean isShowing() {		
		Rectangle headingBounds = getBounds();
		// A zero-width or zero-height area counts as hidden, as does a missing one.
		return (headingBounds != null && !headingBounds.isEmpty());
	}
	
	@Override
	public boolean equals(Object object) {
		if (object == null) return false;
		if (this == object) return true;
		if (getClass() != object.getClass()) return false;
		
		AccessibleJGridColHeader accessibleJGridHeader = (AccessibleJGridColHeader) object;
		// Any two headers of the same grid are equal, so freshly built instances match each other.
		return Objects.equals(accessibleJGrid, accessibleJGridHeader.accessibleJGrid);		
		
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(accessibleJGrid);
	}
}
