/*
 * Presents a table whose cells are built by reflection. getCell constructs Swing's
 * AccessibleJTableCell for a row, column and index, then wraps it in a private cell adapter. All
 * three cell lookups go through getCell. The (row, column) lookup computes the index, the point
 * lookup maps to a row and column first, and the child lookup maps an index back to a row and
 * column. Each cell takes its name from the source's getCellValueToText and reports role LABEL,
 * fixed states and no children.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Sipm;

import java.awt.Point;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessibleWithComponent;
import melvario.uiautomation.application.elements.customAccessible.Override.Swing.OverridenAccessibleJTable;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverridenAccessibleDefaultObjTable extends OverridenAccessibleJTable {
    public OverridenAccessibleDefaultObjTable(Object source) {
        super(source);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.TABLE;
    }

    @Override
    public String getAccessibleName() {
        // The table's name is the same fixed string that getAccessibleDescription returns.
        return getAccessibleDescription();
    }

    @Override
    public String getAccessibleDescription() {
        return "JHTable";
    }

    @Override
    public Accessible getAccessibleAt(int r, int c) {
        return getCell(r, c, getAccessibleIndex(r, c));
    }

    @Override
    public Accessible getAccessibleAt(Point p) {
        // The point is mapped to a row and column, then the (row, column) overload recomputes the
        // index from them.
        int r = getRowAtPoint(p);
        int c = getColumnAtPoint(p);
        return getAccessibleAt(r, c);
    }

    @Override
    public Accessible getAccessibleChild(int i) {
        // Both coordinates come from i, and i is passed on unchanged, so the cell's index in its
        // parent equals the requested child index.
        int r = getAccessibleRowAtIndex(i);
        int c = getAccessibleColumnAtIndex(i);
        return getCell(r, c, i);
    }

    private OverridenAccessibleDefaultObjTableCell getCell(int r, int c, int i) {
        try {
            // AccessibleJTableCell is an inner class of AccessibleJTable. Its declared constructor
            // therefore takes the enclosing AccessibleJTable instance first, which is
            // baseAccessibleContext, then the table, the row, the column and the index.
            final Class ctxCls = Class.forName("javax.swing.JTable$AccessibleJTable$AccessibleJTableCell");
            final Accessible a = (Accessible) ReflectionHelpers.callDeclaredConstructor(ctxCls,
                    new Object[]{baseAccessibleContext, jTable, new Integer(r), new Integer(c), new Integer(i)});

            if (a == null) {
                return null;
            }

            return new OverridenAccessibleDefaultObjTableCell(this, a, r, c, i);

        } catch (Exception e) {
            // Any failure, such as a missing class, a failed construction or a bad cast, is logged
            // with its message only, and getCell returns null.
            logger.error("Create SIMP.DefaultObjTable Cell failed error: " + e.getMessage());
        }

        return null;
    }

    private class OverridenAccessibleDefaultObjTableCell extends OverridableAccessibleWithComponent {
        /**
         * The table adapter. Its source is queried for cell text, and it is returned as the
         * accessible parent.
         */
        OverridenAccessibleDefaultObjTable parent;
        /**
         * Passed with columnIndex to getCellValueToText.
         */
        int rowIndex;
        int columnIndex;

        /**
         * Reported as the cell's index in its parent.
         */
        int index;

        /**
         * Constructor for OverridenAccessibleDefaultObjTableCell
         */
        public OverridenAccessibleDefaultObjTableCell(OverridenAccessibleDefaultObjTable p, Accessible a, int x, int y, int i) {
            super(a);
            parent = p;
            rowIndex = x;
            columnIndex = y;
            index = i;
        }

        /**
         * Get the Accessible Context of this cell
         *
         * @return <code> this </code>
         */
        public AccessibleContext getAccessibleContext() {
            return this;
        }

        /**
         * Get the Accessible Component of this Cell
         *
         * @return <code> this </code>
         */
        public AccessibleComponent getAccessibleComponent() {
            return this;
        }


        /**
         * Gets the AccessibleText for this object.
         *
         * @return null
         */
        public AccessibleText getAccessibleText() {
            // The cell exposes no text interface, so clients read the cell's content through
            // getAccessibleName instead.
            return null;
        }

        /**
         * Returns the cell description as its name.
         *
         * @return The cell text.
         */
        public String getAccessibleName() {
            return getAccessibleDescription();
        }

        /**
         * Gets the cell information.
         */
        public String getAccessibleDescription() {

            // The value is fetched from the table's source, not the cell, as
            // getCellValueToText(row, column); for example, cell (2, 3) calls it with 2 and 3. A
            // null result and any exception both become an empty string, so the description is
            // never null.
            try {

                /*
                 * public String getCellValueToText(final int row, final int col)
                 */
                Object rv = ReflectionHelpers.callDeclaredMethod(parent.getSource(),
                        "getCellValueToText",
                        new Object[]{new Integer(rowIndex), new Integer(columnIndex)});
                if (rv == null)
                    return "";
                else
                    return (String) rv;

            } catch (Exception ex) {
                return "";
            }
        }


        /**
         * Get the index of this object in its accessible parent.
         *
         * @return The index.
         */
        public int getAccessibleIndexInParent() {
            return index;
        }

        /**
         * @return The Accessible Parent.
         */
        public Accessible getAccessibleParent() {
            return parent;
        }

        /**
         * @return LABEL
         */
        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.LABEL;
        }


        /**
         * Get the Accessible State Set: <code> VISIBLE | ENABLED | FOCUSABLE </code>
         *
         * @return The accessible state set
         */
        public AccessibleStateSet getAccessibleStateSet() {
            // A new set is built on each call and does not reflect the cell's actual selection or
            // focus.
            AccessibleStateSet states = new AccessibleStateSet();
            states.add(AccessibleState.VISIBLE);
            states.add(AccessibleState.ENABLED);
            states.add(AccessibleState.FOCUSABLE);
            return states;
        }


        /**
         * The number of children for this Accessible object.
         *
         * @return 0
         */
        public int getAccessibleChildrenCount() {
            // Cells are leaves in the accessible tree.
            return 0;
        }
    }
}
