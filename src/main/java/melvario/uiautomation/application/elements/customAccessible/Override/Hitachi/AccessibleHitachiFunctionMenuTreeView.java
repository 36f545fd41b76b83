/*
 * Presents a function-menu tree as accessible nodes that report the label role and shifted bounds,
 * and lets selection land only on non-expandable nodes. When the root is visible, the top-level
 * children are the root and its siblings; otherwise they are the root's children. Each node builds
 * its children as this same node type and passes itself as their parent node, so the role and
 * bounds changes apply at every depth. Selection from the view or from any node goes through the
 * view's setSelectedNode.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Hitachi;

import java.awt.Rectangle;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleRole;

/**
 * Tree view whose nodes are wrapped in order to adjust their role and bounds.
 */
public class AccessibleHitachiFunctionMenuTreeView extends AccessibleHitachiTreeView {

	public AccessibleHitachiFunctionMenuTreeView(Object source) {
		super(source);
	}

	@Override
	public Accessible getAccessibleChild(int i) {
		// Returns null for an out-of-range index, or when the root is visible but there is no
		// root.
		if (i>=0 && i<getAccessibleChildrenCount()) {
            if (isVisibleRoot()) {
            	Object root = getRoot();
            	if (root != null) {
            		return new AccessibleHitachiFunctionMenuTreeNode(this, getSibling(i, root), i, null);
            	}
            } else {
            	return new AccessibleHitachiFunctionMenuTreeNode(this, getChild(getRoot(), i), i, null);
            }		    
		}
		return null;
	}

    @Override
    public void addAccessibleSelection(int i) {
    	// Only non-expandable nodes can be selected; an expandable node or an out-of-range index
    	// leaves the selection unchanged.
    	AccessibleHitachiTreeNode child = (AccessibleHitachiTreeNode) getAccessibleChild(i);
        if ((child != null) && !child.isExpandable()) {
        	setSelectedNode(child.getNode());
        }
    }

	public class AccessibleHitachiFunctionMenuTreeNode extends AccessibleHitachiTreeNode {

		private final AccessibleHitachiFunctionMenuTreeView treeView;

		public AccessibleHitachiFunctionMenuTreeNode(AccessibleHitachiFunctionMenuTreeView parent, Object o, int i, AccessibleHitachiTreeNode n) {
			super(parent, o, i, n);
			treeView = parent;
		}

		@Override
		public AccessibleRole getAccessibleRole() {
			return AccessibleRole.LABEL;
		}

		@Override
		public Accessible getAccessibleChild(int i) {
	        if ((i>=0) && (i<getAccessibleChildrenCount())) {
	            return new AccessibleHitachiFunctionMenuTreeNode(treeView, treeView.getChild(getNode(), i), i, this);
	        }
	        return null;
		}
		
	    @Override
	    public Rectangle getBounds() {
	        // Example: base bounds at (100, 40) become (88, 44) for an expandable node and (84,
	        // 44) otherwise. Null bounds are returned unchanged.
	        Rectangle r = super.getBounds();
	        if (r != null) {
	            // shift left (further for leaf nodes) and down
	            r.setLocation(isExpandable() ? r.x-12 : r.x-16, r.y+4);
	        }

	        return r;
	    }

	    @Override
	    public void addAccessibleSelection(int i) {
	        AccessibleHitachiTreeNode child = (AccessibleHitachiTreeNode) getAccessibleChild(i);
	        if ((child != null) && !child.isExpandable()) {
	            treeView.setSelectedNode(child.getNode());
	        }
	    }
	}
}
