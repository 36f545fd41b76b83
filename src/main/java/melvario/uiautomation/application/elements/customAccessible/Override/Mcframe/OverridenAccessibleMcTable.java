/*
 * Table wrapper that builds its own cell accessibles and selection events instead of using the
 * base context's. On construction it takes the base context off the row selection model and
 * listens itself. Each selection change fires a selection property change. When the lead row or
 * column has moved, it also fires an active-descendant change from the previous cell to the
 * current one. Cells are made by reflectively constructing the Swing table cell accessible and
 * wrapping it. A cell's rendered component comes from reflective calls to the table's own value
 * and renderer methods, keyed by a column config object.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Mcframe;

import java.awt.Component;
import java.awt.Point;

import javax.accessibility.Accessible;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import melvario.uiautomation.application.elements.customAccessible.Override.Swing.OverridenAccessibleJTable;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverridenAccessibleMcTable
  extends OverridenAccessibleJTable
  implements ListSelectionListener
{
  int previousFocusedRow;
  int previousFocusedCol;

  public OverridenAccessibleMcTable(Object source)
  {
    super(source);
    try
    {
      // The base context is cast to a listener and removed so selection events reach listeners
      // through this wrapper. Any failure here is only logged, so construction continues.
      this.jTable.getSelectionModel().removeListSelectionListener((ListSelectionListener)this.baseAccessibleContext);
      this.jTable.getSelectionModel().addListSelectionListener(this);
    }
    catch (Exception err)
    {
      logger.error("OverridenAccessibleMcTable construction exception: ", err);
    }
    // Seeds the previous lead row and column so the first selection change compares against the
    // state at construction; a lead of -1 means none.
    this.previousFocusedRow = this.jTable.getSelectionModel().getLeadSelectionIndex();
    this.previousFocusedCol = this.jTable.getColumnModel().getSelectionModel().getLeadSelectionIndex();
  }

  public Accessible getAccessibleAt(int row, int column)
  {
    // Routes through getAccessibleChild so a row/column lookup yields the same reflectively built
    // cell as an index lookup.
    return getAccessibleChild(getAccessibleIndex(row, column));
  }

  public Accessible getAccessibleAt(Point point)
  {
    throw new UnsupportedOperationException("Not implemented yet");
  }

  public Accessible getAccessibleChild(int i)
  {
    try
    {
      int row = getAccessibleRowAtIndex(i);
      int column = getAccessibleColumnAtIndex(i);
      // The inner Swing cell class takes the base context as its enclosing instance, followed by
      // the table, row, column and index.
      Accessible accessibleCell = 
        (Accessible)ReflectionHelpers.callDeclaredConstructor(Class.forName("javax.swing.JTable$AccessibleJTable$AccessibleJTableCell"), new Object[] { this.baseAccessibleContext, this.jTable, new Integer(row), new Integer(column), new Integer(i) });
      if (accessibleCell == null) {
        return null;
      }
      return new OverridenAccessibleMcTableCell(this, accessibleCell, row, column, i);
    }
    catch (ClassNotFoundException e)
    {
      logger.error("OverridenAccessibleMcTable: error creating AccessibleJTableCell ", e);
    }
    catch (IllegalArgumentException e)
    {
      logger.error("OverridenAccessibleMcTable: error creating AccessibleJTableCell ", e);
    }
    catch (SecurityException e)
    {
      logger.error("OverridenAccessibleMcTable: error creating AccessibleJTableCell ", e);
    }
    return null;
  }

  public void valueChanged(ListSelectionEvent e)
  {
    // Fired on every selection event, even when the lead cell did not move.
    this.firePropertyChange("AccessibleSelection", Boolean.valueOf(false), Boolean.valueOf(true));
    int currentFocusedRow = this.jTable.getSelectionModel().getLeadSelectionIndex();
    int currentFocusedCol = this.jTable.getColumnModel().getSelectionModel().getLeadSelectionIndex();
    // Example: a lead moving from (2,1) to (3,1) fires an active-descendant change from cell (2,1)
    // to cell (3,1), then records (3,1) as previous.
    if ((currentFocusedRow != this.previousFocusedRow) || (currentFocusedCol != this.previousFocusedCol))
    {
      this.firePropertyChange("AccessibleActiveDescendant", getAccessibleAt(this.previousFocusedRow, this.previousFocusedCol), getAccessibleAt(currentFocusedRow, currentFocusedCol));

      this.previousFocusedRow = currentFocusedRow;
      this.previousFocusedCol = currentFocusedCol;
    }
  }

  public Object getValue(int row, int column)
  {
    try
    {
      // Maps the column to the table's column config via getColumnFromReal, then reads the value
      // with that config instead of the column index.
      Object mcColumnConfig = ReflectionHelpers.callDeclaredMethod(this.jTable, "getColumnFromReal", new Object[] { this.jTable, Integer.valueOf(column) });

      if (mcColumnConfig != null) {
        return ReflectionHelpers.callDeclaredMethod(this.jTable, "getValue", new Object[] { Integer.valueOf(row), mcColumnConfig });
      }

      logger.info("OverridenAccessibleMcTableCell, mcColumnConfig is null");

      return null;
    }
    catch (Exception e)
    {
      logger.error("Exception while getting cell value", e);
    }
    return null;
  }

  public TableCellRenderer getTableCellRenderer(int row, int column)
  {
    try
    {
      return (TableCellRenderer)ReflectionHelpers.callDeclaredMethod(this.jTable, "getCellRenderer", new Object[] { Integer.valueOf(row), Integer.valueOf(column) });
    }
    catch (Exception e)
    {
      logger.error("Exception while getting cell renderer", e);
    }
    return null;
  }

  public class OverridenAccessibleMcTableCell
    extends OverridenAccessibleJTable.OverridenAccessibleJTableCell
  {
    private final OverridenAccessibleMcTable owner;

    public OverridenAccessibleMcTableCell(OverridenAccessibleMcTable overridenAccessibleMcTable, Accessible accessible, int row, int column, int indexInParent)
    {
      // Row, column and index are assigned here rather than by the two-argument super constructor.
      super(overridenAccessibleMcTable, accessible);
      this.owner = overridenAccessibleMcTable;
      this.row = row;
      this.column = column;
      this.indexInParent = indexInParent;
      // Resolved once at construction, after row and column are set, because getCurrentComponent
      // reads them.
      this.currentComponent = getCurrentComponent();
    }

    public Accessible getAccessibleParent()
    {
      return this.owner;
    }

    public Component getCurrentComponent()
    {
      try
      {
        if (this.owner.jTable == null)
        {
          logger.error("JTable Is Null");
          return null;
        }

        Object cellValue = this.owner.getValue(this.row, this.column);

        if (cellValue == null)
        {
          // A null value is still passed on to the renderer; it is only logged.
          logger.info("Cell value is null. Might lead to exceptions.");
        }

        TableCellRenderer cellRenderer = this.owner.getTableCellRenderer(this.row, this.column);

        if (cellRenderer == null)
        {
          logger.error("TableCellRenderer object is null");
          return null;
        }

        // Rendered as unselected and unfocused, so the component reflects the cell's value rather
        // than its current highlight.
        return cellRenderer.getTableCellRendererComponent(this.owner.jTable, cellValue, false, false, this.row, this.column);
      }
      catch (Exception e)
      {
        logger.error("OverridenAccessibleMCTableCell getCurrentComponent exception", e);
      }
      return null;
    }
  }
}
