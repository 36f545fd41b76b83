/*
 * Wraps a tree's accessible object so that every child it hands out is itself wrapped in an inner
 * node class. Each node reads its tree, model, path, node object and leaf flag from the delegate's
 * declared fields by reflection. Name, description, role, text, value, locale and listener calls
 * go to the accessible context of a label produced by rendering that node on demand. When no such
 * context exists, they fall back to the inherited behaviour or fixed defaults. The state set
 * combines the rendered states with states taken from the tree itself. Parents are wrapped too, so
 * walking up from a node ends at the tree wrapper.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.OpenWells;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;
import javax.accessibility.AccessibleValue;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverridenAccessibleDwsTree extends OverridableAccessible {
    public OverridenAccessibleDwsTree(Object delegate) {
        super(delegate);
    }

    /**
     * Inner (non-static) so that OverridenAccessibleDwsTree.this is reachable when parents and
     * children are wrapped.
     */
    private class OverridenAccessibleDwsTreeNode extends OverridableAccessible {
        private JTree tree = null;
        private TreeModel treeModel = null;
        private Object lastPathComponent = null;
        private javax.swing.tree.TreePath path = null;
        private boolean isLeaf = false;

        public OverridenAccessibleDwsTreeNode(OverridenAccessibleDwsTree outer, Object delegate) {
            super(delegate);
            // The delegate's fields are read once here, so later reassignment of those fields
            // inside the delegate is not seen by this wrapper.
            this.tree = (JTree) ReflectionHelpers.getDeclaredField(delegate, "tree");
            this.treeModel = (TreeModel) ReflectionHelpers.getDeclaredField(delegate, "treeModel");
            this.path = (javax.swing.tree.TreePath) ReflectionHelpers.getDeclaredField(delegate, "path");
            this.lastPathComponent = ReflectionHelpers.getDeclaredField(delegate, "obj");
            Boolean tmpIsLeaf = (Boolean) ReflectionHelpers.getDeclaredField(delegate, "isLeaf");
            // When the delegate has no "isLeaf" value, isLeaf stays false and the node is treated
            // as a branch, for example reporting EXPANDABLE.
            if (tmpIsLeaf != null)
                this.isLeaf = tmpIsLeaf.booleanValue();
        }

        @Override
        public Accessible getAccessibleParent() {
            // The parent is resolved once and cached in accessibleParent. Later calls return the
            // cached value, except when the inherited lookup gave null, in which case it is
            // retried.
            if (accessibleParent == null) {
                Accessible parent = super.getAccessibleParent();
                if (parent != null) {
                    // An identity check against the tree decides the mapping: the tree itself
                    // becomes the outer wrapper, so the wrapped hierarchy tops out there; any
                    // other parent is wrapped as a node.
                    if (parent == tree)
                        accessibleParent = OverridenAccessibleDwsTree.this;
                    else
                        accessibleParent = new OverridenAccessibleDwsTreeNode(OverridenAccessibleDwsTree.this, parent);
                }
            }

            return accessibleParent;
        }

        @Override
        public Accessible getAccessibleChild(int index) {
            // A fresh wrapper is created on every call, so two calls for the same index return
            // different objects.
            Accessible child = super.getAccessibleChild(index);
            if (child != null)
                return new OverridenAccessibleDwsTreeNode(OverridenAccessibleDwsTree.this, child);

            return null;
        }

        /**
         * Renders the node the way the tree would draw it, using current selection, expansion,
         * leaf flag and row, with focus false. It returns null when the path is not visible, when
         * there is no renderer or UI, or when the renderer gives null.
         */
        private java.awt.Component getCurrentComponent() {
            if (tree.isVisible(path)) {
                TreeCellRenderer r = tree.getCellRenderer();
                if (r != null && tree.getUI() != null) {
                    java.awt.Component c = r.getTreeCellRendererComponent(tree, lastPathComponent, tree.isPathSelected(path), tree.isExpanded(path), isLeaf, tree.getRowForPath(path),
                            false);
                    
                    if (c != null) {
                    	logger.info("DwsTreeNode defaultComponent class = " + c.getClass().toString());

                        // the renderer keeps the node's text in its "textLabel" field
                        return (java.awt.Component) ReflectionHelpers.getDeclaredField(c, "textLabel");
                    } else
                    	logger.error("DwsTreeNode getTreeCellRendererComponent returned null");
                }
            }

            return null;
        }

        private AccessibleContext getCurrentAccessibleContext() {
            java.awt.Component c = getCurrentComponent();
            // The instanceof test also covers a null component, so callers get either a context or
            // null.
            if (c instanceof Accessible)
                return c.getAccessibleContext();

            return null;
        }

        @Override
        public String getAccessibleName() {
            AccessibleContext ac = getCurrentAccessibleContext();
            // Once a rendered context exists, an empty or missing name yields null and the
            // inherited name is not consulted; the fallback applies only when there is no context.
            if (ac != null) {
                String name = ac.getAccessibleName();
                if (name != null && !name.isEmpty())
                    return name;

                return null;
            }

            return super.getAccessibleName();
        }

        @Override
        public void setAccessibleName(String s) {
            AccessibleContext ac = getCurrentAccessibleContext();
            if (ac != null)
                ac.setAccessibleName(s);
            else
                super.setAccessibleName(s);
        }

        @Override
        public String getAccessibleDescription() {
            AccessibleContext ac = getCurrentAccessibleContext();
            if (ac != null)
                return ac.getAccessibleDescription();

            return super.getAccessibleDescription();
        }

        @Override
        public void setAccessibleDescription(String s) {
            AccessibleContext ac = getCurrentAccessibleContext();
            if (ac != null)
                ac.setAccessibleDescription(s);
            else
                super.setAccessibleDescription(s);
        }

        @Override
        public AccessibleRole getAccessibleRole() {
            AccessibleContext ac = getCurrentAccessibleContext();
            if (ac != null)
                return ac.getAccessibleRole();

            // Without a rendered context the role is UNKNOWN rather than the inherited role.
            return AccessibleRole.UNKNOWN;
        }

        @Override
        public AccessibleStateSet getAccessibleStateSet() {
            AccessibleContext ac = getCurrentAccessibleContext();
            AccessibleStateSet res;
            // States are added to whatever set the rendered context returns; a new empty set is
            // used only when there is no context.
            if (ac != null)
                res = ac.getAccessibleStateSet();
            else
                res = new AccessibleStateSet();

            // SHOWING and VISIBLE are forced to match this node's own accessible component,
            // overriding what the rendered context reported.
            if (isShowing())
                res.add(AccessibleState.SHOWING);
            else if (res.contains(AccessibleState.SHOWING))
                res.remove(AccessibleState.SHOWING);

            if (isVisible())
                res.add(AccessibleState.VISIBLE);
            else if (res.contains(AccessibleState.VISIBLE))
                res.remove(AccessibleState.VISIBLE);

            // SELECTED is only ever added here, never removed.
            if (tree.isPathSelected(path))
                res.add(AccessibleState.SELECTED);

            // ACTIVE marks the lead selection path; the null check keeps a missing path from
            // matching.
            if (path != null && path.equals(tree.getLeadSelectionPath()))
                res.add(AccessibleState.ACTIVE);

            // Any non-leaf node is EXPANDABLE, whether or not it is currently expanded.
            if (!this.isLeaf)
                res.add(AccessibleState.EXPANDABLE);

            // Every node, leaves included, ends up with exactly one of EXPANDED or COLLAPSED.
            if (tree.isExpanded(path))
                res.add(AccessibleState.EXPANDED);
            else
                res.add(AccessibleState.COLLAPSED);

            if (tree.isEditable())
                res.add(AccessibleState.EDITABLE);

            return res;
        }

        /**
         * Based on the inherited accessible component, not on the rendered label; false when there
         * is none.
         */
        public boolean isVisible() {
            AccessibleComponent ac = getAccessibleComponent();
            if (ac != null)
                return ac.isVisible();

            return false;
        }

        public boolean isShowing() {
            AccessibleComponent ac = getAccessibleComponent();
            if (ac != null)
                return ac.isShowing();

            return false;
        }

        @Override
        public Locale getLocale() {
            AccessibleContext ac = getCurrentAccessibleContext();
            if (ac != null)
                return ac.getLocale();

            // Falls back to the tree's locale when nothing is rendered.
            return tree.getLocale();
        }

        @Override
        public void addPropertyChangeListener(PropertyChangeListener listener) {
            AccessibleContext ac = getCurrentAccessibleContext();
            if (ac != null)
                ac.addPropertyChangeListener(listener);
            else
                super.addPropertyChangeListener(listener);
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener listener) {
            AccessibleContext ac = getCurrentAccessibleContext();
            if (ac != null)
                ac.removePropertyChangeListener(listener);
            else
                super.removePropertyChangeListener(listener);
        }

        @Override
        public AccessibleSelection getAccessibleSelection() {
            AccessibleContext ac = getCurrentAccessibleContext();
            // The rendered context's selection is used only for leaves; branch nodes always use
            // the inherited selection.
            if (ac != null && isLeaf)
                return ac.getAccessibleSelection();

            return super.getAccessibleSelection();
        }

        @Override
        public AccessibleText getAccessibleText() {
            AccessibleContext ac = getCurrentAccessibleContext();
            if (ac != null)
                return ac.getAccessibleText();

            // No fallback here: without a rendered context there is no text. The same holds for
            // the value below.
            return null;
        }

        @Override
        public AccessibleValue getAccessibleValue() {
            AccessibleContext ac = getCurrentAccessibleContext();
            if (ac != null)
                return ac.getAccessibleValue();

            return null;
        }
    }

    /**
     * Wraps each child of the tree as a node; a null child passes through unchanged.
     */
    @Override
    public Accessible getAccessibleChild(int index) {
        Accessible child = super.getAccessibleChild(index);
        if (child != null)
            return new OverridenAccessibleDwsTreeNode(this, child);

        return null;
    }
}
