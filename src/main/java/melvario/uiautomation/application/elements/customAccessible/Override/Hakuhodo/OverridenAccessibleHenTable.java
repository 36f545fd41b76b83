package melvario.uiautomation.application.elements.customAccessible.Override.Hakuhodo;

import java.awt.Point;

import javax.accessibility.Accessible;
import javax.swing.JComboBox;

import melvario.uiautomation.application.elements.customAccessible.Override.Swing.OverridenAccessibleJTable;

public class OverridenAccessibleHenTable extends
		OverridenAccessibleJTable {

	/**
	 * Cell wrapper for every cell this table hands out. Behaviour differs from the base JTable
	 * cell only where it is overridden here.
	 */
	protected class OverridenAccessibleHenTableCell extends
			OverridenAccessibleJTableCell {
		private final OverridenAccessibleHenTable owner;

		public OverridenAccessibleHenTableCell(OverridenAccessibleHenTable parent,
				Accessible a, int row, int column, int index) {
			super(parent, a, row, column, index);
			this.owner = parent;
		}

		/**
		 * Cells of this table always report no combo box, whatever the cell holds.
		 */
		@Override
        @SuppressWarnings("rawtypes")
		public JComboBox getJComboBox() {
			return null;
		}
	}

	public OverridenAccessibleHenTable(Object source) {
		super(source);
	}

	/**
     * Returns the Accessible at a given (row, column)
     *
     * @param r
     *            - zero-based row of the table
     * @param c
     *            - zero-based column of the table
     * @return the Accessible at (row, column)
     */
    @Override
    public Accessible getAccessibleAt(int r, int c) {
        Accessible a = super.getAccessibleAt(r, c);
        // A null from the base table, meaning there is no cell at that position, is passed through
        // without being wrapped.
        if (a != null)
            return new OverridenAccessibleHenTableCell(this, a, r, c, getAccessibleIndex(
                    r, c));

        return null;
    }

    @Override
    public Accessible getAccessibleAt(Point p) {
		throw new UnsupportedOperationException("Not implemented yet");
    }
    
	/**
     * Returns the Accessible child at the given index, wrapped as a cell.
     *
     * @param i
     *            - index of the child
     * @return the wrapped Accessible child, or null if there is none
     */
    @Override
    public Accessible getAccessibleChild(int i) {
        Accessible a = super.getAccessibleChild(i);
        // The base table derives the row and column from the child index, so this cell carries the
        // same coordinates getAccessibleAt would give.
        if (a != null)
            return new OverridenAccessibleHenTableCell(this, a,
                    super.getAccessibleRowAtIndex(i),
                    super.getAccessibleColumnAtIndex(i), i);

        return null;
    }
}
