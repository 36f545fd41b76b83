/*
 * Presents a grid's body as a flat accessible table whose cells are built on demand. Row and
 * column counts come from the wrapped grid, and a flat child index maps to a cell in row-major
 * order. Each lookup by index, by row and column, or by point creates a fresh
 * AccessibleJGridTableCell that points back at both the grid and this table. Geometry is the grid
 * body's rectangle, which is relative to the grid, and it becomes a screen position by adding the
 * grid's screen origin. Visibility, enabling and focus are delegated to the grid.
 */
package melvario.uiautomation.application.elements.customAccessible.Kinaxis.Grid;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Objects;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleExtendedTable;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleTable;

import melvario.uiautomation.application.elements.customAccessible.Helpers.AccessibleCustomComponentWithTable;
import melvario.uiautomation.application.elements.customAccessible.Kinaxis.AccessibleJGrid;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleJGridTable extends AccessibleCustomComponentWithTable implements AccessibleExtendedTable {

	/**
	 * The grid supplies every count, bound, state and cell here; this table holds no data of its
	 * own.
	 */
	private AccessibleJGrid accessibleJGrid;

	public AccessibleJGridTable(AccessibleJGrid accessibleJGrid) {
		super(null);
		this.accessibleJGrid = accessibleJGrid;
	}
	
	@Override
	public AccessibleTable getAccessibleTable() {
		// The table is its own table view, so callers of the table interface reach the same
		// row-major mapping.
		return this;
	}

	@Override
	public AccessibleRole getAccessibleRole() {
		return AccessibleRole.TABLE;
	}

	@Override
	public int getAccessibleChildrenCount() {
		// There is one child per cell, so 4 rows by 5 columns gives 20 children.
		return getAccessibleColumnCount() * getAccessibleRowCount();
	}

	@Override
	public Accessible getAccessibleChild(int i) {
		// Valid indexes run from 0 to rows×columns−1; anything else is logged and yields null.
		if (i < 0 || i >= getAccessibleChildrenCount()) {
            logger.error(new StringBuffer("AccessibleJGrid::getAccessibleChild: ").append("Input parameter out of bounds ").append("i=").append(i).toString());
            return null;
        } else {
            // A new cell object is built on each call, and cells compare equal by position and
            // parent table rather than by identity.
            return new AccessibleJGridTableCell(accessibleJGrid, this, getAccessibleRow(i),
            		getAccessibleColumn(i), i);
        }
	}

	@Override
	public int getAccessibleRow(int i) {
        int columnCount = getAccessibleColumnCount();
        // With no columns no index can be split, so -1 marks the result invalid.
        if (columnCount == 0) {
            return -1;
        } else {
            // The order is row-major, so with 5 columns index 12 falls in row 2.
            return i / columnCount;
        }
	}

	@Override
	public int getAccessibleColumn(int i) {
        int columnCount = getAccessibleColumnCount();
        if (columnCount == 0) {
            return -1;
        } else {
            // With 5 columns, index 12 falls in column 2, which pairs with row 2 from
            // getAccessibleRow.
            return i % columnCount;
        }
	}

	@Override
	public int getAccessibleIndex(int r, int c) {
        int columnCount = getAccessibleColumnCount();
        // This inverts getAccessibleRow and getAccessibleColumn: row 2, column 2 with 5 columns
        // gives 12. The arguments are not range-checked here.
        return r * columnCount + c;
	}

	@Override
	public Accessible getAccessibleAt(int r, int c) {
		final int rowCount = getAccessibleRowCount();
        final int colCount = getAccessibleColumnCount();
        if (r < 0 || r >= rowCount || c < 0 || c >= colCount) {
            logger.error(new StringBuffer("AccessibleJGrid::getAccessibleAt: ").append("Input parameters out of bounds ").append("r=").append(r).append("; c=").append(c).toString());
            return null;
        } else {
            return new AccessibleJGridTableCell(accessibleJGrid, this, r, c,
            		getAccessibleIndex(r, c));
        }
	}

	@Override
	public int getAccessibleRowCount() {
		return accessibleJGrid.getRowCount();
	}

	@Override
	public int getAccessibleColumnCount() {
        return accessibleJGrid.getColumnCount();
	}

	@Override
	public AccessibleTable getAccessibleColumnHeader() {
		// A new header wrapper over the same grid is returned on each request, and the row header
		// below works the same way.
		return new AccessibleJGridColHeader(accessibleJGrid);
	}

	@Override
	public AccessibleTable getAccessibleRowHeader() {
		return new AccessibleJGridRowHeader(accessibleJGrid);
	}

	@Override
	public Rectangle getBounds() {
		// The body rectangle is relative to the grid, not the screen, and cells subtract its
		// origin to get body-relative bounds.
		return accessibleJGrid.getGridBodyBounds();
	}

	@Override
	public Point getLocation() {
		Rectangle r = getBounds();
        if (r != null) {
            return r.getLocation();
        } else {
            return null;
        }
	}

	@Override
	public Point getLocationOnScreen() {
		if (accessibleJGrid.isShowing()) {
			// The screen position is the grid's screen origin plus the body offset, so a grid at
			// (100, 200) with its body at (0, 24) gives (100, 224).
			Point p = accessibleJGrid.getLocationOnScreen();

            Point p1 = getLocation();
            if (p != null && p1 != null) {
                p.translate(p1.x, p1.y);
                return p;
            } else {
                return null;
            }
		} else {
            return null;
        }
	}

	@Override
	public Dimension getSize() {
		Rectangle r = getBounds();
        if (r != null) {
            return r.getSize();
        } else {
            return null;
        }
	}

	@Override
	public boolean isVisible() {
		return accessibleJGrid.isVisible();
	}

	@Override
	public boolean isShowing() {
		return accessibleJGrid.isShowing();
	}

	@Override
	public boolean isEnabled() {
		return accessibleJGrid.isEnabled();
	}

	@Override
	public void requestFocus() {
        accessibleJGrid.requestFocus();
	}

	@Override
	public Accessible getAccessibleParent() {
		return accessibleJGrid;
	}

	@Override
	public boolean equals(Object obj) {
		 if (obj == null) {
	            return false;
	     }
	     if (this == obj) {
	            return true;
	     }
	     if (getClass() != obj.getClass()) {
	            return false;
	     }
	     final AccessibleJGridTable other = (AccessibleJGridTable) obj;
	     // Tables are equal when they wrap the same grid, so tables created separately for one
	     // grid match.
	     return Objects.equals(this.accessibleJGrid, other.accessibleJGrid);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(accessibleJGrid);
	}

	@Override
	public Accessible getAccessibleAt(Point p) {
		// The point is relative to the table body; shift it into grid coordinates
		Point p1 = getLocation();
        // Without body bounds there is no cell at the point.
        if (p1 == null) {
            return null;
        }
        p.translate(p1.x, p1.y);

        // The grid returns an opaque location object, and its row and column are read reflectively
        // through getRow and getColumn.
        Object o = accessibleJGrid.getCellLocationFromPoint(p);
        if (o != null) {
            try {
                Object oRow = ReflectionHelpers.callMethod(o, "getRow");
                Object oCol = ReflectionHelpers.callMethod(o, "getColumn");
                // Only Integer results count; any other type, or a negative row or column, means
                // there is no cell at the point.
                if (oRow instanceof Integer && oCol instanceof Integer) {
                    int r = (Integer) oRow;
                    int c = (Integer) oCol;
                    int i = getAccessibleIndex(r, c); 
                    if (r < 0 || c < 0) {
        				return null;
        			}
                    
                    logger.info("Building cell with from point shortcut " + r + ", " + c);
        			
                    return new AccessibleJGridTableCell(accessibleJGrid, this, r,
        					c, i);
                } else {
                    return null;
                }
            } catch (Exception ex) {
                // Any reflection failure is logged and treated as no cell.
                logger.error("AccessibleJGridTable::getAccessibleAt: exception ", ex);
                return null;
            }
        } else {
            return null;
        }
	}
	
}
