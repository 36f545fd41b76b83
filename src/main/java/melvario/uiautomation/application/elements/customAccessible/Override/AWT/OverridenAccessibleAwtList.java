/*
 * Exposes an AWT List whose items report their own name, role and geometry. getAccessibleChild
 * takes each child from the inherited implementation and rewraps it in
 * OverridenAccessibleAWTListChild. That wrapper reads its name from the list's item text, reports
 * the LABEL role with this object as parent, and computes its bounds from getCellBounds; colours,
 * font, cursor and enabled state go to the wrapped child's own AccessibleComponent. Selection
 * calls go to the AccessibleSelection taken from the base context in the constructor. The
 * exceptions are getAccessibleSelection, which maps through getSelectedIndexes so it also returns
 * rewrapped children, and clearAccessibleSelection, which can fall back to deselecting each item.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.AWT;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusListener;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;

public class OverridenAccessibleAwtList extends OverridableAccessible
                                            implements AccessibleSelection {

    List list = null;
    /**
     * Taken once from the base context in the constructor; while it is null, every delegating
     * selection method logs an error and returns 0, false or nothing.
     */
    AccessibleSelection baseAccessibleSelection;

    //this class represents a list item, constructed from (obj, index) like other child classes
    public class OverridenAccessibleAWTListChild extends OverridableAccessible
                            implements AccessibleComponent {

        /**
         * Item index in the list, used for the name, for scrolling the item into view and for the
         * cell rectangle.
         */
        private int indexInParent;
        private AccessibleComponent baseAccessibleComponent;

        public OverridenAccessibleAWTListChild(Object obj, int index) {
            super(obj);

            indexInParent = index;
            // The cast needs the inherited baseAccessibleContext to implement AccessibleComponent
            // as well; if it does not, construction throws ClassCastException.
            baseAccessibleComponent = (AccessibleComponent)baseAccessibleContext;
        }

         // need to override some methods for list item
        @Override
        public String getAccessibleName() {
            // Read from the list on each call, so the name follows later changes to that item's
            // text.
            return list.getItem(indexInParent);
        }

        @Override
        public AccessibleComponent getAccessibleComponent() {
            return this;
        }

        @Override
        public Accessible getAccessibleParent() {
            return OverridenAccessibleAwtList.this;
        }

        @Override
        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.LABEL;
        }

        /**
         * The colour, cursor, font and enabled accessors below forward unchanged to the wrapped
         * child's component; only name, role, parent, visibility and geometry are answered here.
         */
        @Override
        public Color getBackground() {
            return baseAccessibleComponent.getBackground();
        }

        @Override
        public void setBackground(Color color) {
            baseAccessibleComponent.setBackground(color);
        }

        @Override
        public Color getForeground() {
            return baseAccessibleComponent.getForeground();
        }

        @Override
        public void setForeground(Color color) {
            baseAccessibleComponent.setForeground(color);
        }

        @Override
        public Cursor getCursor() {
            return baseAccessibleComponent.getCursor();
        }

        @Override
        public void setCursor(Cursor cursor) {
            baseAccessibleComponent.setCursor(cursor);
        }

        @Override
        public Font getFont() {
            return baseAccessibleComponent.getFont();
        }

        @Override
        public void setFont(Font font) {
            baseAccessibleComponent.setFont(font);
        }

        @Override
        public FontMetrics getFontMetrics(Font font) {
            return baseAccessibleComponent.getFontMetrics(font);
        }

        @Override
        public boolean isEnabled() {
            return baseAccessibleComponent.isEnabled();
        }

        @Override
        public void setEnabled(boolean b) {
            baseAccessibleComponent.setEnabled(b);
        }

        @Override
        public boolean isVisible() {
            // Reported as visible and showing whatever the scroll position, so getBounds always
            // asks getCellBounds for a rectangle.
            return true;
        }

        @Override
        public void setVisible(boolean b) {
            // making element visible will scroll the list to this element if needed
            list.makeVisible(indexInParent);
        }

        @Override
        public boolean isShowing() {
            return true;
        }

        @Override
        public boolean contains(Point point) {
            // The point is tested in the list's coordinates, the same ones getBounds uses; with no
            // bounds, nothing is contained.
            Rectangle bounds = getBounds();
            return bounds != null ? bounds.contains(point) : false;
        }

        @Override
        public Rectangle getBounds() {
            return isVisible() ? OverridenAccessibleAwtList.this.getCellBounds(indexInParent) : null;
        }

        @Override
        public Point getLocation() {
            Rectangle bounds = getBounds();
            return bounds != null ? bounds.getLocation() : null;
        }

        @Override
        public Point getLocationOnScreen() {
            // The screen position is the list's screen origin moved by the cell's location; for
            // example, a list at (100, 200) with cell location (4, 30) gives (104, 230). The
            // result is null when the list is not showing or either point is missing.
            if (OverridenAccessibleAwtList.this.getAccessibleComponent().isShowing()) {
                Point point = OverridenAccessibleAwtList.this.getAccessibleComponent().getLocationOnScreen();
                Point location = getLocation();
                if (point != null && location !=null) {
                    point.translate(location.x, location.y);
                    return point;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }

        @Override
        public Dimension getSize() {
            Rectangle bounds = getBounds();
            return bounds != null ? bounds.getSize() : null;
        }

        @Override
        public void setLocation(Point point) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public void setBounds(Rectangle rectangle) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public void setSize(Dimension dimension) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public Accessible getAccessibleAt(Point point) {
            // Items have no children of their own, so hit-testing inside one finds nothing.
            return null;
        }

        @Override
        public boolean isFocusTraversable() {
            // Items are not focus targets; requestFocus and the listener methods below do nothing.
            return false;
        }

        @Override
        public void requestFocus() {
        }

        @Override
        public void addFocusListener(FocusListener focusListener) {
        }

        @Override
        public void removeFocusListener(FocusListener focusListener) {
        }
    }

    public OverridenAccessibleAwtList(Object obj) {
        super(obj);

        if (obj instanceof List) {
            list = (List)obj;
        } else {
            logger.error("OverridenAccessibleAwtList: obj is not java.awt.List");
        }
        if (baseAccessibleContext != null) {
            baseAccessibleSelection = baseAccessibleContext.getAccessibleSelection();
        }
    }

    @Override
    public AccessibleSelection getAccessibleSelection() {
        return this;
    }

    @Override
    public Accessible getAccessibleChild(int i) {
        Accessible ch = super.getAccessibleChild(i);
        if (ch != null) {
            // Rewraps a non-null child and keeps the index i, so the wrapper can find its text and
            // row; a null from the superclass is returned as is.
            ch = new OverridenAccessibleAWTListChild(ch, i);
        }
        return ch;
    }

    /**
     * Every row gets the height of one line in the list's font, and rows are counted from the top
     * with index 0 at y = 0. For example, in a list 200 wide with a 15-pixel line, index 3 gives
     * (4, 45, 192, 15). The result is null when the list component has no bounds.
     */
    public Rectangle getCellBounds(int i) {
        Font font = list.getFont();
        int height = getAccessibleComponent().getFontMetrics(font).getHeight();

        Rectangle bounds = getAccessibleComponent().getBounds();
        if (bounds != null) {
            bounds.x = 4; // fixed horizontal padding
            bounds.width -= 8; // padding on both sides
            bounds.y = i*height;
            bounds.height = height;
        }
        return bounds;
    }


    // AccessibleSelection interface implementation

    @Override
    public int getAccessibleSelectionCount() {
        if (baseAccessibleSelection != null) {
            return baseAccessibleSelection.getAccessibleSelectionCount();
        } else {
            logger.error("OverridenAccessibleAwtList getAccessibleSelectionCount: null baseAccessibleSelection");
            return 0;
        }
    }

    @Override
    public Accessible getAccessibleSelection(int i) {
        // The i-th selection is the i-th entry of getSelectedIndexes; with items 1 and 4 selected,
        // i = 1 returns the rewrapped child 4. The range check uses the base selection count.
        int count  = getAccessibleSelectionCount();

        if (list != null && i >= 0 && i < count) {
            return getAccessibleChild(list.getSelectedIndexes()[i]);
        } else {
            return null;
        }
    }

    @Override
    public boolean isAccessibleChildSelected(int i) {
        if (baseAccessibleSelection != null) {
            return baseAccessibleSelection.isAccessibleChildSelected(i);
        } else {
            logger.error("OverridenAccessibleAwtList isAccessibleChildSelected: null baseAccessibleSelection");
            return false;
        }
    }

    @Override
    public void addAccessibleSelection(int i) {
        if (baseAccessibleSelection != null) {
            // The index is a list item index and is passed on unchanged.
            baseAccessibleSelection.addAccessibleSelection(i);
        } else {
            logger.error("OverridenAccessibleAwtList addAccessibleSelection: null baseAccessibleSelection");
        }
    }

    @Override
    public void removeAccessibleSelection(int i) {
        if (baseAccessibleSelection != null) {
            baseAccessibleSelection.removeAccessibleSelection(i);
        } else {
            logger.error("OverridenAccessibleAwtList removeAccessibleSelection: null baseAccessibleSelection");
        }
    }

    // workaround for java 1.3 and java 1.4 implementation of clearAccessibleSelection()
    @Override
    public void clearAccessibleSelection() {
        if (baseAccessibleSelection != null) {
            try {
                baseAccessibleSelection.clearAccessibleSelection();
            } catch (ArrayIndexOutOfBoundsException e) {
                //java 1.3 and java 1.4 throw here, so deselect the items one by one
                logger.info("OverridenAccessibleAwtList clearAccessibleSelection: expected exception for java 1.3 and java 1.4");
                // Fallback that reads the current selection and deselects those items one at a
                // time.
                int[] indexes = list.getSelectedIndexes();
                // A null array means there is nothing to clear.
                if (indexes == null) {
                    return;
                }

                for (int i = indexes.length -1; i >= 0; i--) {
                    list.deselect(indexes[i]);
                }
            }
        } else {
            logger.error("OverridenAccessibleAwtList clearAccessibleSelection: null baseAccessibleSelection");
        }
    }

    @Override
    public void selectAllAccessibleSelection() {
        if (baseAccessibleSelection != null) {
            baseAccessibleSelection.selectAllAccessibleSelection();
        } else {
            logger.error("OverridenAccessibleAwtList selectAllAccessibleSelection: null baseAccessibleSelection");
        }
    }

}
