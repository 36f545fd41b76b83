/*
 * Wraps an alarm table's accessible object so each cell child is built reflectively from Swing's
 * private AccessibleJTable cell class and then wrapped in a cell that reports this table as its
 * parent. Lookup by row and column turns into a flat index through the base table's mapping and
 * then follows the same child path. Each wrapped cell renders its component once, when it is
 * constructed, using a renderer fetched reflectively from the table, so it shows the table's state
 * at that moment.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Zte;

import java.awt.Component;
import java.awt.Point;

import javax.accessibility.Accessible;
import javax.swing.table.TableCellRenderer;

import melvario.uiautomation.application.elements.customAccessible.Override.Swing.OverridenAccessibleJTable;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverridenCurrentAlarmTable extends OverridenAccessibleJTable
{
	
	public class OverridenCurrentAlarmTableCell extends OverridenAccessibleJTableCell
	{

		private final OverridenCurrentAlarmTable outerTable;

		public OverridenCurrentAlarmTableCell(OverridenCurrentAlarmTable overridenAccessibleJTable, Accessible cell,
				int r, int c, int i)
		{
			// The qualified super call makes the given table the enclosing instance of the
			// inherited inner cell class.
			overridenAccessibleJTable.super(overridenAccessibleJTable, cell);
			outerTable = overridenAccessibleJTable;
			this.row = r;
			this.column = c;
			super.indexInParent = i;
			// Row and column must be set before this call, because the renderer lookup and value
			// read depend on them.
			this.currentComponent = getCurrentComponent();
		}
		
		@Override
		public Accessible getAccessibleParent()
		{
			return outerTable;
		}
		
		/**
		 * Prepares the renderer the way JTable does. hasFocus is true only if this cell is both
		 * the row and column lead and the table owns focus. A null value is logged but still
		 * rendered.
		 */
		public Component getCurrentComponent()
		{
			try
			{
				if (outerTable.jTable != null)
				{
					Object value = outerTable.jTable.getValueAt(row, column);
					if (value == null)
					{
						logger.info("Cell value is null. Might lead to exceptions.");
					}
					// the renderer is looked up reflectively through the table
					TableCellRenderer tableCellRenderer = outerTable.getTableCellRenderer(row, column);
					if (tableCellRenderer == null)
					{
						logger.error("TableCellRenderer object is null");
						return null;
					}

					return tableCellRenderer.getTableCellRendererComponent(outerTable.jTable,
							value,
							outerTable.jTable.isCellSelected(row, column),
							(outerTable.jTable.getSelectionModel().getLeadSelectionIndex() == row && outerTable.jTable.getColumnModel().getSelectionModel().getLeadSelectionIndex() == column && outerTable.jTable.isFocusOwner()),
							row,
							column);

				}
				else
				{
					logger.error("JTable Is Null");
				}
				return null;
			}
			catch (Exception e)
			{
				logger.error("OverridenAccessibleMCTableCell getCurrentComponent exception", e);
				return null;
			}
		}
	}
	
	public OverridenCurrentAlarmTable(Object obj)
	{
		super(obj);
	}
	

	@Override
	public Accessible getAccessibleAt(int r, int c)
	{
		// Both coordinate lookup and index lookup end in getAccessibleChild, so they return the
		// same kind of wrapped cell.
		return this.getAccessibleChild(this.getAccessibleIndex(r, c));
	}

	@Override
	public Accessible getAccessibleAt(Point p)
	{
		// Point lookup is not supported; every call throws UnsupportedOperationException.
		throw new UnsupportedOperationException("Not implemented yet");
	}

	/**
	 * Cached after the first successful lookup; if the class can't be found it stays null and the
	 * lookup is tried again on the next call.
	 */
	private Class accTableCellClass = null;

	private Class getAccessibleTableCellClass()
	{
		if (accTableCellClass == null)
		{
			try
			{
				accTableCellClass = Class.forName("javax.swing.JTable$AccessibleJTable$AccessibleJTableCell");
			}
			catch (ClassNotFoundException e)
			{
				logger.error("OverridenCurrentAlarmTable: error creating AccessibleJTableCell ", e);
			}
		}
		return accTableCellClass;
	}

	public Accessible getAccessibleChild(int index)
	{
		try
		{
			// The flat index is mapped to row and column by the base table and is also kept
			// unchanged as the cell's index in parent.
			int row = getAccessibleRowAtIndex(index);
			int column = getAccessibleColumnAtIndex(index);
			Class acc_table_cell_class = getAccessibleTableCellClass();
			if ((acc_table_cell_class != null))
			{
				// The accessible context comes first because the cell class is an inner class, and
				// its constructor takes the enclosing instance before its own parameters.
				Accessible component_accessible = (Accessible) ReflectionHelpers.callDeclaredConstructor(acc_table_cell_class, new Object[]{
						baseAccessibleContext,
						jTable,
						new Integer(row),
						new Integer(column),
						new Integer(index)});
				if (component_accessible != null)
				{
					// The Swing cell is wrapped so that its parent is this table rather than the
					// base context.
					return new OverridenCurrentAlarmTableCell(this, component_accessible, row, column, index);
				}
				else
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		}
		catch (IllegalArgumentException e)
		{
			logger.error("OverridenCurrentAlarmTable: error creating AccessibleJTableCell ", e);
			return null;
		}
		catch (SecurityException e)
		{
			logger.error("OverridenCurrentAlarmTable: error creating AccessibleJTableCell ", e);
			return null;
		}
	}
	
	public TableCellRenderer getTableCellRenderer(int row, int column)
	{
		TableCellRenderer cellRenderer=null;
		try
		{			
			// The renderer comes from the table's getCellRenderer called by name; any failure is
			// logged and yields null, which the cell then treats as having no component.
			cellRenderer=(TableCellRenderer)ReflectionHelpers.callDeclaredMethod(jTable, "getCellRenderer", new Object[] {new Integer(row), new Integer(column)});
			
		}
		catch (Exception ex)
		{
			logger.error("Exception while getting cell renderer", ex);
			return null;
		}
		return cellRenderer;
	}
	
	
	
	

}
