/*
 * Presents a tree widget, reached only by reflection on the source object passed to the
 * constructor, as a Java Accessibility tree of nodes that can be selected and clicked. The outer
 * class exposes either the root or the root's children as its top level, depending on
 * isVisibleRoot. The nested node class wraps one widget node and creates a new wrapper for each
 * child it hands out. Both classes read and change the widget only through the public helper
 * methods below. Each helper calls a method or field by name through ReflectionHelpers and turns a
 * null result into 0, false or null. getBounds combines several of those helpers to turn a node's
 * row and depth into a rectangle.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleJFTree extends AccessibleJFContainer implements AccessibleSelection {
	
	/**
	 * Wraps one widget node. tree is the owning wrapper that every query goes through, and
	 * indexInParent is whatever position the creator passed in. parentNode is null for top-level
	 * nodes, which then report the tree itself as their parent.
	 */
	protected class AccessibleJFTreeNode extends AccessibleJFComponent implements AccessibleSelection, AccessibleAction {
		private Object jfTreeNode;
		private int indexInParent;        
		private AccessibleJFTreeNode parentNode;
		private final AccessibleJFTree tree;
        
		/**
		 * No source object is given to the base class; this wrapper reaches the widget only
		 * through tree.
		 */
		public AccessibleJFTreeNode(AccessibleJFTree tree, Object jfTreeNode, int indexInParent, AccessibleJFTreeNode parentNode) {
			super(null);
			this.tree = tree;
			this.jfTreeNode = jfTreeNode;                
			this.indexInParent = indexInParent;
			this.parentNode = parentNode;
		}
        
		/**
		 * Wrappers are equal when they hold the same widget node, by identity or equals, whatever
		 * their index or parent. A wrapper whose node is null equals only itself.
		 */
		public boolean equals(Object obj) {
			if (obj == this)
				return true;
			if (obj instanceof AccessibleJFTreeNode) {
				AccessibleJFTreeNode node = (AccessibleJFTreeNode)obj;
				return (node.jfTreeNode != null) &&
					   ((node.jfTreeNode == jfTreeNode) ||
						(node.jfTreeNode.equals(jfTreeNode)));
			}
			return false;
		}

		/**
		 * Hashes only the wrapped node, which keeps it consistent with equals; a null node hashes
		 * to 0.
		 */
		public int hashCode() {
			return jfTreeNode != null ? jfTreeNode.hashCode() : 0;
		}
        
        public String getAccessibleName() {                      
            return tree.getNodeText(jfTreeNode);
        }
        
        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.LABEL;
        }
        
        public Accessible getAccessibleParent() {
            if (parentNode != null)
                return parentNode;            
            return tree;
        }
                
        /**
         * Starts from the set that the tree reports, then sets SHOWING and VISIBLE for this node.
         * It adds EXPANDABLE when the node has children, and adds EXPANDED or COLLAPSED depending
         * on isOpened.
         */
        public AccessibleStateSet getAccessibleStateSet() {
			AccessibleStateSet res = tree.getAccessibleStateSet();
            
			// isVisible is always true here, so SHOWING simply follows tree.isShowing().
			if (isShowing())
				res.add(AccessibleState.SHOWING);
			else if (res.contains(AccessibleState.SHOWING))
				res.remove(AccessibleState.SHOWING);
            
			if (isVisible())
				res.add(AccessibleState.VISIBLE);
			else if (res.contains(AccessibleState.VISIBLE))
				res.remove(AccessibleState.VISIBLE);

			// This step only adds EXPANDABLE; it is never removed for a node without children.
			if (tree.hasChildren(jfTreeNode)) {
				res.add(AccessibleState.EXPANDABLE);
			}

			// A node without children still gets COLLAPSED whenever isOpened returns false.
			if (tree.isOpened(jfTreeNode))
				res.add(AccessibleState.EXPANDED);
			else
				res.add(AccessibleState.COLLAPSED);
            
			return res;
		}
        
		public int getAccessibleIndexInParent() {                      
			return indexInParent;     
		}        
        
		/**
		 * The count comes from the widget node's own getChildCount method and is 0 when the call
		 * yields null.
		 */
		public int getAccessibleChildrenCount() {                                  
            int res = tree.getChildCount(jfTreeNode);
            logger.info("AccessibleJFTreeNode indexInParent: " + indexInParent +
                        "; getAccessibleChildrenCount: " + res);
            return res;
		}
        
		/**
		 * Builds a new wrapper on each call, with this node as parent and i as its index. Compare
		 * nodes with equals rather than ==.
		 */
		public Accessible getAccessibleChild(int i) {                                                
			if ((i >= 0) && (i < getAccessibleChildrenCount()))
				return new AccessibleJFTreeNode(tree, tree.getChild(jfTreeNode, i), i, AccessibleJFTreeNode.this);
			else
				return null;    
		}
        
		public boolean isVisible() {                                  
			return true;
		}
        
		public boolean isShowing() {                                  
			return tree.isShowing() && isVisible();
		}

		/**
		 * Works out the node's row in tree coordinates. For example, take a viewport at (0,0), row
		 * height 20, vertical scroll 10, visible index 3 and a hidden header: y = 0 - 10 + 3*20 =
		 * 50 and height = 20. Now take hierarchy 2 with a hidden root, so 1, ancestor offset 0,
		 * indent 16, no horizontal scroll, offset 0, a visible button with space 12 and an image.
		 * Then x = 16 + 12 + 20 = 48. With no cell width and column 0 at 200, width = 200 - 48 =
		 * 152.
		 */
		public Rectangle getBounds() {
			Rectangle result = tree.getViewportRect();
			if (result != null) {
				int rowHeight = tree.getRowHeight();
				
				// Vector.indexOf gives -1 when the node is not in the visible-node list, and then
				// no bounds are returned. If the list field itself is null, the index is 0 and the
				// first row is assumed.
				int visibleIndex = tree.getVisibleNodeIndex(jfTreeNode);
				if (visibleIndex < 0)
					return null;
                             
				int scrollValue = 0;
				// Vertical scroll is only applied when rows have a height; with a height of 0
				// every row sits at the viewport top plus any header.
				if (rowHeight != 0) {
					scrollValue = tree.getScrollValue();
					result.y -= scrollValue;
				}

				result.y += (visibleIndex) * rowHeight;
				// a visible header shifts all rows down
				if (tree.isVisibleHeader())
					result.y += tree.getHeaderHeight();
				result.height = rowHeight;
                                
				// Depth is taken one level lower when the root row is hidden, matching
				// getAccessibleChildrenCount, which does not expose the root in that case.
				int hierarchy = tree.getHierarchy(jfTreeNode);
				if (!tree.isVisibleRoot())
					hierarchy--;
				// Indent levels are the depth plus the ancestor offset, times the indent width,
				// minus the horizontal scroll, plus the viewport's left edge.
				result.x = ((hierarchy + tree.getAncestorOffset(jfTreeNode)) * tree.getIndent()) - tree.getHorizontalScrollbarValue() + result.x;
				result.x += tree.getOffset(jfTreeNode) * tree.getIndent();
				if (tree.isVisibleButton(jfTreeNode))
					result.x += tree.getBTN_SIZE_SPACE();
                                
				// The image is taken to be square, as wide as the row is tall.
				boolean hasViewImage = tree.hasViewImage(jfTreeNode);
				if (hasViewImage) { 
					result.x += result.height;
				}
                                
				// With no preferred cell width, the cell runs to the right edge of column 0.
				// Adding the horizontal scroll back measures that edge against the scrolled x.
				int cellWidth = tree.getCellWidth(jfTreeNode);
				if (cellWidth <= 0)
					cellWidth = tree.getColumnWidth(0) - result.x + tree.getHorizontalScrollbarValue();                                
				result.width = cellWidth;
			}
			
			logger.info("AccessibleJFTreeNode getBounds indexInParent: " + indexInParent +
						"; rect: " + result);
			return result;
		}
        
		public Point getLocation() {                                      
			Rectangle res = getBounds();
			if (res != null)
				return res.getLocation();
			return null;
		}
        
		/**
		 * Adds the node's offset within the tree to the tree's screen position. The result is null
		 * when the tree is not showing or the node has no bounds, for example when it is absent
		 * from the visible-node list.
		 */
		public Point getLocationOnScreen() {
            if (tree.isShowing()) {
                Point res = tree.getLocationOnScreen();
                Point temp = getLocation();
                if ((res != null) && (temp != null)) {
                    res.translate(temp.x, temp.y);
                    logger.info("AccessibleJFTreeNode getLocationOnScreen indexInParent: " + indexInParent + "; locationOnScreen: " + res);
                    return res;
                }
            }
			
			return null;
		}
        
		public Dimension getSize() {                                      
			Rectangle res = getBounds();
			if (res != null)
				return res.getSize();
			return null;
		}
        
		/**
		 * Acts on the i-th child, not on this node. The child is selected, then an item event is
		 * sent, then it becomes the top node. An index out of range does nothing.
		 */
		public void addAccessibleSelection(int i) {
			if ((i >= 0) && (i < getAccessibleChildrenCount())) {
				Object child = tree.getChild(jfTreeNode, i);
				tree.select(child);
                tree.sendItemEvent(child);
				tree.setTopNode(child);                                
			}
		}
        
		/**
		 * Only direct children are deselected; this node's own selection is left as it is.
		 */
		public void clearAccessibleSelection() {
			Object[] children = tree.getChildren(jfTreeNode);
			if (children != null) {
				for (Object child : children) {
					tree.deselect(child);
				}
			}
		}
        
		/**
		 * i counts only selected children. With children [a, b, c] and b and c selected, i = 1
		 * returns c, wrapped with index 2.
		 */
		public Accessible getAccessibleSelection(int i) {
			int selectCount = 0;
			Object[] children = tree.getChildren(jfTreeNode);
			if (children != null) {
				for (int j = 0; j < children.length; j++)
					if (tree.isSelected(children[j]))
						if (selectCount++ == i)
							return new AccessibleJFTreeNode(tree, children[j], j, AccessibleJFTreeNode.this);
			}
			return null;       
		}
        
		/**
		 * Counts selected direct children, or 0 when getChildren yields null.
		 */
		public int getAccessibleSelectionCount() {
			int res = 0;
			Object[] children = tree.getChildren(jfTreeNode);
			if (children != null) {
				for (Object child : children)
					if (tree.isSelected(child))
						res++;
			}
			return res;
		}
                
		public boolean isAccessibleChildSelected(int i) {		
			if ((i >= 0) && (i < getAccessibleChildrenCount())) {
				return tree.isSelected(tree.getChild(jfTreeNode, i));
			}
			return false;
		}
        
		public void removeAccessibleSelection(int i) {                        
			if ((i >= 0) && (i < getAccessibleChildrenCount())) {
				tree.deselect(tree.getChild(jfTreeNode, i));
			}                        
		}
                
		/**
		 * Does nothing unless the tree is in multiple mode. Otherwise each child is selected and
		 * gets its own item event.
		 */
		public void selectAllAccessibleSelection() {                        
			if (tree.isMultipleMode()) {
                Object[] children = tree.getChildren(jfTreeNode);
                if (children != null) {
                    for (int indexChildren = 0; indexChildren < children.length; indexChildren++) {
                        tree.select(children[indexChildren]);
                        tree.sendItemEvent(children[indexChildren]);
                    }                   
                }
            }
		}
        
        /**
         * Selects the node but sends no item event, unlike doAccessibleAction.
         */
        public void requestFocus() {
			tree.select(jfTreeNode);
        } 

		/**
		 * Whatever i is, the node is selected, an item event is sent and true is returned.
		 */
		public boolean doAccessibleAction(int i) {
			tree.select(jfTreeNode);            
            tree.sendItemEvent(jfTreeNode);
            return true;
		}

		public int getAccessibleActionCount() {
			return 1;
		}

		/**
		 * Only action 0 has a description.
		 */
		public String getAccessibleActionDescription(int i) {
            if (i == 0)
                return "click";
			return null;
		}
	}
    
    public AccessibleJFTree(Object source) {
        super(source);
    }
    
	public AccessibleRole getAccessibleRole() {
		return AccessibleRole.TREE;
	}

	/**
	 * With a visible root the tree has exactly one child, the root. Otherwise the root's children
	 * appear directly at the top level, and each of them has the tree as its accessible parent.
	 */
	public int getAccessibleChildrenCount() {
		int res = 0;
        if (isVisibleRoot()) {
            logger.info("AccessibleJFTree getAccessibleChildrenCount: visible root");
            res = 1;
        } else {
            res = getChildCount(getRoot());
            logger.info("AccessibleJFTree getAccessibleChildrenCount: not visible root, children count = " + res);
        }
		return res; 
	}    
    
	/**
	 * With a visible root only index 0 gives a node, and a null root gives null. Otherwise the
	 * node at i is the root's i-th child.
	 */
	public Accessible getAccessibleChild(int i) {
        if ((i >= 0) && (i < getAccessibleChildrenCount())) {
            if (isVisibleRoot()) {
                if (i == 0)
                {
                    Object root = getRoot();
                    if (root != null)
                        return new AccessibleJFTreeNode(this, root, i, null);
                }
            } else
                return new AccessibleJFTreeNode(this, getChild(getRoot(), i), i, null);
        }
        return null;
	}
    
	/**
	 * Selection at tree level always acts on the root through index 0, even when
	 * getAccessibleChild(0) is the root's first child. Other indices are ignored.
	 */
	public void addAccessibleSelection(int i) {
		if (i == 0) {
            Object root = getRoot();
            select(root);
            sendItemEvent(root);
            setTopNode(root);
        }        
	}
    
	public void clearAccessibleSelection() {
		Object root = getRoot();
        deselect(root);
	}
    
	/**
	 * Only one selection can exist, the root, wrapped with index 0 and no parent.
	 */
	public Accessible getAccessibleSelection(int i) {                
		if ((i >= 0) && (i < getAccessibleSelectionCount()))
			return new AccessibleJFTreeNode(this, getRoot(), 0, null);
		return null;       
	}
    
	public int getAccessibleSelectionCount() {
		return isSelected(getRoot()) ? 1 : 0;
	}

	public boolean isAccessibleChildSelected(int i) {    
        if (i == 0) {
            Object node = getRoot();
            return isSelected(node);
        }
		return false;
	}
    
	public void removeAccessibleSelection(int i) {
		if (i == 0)
			deselect(getRoot());
	}
    
	public void selectAllAccessibleSelection() {
		addAccessibleSelection(0);
	}
        
    /**
     * Like the other boolean helpers, a null result from the reflective call counts as false.
     */
    public boolean isVisibleRoot() {
        boolean res = false;
        Boolean temp = (Boolean)ReflectionHelpers.callMethod(source, "isVisibleRoot");
        if (temp != null)
            res = temp;
        return res;
    }
    
    /**
     * The root is fetched from the widget again on each call and is never cached.
     */
    private Object getRoot() {
        return ReflectionHelpers.callMethod(source, "getRoot"); 
    }
    
    public int getChildCount(Object jfTreeNode) { 
        if (jfTreeNode == null) {
            logger.error("AccessibleJFTree getChildCount: jfTreeNode is null");
            return 0;
        }
        
        int res = 0;
        Integer temp = (Integer)ReflectionHelpers.callMethod(jfTreeNode, "getChildCount"); 
        if (temp != null)
            res = temp;                    
        return res;
    }
    
    /**
     * The index is checked against getChildCount first, so each lookup makes two reflective calls.
     * An out-of-range index gives null.
     */
    public Object getChild(Object jfTreeNode, int index) { 
        Object res = null;
        if (jfTreeNode == null) {
            logger.error("AccessibleJFTree getChild: jfTreeNode is null");
            return res;
        }
        
        if ((index >= 0) && (index < getChildCount(jfTreeNode)))
            res = ReflectionHelpers.callMethod(jfTreeNode, "getChild", new Object[] {index});                    
        
        return res;
    }
    
    public boolean hasChildren(Object jfTreeNode) { 
        boolean res = false;
        if (jfTreeNode == null) {
            logger.error("AccessibleJFTree hasChildren: jfTreeNode is null"); 
            return res;
        }
        
        Boolean temp = (Boolean)ReflectionHelpers.callMethod(jfTreeNode, "hasChildren"); 
        if (temp != null)
            res = temp;                    
        return res;
    }
    
    /**
     * Gives whatever the node's getChildren method returns, cast to Object[], or null for a null
     * node.
     */
    public Object[] getChildren(Object jfTreeNode) { 
        Object[] res = null;
        if (jfTreeNode == null) {
            logger.error("AccessibleJFTree getChildren: jfTreeNode is null"); 
            return res;
        }
        
        res = (Object[])ReflectionHelpers.callMethod(jfTreeNode, "getChildren");                    
        return res;
    }
    
    private Object[] getColumnObjects(Object jfTreeNode) { 
        Object[] res = null;
        if (jfTreeNode != null)
            res = (Object[])ReflectionHelpers.callMethod(jfTreeNode, "getColumnObjects");                    
        return res;
    }
    
    public Rectangle getViewportRect() {
        return (Rectangle)ReflectionHelpers.callMethod(source, "getViewportRect");
    }
    
    public int getRowHeight() {
        int res = 0;
        Number temp = (Number)ReflectionHelpers.callMethod(source, "getRowHeight");
        if (temp != null)
            res = temp.intValue();
        return res;
    }
    
    /**
     * Vertical scroll comes from the declared field vertValue; there is no method call here.
     */
    public int getScrollValue() {
        int res = 0;
        Number temp = (Number)ReflectionHelpers.getDeclaredField(source, "vertValue");
        if (temp != null)
            res = temp.intValue();
        return res;
    }
    
    public int getHeaderHeight() {
        int res = 0;
        Number temp = (Number)ReflectionHelpers.callMethod(source, "getHeaderHeight");
        if (temp != null)
            res = temp.intValue();
        return res;
    }
    
    public boolean isVisibleHeader() {
        boolean res = false;
        Boolean temp = (Boolean)ReflectionHelpers.callMethod(source, "isVisibleHeader");
        if (temp != null)
            res = temp;
        return res;
    }
    
    /**
     * The order of this list gives the row positions that getBounds uses.
     */
    private Vector getVisibleNodes() {
        return (Vector)ReflectionHelpers.getDeclaredField(source, "visibleNode");
    }
    
    /**
     * Returns 0 for a null node or a missing list, and -1 when the node is not in the list.
     */
    public int getVisibleNodeIndex(Object jfTreeNode) {
        int res = 0;
        if (jfTreeNode == null) {
            logger.error("AccessibleJFTree getVisibleNodeIndex: jfTreeNode is null");
            return res;
        }
        
        Vector visibleNodes = getVisibleNodes();
        if (visibleNodes != null)
            res = visibleNodes.indexOf(jfTreeNode);
        
        return res;
    }
    
    /**
     * Joins the toString of each non-null column object with single spaces, so columns ["Report",
     * null, 42] give "Report 42". Errors and exceptions are logged, and the text built so far is
     * returned.
     */
    public String getNodeText(Object jfTreeNode) {    
        if (jfTreeNode == null) {
            logger.error("AccessibleJFTree getNodeText: jfTreeNode is null");
            return "";
        }
        String result = "";
        try {            
            Object[] columns = getColumnObjects(jfTreeNode);
            if (columns != null) {
                for (int indexColumn = 0; indexColumn < columns.length; indexColumn++) {
                    if (columns[indexColumn] != null) {
                        String part_text = columns[indexColumn].toString();
                        if (part_text != null) {
                            // A space is added only once some text has built up, so an empty
                            // leading part adds no separator.
                            if (!result.equals(""))
                                result += " ";
                            result = result + part_text;
                        }
                    }
                }
            }
        }
        catch(Error ex) {
            logger.error("AccessibleJFTree getNodeText error " + ex.toString());
        }
        catch(Exception ex) {
            logger.error("AccessibleJFTree getNodeText: jfTreeNode exception ", ex);
        }
        return result;
    }
        
    /**
     * Selection state is asked of the tree widget, with the node as the argument.
     */
    public boolean isSelected(Object jfTreeNode) {
        boolean res = false;
        if (jfTreeNode == null) {
            logger.error("AccessibleJFTree isSelected: jfTreeNode is null");
            return res;
        }

        Boolean temp = (Boolean)ReflectionHelpers.callMethod(source, "isSelected", new Object[] {jfTreeNode});                    
        if (temp != null)
            res = temp;
        
        return res;
    }
    
    public void select(Object viewNode) {
        if (viewNode == null) {
            logger.error("AccessibleJFTree select: jfTreeNode is null");
            return;
        }
        
        ReflectionHelpers.callMethod(source, "select", new Object[] {viewNode});
    }
     
    /**
     * Uses callDeclaredMethod to reach a declared method, passing the node and the constant 1.
     */
    public void sendItemEvent(Object viewNode) {
        if (viewNode == null) {
            logger.error("AccessibleJFTree select: jfTreeNode is null");
            return;
        }
        
        ReflectionHelpers.callDeclaredMethod(source, "sendItemEvent", new Object[] {viewNode,  1});
    }
    
    public void deselect(Object viewNode) {
        if (viewNode == null) {
            logger.error("AccessibleJFTree deselect: jfTreeNode is null");
            return;
        }
        
        ReflectionHelpers.callMethod(source, "deselect", new Object[] {viewNode});
    }
    
    public void setTopNode(Object viewNode) {
        if (viewNode == null) {
            logger.error("AccessibleJFTree setTopNode: jfTreeNode is null");
            return;
        }
        
        ReflectionHelpers.callMethod(source, "setTopNode", new Object[] {viewNode});
    }
    
    public boolean isMultipleMode() {
        boolean res = false;
        Boolean temp = (Boolean)ReflectionHelpers.callMethod(source, "isMultipleMode");
        if (temp != null)
            res = temp;
        return res;
    }
    
    /**
     * Whether a node is open is asked of the tree widget, not of the node.
     */
    public boolean isOpened(Object jfTreeNode) {
        boolean res = false;
        if (jfTreeNode == null) {
            logger.error("AccessibleJFTree isOpened: jfTreeNode is null");
            return res;
        }
        
        Boolean temp = (Boolean)ReflectionHelpers.callMethod(source, "isOpened", new Object[] {jfTreeNode});                    
        if (temp != null)
            res = temp;
        
        return res;
    }
    
    /**
     * Here and in getAncestorOffset and getOffset, a declared tree method is called with the node,
     * and a null result becomes 0.
     */
    public int getHierarchy(Object jfTreeNode) {
        int result = 0;
        if (jfTreeNode == null) {
            logger.error("AccessibleJFTree getHierarchy: jfTreeNode is null");
            return result;
        }
                
        Number temp = (Number)ReflectionHelpers.callDeclaredMethod(source, "getHierarchy", new Object[] {jfTreeNode});
        if (temp != null)
            result = temp.intValue();
        return result;
    }
    
    public int getAncestorOffset(Object jfTreeNode) {
        int result = 0;
        if (jfTreeNode == null) {
            logger.error("AccessibleJFTree getAncestorOffset: jfTreeNode is null");
            return result;
        }
        
        Number temp = (Number)ReflectionHelpers.callDeclaredMethod(source, "getAncestorOffset", new Object[] {jfTreeNode});
        if (temp != null)
            result = temp.intValue();
        return result;
    }
    
    public int getIndent() {
        int result = 0;
        Number temp = (Number)ReflectionHelpers.callMethod(source, "getIndent");
        if (temp != null)
            result = temp.intValue();
        return result;
    }        
        
    /**
     * Reads the declared horizontalScrollbar field and calls its getValue method; the result is 0
     * when either is null.
     */
    public int getHorizontalScrollbarValue() {
        int result = 0;
        Object horizontalScrollbar = ReflectionHelpers.getDeclaredField(source, "horizontalScrollbar");
        if (horizontalScrollbar != null) {
                Number temp = (Number)ReflectionHelpers.callMethod(horizontalScrollbar, "getValue");
                if (temp != null)
                    result = temp.intValue();
        }
        return result;
    } 
    
    /**
     * Uses the preferred width of the first item in the node's dataTable entry. It returns 0 when
     * the table, the entry or the size is missing, and getBounds then falls back to the column
     * width.
     */
    public int getCellWidth(Object jfTreeNode) {
        if (jfTreeNode == null) {
            logger.error("AccessibleJFTree getCellWidth: jfTreeNode is null");
            return 0;
        }
                   
        Hashtable dataTable = (Hashtable)ReflectionHelpers.getDeclaredField(source, "dataTable");
        if (dataTable == null)
            return 0;
        Object[] items = (Object[])dataTable.get(jfTreeNode);
        Dimension dim = null; 
        if (items != null && items.length > 0)
            dim = (Dimension)ReflectionHelpers.callMethod(items[0], "getPreferredSize");
        int result = 0;
        if (dim != null)
            result = dim.width;
        return result;
    }
    
    public int getColumnWidth(int i) {
        int result = 0;
        Number temp = (Number)ReflectionHelpers.callMethod(source, "getColumnWidth", new Object[] {i});
        if (temp != null)
            result = temp.intValue();
        return result;
    }
    
    /**
     * visibleButton is a single field on the tree, so the node is only checked for null and every
     * node gets the same answer.
     */
    public boolean isVisibleButton(Object jfTreeNode) {
        boolean res = false;
        if (jfTreeNode == null) {
            logger.error("AccessibleJFTree isvisibleButton: jfTreeNode is null");
            return res;
        }
        
        Boolean temp = (Boolean)ReflectionHelpers.getDeclaredField(source, "visibleButton");
        if (temp != null)
            res = temp;
        return res;
    }
    
    /**
     * Reads the declared BTN_SIZE_SPACE field; 0 when it is null.
     */
    public int getBTN_SIZE_SPACE() {
        int res = 0;
        Number temp = (Number)ReflectionHelpers.getDeclaredField(source, "BTN_SIZE_SPACE");
        if (temp != null)
            res = temp.intValue();
        return res;
    }
    
    /**
     * Any non-null result from getViewImage counts as having an image.
     */
    public boolean hasViewImage(Object jfTreeNode) {
        boolean result = false;
        if (jfTreeNode != null) {
            Object temp = ReflectionHelpers.callDeclaredMethod(source, "getViewImage", new Object[] {jfTreeNode});
            result = temp != null;
        } else
            logger.error("AccessibleJFTree hasViewImage: jfTreeNode is null");
            
        return result;
    }
    
    public int getOffset(Object jfTreeNode) {
        int result = 0;
        if (jfTreeNode == null) {
            logger.error("AccessibleJFTree getOffset: jfTreeNode is null");
            return result;
        }
        
        Number temp = (Number)ReflectionHelpers.callDeclaredMethod(source, "getOffset", new Object[] {jfTreeNode});
        if (temp != null)
            result = temp.intValue();
        return result;
    }
    
    private void setNormalMouseCursor() {
        Object cursorNormal = ReflectionHelpers.getDeclaredField(source, "cursorNormal");
        if (cursorNormal != null)
            ReflectionHelpers.callDeclaredMethod(source, "setCursor", new Object[] {cursorNormal});
    }
    
    private void processMouseEvent(MouseEvent e) {
        ReflectionHelpers.callDeclaredMethod(source, "processMouseEvent", new Object[] {e});
    }
    
    private void makeVisibleNode(Object jfTreeNode) {
        if (jfTreeNode == null) {
            logger.error("AccessibleJFTree getOffset: jfTreeNode is null");
            return;
        }
        
        ReflectionHelpers.callDeclaredMethod(source, "makeVisibleNode", new Object[] {jfTreeNode});
    }
    
}
