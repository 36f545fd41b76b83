/*
 * Wraps a tree's accessible hierarchy so that every child, at any depth, comes back as a node
 * adapter with role LABEL. Each node's parent is the adapter that produced it. The tree and each
 * node wrap whatever the superclass's getAccessibleChild returns, so wrapping continues down the
 * hierarchy. A new wrapper is built on each call.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Sipm;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleRole;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessibleWithComponent;

public class OverridenAccessibleDefaultBaseTree extends OverridableAccessibleWithComponent {
    public OverridenAccessibleDefaultBaseTree (Object source) {
        super(source);
    }
    
    @Override
    public Accessible getAccessibleChild(int i) {
        // No wrapper is made when super returns null. The node's parent is this tree.
        Accessible child = super.getAccessibleChild(i);
        return child == null ? null : new OverridenAccessibleDefaultBaseTreeNode(child, this);
    }

    public class OverridenAccessibleDefaultBaseTreeNode extends OverridableAccessibleWithComponent {
        /**
         * Held as Object and cast on read. Both call sites pass this, which is the tree or a node,
         * so the cast in getAccessibleParent succeeds.
         */
        private Object parent;        
        
        public OverridenAccessibleDefaultBaseTreeNode(Object node, Object p) {
            super(node);
            parent = p;
        }

        @Override
        public String getAccessibleName() {
            return super.getAccessibleName();
        }

        @Override
        public AccessibleRole getAccessibleRole() {
            // Fixed role, whatever role the underlying node reports.
            return AccessibleRole.LABEL;
        }

        @Override
        public Accessible getAccessibleParent() {
            return (Accessible) parent;
        }

        @Override
        public Accessible getAccessibleChild(int i) {
            Accessible child = super.getAccessibleChild(i);
            // Children of a node get that node, not the tree, as their parent.
            return child == null ? null : new OverridenAccessibleDefaultBaseTreeNode(child, this);
        }
    }
    
}
