/*
 * Exposes a tree-drawing component, reached through reflection on source, as an accessible tree
 * whose nodes are linked by child and sibling fields. The view's top-level items are either the
 * root and its siblings, when the root is shown, or the root's children, and each
 * AccessibleHitachiTreeNode wraps one raw node and builds its own children on demand from the same
 * linked lists. Selection is single: every selection call on the view or on a node reads or writes
 * the component's one selected node through getSelectedNode and setSelectedNode. Node geometry is
 * computed from the component's cellSize, textInset, scroll position and font metrics.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Hitachi;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;
import melvario.uiautomation.application.elements.customAccessible.CustomSelectableNode;
import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleHitachiTreeView extends OverridableAccessible implements AccessibleSelection {
	
	public AccessibleHitachiTreeView(Object source) {
		super(source);
	}
	
	@Override
	public AccessibleRole getAccessibleRole() {
		return AccessibleRole.TREE;
	}

	@Override
	public AccessibleSelection getAccessibleSelection() {
		return this;
	}

	@Override
	public int getAccessibleSelectionCount() {
		Object selectedNode = getSelectedNode();
		// Yields 1 only when the selected node is one of the top-level items; a selection deeper
		// in the tree gives 0 here, because getIndexInNodeList walks a single sibling chain.
		return ((isVisibleRoot() ? getIndexInNodeList(getRoot(), selectedNode) :
				getIndexInNodeList(getChild(getRoot(), 0), selectedNode)) > -1 ? 1 : 0);
	}

	@Override
	public Accessible getAccessibleSelection(int i) {
		// With a single selection, only index 0 can hold it.
		if (i != 0) return null;
		Object selectedNode = getSelectedNode();
		int indexInNodeList = (isVisibleRoot() ? getIndexInNodeList(getRoot(), selectedNode) :
				getIndexInNodeList(getChild(getRoot(), 0), selectedNode));
		return ((indexInNodeList > -1) ? getAccessibleChild(indexInNodeList) : null);
	}

	@Override
	public boolean isAccessibleChildSelected(int i) {
		Object selectedNode = getSelectedNode();
		// The cast holds because this class's getAccessibleChild returns either an
		// AccessibleHitachiTreeNode or null.
		AccessibleHitachiTreeNode child = (AccessibleHitachiTreeNode)getAccessibleChild(i);
		if (selectedNode != null && child != null) {
			return selectedNode.equals(child.getNode());
		}
		return false;
	}

	@Override
	public void addAccessibleSelection(int i) {
		AccessibleHitachiTreeNode treeNode = (AccessibleHitachiTreeNode)getAccessibleChild(i);
		if (treeNode != null) {
			setSelectedNode(treeNode.getNode());
		}
	}

	@Override
	public void removeAccessibleSelection(int i) {
		// Clears only when the indexed child is the selected one, so a selection elsewhere is left
		// as it is.
		if (isAccessibleChildSelected(i)) {
			setSelectedNode(null);
		}
	}

	@Override
	public void clearAccessibleSelection() {
		setSelectedNode(null);
	}

	@Override
	public void selectAllAccessibleSelection() {
	}
	
	@Override
	public int getAccessibleChildrenCount() {
		// Example: a shown root with two siblings gives 1 + 2 = 3 items; a hidden root whose child
		// chain holds four nodes gives 4.
		return (isVisibleRoot() ? 1 + getSiblingNb(getRoot()) : getChildrenNb(getRoot()));
	}

	@Override
	public Accessible getAccessibleChild(int i) {
		if (i<0 || i >= getAccessibleChildrenCount()) {
			return null;
		}
		// A new wrapper is built on every call, so callers compare wrappers with equals, which
		// matches on the wrapped node.
		if (isVisibleRoot()) {
			Object rootNode = getRoot();
			if (rootNode != null)
				return new AccessibleHitachiTreeNode(this, getSibling(i, rootNode), i, null);
		} else {
			return new AccessibleHitachiTreeNode(this, getChild(getRoot(), i), i, null);
		}
		return null;
	}
	
	public Object getRoot() {
		return ReflectionHelpers.callMethod(source, "getRootNode");
	}
	
	public Object getSelectedNode() {
		return ReflectionHelpers.callMethod(source, "getSelectedNode");
	}
	
	public void setSelectedNode(Object treeNode) {
		if (treeNode != null) {
			logger.info("AccessibleHitachiTreeView setSelectedNode "+treeNode.toString());
			// The call passes the node itself, so the method is looked up from the argument's own
			// class.
			ReflectionHelpers.callDeclaredMethod(source, "setSelectedNode", new Object[]{treeNode});
		} else {
			// A null argument carries no type, so the parameter class is taken from the current selection
			Object selectedNode = getSelectedNode();
			if (selectedNode != null) {
				ReflectionHelpers.callDeclaredMethod(source, "setSelectedNode", new Object[]{treeNode}, 
						new Class[]{selectedNode.getClass()});
			}
		}
	}
	
	public int getNodeIndexInVector(Object treeNode) {
		int index = -1;
		// The index of a node in the component's field v serves as its row number in getBounds; -1
		// comes back when the field is null or the node is absent.
		Vector v = (Vector)ReflectionHelpers.getDeclaredField(source, "v");
		if(v!=null) 
			index = v.indexOf(treeNode);
		return index;
	}
	
	public boolean isVisibleRoot() {
		Object root = getRoot();
		if (root != null) {
			// The root counts as shown only when its hidden field is present and false and its
			// text is non-null; otherwise its children become the top-level items.
			Boolean rootHidden = (Boolean)ReflectionHelpers.getDeclaredField(root, "hidden");
			
			if (rootHidden != null && ReflectionHelpers.callMethod(root, "getText") != null) {
				return !rootHidden;
			}
		}
		return false;
	}
	
	public Object getChild(Object treeNode, int i) {
		if(treeNode==null) {
			logger.info("AccessibleHitachiTreeView getChild called treeNode = null");
			return null;
		}
		// Child i is reached by following sibling links i times from the first child, so the cost
		// grows with i.
		return getSibling(i, ReflectionHelpers.getDeclaredField(treeNode, "child"));
	}
	
	public Object getSibling(int sibling, Object treeNode) {
		Object result = treeNode;
		for(int i=0;i<sibling;i++) {
			result = ReflectionHelpers.getDeclaredField(result, "sibling");
			if(result == null) {
				logger.info("AccessibleHitachiTreeView getChild invalid tree structure, "
						+ "cannot find child "+sibling);
				return null;
			}
		}
		return result;
	}
	
	public int getChildrenNb(Object treeNode) {
		Object childNode = ReflectionHelpers.getDeclaredField(treeNode, "child");
		
		if (childNode != null) {
			// The first child plus every node after it: a first child with two later siblings
			// gives 3.
			return (1+getSiblingNb(childNode));
		}
		return 0;
	}
	
	private int getSiblingNb(Object treeNode) {
		int count = 0;
		// Counts only the nodes after treeNode, not treeNode itself, which is why callers add 1.
		Object currentNode = ReflectionHelpers.getDeclaredField(treeNode, "sibling");
		while (currentNode != null) {
			count++;
			currentNode = ReflectionHelpers.getDeclaredField(currentNode, "sibling");
		}
		return count;
	}

	public int getIndexInNodeList(Object treeNode, Object node) {
		if (treeNode == null || node == null) {
			return -1;
		}
		int i = 0;
		while (treeNode != null) {
			// Position 0 is treeNode itself; each step along the sibling chain adds one.
			if (node.equals(treeNode)) {
				return i;
			} else {
				treeNode = ReflectionHelpers.getDeclaredField(treeNode, "sibling");
				i++;
			}
		}
		return -1;
	}
	
	/**
	 * Wraps one raw node; parent is null for top-level items, so getAccessibleParent then returns
	 * the view, and indexInParent is the position in the parent's child chain.
	 */
	public class AccessibleHitachiTreeNode extends AccessibleCustomComponent implements AccessibleAction, AccessibleSelection, CustomSelectableNode {
		
		private Object node;
		private AccessibleHitachiTreeNode parent;
		private int indexInParent;
		private final AccessibleHitachiTreeView treeView;
		
		public AccessibleHitachiTreeNode(AccessibleHitachiTreeView treeView, Object node, int indexInParent, AccessibleHitachiTreeNode parent) {
			super(null);
			this.treeView = treeView;
			this.node = node;
			this.indexInParent = indexInParent;
			this.parent = parent;
		}
		
		public Object getNode() {
			return node;
		}

		@Override
		public Accessible getAccessibleParent() {
			return (parent!=null)?parent:treeView;
		}

		@Override
		public Accessible getAccessibleChild(int i) {
			if (i<0 || i >= getAccessibleChildrenCount()) {
				return null;
			}
			// The new wrapper records this node as its parent, and i counts along this node's own
			// child chain.
			return new AccessibleHitachiTreeNode(this.treeView, this.treeView.getChild(node, i), i, this);
		}

		@Override
		public int getAccessibleChildrenCount() {
			return treeView.getChildrenNb(node);
		}
		
		@Override
		public int getAccessibleActionCount() {
			return 1;
		}

		@Override
		public String getAccessibleActionDescription(int i) {
			if (i == 0) {
				return "click";
			}
			return null;
		}

		@Override
		public int getAccessibleIndexInParent() {
			return indexInParent;
		}

		@Override
		public AccessibleRole getAccessibleRole() {
			return AccessibleRole.LABEL;
		}

		@Override
		public String getAccessibleName() {
			return (String) ReflectionHelpers.callMethod(node, "getText");
		}

		@Override
		public boolean doAccessibleAction(int i) {
			if (i != 0) return false;
			Point location = getLocation();
			if (location != null) {
				// The click is delivered by calling the node's press and release handlers
				// directly, with events one pixel inside the node's top-left corner in
				// tree-component coordinates.
				MouseEvent e = new MouseEvent((Component)treeView.source, MouseEvent.MOUSE_CLICKED, 
						System.currentTimeMillis(), 0, location.x + 1,
						location.y + 1, 1, false, MouseEvent.BUTTON1);
				logger.info("AccesibleHitachiTreenNode click location: "+location);
				
				ReflectionHelpers.callDeclaredMethod(node, "handleMousePressed", new Object[]{e});
				ReflectionHelpers.callDeclaredMethod(node, "handleMouseReleased", 
						new Object[]{new MouseEvent((Component)treeView.source, MouseEvent.MOUSE_RELEASED, 
								System.currentTimeMillis(), 0, location.x + 1, 
								location.y + 1, 1, false, MouseEvent.BUTTON1)});
				return true;
			}
			return false;
		}
		
		@Override
		public void requestFocus() {
			// Focusing a node makes it the tree's selected node.
			treeView.setSelectedNode(node);
		}

		@Override
		public Rectangle getBounds() {
			// A hidden node has no bounds, so getSize and getLocation return null and
			// doAccessibleAction returns false for it.
			if (isShowing()) {
				// Row rectangle derived from the tree view's layout fields
				int depth = (Integer)ReflectionHelpers.callMethod(node, "getDepth");
				int cellSize = (Integer)ReflectionHelpers.getDeclaredField(treeView.source, "cellSize");
				int textInset = (Integer)ReflectionHelpers.getDeclaredField(treeView.source, "textInset");
				int scrollPosition = (Integer)ReflectionHelpers.getDeclaredField(treeView.source, "sbVPosition");
				Object img = ReflectionHelpers.callMethod(node, "getImage");
				FontMetrics fm = (FontMetrics)ReflectionHelpers.getDeclaredField(treeView.source, "fm");
				
				// Example: cellSize 16, depth 1, textInset 4 and no image give 16*2 + 16 + 4 - 12
				// = 40; with an image the 12 is not taken off, giving 52.
				int x = (cellSize * (depth + 1)) + cellSize + textInset - (img==null?12:0);
				// Row minus vertical scroll position: row 5 with scroll 2 and cellSize 16 gives y
				// = 48; rows scrolled above the top give a negative y.
				int y = (treeView.getNodeIndexInVector(node) - scrollPosition) * cellSize;
				// Text width plus 4, or 100 when no font metrics are set; the height of cellSize -
				// 1 leaves one pixel between rows.
				int width = fm == null ? 100 : fm.stringWidth((String)ReflectionHelpers.callMethod(node, "getText")) + 4;
				int height = cellSize - 1;
				
				Rectangle nodeRect = new Rectangle(x, y, width, height);
				logger.info("AccesibleHitachiTreenNode getBounds depth: "+depth+"; rect: "+nodeRect);
				return nodeRect;
			}
			return null;
		}

		@Override
		public Dimension getSize() {
			Rectangle nodeRect = getBounds();
			if (nodeRect != null) {
				return nodeRect.getSize();
			}
			return null;
		}

		@Override
		public Point getLocation() {
			Rectangle nodeRect = getBounds();
			if (nodeRect != null) {
				return nodeRect.getLocation();
			}
			return null;
		}

		@Override
		public Point getLocationOnScreen() {
			if (treeView.getAccessibleComponent().isShowing()) {
				Point treeLocation = treeView.getAccessibleComponent().getLocationOnScreen();
				Point nodeLocation = getLocation();
				if (treeLocation != null && nodeLocation != null) {
					// Screen position is the tree's screen origin moved by the node's position
					// inside the tree.
					treeLocation.translate((int)nodeLocation.getX(), (int)nodeLocation.getY());
					logger.info("AccessibleHitachiTreeNode getLocationOnScreen locationOnScreen: "+treeLocation);
					return treeLocation;
				} 
			}
			return null;
		}

		@Override
		public AccessibleStateSet getAccessibleStateSet() {
			// Starts from the view's state set and adjusts SHOWING and VISIBLE to this node;
			// EXPANDED or COLLAPSED is always added, so a leaf reports COLLAPSED.
			AccessibleStateSet aset = treeView.getAccessibleStateSet();
			if (isShowing()) {
				aset.add(AccessibleState.SHOWING);
			} else {
				if (aset.contains(AccessibleState.SHOWING))
					aset.remove(AccessibleState.SHOWING);
			}
			if (isVisible()) {
				aset.add(AccessibleState.VISIBLE);
			} else {
				if (aset.contains(AccessibleState.VISIBLE))
					aset.remove(AccessibleState.VISIBLE);
			}
			if (isExpandable()) {
				aset.add(AccessibleState.EXPANDABLE);
			}
			if (isExpanded()) {
				aset.add(AccessibleState.EXPANDED);
			} else {
				aset.add(AccessibleState.COLLAPSED);
			}
			return aset;
		}

		@Override
		public AccessibleSelection getAccessibleSelection() {
			return this;
		}

		@Override
		public int getAccessibleSelectionCount() {
			// Yields 1 only when the selected node is a direct child of this node.
			return (treeView.getIndexInNodeList(treeView.getChild(node, 0), treeView.getSelectedNode()) > -1 ? 1 : 0);
		}

		@Override
		public Accessible getAccessibleSelection(int i) {
			if (i == 0) {
				int indexInChildren = treeView.getIndexInNodeList(treeView.getChild(node, 0), treeView.getSelectedNode());
				if (indexInChildren > -1) {
					return getAccessibleChild(indexInChildren);
				}
			}
			return null;
		}

		@Override
		public boolean isAccessibleChildSelected(int i) {
			// Indexes outside this node's child chain report false without reading the selection.
			if (i >= 0 && i < getAccessibleChildrenCount()) {
				Object selectedNode = treeView.getSelectedNode();
				if (selectedNode != null) {
					return selectedNode.equals(treeView.getChild(node, i));
				}
			}
			return false;
		}

		@Override
		public void addAccessibleSelection(int i) {
			AccessibleHitachiTreeNode treeNode = (AccessibleHitachiTreeNode)getAccessibleChild(i);
			if (treeNode != null) {
				treeView.setSelectedNode(treeNode.getNode());
			}
		}

		@Override
		public void removeAccessibleSelection(int i) {
			if (isAccessibleChildSelected(i)) {
				treeView.setSelectedNode(null);
			}
		}

		@Override
		public void clearAccessibleSelection() {
			// Clearing from any node clears the whole tree's single selection.
			treeView.clearAccessibleSelection();
		}

		@Override
		public void selectAllAccessibleSelection() {
		}

		@Override
		public boolean isShowing() {
			// A node without a readable hidden field counts as not showing.
			Boolean pHidden = (Boolean)ReflectionHelpers.getDeclaredField(node, "hidden");
			if (pHidden != null)
				return !pHidden;
			return false;
		}

		@Override
		public boolean isVisible() {
			return isShowing();
		}
		
		public boolean isExpandable() {
			Boolean b = (Boolean)ReflectionHelpers.callDeclaredMethod(node, "isExpandable");
			if (b != null)
				return b;
			return false;
		}
		
		protected boolean isExpanded() {
			Boolean b = (Boolean)ReflectionHelpers.callDeclaredMethod(node, "isExpanded");
			if (b != null)
				return b;
			return false;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (obj == this) return true;
			if (!(obj instanceof AccessibleHitachiTreeNode)) return false;
			AccessibleHitachiTreeNode acc = (AccessibleHitachiTreeNode)obj;
			// Equality by wrapped node lets fresh wrappers of the same node match, and hashCode
			// uses the same node.
			return (acc != null && node.equals(acc.getNode()));
		}

		@Override
		public int hashCode() {
			return node != null ? node.hashCode() : 0;
		}
	}
}
