/*
 * Builds an accessible tree over a tree map component that is reached only through reflection. The
 * view gets the model through getModel and the model's current root through getCurrentRoot, and
 * exposes that root as its one child. Each node wrapper builds child wrappers on demand from the
 * wrapped node's getChildCount and getChildren, so wrappers are not cached and equality goes by
 * the wrapped node. Node geometry comes from the node's getBounds, measured relative to the view,
 * and node state follows the view's showing and visible flags. Nodes also implement AccessibleText
 * as read-only, with text rebuilt from the model's tooltip field settings on each call.
 */
package melvario.uiautomation.application.elements.customAccessible.Kinaxis;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;
import javax.swing.text.AttributeSet;

import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

/**
 * The source given to the constructor is the tree map component, and it must answer getModel for
 * any child to appear.
 */
public class AccessibleDefaultTreeMapView extends AccessibleCustomComponent {

    /**
     * Wraps one model node and passes null as its own source. All data comes from node by
     * reflection, and state and screen position come from treeMapView.
     */
    protected class AccessibleDefaultTreeMapViewNode extends AccessibleCustomComponent implements AccessibleText {

        /**
         * Model node whose methods are called reflectively. getAccessibleChild builds a fresh
         * wrapper for it on every call.
         */
        Object node;
        /**
         * Null for the root wrapper, in which case getAccessibleParent returns treeMapView.
         */
        AccessibleDefaultTreeMapViewNode parentNode;
        /**
         * Position among siblings in getChildren order, and 0 for the root.
         */
        int indexInParent;
        private final AccessibleDefaultTreeMapView treeMapView;

        public AccessibleDefaultTreeMapViewNode(AccessibleDefaultTreeMapView treeMapView, Object node, AccessibleDefaultTreeMapViewNode parentNode, int indexInParent) {
            super(null);
            this.treeMapView = treeMapView;
            this.node = node;
            this.parentNode = parentNode;
            this.indexInParent = indexInParent;
        }

        /**
         * Two wrappers are equal when they wrap the same or equal node, so fresh wrappers built
         * for one node compare equal. A wrapper with a null node equals only itself.
         */
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            } else {
                if (other instanceof AccessibleDefaultTreeMapViewNode) {
                    AccessibleDefaultTreeMapViewNode otherNode = (AccessibleDefaultTreeMapViewNode) other;
                    return otherNode.node != null && (otherNode.node == this.node || otherNode.node.equals(this.node));
                }
                return false;
            }
        }

        /**
         * Agrees with equals by hashing the wrapped node; a null node hashes to 0.
         */
        public int hashCode() {
            return node != null ? node.hashCode() : 0;
        }

        /**
         * The name is the toString of the node's getNodeName result. A null result or a reflection
         * failure gives an empty string, not null.
         */
        public String getAccessibleName() {
            try {
                Object o = ReflectionHelpers.callMethod(node, "getNodeName");
                return o != null ? o.toString() : "";
            } catch (Exception ex) {
                logger.error("AccessibleDefaultTreeMapViewNode::getAccessibleName exception ", ex);
                return "";
            }
        }

        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.LABEL;
        }

        /**
         * A root wrapper has no parentNode and reports the view itself as parent, which links the
         * node tree up to the view.
         */
        public Accessible getAccessibleParent() {
            return parentNode != null ? parentNode : treeMapView;
        }

        public int getAccessibleIndexInParent() {
            return indexInParent;
        }

        /**
         * Starts from the view's state set and forces SHOWING and VISIBLE to match isShowing and
         * isVisible. Both of those ask the view, so the result follows the view's flags.
         */
        public AccessibleStateSet getAccessibleStateSet() {
            AccessibleStateSet state = treeMapView.getAccessibleStateSet();
            if (isShowing()) {
                state.add(AccessibleState.SHOWING);
            } else if (state.contains(AccessibleState.SHOWING)) {
                state.remove(AccessibleState.SHOWING);
            }
            if (isVisible()) {
                state.add(AccessibleState.VISIBLE);
            } else if (state.contains(AccessibleState.VISIBLE)) {
                state.remove(AccessibleState.VISIBLE);
            }
            return state;
        }

        /**
         * Nodes have no component of their own, so showing and visible are taken from the view.
         */
        public boolean isShowing() {
            return treeMapView.isShowing();
        }

        public boolean isVisible() {
            return treeMapView.isVisible();
        }

        /**
         * Uses the node's getChildCount. Any result that is not an Integer, including null, or a
         * reflection failure counts as 0.
         */
        public int getAccessibleChildrenCount() {
            try {
                Object childCount = ReflectionHelpers.callMethod(node, "getChildCount");
                if (childCount instanceof Integer) {
                    return (Integer) childCount;
                }
                return 0;
            } catch (Exception ex) {
                logger.error("AccessibleDefaultTreeMapViewNode::getChildCount exception: ", ex);
                return 0;
            }
        }

        /**
         * Valid indexes run from 0 to count minus 1, and each call builds a new wrapper with this
         * as parent and i as its index. For example, with getChildCount 3, i = 3 returns null
         * without calling getChildren; a child missing from the list also gives null.
         */
        public Accessible getAccessibleChild(int i) {
            if (i >= 0 && i < getAccessibleChildrenCount()) {
                Object child = getChild(i);
                if (child != null) {
                    return new AccessibleDefaultTreeMapViewNode(treeMapView, child, this, i);
                }
            }
            return null;
        }

        /**
         * Turns the node's Rectangle2D into the smallest enclosing integer Rectangle, so x 1.5
         * with width 2 becomes x 1 with width 3. A result that is not a Rectangle2D throws on the
         * cast and is caught, giving null.
         */
        public Rectangle getBounds() {
            try {
                Rectangle2D bounds = (Rectangle2D) ReflectionHelpers.callMethod(node, "getBounds");
                if (bounds == null) {
                    return null;
                }
                return bounds.getBounds();
            } catch (Exception ex) {
                logger.error("AccessibleDefaultTreeMapViewNode::getBounds exception ", ex);
                return null;
            }
        }

        /**
         * Location and size are null whenever getBounds gives null.
         */
        public Point getLocation() {
            Rectangle rect = getBounds();
            if (rect != null) {
                return rect.getLocation();
            }
            return null;
        }

        // Node bounds are relative to the tree map view, so offset by the view's screen position.
        public Point getLocationOnScreen() {
            // A view that is not showing gives null. Otherwise, a view at (100, 50) and node
            // bounds at (10, 20) yield (110, 70); translate changes the view's point in place, and
            // that point is returned.
            if (treeMapView.isShowing()) {
                Point parent = treeMapView.getLocationOnScreen();
                Point child = getLocation();
                if (parent != null && child != null) {
                    parent.translate(child.x, child.y);
                    return parent;
                }
                return null;
            }
            return null;
        }

        public Dimension getSize() {
            Rectangle rect = getBounds();
            if (rect != null) {
                return rect.getSize();
            }
            return null;
        }

        /**
         * Walks the Iterable from getChildren up to the i-th element, so lookup time grows with i.
         * A result that is not an Iterable, a list that is too short, or a reflection failure
         * gives null.
         */
        private Object getChild(int i) {
            try {
                Object children = ReflectionHelpers.callMethod(node, "getChildren");
                int count = 0;
                if (children instanceof Iterable) {
                    for (Object child : (Iterable) children) {
                        if (count == i) {
                            return child;
                        }
                        count++;
                    }
                }
                return null;
            } catch (Exception ex) {
                logger.error("AccessibleDefaultTreeMapViewNode::getChild exception: ", ex);
                return null;
            }
        }

        // Builds the node's tooltip text from the model's tooltip fields, one "name: value" line per field.
        private String getDescription() {
            // Rebuilt on every call, so getCharCount and getAtIndex each read the model again. The
            // method returns null if the model, settings or field array is missing or if any call
            // throws.
            StringBuffer description = new StringBuffer();
            try {
                Object model = treeMapView.getTreeMapModel();
                if (model == null) {
                    logger.info("exit treeMapModel");
                    return null;
                }
                Object settings = ReflectionHelpers.callDeclaredMethod(model, "getSettings");
                if (settings == null) {
                    logger.info("exit treeMapModelSettings");
                    return null;
                }
                Object fieldArray = ReflectionHelpers.callDeclaredMethod(settings, "getToolTipTreeMapFields");
                if (fieldArray == null) {
                    logger.info("exit treeMapFieldArray");
                    return null;
                }
                // The cast expects getToolTipTreeMapFields to return an Object array; any other
                // type throws, is caught below and yields null.
                for (Object field : (Object[]) fieldArray) {
                    if (field == null) {
                        logger.info("exit treeMapFieldArray");
                        continue;
                    }
                    // A field counts only when isValid is true, and a null answer counts as
                    // invalid. A field is also skipped when its settings, label flag, name or
                    // value is missing.
                    Boolean ok = (Boolean) ReflectionHelpers.callDeclaredMethod(field, "isValid");
                    if (ok != null && ok.booleanValue()) {
                        Object fieldSetting = ReflectionHelpers.callDeclaredMethod(settings, "getFieldSettings", new Object[]{field});
                        if (fieldSetting != null) {
                            Boolean showLabel = (Boolean) ReflectionHelpers.callDeclaredMethod(fieldSetting, "getShowLabel");
                            if (showLabel != null) {
                                String fieldName = (String) ReflectionHelpers.callDeclaredMethod(field, "getName");
                                if (fieldName != null) {
                                    String fieldValue = (String) ReflectionHelpers.callDeclaredMethod(model, "getStringValue", new Object[]{node, field});
                                    if (fieldValue != null) {
                                        // For example, field name Qty with value 5 appends "Qty:
                                        // 5\n" when showLabel is true and "5\n" when it is false.
                                        if (showLabel.booleanValue()) {
                                            description.append(fieldName);
                                            description.append(": ");
                                        }
                                        description.append(fieldValue);
                                        description.append("\n");
                                    }
                                }
                            }
                        }
                    }
                }
                // When no field qualifies this is an empty string, so getCharCount gives 0 and
                // getAtIndex gives null for every index.
                return description.toString();
            } catch (Exception ex) {
                logger.error("AccessibleDefaultTreeMapViewNode::getDescription exception: ", ex);
                return null;
            }
        }

        /**
         * The text is read-only. Index, caret and selection queries answer 0, while character
         * bounds, attributes, selected text and before or after text answer null.
         */
        public int getIndexAtPoint(Point point) {
            return 0;
        }

        public Rectangle getCharacterBounds(int i) {
            return null;
        }

        /**
         * Length of the tooltip text, or 0 when getDescription returns null.
         */
        public int getCharCount() {
            String description = getDescription();
            if (description != null) {
                return description.length();
            }
            return 0;
        }

        public int getCaretPosition() {
            return 0;
        }

        /**
         * Returns null for a null description, an index outside 0 to length minus 1, or a part
         * other than CHARACTER, WORD or SENTENCE.
         */
        public String getAtIndex(int part, int index) {
            String description = getDescription();
            if (description != null) {
                if (index >= 0 && index < description.length()) {
                    // CHARACTER yields one char, and WORD and SENTENCE yield the word or sentence
                    // that holds index. For "A: 1\n" at index 3, WORD gives "1".
                    switch (part) {
                        case AccessibleText.CHARACTER: {
                            return Character.toString(description.charAt(index));
                        }
                        case AccessibleText.WORD:
                        case AccessibleText.SENTENCE: {
                            return AccessibleUtils.getWordOrSentenceAtIndex(description, part, index);
                        }
                        default: {
                            return null;
                        }
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }

        public String getAfterIndex(int part, int index) {
            return null;
        }

        public String getBeforeIndex(int part, int index) {
            return null;
        }

        public AttributeSet getCharacterAttribute(int i) {
            return null;
        }

        public int getSelectionStart() {
            return 0;
        }

        public int getSelectionEnd() {
            return 0;
        }

        public String getSelectedText() {
            return null;
        }
    }

    /**
     * Looks up the current root only to log its class. Nothing is stored, so later calls fetch the
     * root again.
     */
    public AccessibleDefaultTreeMapView(Object source) {
        super(source);
        Object currentRoot = getCurrentRoot();
        if (currentRoot != null) {
            logger.info("Current root is " + currentRoot.getClass().getName());
        } else {
            logger.info("Current root is null");
        }
    }

    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.TREE;
    }

    /**
     * The view exposes at most one child, the model's current root, and 0 when there is no model
     * or no root.
     */
    public int getAccessibleChildrenCount() {
        return getCurrentRoot() != null ? 1 : 0;
    }

    /**
     * Only index 0 yields a child: a new root wrapper with no parentNode and index 0.
     */
    public Accessible getAccessibleChild(int i) {
        if (i == 0) {
            Object currentRoot = getCurrentRoot();
            if (currentRoot != null) {
                return new AccessibleDefaultTreeMapViewNode(this, currentRoot, null, i);
            }
        }
        return null;
    }

    /**
     * Public so that node wrappers can reach the model for tooltip text. Returns null when there
     * is no source or getModel fails.
     */
    public Object getTreeMapModel() {
        try {
            if (source == null) {
                return null;
            }
            return ReflectionHelpers.callMethod(source, "getModel");
        } catch (Exception ex) {
            logger.error("AccessibleDefaultTreeMapView::getTreeMapModel exception: ", ex);
            return null;
        }
    }

    /**
     * Asks the model on every call, so a change of current root in the model shows up on the next
     * query.
     */
    private Object getCurrentRoot() {
        try {
            Object model = getTreeMapModel();
            if (model == null) {
                return null;
            }
            return ReflectionHelpers.callMethod(model, "getCurrentRoot");
        } catch (Exception ex) {
            logger.error("AccessibleDefaultTreeMapView::getTreeMapModel exception: ", ex);
            return null;
        }
    }

}
