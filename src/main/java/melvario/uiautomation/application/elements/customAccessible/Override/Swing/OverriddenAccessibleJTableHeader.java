/*
 * Presents a Swing JTableHeader as a table header whose children are header cells with their own
 * role, index, parent and geometry. getAccessibleChild takes each base child from the superclass
 * and wraps it in an inner entry that records its column index. Each entry uses the header's
 * getHeaderRect for its bounds, and adds the header's screen position to those bounds to get a
 * screen point. Entries compare equal by parent and index, so a fresh wrapper for the same column
 * matches an earlier one.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleRole;
import javax.swing.table.JTableHeader;

import melvario.uiautomation.application.elements.customAccessible.CustomAccessibleRole;
import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;
import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessibleWithComponent;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverriddenAccessibleJTableHeader extends OverridableAccessible
{
    /**
     * Stays null when the wrapped object is not a JTableHeader; the entries' bounds and screen
     * location read it.
     */
    JTableHeader jTableHeader;

    /**
     * Header cell wrapper: source is replaced by the cell's rendered component, while size and
     * position come from the header, not from that component.
     */
    protected class OverriddenAccessibleJTableHeaderEntry extends OverridableAccessibleWithComponent
    {
        int indexInParent;

        public OverriddenAccessibleJTableHeaderEntry(Object anObject, int anIndexInParent)
        {
            super(anObject);
            // Replaces the wrapped accessible with the component returned by its
            // getCurrentComponent, so isVisible checks that component; this runs after super,
            // which presumably sets baseAccessibleContext.
            source = getCellComponent();
            indexInParent = anIndexInParent;
        }

        public Component getCellComponent()
        {
            return (Component) ReflectionHelpers.callDeclaredMethod(
                    baseAccessibleContext, "getCurrentComponent");
        }

        public int getAccessibleIndexInParent()
        {
            return indexInParent;
        }

        public AccessibleRole getAccessibleRole()
        {
            return CustomAccessibleRole.HEADER_CELL;
        }

        public Accessible getAccessibleParent()
        {
            return OverriddenAccessibleJTableHeader.this;
        }

        public boolean isVisible()
        {
            if (source != null && source instanceof Component)
            {
                return ((Component) source).isVisible();
            }
            return false;
        }

        public Rectangle getBounds()
        {
            if (isVisible())
            {
                // The header rectangle of column indexInParent is in header coordinates, so
                // getLocation is relative to the header too.
                return jTableHeader.getHeaderRect(indexInParent);
            }
            else
            {
                return null;
            }
        }

        public Point getLocationOnScreen()
        {
            // getLocation gives a point in header coordinates; adding the header's screen origin
            // turns it into a screen point. Example: cell at (120, 0) on a header at screen (300,
            // 200) gives (420, 200).
            Point screenOffset = jTableHeader.getLocationOnScreen();
            Point res = getLocation();
            if (res != null && screenOffset != null)
                res.translate(screenOffset.x, screenOffset.y);
            // Returns null when the cell is not visible, since getLocation then has no bounds.
            return res;
        }

        public Point getLocation()
        {
            Rectangle bounds = getBounds();
            if (bounds != null)
                return bounds.getLocation();
            return null;
        }

        public Dimension getSize()
        {
            Rectangle bounds = getBounds();
            if (bounds != null)
                return bounds.getSize();
            return null;
        }

        public boolean equals(Object obj)
        {
            if (obj == this)
            {
                return true;
            }

            if (obj instanceof OverriddenAccessibleJTableHeaderEntry)
            {
                OverriddenAccessibleJTableHeaderEntry other = (OverriddenAccessibleJTableHeaderEntry) obj;
                // Two entries are equal only when they have the same index and their parents are
                // the same object or equal; this entry's parent is always the enclosing header
                // wrapper, so one with a null parent never matches.
                return (other.getAccessibleParent() != null
                        && other.indexInParent == indexInParent
                        && (other.getAccessibleParent() == getAccessibleParent() || other
                                .getAccessibleParent().equals(
                                        getAccessibleParent())));
            }
            return false;
        }

        public int hashCode()
        {
            // The index alone is a valid hash because equal entries always have the same index.
            return indexInParent;
        }
    }

    public OverriddenAccessibleJTableHeader(Object anObj)
    {
        super(anObj);
        // When the object is not a JTableHeader the field stays null and only an error is logged.
        if (anObj instanceof JTableHeader)
        {
            jTableHeader = (JTableHeader) anObj;
        }
        else
        {
            logger.error("OverriddenAccessibleJTableHeader: obj not an instance oj JTableHeader");
        }
    }

    public AccessibleRole getAccessibleRole()
    {
        return CustomAccessibleRole.TABLE_HEADER;
    }

    public Accessible getAccessibleChild(int i)
    {
        // Keeps the base child's index i, so the entry's getHeaderRect call targets the matching
        // column; a null base child stays null.
        Accessible baseChild = super.getAccessibleChild(i);
        if (baseChild != null)
        {
            return new OverriddenAccessibleJTableHeaderEntry(baseChild, i);
        }
        else
        {
            return null;
        }
    }
}
