/*
 * Exposes a record table as an accessible list whose children are its columns, read from the
 * source's tableColumns field by reflection on each call. Every child is a new inner column
 * wrapper built from the column object and its position. The wrapper takes its bounds from the
 * column's left, top, width and height fields and its name from the column's toString. Because the
 * wrapper is an inner class, it reaches the enclosing table's screen location to turn those
 * relative bounds into screen coordinates.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Snsoft.Table;

import java.awt.Point;
import java.awt.Rectangle;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleText;
import javax.swing.text.AttributeSet;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessibleWithComponent;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverridableAccessibleRecordTable extends OverridableAccessibleWithComponent
{
    public OverridableAccessibleRecordTable(Object source)
    {
        super(source);
    }

    @Override
    public AccessibleRole getAccessibleRole() 
    {
        return AccessibleRole.LIST;
    }

    private Object[] getTableColumns() 
    {
        // The field must hold an object array for this cast; it is read fresh each time, so the
        // child count and lookups follow its current contents.
        return (Object[]) ReflectionHelpers.getDeclaredField(this.source, "tableColumns");
    }

    private Object getDataSet() 
    {
        return ReflectionHelpers.getDeclaredField(this.source, "dataSet");
    }

    @Override
    public AccessibleComponent getAccessibleComponent()
    {
        return this;
    }

    @Override
    public Rectangle getBounds()
    {
        // Bounds come from the base class unchanged; the override only logs them.
        Rectangle bounding = super.getBounds();
        logger.info("OverridableAccessibleRecordTable::getBounds " + bounding.toString());
        return bounding;
    }

    @Override
    public Accessible getAccessibleChild(int i)
    {
        logger.info("OverridableAccessibleRecordTable::getAccessibleChild: child, index: " + i); 
        // An index outside the column array throws ArrayIndexOutOfBoundsException, and each call
        // builds a new wrapper, so repeated lookups do not return the same object.
        Object tableColumn = getTableColumns()[i];
        return new OverridableAccessibleRecordTableColumn(tableColumn, i); 
    }

    @Override
    public int getAccessibleChildrenCount()
    {
        // The count is the array length, matching the indexes 0 to length minus 1 that
        // getAccessibleChild accepts.
        int count = getTableColumns().length;
        logger.info("OverridableAccessibleRecordTable::getAccessibleChildrenCount: count" + count);
        return count;
    }

    public class OverridableAccessibleRecordTableColumn extends OverridableAccessibleWithComponent
    {
        /**
         * Position in the parent's column array, returned as the index in parent.
         */
        private int _index;
        public OverridableAccessibleRecordTableColumn(Object source, int index)
        {
            super(source);
            this._index = index;
        }

        @Override
        public AccessibleRole getAccessibleRole()
        {
            return AccessibleRole.LABEL;
        }

        public Object getColumn()
        {
            return this.source;
        }

        @Override
        public int getAccessibleIndexInParent() {
            return this._index;
        }

        @Override
        public Rectangle getBounds() 
        {
            // left and top are offsets from the table's origin, so they are the parent-relative
            // position, and the fields must hold ints. A column at left 20, top 0 gives (20, 0).
            int left = (int) ReflectionHelpers.getDeclaredField(getColumn(), "left");
            int top = (int) ReflectionHelpers.getDeclaredField(getColumn(), "top");
            int width = (int) ReflectionHelpers.getDeclaredField(getColumn(), "width");
            int height = (int) ReflectionHelpers.getDeclaredField(getColumn(), "height");
            return new Rectangle (left, top, width, height);
        }

        @Override
        public AccessibleText getAccessibleText()
        {
            // The whole column name is served as the text for every position query, and the
            // selection and caret stay at 0.
            return new AccessibleText(){
                @Override
                public String getAtIndex(int arg0, int arg1) {
                    return getAccessibleName();
                }

                @Override
                public int getIndexAtPoint(Point arg0) {
                    return 0;
                }

                @Override
                public int getCaretPosition() {
                    return 0;
                }

                @Override
                public int getCharCount() {
                    // Reported as one character whatever the name's length.
                    return 1;
                }

                @Override
                public Rectangle getCharacterBounds(int arg0) {
                    // Every character index maps to the column's whole bounds.
                    return getBounds();
                }

                @Override
                public String getAfterIndex(int arg0, int arg1) {
                    return getAccessibleName();
                }

                @Override
                public int getSelectionEnd() {
                    return 0;
                }

                @Override
                public String getBeforeIndex(int arg0, int arg1) {
                    return getAccessibleName();
                }

                @Override
                public String getSelectedText() {
                    return getAccessibleName();
                }

                // Attribute and selection-start queries throw rather than answer, so callers must
                // not rely on them.
                @Override
                public AttributeSet getCharacterAttribute(int arg0) {
                    throw new UnsupportedOperationException("Unimplemented method 'getCharacterAttribute'");
                }

                @Override
                public int getSelectionStart() {
                    throw new UnsupportedOperationException("Unimplemented method 'getSelectionStart'");
                }
            };
        }

        @Override
        public Point getLocationOnScreen() {
            // The table's screen origin plus the parent-relative bounds. A table at (100, 50) with
            // a column at left 20, top 0 gives (120, 50).
            Point location = OverridableAccessibleRecordTable.this.getLocationOnScreen();
            Rectangle bounds = getBounds();
            return new Point(location.x + bounds.x, location.y + bounds.y);
        }

        @Override
        public Point getLocation() {
            // Unlike getLocationOnScreen, this takes the base-class location rather than the
            // reflected left and top.
            return super.getLocation();
        }

        @Override
        public String getAccessibleName() 
        {
            // The name depends entirely on the column object's toString.
            return getColumn().toString();
        }
    }
}
