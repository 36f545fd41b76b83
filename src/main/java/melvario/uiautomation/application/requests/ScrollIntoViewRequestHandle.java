/*
 * Scrolls a registered element into view by asking each of its accessible ancestors in turn to
 * scroll. Afterwards it reports whether the element is both visible and showing. A custom
 * scrollable ancestor handles the request itself, a Swing component scrolls to a rectangle, and an
 * AWT scroll pane shifts its scroll position. The position used is the element's bounds relative
 * to that ancestor, derived from screen bounds.
 */
package melvario.uiautomation.application.requests;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.swing.JComponent;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.Logger;
import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.JAccessibleElement;
import melvario.uiautomation.application.elements.customAccessible.CustomScrollable;

public class ScrollIntoViewRequestHandle implements IRequestHandler<Boolean, ScrollIntoViewRequest> {
	
	private ComponentsRegistry registry;
	private static final Logger logger = new Logger();
	
	public ScrollIntoViewRequestHandle(ComponentsRegistry registry) {
		this.registry = registry;
	}

	@Override
	public Boolean handle(ScrollIntoViewRequest p) {
		JAccessibleElement element = this.registry.get(p.Id);
		if(element == null) {
			return false;
		}
		
		return scrollIntoView(element.context);
	}
	
	/**
     * scroll to make object visible on screen if found in any scroll pane
     */
    public static boolean scrollIntoView(AccessibleContext accContext)
    {
        AccessibleContext parent = accContext;
        while (parent != null)
        {
            // The parent is fetched before scrolling, so the element is never asked to scroll
            // itself; the loop ends at the root, whose parent is null.
            parent = AccessibleUtils.getAccessibleParentFromContext(parent);
            if (parent == null)
                break;

            // Every ancestor is tried, not only the nearest, so nested scroll panes each get a
            // chance to bring the element in.
            tryScrollIntoView(parent, accContext);
        }
        AccessibleStateSet states = AccessibleUtils.getAccessibleStateSetFromContext(accContext);
        
        // The result comes from the element's state after the walk, so it can be true even if no
        // ancestor scrolled.
        return states.contains(AccessibleState.VISIBLE) && states.contains(AccessibleState.SHOWING);
    }
    
    public static void tryScrollIntoView(AccessibleContext parent, AccessibleContext element) {
    	// First check if we can calculate more or less the position of the element relative to the parent
        Rectangle relativePosition = getRelativePosition(parent, element);
        
        // 1. Special handling for custom Scrollables
        if (parent instanceof CustomScrollable) {
            ((CustomScrollable) parent).scrollIntoView(element, relativePosition);
            logger.info("Custom scroll implementation used");
            // Returning here skips the Swing and AWT paths, and the custom scrollable gets the
            // position even when it is null.
            return;
        }
        // Swing and AWT panes need the element's position; without it nothing is scrolled.
        if (relativePosition == null)
            return;
        
        Component comp = AccessibleUtils.getComponentFromAccessibleContext(parent);
        // 2. JComponent
        if (comp instanceof JComponent) { 
        	((JComponent) comp).scrollRectToVisible(relativePosition);
        	logger.info("Swing-based scroll implementation used");
        }
        // 3. AWT ScrolPane
        else if(comp instanceof ScrollPane) {
            logger.info("Awt-based scroll implementation used");
            Point position = ((ScrollPane) comp).getScrollPosition();
            // The new position adds the element's offset to the current scroll; scroll (0, 100)
            // with offset (10, 40) becomes (10, 140).
            if(position != null) {
            	// add x, y from scrollpane position
                ((ScrollPane) comp).setScrollPosition(new Point(position.x + relativePosition.getLocation().x, position.y + relativePosition.getLocation().y));
            }
        }
    }
    
    public static Rectangle getRelativePosition(AccessibleContext parent, AccessibleContext element)
    {
        Rectangle relativePosition = null;

        // If either screen-bounds lookup returns null, the result stays null.
        Rectangle elementScreenBounds = AccessibleUtils.getAccessibleBoundsOnScreenFromContext(element);
        if( elementScreenBounds != null )
        {
            Rectangle parentScreenBounds = AccessibleUtils.getAccessibleBoundsOnScreenFromContext(parent);
            if( parentScreenBounds != null )
            {
                // Screen origins are subtracted and the size is kept: an element at (300, 250)
                // inside a parent at (100, 200) gives (200, 50).
                relativePosition = new Rectangle(elementScreenBounds.x - parentScreenBounds.x,
                                                 elementScreenBounds.y - parentScreenBounds.y,
                                                 elementScreenBounds.width,
                                                 elementScreenBounds.height);
            }
        }

        return relativePosition;
    }
}
