/*
 * Exposes a grid component, reached only through reflection, as a Java accessibility viewport with
 * header, query-row and table children. The constructor builds the child list once, so children
 * always appear in the same order. The public query methods forward to the grid's own methods and
 * fields by name and map any failure to null, false or 0 after logging it. Rectangles read from
 * the grid are returned as new copies, so callers can change them without touching the grid's own
 * bounds objects.
 */
package melvario.uiautomation.application.elements.customAccessible.Kinaxis;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleTable;

import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;
import melvario.uiautomation.application.elements.customAccessible.Kinaxis.Grid.AccessibleJGridQBEColHeader;
import melvario.uiautomation.application.elements.customAccessible.Kinaxis.Grid.AccessibleJGridQBERowSelector;
import melvario.uiautomation.application.elements.customAccessible.Kinaxis.Grid.AccessibleJGridTable;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleJGrid extends AccessibleCustomComponent {
	/**
	 * The grid object that every reflective call here targets; the constructor assigns it the same
	 * object it passes to the base class.
	 */
	private Object jGrid;
	/**
	 * Holds the children in index order; it is filled only once, so later changes in the grid's
	 * headers or query-row visibility are not reflected.
	 */
	private Vector accessibleChildren;

	public AccessibleJGrid(Object parentComponent) {
		super(parentComponent);
		this.jGrid = parentComponent;
		// jGrid has to be assigned before this call, because QBERowExists reads the worksheet
		// model from it while building the children.
		initAccessibleChildren();
	}

	/**
	 * Index layout example: with both headers and a visible query row, the indexes are 0 column
	 * header, 1 row header, 2 query column header, 3 query row selector, 4 table; with no headers
	 * and no query row, the table is index 0.
	 */
	private void initAccessibleChildren() {
		accessibleChildren = new Vector();
		AccessibleJGridTable table = new AccessibleJGridTable(this);
		AccessibleTable colHeader = table.getAccessibleColumnHeader();
		if (colHeader != null) {
			accessibleChildren.add(colHeader);
		}
		AccessibleTable rowHeader = table.getAccessibleRowHeader();
		if (rowHeader != null) {
			accessibleChildren.add(rowHeader);
		}
		// The query-row header and selector are added as a pair and only if the worksheet model
		// reports the query row as visible at construction time.
		if (QBERowExists()) {
			accessibleChildren.add(new AccessibleJGridQBEColHeader(this));
			accessibleChildren.add(new AccessibleJGridQBERowSelector(this));
		}

		// The table is added last, so its index is always size minus one, whichever optional
		// children were added before it.
		accessibleChildren.add(table);
	}

	@Override
	public AccessibleRole getAccessibleRole() {
		return AccessibleRole.VIEWPORT;
	}

	@Override
	public int getAccessibleChildrenCount() {
		return accessibleChildren.size();
	}

	@Override
	public Accessible getAccessibleChild(int i) {
		// An out-of-range index returns null instead of letting the Vector throw.
		if (i < 0 || i >= accessibleChildren.size()) {
			return null;
		}
		return (Accessible) accessibleChildren.get(i);
	}

	public String getCellData(int row, int col) {
		try {
			return (String) ReflectionHelpers.callDeclaredMethod(jGrid, "getCellData", new Object[] { row, col });
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::getCellData: exception ", ex);
		}
		return null;
	}

	public String getHeaderData(int row, int col) {
		try {
			return (String) ReflectionHelpers.callDeclaredMethod(jGrid, "getHeaderData", new Object[] { row, col });
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::getHeaderData: exception ", ex);
		}
		return null;
	}

	public boolean isCellVisible(int row, int col) {
		try {
			// The grid method is called with the column first and then the row, the reverse of
			// this method's own parameter order; a result that is not a Boolean counts as not
			// visible.
			Object val = ReflectionHelpers.callDeclaredMethod(jGrid, "isCellVisible", new Object[] { col, row });
			if (!(val instanceof Boolean)) {
				return false;
			}

			return ((Boolean) val).booleanValue();
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::isCellVisible: exception ", ex);
		}

		return false;
	}

	public Rectangle getCellBounds(int row, int col) {
		try {
			// The arguments are again passed column first and row second, and the result is copied
			// below.
			Rectangle cellBounds = (Rectangle) ReflectionHelpers.callDeclaredMethod(jGrid, "getCellBounds",
					new Object[] { col, row });
			if (cellBounds == null) {
				return null;
			}

			return new Rectangle(cellBounds);
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::getCellBounds: exception ", ex);
		}

		return null;
	}

	public boolean isCellEditable(int row, int col) {
		try {
			Object val = ReflectionHelpers.callDeclaredMethod(jGrid, "isCellEditable", new Object[] { row, col });
			if (!(val instanceof Boolean)) {
				return false;
			}

			return ((Boolean) val).booleanValue();
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::isCellEditable: exception ", ex);
		}

		return false;
	}

	public boolean isCellSelected(int row, int col) {
		try {
			Object selectionModel = getSelectionModel();
			if (selectionModel == null) {
				return false;
			}

			// Selection is decided by the selection model's contains method with (row, col); if
			// the model field is missing, the answer is false.
			Object val = ReflectionHelpers.callMethod(selectionModel, "contains", new Object[] { row, col });
			if (!(val instanceof Boolean)) {
				return false;
			}

			return ((Boolean) val).booleanValue();
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::isCellSelected: exception ", ex);
		}

		return false;
	}

	private Object getSelectionModel() {
		return ReflectionHelpers.getDeclaredField(jGrid, "selectionModel");
	}

	/**
	 * A result of 0 can mean either a real heading row id of 0 or a failed or non-Integer result;
	 * callers cannot tell these apart.
	 */
	public int getHeadingRowId() {
		try {
			Object headerRowIdObj = ReflectionHelpers.callDeclaredMethod(jGrid, "GetHeadingRowId");
			if (!(headerRowIdObj instanceof Integer)) {
				return 0;
			}
			return ((Integer) headerRowIdObj).intValue();
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::getHeadingRowId: exception ", ex);
		}

		return 0;
	}

	public int getRowCount() {
		try {
			Object rowCountObj = ReflectionHelpers.callMethod(jGrid, "getRowCount");
			if (!(rowCountObj instanceof Integer)) {
				return 0;
			}

			return ((Integer) rowCountObj).intValue();
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::getRowCount: exception ", ex);
		}

		return 0;
	}

	public int getColumnCount() {
		try {
			Object colCountObj = ReflectionHelpers.callMethod(jGrid, "getColumnCount");
			if (!(colCountObj instanceof Integer)) {
				return 0;
			}

			// One is subtracted from the grid's own column count, so a grid reporting 6 yields 5;
			// a failed or non-Integer result still yields 0, not -1.
			return ((Integer) colCountObj).intValue() - 1;
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::getColumnCount: exception ", ex);
		}

		return 0;
	}

	public int getHeaderRowCount() {
		try {
			Object headerRowCountObj = ReflectionHelpers.callMethod(jGrid, "getHeaderRowCount");
			if (!(headerRowCountObj instanceof Integer)) {
				return 0;
			}

			return ((Integer) headerRowCountObj).intValue();
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::getHeaderRowCount: exception ", ex);
		}

		return 0;
	}

	public Rectangle getHeadingBounds() {
		try {
			Rectangle headingBounds = (Rectangle) ReflectionHelpers.getDeclaredField(jGrid, "headingBounds");
			if (headingBounds == null) {
				return null;
			}

			return new Rectangle(headingBounds);
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::getHeadingBounds: exception ", ex);
		}
		return null;
	}

	public Rectangle getGridBodyBounds() {
		try {
			Rectangle gridBodyBounds = (Rectangle) ReflectionHelpers.getDeclaredField(jGrid, "gridBodyBounds");
			if (gridBodyBounds == null) {
				return null;
			}

			return new Rectangle(gridBodyBounds);
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::gridBodyBounds: exception ", ex);
		}
		return null;
	}

	public Object getCellLocationFromPoint(Point point) {
		try {
			return ReflectionHelpers.callMethod(jGrid, "getCellLocationFromPoint", new Object[] { point });
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::getCellLocationFromPoint: exception ", ex);
		}

		return null;
	}

	public Rectangle getRowSelectorBounds() {
		try {
			Rectangle rowSelectorBounds = (Rectangle) ReflectionHelpers.getDeclaredField(jGrid, "rowSelectorBounds");
			if (rowSelectorBounds == null) {
				return null;
			}

			return new Rectangle(rowSelectorBounds);
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::getRowSelectorBounds: exception ", ex);
		}
		return null;
	}

	/**
	 * The row header text is the sValue field of the row-button cell info that the worksheet model
	 * returns for this row; null is returned when the model or the cell info is missing.
	 */
	public String getRowHeaderCellValue(int row) {
		try {
			Object rowButtonCellInfo = getRowButtonCellInfo(row);
			if (rowButtonCellInfo == null) {
				return null;
			}

			return (String) ReflectionHelpers.getDeclaredField(rowButtonCellInfo, "sValue");
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::getRowHeaderCellValue: exception ", ex);
		}

		return null;
	}

	private Object getRowButtonCellInfo(int row) {
		Object worksheetModel = getWorksheetModel();
		if (worksheetModel != null) {
			return ReflectionHelpers.callDeclaredMethod(worksheetModel, "getRowButtonCellInfo", new Object[] { row });
		}
		return null;
	}

	private Object getWorksheetModel() {
		return ReflectionHelpers.getDeclaredField(jGrid, "worksheetModel");
	}

	public Rectangle getQBERowBounds() {
		try {
			Rectangle val = (Rectangle) ReflectionHelpers.getDeclaredField(jGrid, "qbeRowBounds");
			if (val == null) {
				return null;
			}

			return new Rectangle(val);
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::getQBERowBounds: exception ", ex);
		}

		return null;
	}

	public Rectangle getQBERowSelectorBounds() {
		try {
			Rectangle val = (Rectangle) ReflectionHelpers.getDeclaredField(jGrid, "qbeRowSelectorBounds");
			if (val == null) {
				return null;
			}

			return new Rectangle(val);
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::getQBERowSelectorBounds: exception ", ex);
		}

		return null;
	}

	/**
	 * Unlike the other queries, this check has no try block; it returns false when the worksheet
	 * model is absent or isQbeVisible does not return a Boolean.
	 */
	public boolean QBERowExists() {
		Object worksheetModel = getWorksheetModel();
		if (worksheetModel != null) {
			Object val = ReflectionHelpers.callDeclaredMethod(worksheetModel, "isQbeVisible");
			if (!(val instanceof Boolean)) {
				return false;
			}
			return (Boolean) val;
		}
		return false;
	}

	private Object getQBERowCellInfo(int col) {
		Object worksheetModel = getWorksheetModel();
		if (worksheetModel != null) {
			return ReflectionHelpers.callDeclaredMethod(worksheetModel, "getQbeCellInfo", new Object[] { col });
		}
		return null;
	}

	/**
	 * The query-row cell text comes from the sValue field of the worksheet model's query cell info
	 * for the column.
	 */
	public String getQBERowCellData(int col) {
		try {
			Object qbeCellInfo = getQBERowCellInfo(col);
			if (qbeCellInfo == null) {
				return null;
			}

			return (String) ReflectionHelpers.getDeclaredField(qbeCellInfo, "sValue");
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::getQBERowCellData: exception ", ex);
		}

		return null;
	}

	public void clickCell(int row, int col) {
		try {
			ReflectionHelpers.callDeclaredMethod(jGrid, "clickCell", new Object[] { row, col });
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::clickCell: exception ", ex);
		}
	}

	public void ensureSelectionVisible() {
		try {
			ReflectionHelpers.callDeclaredMethod(jGrid, "ensureSelectionVisible");
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::ensureSelectionVisible: exception ", ex);
		}
	}

	private Object getRuntimeWorksheet() {
		try {
			return ReflectionHelpers.callDeclaredMethod(jGrid, "getRuntimeWorksheet");
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::getRuntimeWorksheet: exception ", ex);

		}
		return null;
	}

	private Object getSheet() {
		try {
			return ReflectionHelpers.getDeclaredField(jGrid, "sheet");
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::getSheet: exception ", ex);
		}

		return null;
	}

	/**
	 * The menu is shown on the grid's sheet field only when getRuntimeWorksheet returns non-null;
	 * true means only that the call was made without an exception, whatever the sheet did with it.
	 */
	public boolean showQBEMenu(int row, int col) {
		try {
			if (getRuntimeWorksheet() == null) {
				return false;
			}

			Object sheet = getSheet();
			if (sheet == null) {
				return false;
			}

			ReflectionHelpers.callMethod(sheet, "showQBEMenu", new Object[] { row, col });
			return true;
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::showQBEMenu: exception ", ex);
		}

		return false;
	}

	/**
	 * Passes column then row to the worksheet model's getCellInfo and returns the raw cell info
	 * object unconverted.
	 */
	public Object getJCell(int row, int col) {
		try {
			Object worksheetModel = getWorksheetModel();
			if (worksheetModel == null) {
				return null;
			}
			return ReflectionHelpers.callMethod(worksheetModel, "getCellInfo", new Object[] { col, row });
		} catch (Exception ex) {
			logger.error("AccessibleJGrid::getJCellData: exception ", ex);
		}

		return null;
	}
}
