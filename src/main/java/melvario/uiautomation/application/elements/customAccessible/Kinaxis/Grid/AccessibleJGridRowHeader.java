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
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

/** 
 * The AccessibleJGridRowHeader class implements the basic functionality of the row headers
 * of the grid tab. The actual data is provided by the parent component {@code AccessibleJGrid}.
 * This class contains row header cells as children represented by
 * {@code AccessibleJGridRowHeaderCell} instances.
 */
public class AccessibleJGridRowHeader extends AccessibleCustomComponentWithTable {
	
	/**
	 * Column id given to row header cells. A point hit whose column equals it is treated as the
	 * row selector column.
	 */
	protected static int HEADING_COL_ID = -1;
	
	private AccessibleJGrid accessibleJGrid;
	
	/** Construct an object representing the row header/selectors area in the grid
	 * 
	 * @param accessibleJGrid the parent java component of this table header object
	 */
	public AccessibleJGridRowHeader(
		AccessibleJGrid accessibleJGrid)
	{
		// No backing component is passed; bounds come from the grid's row selector area.
		super(null);
		this.accessibleJGrid = accessibleJGrid;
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
	 * The only valid role for this object is: CustomAccessibleRole.TABLE_ROW_HEADER
	 */
	@Override
	public AccessibleRole getAccessibleRole() {
		return CustomAccessibleRole.TABLE_ROW_HEADER;
	}

	@Override
	public int getAccessibleChildrenCount() {
		// There is one column, so this equals the grid's row count while showing, and zero
		// otherwise.
		return getAccessibleColumnCount() * getAccessibleRowCount();
	}
	
	/**
	 * Create the child row header cells and return them.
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
			return new AccessibleJGridRowHeaderCell(
							this.accessibleJGrid,
							this,
							getAccessibleRow(i),
							getAccessibleColumn(i),
							i,
							HEADING_COL_ID);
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
		// With one column, index i maps to row i and column 0. For example, index 7 is row 7,
		// column 0.
		return (i / columnCount);
	}

	/**
	 * Identifies the header column. The row header has a single column.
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
		// Row count follows the grid's body rows, but only while the selector area is non-empty.
		return (isShowing() 
				? this.accessibleJGrid.getRowCount()
				: 0);
	}


	@Override
	public int getAccessibleColumnCount() {
		// Each row in the body of the ui table generates one row selector.
		return (isShowing() ? 1 : 0);
	}

	public int getAccessibleIndex(int r, int c) {
		// With one column the index is r + c, so (4, 0) gives 4.
		return r * getAccessibleColumnCount() + c;
	}

	@Override
	public Accessible getAccessibleAt(int r, int c) {
		if (r < 0 || r >= getAccessibleRowCount() 
					|| c < 0 || c >= getAccessibleColumnCount()) {
			logger.error(new StringBuffer()
							.append("AccessibleJGridHeader::getAccessibleAt: Input parameters out of bounds r=")
							.append(r)
								.append("; c=").append(c)
								.toString());
			return null;
		} else {
			return new AccessibleJGridRowHeaderCell(
							this.accessibleJGrid, 
							this, 
							r, 
							c,
							getAccessibleIndex(r, c), 
							HEADING_COL_ID);
		}
	}
	
	/**
	 * This calls the method on the {@code AccessibleJGrid} that provides
	 * the row selector area bounds.
	 */
	@Override
	public Rectangle getBounds(){		
		return this.accessibleJGrid.getRowSelectorBounds();
	}
	
	/**
	 * The location of the row header. Computed by:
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
		// Selector bounds are relative to the grid, so the grid's screen origin is added. A grid
		// at (100, 200) and selectors at (0, 30) give (100, 230).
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
		return (headingBounds != null && !headingBounds.isEmpty());
	}

	
	/**
	 * To avoid creating all the row selector items, we use the shortcut provided by the underlying
	 * java swing component. For this case, we find the matching (r, c) values from the target point.
	 * If found, we instantiate an acessible intance of this class's cell children.
	 */
	@Override
	public Accessible getAccessibleAt(Point point) {
		// The caller's Point is translated in place by this area's location before the lookup, so
		// the caller sees the changed value. Without a location there is no cell.
		Point p2 = getLocation();
		if (p2 == null) return null;
		point.translate(p2.x, p2.y);
		
		// 1. search for the matching cell location in the underlying table
		Object cellLocation = this.accessibleJGrid.getCellLocationFromPoint(point);
		if (cellLocation != null) {
			try {
				// The cell location type is reached by reflection. Any exception from these calls
				// is logged and yields null.
				Object row = ReflectionHelpers.callMethod(cellLocation, "getRow");
				Object col = ReflectionHelpers.callMethod(cellLocation, "getColumn");
				
				// if either is null or not an Integer, return null
				if (row instanceof Integer && col instanceof Integer) {
					int r = (int) row;
					int c = (int) col;
					// The heading column is this header's single column 0, as for cells built by index.
					int index = getAccessibleIndex(r, 0);
					// Only hits in the heading column (-1) with a non-negative row become a cell.
					// Hits in body columns return null.
					if (r >= 0 && c == HEADING_COL_ID) {
						logger.info("Building cell with from point shortcut " + r + ", " + c);
						return new AccessibleJGridRowHeaderCell(this.accessibleJGrid, this, r, 0, index, HEADING_COL_ID);
					}
				}
				
			} catch (Exception e) {
				logger.error("AccessibleJGridRowHeader::getAccessibleAt: exception ", e);
				return null;
			}
		}
		return null;
	}
	
	@Override
	public boolean equals(Object object) {
		if (object == null) return false;
		if (this == object) return true;
		if (getClass() != object.getClass()) return false;
		
		AccessibleJGridRowHeader accessibleJGridHeader = (AccessibleJGridRowHeader) object;
		// Equality depends only on the owning grid.
		return Objects.equals(accessibleJGrid, accessibleJGridHeader.accessibleJGrid);		
		
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(accessibleJGrid);
	}
}
