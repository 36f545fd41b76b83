/*
 * Exposes the selector box of the Query By Example row as a leaf element with one click action.
 * All of its geometry comes from the grid's QBE row selector bounds. Location and size are read
 * from those bounds, and the screen position adds the grid's own screen position. Null or empty
 * bounds mean the selector is not showing. Clicking asks the grid to open the QBE menu at the
 * centre of the same bounds.
 */
package melvario.uiautomation.application.elements.customAccessible.Kinaxis.Grid;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Objects;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;
import melvario.uiautomation.application.elements.customAccessible.CustomAccessibleRole;
import melvario.uiautomation.application.elements.customAccessible.Kinaxis.AccessibleJGrid;

public class AccessibleJGridQBERowSelector extends AccessibleCustomComponent 
	implements AccessibleAction {
	
	protected static int QBE_HEADER_ROW_ID= -1;
	
	protected static int HEADING_COL_ID= -1;
	
	private AccessibleJGrid accessibleJGrid;
	
	public AccessibleJGridQBERowSelector(
		AccessibleJGrid accessibleJGrid)
	{
		super(null);
		this.accessibleJGrid = accessibleJGrid;		
	}
	
	public Accessible getAccessibleParent() {
		return accessibleJGrid;
	}

	public AccessibleRole getAccessibleRole() {
		return CustomAccessibleRole.TABLE_SELECTOR;
	}

	/**
	 * The selector is a leaf, so it reports no children.
	 */
	public int getAccessibleChildrenCount() {
		return 0;
	}
	
	/**
	 * Compute the bounds of the QBE row selector.
	 */
	@Override
	public Rectangle getBounds(){		
		return this.accessibleJGrid.getQBERowSelectorBounds();
	}
	
	/**
	 * The location of the Grid tab QBE row selector. Computed by:
	 * 1. call {@code getBounds()} 
	 * 2. get the location of the top-left corner from the bounds
	 */
	@Override
	public Point getLocation(){
		Rectangle qbeRowBounds = getBounds();
		if (qbeRowBounds != null) return qbeRowBounds.getLocation();
		
		return null; 				
	}
	
	@Override
	public Point getLocationOnScreen() {
		// Returns the grid's screen origin shifted by this area's offset inside the grid. The
		// result is null if the grid is hidden or if either point is missing.
		if (this.accessibleJGrid.isShowing()) {			
			Point p1 = this.accessibleJGrid.getLocationOnScreen();
			Point p2 = getLocation();
			if (p1 != null && p2 != null){
				p1.translate(p2.x, p2.y);
				return p1;
			}
		}
		
		return null;
	}
	
	@Override
	public Dimension getSize(){
		Rectangle qbeRowSelectorBounds = getBounds();
		if (qbeRowSelectorBounds != null) return qbeRowSelectorBounds.getSize();
		
		return null;
	}	
	
	@Override
	public boolean equals(Object object) {
		// Two selectors are equal, and hash alike, when they belong to the same grid; no other
		// state is compared.
		if (object == null) return false;
		if (this == object) return true;
		if (getClass() != object.getClass()) return false;
		
		AccessibleJGridQBERowSelector accessibleJGridQBERowSelector = (AccessibleJGridQBERowSelector) object;
				
		return Objects.equals(this.accessibleJGrid, accessibleJGridQBERowSelector.accessibleJGrid);		
		
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(accessibleJGrid);
	}
	
	// implementation of the AccessibleAction interface
	@Override
	public int getAccessibleActionCount() {
		// A single "click" action that opens the QBE menu.
		return 1;
	}
	
	
	@Override
	public String getAccessibleActionDescription(int i) {
		// Index 0 is the only action. Any other index gets a null description.
		if (i==0) return "click";
		else return null;
	}
	
	@Override
	public boolean doAccessibleAction(int i) {
		if (i==0) {
			Rectangle bounds = getBounds();
			if (bounds != null) {
				// The centre is taken in the grid's coordinates and truncated to int. For example,
				// bounds (10, 20, 16, 8) give x = 10 + 8 = 18 and y = 20 + 4 = 24.
				int x =  (int) bounds.getCenterX();
				int y =  (int) bounds.getCenterY();
				
				return this.accessibleJGrid.showQBEMenu(x, y); 
			}
			
		}
		// Returns false for any index other than 0 and when there are no bounds; otherwise it
		// returns what showQBEMenu returned.
		return false;
	}
	
	@Override
	public boolean isShowing() {
		Rectangle bounds = getBounds();
		return (bounds != null && !bounds.isEmpty());
	}
	
	@Override
	public AccessibleStateSet getAccessibleStateSet() {
		// EDITABLE and ENABLED are added only while the bounds are non-empty; otherwise the
		// inherited state set is returned as it is.
		AccessibleStateSet accessibleStateSet = super.getAccessibleStateSet();
		if (this.isShowing()) {
			 accessibleStateSet.add(AccessibleState.EDITABLE);
			 accessibleStateSet.add(AccessibleState.ENABLED);		   
		}
		
		return accessibleStateSet;
	}
}
