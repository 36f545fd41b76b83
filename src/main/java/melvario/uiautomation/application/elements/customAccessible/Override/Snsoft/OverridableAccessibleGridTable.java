/*
 * Presents a grid component as an accessible table whose cells are created on demand. At
 * construction, init reads the row count and the column list from the source by reflection and
 * keeps only the visible columns, recording the table index of each. These counts and the map are
 * not refreshed afterwards. Child indexes, row and column lookups and hit-testing all work in
 * visible-column terms and are turned into table column indexes only when a cell is built.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Snsoft;

import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Array;
import java.util.HashMap;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleTable;

import melvario.uiautomation.application.elements.customAccessible.CustomScrollable;
import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessibleWithComponentAndTable;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverridableAccessibleGridTable extends OverridableAccessibleWithComponentAndTable implements CustomScrollable {
  /**
   * Map visible column index to the column's index in the table
   */
  HashMap columnIndexOfTable = new HashMap();
  /**
   * Number of rows
   */
  int rowCount = 0;
  /**
   * Number of visible columns
   */
  int columnCount = 0;

  /**
   * init runs here, so a table whose rows or columns change later still reports the counts taken
   * at this point.
   */
  public OverridableAccessibleGridTable(Object source) throws ArrayIndexOutOfBoundsException, IllegalArgumentException {
    super(source);
    init();
  }

  @Override
  public AccessibleRole getAccessibleRole() {
    return AccessibleRole.TABLE;
  }

  public AccessibleTable getAccessibleTable() {
    return this;
  }

  public Accessible getAccessibleAt(int r, int c) {
    // Visible column c is mapped to its table index, and the child index is row-major: with 3
    // visible columns, r 2 and c 1 give index 7. A c with no map entry unboxes null and throws
    // NullPointerException.
    return new OverridableAccessibleGridTableCell(this, r, ((Integer) columnIndexOfTable.get(new Integer(c))).intValue(), (r * getAccessibleColumnCount()) + c);
  }

  public Accessible getAccessibleAt(Point point) {
    // positionToRow picks the row from the y coordinate only; the loop then tests each visible
    // cell in that row against the whole point.
    int r =
        ((Integer) ReflectionHelpers.callDeclaredMethod(getTable(), "positionToRow", new Object[] {
            new Integer(point.y)})).intValue();
    Accessible cell = null;
    int columnCount = getAccessibleColumnCount();
    for (int i = 0; i < columnCount; i++) {
      cell = getAccessibleAt(r, i);
      if (cell.getAccessibleContext().getAccessibleComponent().contains(point)) {
        return cell;
      }
    }
    return null;
  }

  public Accessible getAccessibleChild(int i) {
    int columns = getAccessibleColumnCount();
    // Inverse of the row-major index: with 3 columns, child 7 is row 2, column 1. Zero visible
    // columns makes this divide by zero.
    int r = i / columns;
    int c = i % columns;
    return getAccessibleAt(r, c);
  }

  public int getAccessibleChildrenCount() {
    return getAccessibleRowCount() * getAccessibleColumnCount();
  }

  public int getAccessibleRowCount() {
    return rowCount;
  }

  public int getAccessibleColumnCount() {
    return columnCount;
  }

  public void init() throws ArrayIndexOutOfBoundsException, IllegalArgumentException {
    // Get underlying table
    Object table = getTable();
    int tableRowCount =
        ((Integer) ReflectionHelpers.callDeclaredMethod(table, "getRowCount")).intValue();
    rowCount = tableRowCount;
    // Convert table column count to visible column count
    int tableColumnCount =
        ((Integer) ReflectionHelpers.callDeclaredMethod(table, "getColumnCount")).intValue();
    Object tableColumns = ReflectionHelpers.getDeclaredField(table, "tableColumns");
    int logicalIndex = 0;
    // Hidden columns are skipped and logicalIndex grows only for visible ones, so columns A
    // hidden, B, C map 0 to B's index and 1 to C's index, with a count of 2.
    for (int i = 0; i < tableColumnCount; i++) {
      Object column = Array.get(tableColumns, i);
      Boolean isHidden =
          (Boolean) ReflectionHelpers.callDeclaredMethod(column, "isHidden");
      if (!isHidden.booleanValue()) {
        columnIndexOfTable.put(new Integer(logicalIndex),
            (Integer) ReflectionHelpers.callDeclaredMethod(column, "getIndex"));
        logicalIndex++;
      }
    }
    columnCount = logicalIndex;
  }

  /**
   * Get underlying table.
   * 
   * @return underlying table.
   */
  public Object getTable() {
    return super.source;
  }

  public int getAccessibleRowExtentAt(int r, int c) {
    return 1;
  }

  public int getAccessibleColumnExtentAt(int r, int c) {
    return 1;
  }

  public void scrollIntoView(AccessibleContext accContext, Rectangle rectangle) {
    OverridableAccessibleGridTableCell cell = (OverridableAccessibleGridTableCell) accContext;
    cell.bringCellIntoView();
  }
}
