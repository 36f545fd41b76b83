/*
 * Wraps a javax.accessibility context as a navigable element in a parent-linked tree used for UI
 * automation. Each element keeps its parent, so getZOrderInParent can re-read the parent's
 * children. Children built here always go through AccessibleElementsFactory with this element as
 * their parent. Hit testing in getChildFromPoint tries role-specific lookups for trees, desktop
 * panes and tables before a generic scan of the children. Most queries (bounds, name, role text,
 * states, value) are delegated to AccessibleUtils, while click, text entry and focus act on the
 * wrapped context.
 */
package melvario.uiautomation.application.elements;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleStateSet;

import melvario.uiautomation.Logger;
import melvario.uiautomation.application.JFramework;
import melvario.uiautomation.application.JavaElementInfo;
import melvario.uiautomation.application.elements.customAccessible.CustomAccessibleRole;
import melvario.uiautomation.application.elements.customAccessible.CustomAccessibleState;
import melvario.uiautomation.application.elements.customAccessible.CustomSelectableCell;
import melvario.uiautomation.application.elements.customAccessible.CustomSelectableNode;
import melvario.uiautomation.application.elements.customAccessible.Swt.SwtAccessibleContext;
import melvario.uiautomation.application.elements.customAccessible.Swt.SwtSyntheticItemAccessibleContext;
import melvario.uiautomation.application.elements.processor.FromPointChildProcessor;

public class JAccessibleElement {
    /**
     * Null for a root element; getZOrderInParent returns 0 in that case.
     */
    private JAccessibleElement parent;
    /**
     * Set only when the role is in AccessibleUtils.useComponentChildrenSearchRoles; otherwise
     * null, and hasChildren then relies on the accessible children count alone.
     */
    private Component contextComponent;
    private static final Logger logger = new Logger();
    /**
     * Read directly from other elements in equals and getZOrderInParent to compare wrapped
     * contexts.
     */
    public AccessibleContext context;

    /**
     * The context must be non-null, because its role is read right away to decide whether to
     * resolve the backing component.
     */
    public JAccessibleElement(JAccessibleElement parent, AccessibleContext context) {
        super();
        this.parent = parent;
        this.context = context;
        if (AccessibleUtils.useComponentChildrenSearchRoles.contains(this.context.getAccessibleRole())) {
            this.contextComponent = AccessibleUtils.getComponentFromAccessibleContext(this.context);
        }

    }

    /**
     * Returns a direct child whose area holds the screen point, or null. Each role-specific lookup
     * below falls through to the next step when it yields null.
     */
    public JAccessibleElement getChildFromPoint(Point point) {
        if (this.context == null) {
            logger.error("accParent is null in getChildFromPoint");
            return null;
        }
        Rectangle parentBound = getBounds();
        // Page tabs skip the containment check, so their children are still searched when the
        // point lies outside the tab's own bounds. For every other role, null bounds or a point
        // outside them ends the search.
        if (this.context.getAccessibleRole() != AccessibleRole.PAGE_TAB && (parentBound == null || !parentBound.contains(point))) {
            logger.error("accParent does not contain pt in getChildFromPoint");
            return null;
        }
        AccessibleContext childFromTree;
        if (this.context.getAccessibleRole() == AccessibleRole.TREE && (childFromTree = AccessibleUtils.getChildFromTree(point, this.context)) != null) {
            return AccessibleElementsFactory.create(this, childFromTree);
        }
        AccessibleContext childInternalFrame;
        // Desktop panes use the internal-frame lookup unless isSpecialDesktopPaneCase matches, in
        // which case they drop through to the generic scan.
        if (this.context.getAccessibleRole() == AccessibleRole.DESKTOP_PANE && !isSpecialDesktopPaneCase() && (childInternalFrame = AccessibleUtils.getChildInternalFrame(point, this.context)) != null) {
            return AccessibleElementsFactory.create(this, childInternalFrame);
        }
        AccessibleContext childFromTable;
        // Tables and the custom row-header role share the table cell lookup.
        if ((this.context.getAccessibleRole() == AccessibleRole.TABLE || this.context.getAccessibleRole() == CustomAccessibleRole.TABLE_ROW_HEADER) && (childFromTable = AccessibleUtils.getChildFromTable(point, this.context)) != null) {
            return AccessibleElementsFactory.create(this, childFromTable);
        }
        // Generic fallback: the processor is fed the children starting at index 0, and its result
        // becomes the child when it is not null.
        FromPointChildProcessor fromPointChildProcessor = new FromPointChildProcessor(point);
        AccessibleUtils.forEachChild(this.context, 0, fromPointChildProcessor);
        AccessibleContext child = fromPointChildProcessor.getResult();
        if (child != null) {
            return AccessibleElementsFactory.create(this, child);
        }
        return null;
    }

    public JFramework getFramework() {
        // Only the two SWT context classes map to SWT; every other context, custom ones included,
        // counts as AWT.
        if (!(context instanceof SwtAccessibleContext) && !(context instanceof SwtSyntheticItemAccessibleContext)) {
            return JFramework.AWT;
        }
        return JFramework.SWT;
    }

    public JAccessibleElement getParent() {
        return parent;
    }

    public AccessibleRole getAccessibleRole() {
        return context.getAccessibleRole();
    }

    public Rectangle getBounds() {
        return AccessibleUtils.getAccessibleBoundsOnScreenFromContext(context);
    }

    /**
     * Iterating a Stack walks it from bottom to top, so the list keeps the order in which
     * pushChildren added the contexts, not pop order.
     */
    public List<JAccessibleElement> getChildren() {
        Stack<AccessibleContext> stack = new Stack<>();
        AccessibleUtils.pushChildren(this.context, stack);
        List<JAccessibleElement> result = new ArrayList<>();
        for (AccessibleContext child : stack) {
            result.add(AccessibleElementsFactory.create(this, child));
        }
        return result;
    }

    public boolean tryFocus() {
        return AccessibleUtils.tryFocus(context);
    }

    public boolean hasChildren() {

        // When a backing container was resolved in the constructor, its AWT components are checked
        // first, so an element can report children even when its accessible children count is 0.
        if (contextComponent instanceof Container) {
            Component[] components = ((Container) contextComponent).getComponents();
            if (components.length > 0) {
                return true;
            }
        }
        return context.getAccessibleChildrenCount() > 0;
    }

    public String getRole() {
        return AccessibleUtils.getAccessibleRoleStringFromContext(context, true);
    }

    public String getName() {
        return AccessibleUtils.getAccessibleNameFromContext(context);
    }

    public String getStates() {
        AccessibleStateSet accessibleStateSet = AccessibleUtils.getAccessibleStateSetFromContext(context);
        AccessibleRole accessibleRole = context.getAccessibleRole();
        // Lists, tables and trees are flagged with the custom managesDescendents state before the
        // set is turned into text.
        if (accessibleRole == AccessibleRole.LIST || accessibleRole == AccessibleRole.TABLE || accessibleRole == AccessibleRole.TREE) {
            accessibleStateSet.add(CustomAccessibleState.MANAGES_DESCENDANTS);
        }
        return AccessibleUtils.getStateSetString(accessibleStateSet, true);
    }

    public String getType() {
        // Returns the class name of the accessible component implementation, or null when the
        // context has none.
        AccessibleComponent component = context.getAccessibleComponent();
        if (component == null) {
            return null;
        }
        return component.getClass().getName();
    }

    public int getIndexInParent() {
        return context.getAccessibleIndexInParent();
    }

    /**
     * Counts earlier siblings that share this element's role. Example: parent children [button,
     * label, button(this)] give 1, since the label is skipped. Returns 0 for a root element or
     * when this context is not found among the parent's freshly built children, the same value as
     * the first position.
     */
    public int getZOrderInParent() {
        if (parent == null) {
            return 0;
        }
        List<JAccessibleElement> children = parent.getChildren();
        int index = 0;
        for (JAccessibleElement jAccessibleElement : children) {
            // Matching goes through AccessibleUtils.isSameObject on the contexts, the same test
            // that equals uses.
            if (AccessibleUtils.isSameObject(context, jAccessibleElement.context)) {
                return index;
            }
            if (context.getAccessibleRole() == jAccessibleElement.context.getAccessibleRole()) {
                index++;
            }
        }
        return 0;
    }

    public JavaElementInfo getElementInfo() {
        return new JavaElementInfo(this);
    }

    public String getAccessibleText() {
        return AccessibleUtils.getElementValue(context);
    }

    /**
     * With append, the current value from getAccessibleText is put in front of text; e.g. current
     * "ab" and text "cd" set "abcd". The boolean from AccessibleUtils.setElementValue is returned.
     */
    public boolean setAccessibleText(String text, boolean append) {
        String input = null;
        if (append) {
            input = getAccessibleText() + text;
        } else {
            input = text;
        }
        return AccessibleUtils.setElementValue(context, input);
    }

    /**
     * Fires only action 0, and only when its description is "click" or "toggleexpand" in any
     * letter case. Any other first action, or no action at all, returns false without acting.
     */
    public boolean simulateClick() {
        AccessibleAction action = context.getAccessibleAction();
        String actionDescription;
        if (action != null && (actionDescription = action.getAccessibleActionDescription(0)) != null) {
            if (actionDescription.equalsIgnoreCase("click") ||
                    actionDescription.equalsIgnoreCase("toggleexpand")) {
                action.doAccessibleAction(0);
                return true;
            }
        }
        return false;
    }

    /**
     * True for page tab lists, combo boxes, trees and lists, and for contexts of the custom
     * selectable cell or node types, whatever their role.
     */
    public boolean IsSelectable() {
        AccessibleRole accessibleRole = context.getAccessibleRole();
        return accessibleRole == AccessibleRole.PAGE_TAB_LIST || accessibleRole == AccessibleRole.COMBO_BOX ||
                accessibleRole == AccessibleRole.TREE || accessibleRole == AccessibleRole.LIST ||
                context instanceof CustomSelectableCell || context instanceof CustomSelectableNode;
    }

    /**
     * Walks the backing component's class and each of its superclasses, comparing Class.toString()
     * against one fixed class name. A match makes getChildFromPoint skip the internal-frame lookup
     * for this desktop pane. Returns false when no component is found, when the chain ends without
     * a match, or when a NoClassDefFoundError is raised during the walk.
     */
    public boolean isSpecialDesktopPaneCase() {

        Component comp = AccessibleUtils.getComponentFromAccessibleContext(context);
        if (comp == null) {
            logger.info("isSpecialDesktopPaneCase: comp is null");
            return false;
        }
        try {
            Class cls = comp.getClass();
            while (cls != null) {
                logger.info("isSpecialDesktopPaneCase: checking "+cls);
                if (cls.toString().equals("class com.klg.jclass.swing.JCMDIPane")) {
                    logger.info("isSpecialDesktopPaneCase: found class com.klg.jclass.swing.JCMDIPane");
                    return true;
                }
                cls = cls.getSuperclass();
            }
            return false;
        } catch (NoClassDefFoundError e) {
            logger.error("isSpecialDesktopPaneCase exception: ",e);

        }
        return false;
    }

    /**
     * Two elements are equal when AccessibleUtils.isSameObject holds for their contexts; parents
     * are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof JAccessibleElement) {
            return AccessibleUtils.isSameObject(context, ((JAccessibleElement) obj).context);
        }
        return false;
    }
}
