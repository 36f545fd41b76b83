/*
 * Specializes the JTable accessibility adapter for a tree table. Each cell returned by the three
 * lookup methods is rewrapped in a cell type whose getJComboBox returns null. The row, column and
 * child index are carried into each wrapper. The point lookup falls back to the index lookup when
 * the superclass throws NullPointerException.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Siemens;

import java.awt.Point;

import javax.accessibility.Accessible;
import javax.swing.JComboBox;

import melvario.uiautomation.application.elements.customAccessible.Override.Swing.OverridenAccessibleJTable;

public class OverridenDefaultTreeTable extends OverridenAccessibleJTable {
    
    public OverridenDefaultTreeTable(Object source) {
        super(source);
    }

    @Override
    public Accessible getAccessibleAt(int r, int c) {
        Accessible cell = super.getAccessibleAt(r, c);
        if (cell != null) {
            // The child index is derived from the row and column. For example, row 1 and column 2
            // give getAccessibleIndex(1, 2).
            return new OverridenDefaultTreeTableCell(this, cell, r, c, getAccessibleIndex(r, c));
        } else {
            return null;
        }
    }

    @Override
    public Accessible getAccessibleAt(Point p) {
        // All three values are computed before the try block, so the catch branch can still use i.
        final int c = getColumnAtPoint(p);
        final int r = getRowAtPoint(p);
        final int i = getAccessibleIndex(r, c);

        try {
            Accessible cell = super.getAccessibleAt(p);
            if (cell == null) {
                return null;
            } else {
                return new OverridenDefaultTreeTableCell(this, cell, r, c, i);
            }
        } catch (NullPointerException ne) {
            // The fallback goes through this class's getAccessibleChild, so the result is still
            // wrapped.
            return getAccessibleChild(i);
        }
    }

    @Override
    public Accessible getAccessibleChild(int i) {
        Accessible cell = super.getAccessibleChild(i);
        if (cell != null) {
            // The row and column come from the superclass's index mapping, so they match the cell
            // that the superclass returned.
            return new OverridenDefaultTreeTableCell(this, cell, super.getAccessibleRowAtIndex(i),
                    super.getAccessibleColumnAtIndex(i), i);
        } else {
            return null;
        }
    }

    public class OverridenDefaultTreeTableCell extends OverridenAccessibleJTableCell {
        public OverridenDefaultTreeTableCell(OverridenDefaultTreeTable adapter_, Accessible a,
                int row_, int column_, int index_) {
            super(adapter_, a, row_, column_, index_);
        }

        /**
         * Returns null for every cell, so no combo box is reported for tree table cells.
         */
        @Override
        public JComboBox getJComboBox() {
            return null;
        }
    }
    

}
