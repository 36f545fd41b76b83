/*
 * Represents one grid cell as its own accessible context and component, holding no source and
 * reaching the data through the parent's underlying table. Text and position both come from
 * reflective calls on that table, and the screen position adds the cell's bounds to the parent's
 * screen location.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Snsoft;

import java.awt.Point;
import java.awt.Rectangle;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessibleWithComponentAndTable;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverridableAccessibleGridTableCell extends OverridableAccessibleWithComponentAndTable {
  private OverridableAccessibleGridTable parent;
  private int rowIndex;
  private int columnIndex;
  /**
   * columnIndex is already a table column index, while index is the cell's row-major position
   * among the parent's visible-column children.
   */
  private int index;

  public OverridableAccessibleGridTableCell(OverridableAccessibleGridTable parent, int rowIndex, int columnIndex, int index) {
      super(null);
      this.parent = parent;
      this.rowIndex = rowIndex;
      this.columnIndex = columnIndex;
      this.index = index;
  }

    @Override
    public AccessibleContext getAccessibleContext() {
      return this;
    }

    @Override
    public AccessibleComponent getAccessibleComponent() {
      return this;
    }
    public String getAccessibleDescription() {
      // Row and column are passed with two true flags; a null value becomes an empty string, which
      // getAccessibleName also returns.
      Object result = ReflectionHelpers.callDeclaredMethod(parent.getTable(), "getCellValue", new Object[] {new Integer(rowIndex), new Integer(columnIndex), new Boolean(true), new Boolean(true)});
      if (result == null) {
        return "";
      }
      return (String) result;
    }
    public int getAccessibleIndexInParent() {
      return this.index;
    }
    public String getAccessibleName() {
      return getAccessibleDescription();
    }
    public Accessible getAccessibleParent() {
      return this.parent;
    }
    public AccessibleRole getAccessibleRole() {
      return AccessibleRole.LABEL;
    }
    public boolean contains(java.awt.Point point) {
      Rectangle rect = getBounds();
      return rect.contains(point);
    }
    public Point getLocationOnScreen() {
      Rectangle rect = getBounds();
      // Bounds are treated as relative to the parent, so a parent at (100, 50) and a cell at (10,
      // 20) give (110, 70).
      Point point = parent.getLocationOnScreen();
      return new Point(rect.x + point.x, rect.y + point.y);
    }
    public Point getLocation() {
      Rectangle rect = getBounds();
      return new Point(rect.x, rect.y);
    }
    public Rectangle getBounds() {
      // The same column and row are passed as both ends of the range, asking for the rectangle of
      // this one cell; a null reply is returned as null bounds.
      Object paintRect =
          ReflectionHelpers.callDeclaredMethod(parent.getTable(), "getPaintRect", new Object[] {
              new Integer(columnIndex), new Integer(rowIndex), new Integer(columnIndex),
              new Integer(rowIndex)});
      if (paintRect != null) {
        return (Rectangle) paintRect;
      }
      return null;
    }
    public void bringCellIntoView() {
    }
}
