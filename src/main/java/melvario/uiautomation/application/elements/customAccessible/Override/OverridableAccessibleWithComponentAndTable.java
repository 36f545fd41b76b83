/*
 * Adds AccessibleTable to the component wrapper, so one object acts as context, component and
 * table for the same source. After both superclass constructors run, the constructor looks for a
 * table on the base context: first through getAccessibleTable, then by casting the context. If
 * neither works, it logs an error. getAccessibleTable returns the wrapper, and each table method
 * forwards directly to baseAccessibleTable. This class also turns off the child-to-parent rewiring
 * that the base class performs.
 */
package melvario.uiautomation.application.elements.customAccessible.Override;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleTable;

public class OverridableAccessibleWithComponentAndTable extends OverridableAccessibleWithComponent implements AccessibleTable{

	/**
	 * Found once in the constructor, using the same two-step lookup as the component field.
	 */
	private AccessibleTable baseAccessibleTable;
	
	public OverridableAccessibleWithComponentAndTable(Object source) {
		super(source);
		
		if(baseAccessibleContext !=null) {
			// Called on the base context because this.getAccessibleTable returns the wrapper
			// itself.
			baseAccessibleTable = baseAccessibleContext.getAccessibleTable();
		}
		if(baseAccessibleTable == null && baseAccessibleContext instanceof AccessibleTable)
		{
			baseAccessibleTable = (AccessibleTable)baseAccessibleContext;
		}
		
		if(baseAccessibleTable == null)
		{
			logger.error("OverridableAccessibleWithComponentAndTable: baseAccessibleTable could not be initialized");			
		}
	}
	

	@Override
	public AccessibleTable getAccessibleTable() {
		return this;
	}
	
    /**
     * This is read from inside the base constructor, before baseAccessibleTable is assigned, and
     * returns a constant so that timing does not matter; with false, the children of a wrapped
     * table keep their original parent.
     */
    @Override
    protected boolean shouldInitializeChildrenParent() {
		return false;
	}



	@Override
	public Accessible getAccessibleCaption() {
		return baseAccessibleTable.getAccessibleCaption();
	}


	@Override
	public void setAccessibleCaption(Accessible a) {
		baseAccessibleTable.setAccessibleCaption(a);

	}

	@Override
	public Accessible getAccessibleSummary() {
		return baseAccessibleTable.getAccessibleSummary();

	}

	@Override
	public void setAccessibleSummary(Accessible a) {
		baseAccessibleTable.setAccessibleSummary(a);

	}

	@Override
	public int getAccessibleRowCount() {
		return baseAccessibleTable.getAccessibleRowCount();

	}

	@Override
	public int getAccessibleColumnCount() {
		return baseAccessibleTable.getAccessibleColumnCount();

	}

	@Override
	public Accessible getAccessibleAt(int r, int c) {
		return baseAccessibleTable.getAccessibleAt(r, c);
	}

	@Override
	public int getAccessibleRowExtentAt(int r, int c) {
		return baseAccessibleTable.getAccessibleRowExtentAt(r, c);
	}

	@Override
	public int getAccessibleColumnExtentAt(int r, int c) {
		return baseAccessibleTable.getAccessibleColumnExtentAt(r, c);
	}

	@Override
	public AccessibleTable getAccessibleRowHeader() {
		return baseAccessibleTable.getAccessibleRowHeader();
	}


	@Override
	public void setAccessibleRowHeader(AccessibleTable table) {
		baseAccessibleTable.setAccessibleRowHeader(table);
	}

	@Override
	public AccessibleTable getAccessibleColumnHeader() {
		return baseAccessibleTable.getAccessibleColumnHeader();
	}

	@Override
	public void setAccessibleColumnHeader(AccessibleTable table) {
		baseAccessibleTable.setAccessibleColumnHeader(table);

	}

	@Override
	public Accessible getAccessibleRowDescription(int r) {
		return baseAccessibleTable.getAccessibleRowDescription(r);
	}

	@Override
	public void setAccessibleRowDescription(int r, Accessible a) {
		baseAccessibleTable.setAccessibleRowDescription(r, a);

	}

	@Override
	public Accessible getAccessibleColumnDescription(int c) {
		return baseAccessibleTable.getAccessibleColumnDescription(c);
	}

	@Override
	public void setAccessibleColumnDescription(int c, Accessible a) {
		baseAccessibleTable.setAccessibleColumnDescription(c, a);

	}

	@Override
	public boolean isAccessibleSelected(int r, int c) {
		return baseAccessibleTable.isAccessibleSelected(r, c);
	}

	@Override
	public boolean isAccessibleRowSelected(int r) {
		return baseAccessibleTable.isAccessibleRowSelected(r);
	}

	@Override
	public boolean isAccessibleColumnSelected(int c) {
		return baseAccessibleTable.isAccessibleColumnSelected(c);
	}

	/**
	 * Selection queries are answered entirely by the base table; the wrapper keeps no selection
	 * state of its own.
	 */
	@Override
	public int[] getSelectedAccessibleRows() {
		return baseAccessibleTable.getSelectedAccessibleRows();
	}

	@Override
	public int[] getSelectedAccessibleColumns() {
		return baseAccessibleTable.getSelectedAccessibleColumns();
	}

}
