/*
 * Stands for one grid cell inside the accessible table, identified by row, column and flat index,
 * and it holds no cell data itself. Text, visibility, selection, bounds and clicking are all
 * fetched live from the grid for that row and column. Colors are read reflectively from private
 * fields of the grid's own cell object. Bounds are converted from grid coordinates to the table
 * body's coordinates, and screen positions are built on top of the table container's screen
 * location. The state set starts from the container's set, is adjusted for this cell, and is
 * always marked transient.
 */
package melvario.uiautomation.application.elements.customAccessible.Kinaxis.Grid;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Objects;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;
import melvario.uiautomation.application.elements.customAccessible.Helpers.AccessibleCustomComponentWithTable;
import melvario.uiautomation.application.elements.customAccessible.Kinaxis.AccessibleJGrid;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleJGridTableCell extends AccessibleCustomComponent implements AccessibleAction {

	protected int row;
	protected int col;
	/**
	 * This is the flat row-major index in the parent table; it is returned as the index in parent
	 * and takes part in equality.
	 */
	protected int index;
	protected AccessibleJGrid accessibleJGrid;
	/**
	 * The parent table supplies the body origin, the screen position and the base state set.
	 */
	protected AccessibleCustomComponentWithTable accessibleJGridTableContainer;

	public AccessibleJGridTableCell(AccessibleJGrid accessibleJGrid,
			AccessibleCustomComponentWithTable accessibleJGridTableContainer, int row, int col,
			int index) {
		super(null);
		this.accessibleJGrid = accessibleJGrid;
		this.accessibleJGridTableContainer = accessibleJGridTableContainer;
		this.row = row;
		this.col = col;
		this.index = index;
	}
	
	@Override
	public Color getBackground() {
		try {
            // This is the grid's internal cell object, and null means there is no such cell. Its
            // private color field is read by reflection, and getForeground does the same for the
            // foreground color.
            Object cell = accessibleJGrid.getJCell(row, col);
            if (cell == null) return null;
            return (Color) ReflectionHelpers.getDeclaredField(cell, "crBackground");
        } catch (Exception e) {
            logger.error("AccessibleJGridTableCell::getBackground exception: ", e);
            return null;
        }
	}
	
	@Override
	public Color getForeground()
    {
        try {
            Object cell = accessibleJGrid.getJCell(row, col);
            if (cell == null) return null;
            return (Color) ReflectionHelpers.getDeclaredField(cell, "crForeground");
        } catch (Exception e) {
            logger.error("AccessibleJGridTableCell::getForeground exception: ", e);
            return null;
        }
    }

	/**
	 * Row and column are fixed at construction, and every live query passes them to the grid.
	 */
	public int getInternalRow() {
		return row;
	}

	public int getInternalCol() {
		return col;
	}

	@Override
	public AccessibleRole getAccessibleRole() {
		return AccessibleRole.LABEL;
	}

	@Override
	public int getAccessibleChildrenCount() {
		return 0;
	}

	@Override
	public Accessible getAccessibleParent() {
		return accessibleJGridTableContainer;
	}

	@Override
	public int getAccessibleIndexInParent() {
		return index;
	}

	@Override
	public String getAccessibleName() {
		// The cell text is fetched from the grid on every call, so it reflects the current value.
		return accessibleJGrid.getCellData(getInternalRow(), getInternalCol());
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public boolean isVisible() {
		return accessibleJGrid.isCellVisible(getInternalRow(), getInternalCol());
	}

	@Override
	public Rectangle getBounds() {
		// Hidden cells have no bounds, which also makes their location and size null.
		if (isVisible()) {
			Rectangle r = accessibleJGrid.getCellBounds(getInternalRow(), getInternalCol());
			Rectangle r1 = accessibleJGridTableContainer.getBounds();
			// This turns grid-relative bounds into body-relative ones: a cell at (120, 80) in a
			// body that starts at (20, 30) ends up at (100, 50).
			r.translate(-r1.x, -r1.y);
			return r;
		} else {
			return null;
		}
	}

	@Override
	public Point getLocation() {
		Rectangle r = getBounds();
		if (r != null)
			return r.getLocation();
		else
			return null;
	}

	@Override
	public Point getLocationOnScreen() {
		// The screen position is the table body's screen location plus the cell's body-relative
		// offset.
		if (accessibleJGridTableContainer.isShowing()) {
			Point p = accessibleJGridTableContainer.getLocationOnScreen();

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

	/**
	 * These are protected hooks, so subclasses can override them to clear EDITABLE or SELECTABLE
	 * from the state set.
	 */
	protected boolean isEditable() {
		return true;
	}

	protected boolean isSelectable() {
		return true;
	}
	
	protected boolean isSelected() {
		return this.accessibleJGrid.isCellSelected(getInternalRow(), getInternalCol());
	}

	@Override
	public AccessibleStateSet getAccessibleStateSet() {
		// The set starts from the table's state set. Each cell-specific state is then added or
		// removed, so a value inherited from the table does not leak into the cell.
		final AccessibleStateSet accessibleStateSet = accessibleJGridTableContainer.getAccessibleStateSet();

		if (isSelected())
			accessibleStateSet.add(AccessibleState.SELECTED);
		else if (accessibleStateSet.contains(AccessibleState.SELECTED))
			accessibleStateSet.remove(AccessibleState.SELECTED);

		if (isSelectable())
			accessibleStateSet.add(AccessibleState.SELECTABLE);
		else if (accessibleStateSet.contains(AccessibleState.SELECTABLE))
			accessibleStateSet.remove(AccessibleState.SELECTABLE);

		if (isEditable())
			accessibleStateSet.add(AccessibleState.EDITABLE);
		else if (accessibleStateSet.contains(AccessibleState.EDITABLE))
			accessibleStateSet.remove(AccessibleState.EDITABLE);

		// ENABLED follows EDITABLE rather than the grid's enabled flag, so a non-editable cell
		// reports as disabled.
		if (accessibleStateSet.contains(AccessibleState.EDITABLE))
			accessibleStateSet.add(AccessibleState.ENABLED);
		else if (accessibleStateSet.contains(AccessibleState.ENABLED))
			accessibleStateSet.remove(AccessibleState.ENABLED);

		if (isVisible())
			accessibleStateSet.add(AccessibleState.VISIBLE);
		else if (accessibleStateSet.contains(AccessibleState.VISIBLE))
			accessibleStateSet.remove(AccessibleState.VISIBLE);

		// The cell is marked transient because cell objects are built on demand and not kept by
		// the table.
		accessibleStateSet.add(AccessibleState.TRANSIENT);

		return accessibleStateSet;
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
		final AccessibleJGridTableCell other = (AccessibleJGridTableCell) obj;
		// Equality needs matching row, column, index and parent table, but not a matching grid
		// reference.
		if (this.row != other.row) {
			return false;
		}
		if (this.col != other.col) {
			return false;
		}
		if (this.index != other.index) {
			return false;
		}
		if (!Objects.equals(this.accessibleJGridTableContainer, other.accessibleJGridTableContainer)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Only the position is hashed, which cells equal by equals always share.
		return Objects.hash(row, col, index);
	}

	@Override
	public int getAccessibleActionCount() {
		// There is a single action, index 0, named click.
		return 1;
	}

	@Override
	public String getAccessibleActionDescription(int i) {
		if (i == 0)
			return "click";
		else
			return null;
	}

	@Override
	public boolean doAccessibleAction(int i) {
		if (i == 0) {
			// The cell is clicked through the grid, and then the grid is asked to scroll the
			// selection into view. Other indexes do nothing and return false.
			accessibleJGrid.clickCell(getInternalRow(), getInternalCol());
			accessibleJGrid.ensureSelectionVisible();
			return true;
		}
		return false;
	}

}
