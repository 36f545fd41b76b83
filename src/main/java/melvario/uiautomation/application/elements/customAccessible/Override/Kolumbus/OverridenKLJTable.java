/*
 * Specialises the table wrapper so that every cell it returns, looked up either by row and column
 * or by flat child index, is rewrapped in a cell subclass whose current component and combo box
 * are always null. The base class still locates the cell; this class only wraps it and passes the
 * row, column and index through.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Kolumbus;

import java.awt.Component;
import java.awt.Point;

import javax.accessibility.Accessible;
import javax.swing.JComboBox;

import melvario.uiautomation.application.elements.customAccessible.Override.Swing.OverridenAccessibleJTable;

public class OverridenKLJTable
  extends OverridenAccessibleJTable
{
  public OverridenKLJTable(Object source)
  {
    super(source);
  }

  public Accessible getAccessibleAt(int row, int column)
  {
    Accessible accessibleCell = super.getAccessibleAt(row, column);
    if (accessibleCell != null) {
      return new OverridenKLJTableCell(this, accessibleCell, row, column, getAccessibleIndex(row, column));
    }
    return null;
  }

  public Accessible getAccessibleAt(Point point)
  {
    throw new UnsupportedOperationException("Not implemented yet");
  }

  public Accessible getAccessibleChild(int i)
  {
    Accessible accessibleCell = super.getAccessibleChild(i);
    if (accessibleCell != null) {
      // The row and column come from the base class's index mapping, so the wrapper carries the
      // same coordinates a row/column lookup would give.
      return new OverridenKLJTableCell(this, accessibleCell, super.getAccessibleRowAtIndex(i), super.getAccessibleColumnAtIndex(i), i);
    }
    return null;
  }

  protected class OverridenKLJTableCell
    extends OverridenAccessibleJTable.OverridenAccessibleJTableCell
  {
    private final OverridenKLJTable owner;

    public OverridenKLJTableCell(OverridenKLJTable table, Accessible accessible, int row, int column, int index)
    {
      super(table, accessible, row, column, index);
      this.owner = table;
    }

    public Component getCurrentComponent()
    {
      return null;
    }

    public JComboBox getJComboBox()
    {
      return null;
    }
  }
}
