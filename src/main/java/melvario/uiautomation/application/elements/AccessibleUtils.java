package melvario.uiautomation.application.elements;

import com.sun.java.accessibility.util.AWTEventMonitor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleBundle;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleEditableText;
import javax.accessibility.AccessibleIcon;
import javax.accessibility.AccessibleRelation;
import javax.accessibility.AccessibleRelationSet;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleTable;
import javax.accessibility.AccessibleText;
import javax.accessibility.AccessibleValue;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

import melvario.uiautomation.Logger;
import melvario.uiautomation.Utilities;
import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;
import melvario.uiautomation.application.elements.customAccessible.CustomAccessible;
import melvario.uiautomation.application.elements.customAccessible.CustomAccessibleRole;
import melvario.uiautomation.application.elements.customAccessible.CustomCacheable;
import melvario.uiautomation.application.elements.customAccessible.CustomRenderedObject;
import melvario.uiautomation.application.elements.customAccessible.CustomSelectableCell;
import melvario.uiautomation.application.elements.customAccessible.CustomTranslator;
import melvario.uiautomation.application.elements.customAccessible.Override.Swing.OverridenAccessibleJTable;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;
import melvario.uiautomation.application.elements.processor.IChildProcessor;
import melvario.uiautomation.application.elements.processor.PushOnStackChildProcessor;

public class AccessibleUtils {

    private static final Logger logger = new Logger();

    /**
     * Roles whose parents forEachChild walks through their AWT child components instead of their
     * accessible children, provided the parent resolves to a Component that is both Accessible and
     * a Container; filled in initAccessibleRoleMap.
     */
    public static ArrayList<AccessibleRole> useComponentChildrenSearchRoles = new ArrayList<AccessibleRole>();
    /**
     * Roles of unnamed elements for which getVirtualAccessibleNameFromContext searches the parent,
     * the LABELED_BY relation and positioned sibling labels for a name.
     */
    public static ArrayList<AccessibleRole>     extendedVirtualNameSearchRoles = new ArrayList<AccessibleRole>();
    /**
     * Roles for which getElementValue falls back to AccessibleValue when the element exposes no
     * AccessibleText.
     */
    public static ArrayList<AccessibleRole>     accessibleValueSearchRoles = new ArrayList<AccessibleRole>();
    /**
     * Parent roles that switch the extended name search off, so an element inside a table or tool
     * bar keeps only the basic naming steps.
     */
    public static ArrayList<AccessibleRole>     noExtendedVirtualNameSearchParentRoles = new ArrayList<AccessibleRole>();

    /**
     * Maps the US-locale display string of each AccessibleRole constant to the role object; filled
     * by reflection in initAccessibleRoleMap.
     */
    static Hashtable<String, AccessibleRole> accessibleRoleMap = new Hashtable<String, AccessibleRole>();

    static {
        // Runs once at class load; the role lists above stay empty until initAccessibleRoleMap has
        // run, so forEachChild and the naming code depend on this block having finished.
        initAccessibleBundleMap();
        initAccessibleRoleMap();
    }


    /**
     * Passes isReverse 1 so children are pushed last to first, which leaves the first child on top
     * of the stack, and popping visits siblings in their natural order: for children A, B, C the
     * pushes are C, B, A and the pops are A, B, C.
     */
    public static void pushChildren(AccessibleContext _ac, Stack _stack) {
        forEachChild(_ac, 1, new PushOnStackChildProcessor(_stack));
    }
    
    
    /**
     * Calls processor.process on each direct child of parent and stops as soon as it returns 1.
     * isReverse 0 walks forward and any other value walks backward, but table headers are only
     * emitted for exactly 0 or 1. Children equal to the parent are skipped, so stack-based walks
     * cannot loop on a self-reference. Any exception ends the walk after logging; children already
     * processed stay processed.
     */
    public static void forEachChild(AccessibleContext parent, int isReverse, IChildProcessor processor)
    {
        try {
            logger.info("Start forEachChild. Accessible context is: " + parent);
            Component parentComponent = null;
            AccessibleContext currentAccContext = null;
            AccessibleRole parentRole = parent.getAccessibleRole();
            // don't iterate through the hidden children of collapsed labels and unknown elements
            if ((parentRole == AccessibleRole.LABEL || parentRole == AccessibleRole.UNKNOWN) && AccessibleUtils.hasAccessibleState(parent, AccessibleState.COLLAPSED))
                return;
            
            // The component path is only considered for roles in useComponentChildrenSearchRoles;
            // for any other role parentComponent stays null and the accessible children are used.
            if (useComponentChildrenSearchRoles.contains(parent.getAccessibleRole())) {
                parentComponent = getComponentFromAccessibleContext(parent);
            }

            // Falls back to accessible children when no component was found or it is not both
            // Accessible and a Container, because the else branch needs getComponents() and a
            // context per child.
            if (parentComponent == null || !(parentComponent instanceof Accessible) || !(parentComponent instanceof Container)) {
                // Decided once per parent: whether each child's context may be replaced by the one
                // CustomTranslator returns for the child's component.
                boolean isChildContextOverridable = CustomTranslator.isChildContextOverridable(parentRole);
                
                // Retrieve number of accessible children
                int childrenCount = AccessibleUtils.getAccessibleChildrenCountFromContext(parent);
                // A failed count comes back as -1, making maxIndex -2; forward the loop starts at
                // 0 with end -2, backward at -2, and in both cases the loop condition fails at
                // once, so no child is visited.
                int maxIndex = childrenCount - 1;

                if (maxIndex >= 0) {
                    logger.info("ForEachChild accessible side: Will iterate through " + (maxIndex+1) + " elements");
                }

                // Paired with resetCacheIfNecessary after the loop, so a CustomCacheable parent
                // can prepare data for the child lookups that follow. The reset is reached only
                // when the loop runs to its end, not when the processor stops the walk or an
                // exception is thrown.
                calculateCacheIfNecessary(parent);
                // Iterate through the children
                int start = (isReverse == 0)? 0 : maxIndex;
                int end = maxIndex;
                // Both bounds are tested so one condition serves both directions: with three
                // children, forward gives k = 0, 1, 2 and stops at 3 > end; backward gives 2, 1, 0
                // and stops at -1 < 0.
                for (int k = start; (k >= 0 && k <= end); k = (isReverse == 0)? k + 1 : k - 1)
                {
                    // getChildFromContextSafe yields null for children it cannot read, and those
                    // are skipped rather than ending the walk.
                    currentAccContext = AccessibleUtils.getChildFromContextSafe(parent, k);
                    if (currentAccContext != null && currentAccContext != parent) {
                        // Translate if needed
                        if (isChildContextOverridable && !(currentAccContext instanceof CustomAccessible)) {
                            // Contexts already of a CustomAccessible type are kept as they are;
                            // others are replaced only when their component is found and
                            // CustomTranslator yields a non-null Accessible for it, otherwise the
                            // original child context goes to the processor.
                            Component component = getComponentFromAccessibleContext(currentAccContext);
                            if (component != null) {
                                Accessible accessible = CustomTranslator.getAccessible(component);
                                if (accessible != null) {
                                    currentAccContext = accessible.getAccessibleContext();
                                }
                            }
                        }

                        // A return of 1 from the processor stops the whole walk; any other value
                        // moves on to the next child.
                        if (processor.process(currentAccContext) == 1)
                            return;
                    }
                }

                resetCacheIfNecessary(parent);

            } else {
                // Component path: every AWT child of the container is translated through
                // CustomTranslator.getAccessible, and children with no Accessible, no context, or
                // a context equal to the parent are skipped.
                Component[] components = ((Container) parentComponent).getComponents();
                int end = components.length - 1;
                int start = (isReverse == 0)? 0 : end;

                if (end >= 0) {
                    logger.info("ForEachChild parentComponent side: Will iterate through " + (end+1) + " elements");
                }

                for (int k = start; (k >= 0 && k <= end); k = (isReverse == 0)? k + 1 : k - 1)
                {
                    // A container listing itself among its own components is skipped so the parent
                    // is not visited as its own child.
                    if (parentComponent == components[k]) {
                        continue;
                    }

                    Accessible currentAccessible = CustomTranslator.getAccessible(components[k]);
                    if (currentAccessible == null) {
                        continue;
                    }
                    currentAccContext = currentAccessible.getAccessibleContext();

                    if (currentAccContext == null || currentAccContext == parent)
                        continue;

                    AccessibleContext columnHeaderContext = null;
                    AccessibleContext rowHeaderContext = null;
                    AccessibleRole ctxRole;

                    try {
                        ctxRole = currentAccContext.getAccessibleRole();
                        // For tables that are not Swing JTables, column and row header tables of a
                        // CustomAccessible type are surfaced as extra children next to the table.
                        // Each header is cast to AccessibleContext; if that cast or any header
                        // call throws, the exception is logged and the table is still processed
                        // with whichever headers were found before the failure.
                        if (ctxRole == AccessibleRole.TABLE && !(components[k] instanceof JTable)) {
                            AccessibleTable accTableContext = currentAccContext.getAccessibleTable();
                            if (accTableContext != null) {
                                AccessibleTable headerTable = accTableContext.getAccessibleColumnHeader();
                                if (headerTable instanceof CustomAccessible) {
                                    columnHeaderContext = (AccessibleContext)headerTable;
                                }
                                headerTable = accTableContext.getAccessibleRowHeader();
                                if (headerTable instanceof CustomAccessible) {
                                    rowHeaderContext = (AccessibleContext)headerTable;
                                }
                            }
                        }
                    } catch (Exception e) {
                        logger.error("forEachChild table header exception. ", e);
                    }

                    // Forward order emits column header, row header, then the table; reverse order
                    // emits the table, row header, then column header. Pushing children in reverse
                    // therefore still pops column header, row header, table.
                    if (isReverse == 0) {
                        if (columnHeaderContext != null) {
                            if (processor.process(columnHeaderContext) == 1)
                                return;
                        }
                        if (rowHeaderContext != null) {
                            if (processor.process(rowHeaderContext) == 1)
                                return;
                        }
                    }
                    if (processor.process(currentAccContext) == 1)
                        return;
                    if (isReverse == 1) {
                        if (rowHeaderContext != null) {
                            if (processor.process(rowHeaderContext) == 1)
                                return;
                        }
                        if (columnHeaderContext != null) {
                            if (processor.process(columnHeaderContext) == 1)
                                return;
                        }
                    }

                }
            }
        } catch (Exception e) {
            logger.error("forEachChild failed to parse all children, an exception occurred. ", e);
        }
    }

    /**
     * Resolves an Accessible to a Component: the source of a CustomAccessible when that source is
     * a Component, otherwise the Accessible itself when it is a Component, else null. A
     * CustomAccessible whose source is not a Component still gets the second check.
     */
    public static Component getComponentFromAccessible(Accessible accessible) {
        Component retval = null;
        Object source = null;

        try {
            if (accessible == null) {
                logger.error("Start getComponentFromAccessible: invalid argument");
                return retval;
            }

            if (accessible instanceof CustomAccessible && (source = ((CustomAccessible)accessible).getSource()) instanceof Component) {
                retval = (Component)source;
            } else if (accessible instanceof Component) {
                retval = (Component)accessible;
            }
        } catch (Exception e) {
            logger.error("Start getComponentFromAccessible: exception", e);
        }

        return retval;
    }

    /**
     * Tries four lookups in order and returns the first hit: the source of a CustomAccessible; a
     * child of an AccessibleCustomComponent parent's container; the accessible parent of current's
     * first child; and the child at current's index in its own parent. Every lookup after the
     * first confirms the hit by comparing contexts with equals, so an unrelated component sharing
     * a parent is not returned. Null when all lookups fail or on any exception.
     */
    public static Component getComponentFromAccessibleContext(AccessibleContext current) {
        Component retval = null;
        Accessible accParent;
        AccessibleContext ac = null;
        Object source = null;

        try {
            if (current == null) {
                logger.error("Start getComponentFromAccessibleContext: invalid argument");
                return retval;
            }

            if (current instanceof CustomAccessible) {
                source = ((CustomAccessible)current).getSource();
                if (source instanceof Component) {
                    return (Component)source;
                }
                // A table cell context of OverridenAccessibleJTable whose source is not a
                // Component returns null here, so cells never fall through to the child or sibling
                // lookups below.
                if (current instanceof OverridenAccessibleJTable.OverridenAccessibleJTableCell) {
                    // We don't want to map cells with components
                    return retval;
                }
            }

            accParent = current.getAccessibleParent();
            // Only non-custom contexts under an AccessibleCustomComponent use this scan; it
            // compares each container child's context with current by equals, so its cost grows
            // with the number of children.
            if (!(current instanceof CustomAccessible) && accParent instanceof AccessibleCustomComponent) {
                source = ((AccessibleCustomComponent)accParent).getSource();
                Container container = source instanceof Container ? (Container) source : null;
                if (container != null) {
                    Component[] children = container.getComponents();
                    if (children != null) {
                        for (Component child: children) {
                            if (current.equals(child.getAccessibleContext())) {
                                retval = child;
                                return retval;
                            }
                        }
                    }
                }
            }

            // try to get accessible children to be able to navigate through all panels
            try {
                // Looks upward from the first child: if that child's accessible parent is a
                // Component whose context equals current, that Component is the answer. Exceptions
                // from this step are logged and do not stop the sibling lookup below.
                if (current.getAccessibleChildrenCount() > 0) {
                    Accessible asChild = current.getAccessibleChild(0);
                    if (asChild != null) {
                        ac = asChild.getAccessibleContext();
                        if (ac != null) {
                            Accessible childParent = ac.getAccessibleParent();
                            if (childParent instanceof Component) {
                                if (current.equals(childParent.getAccessibleContext())) {
                                    retval = (Component)childParent;
                                    return retval;
                                } else {
                                    logger.info("getComponentFromAccessibleContext: component doesn't belong to this acc = "
                                            + current.getClass() + "; accessible = " + childParent.getClass().toString());
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("getComponentFromAccessibleContext Can't get component using a child, continue with other methods. exception = ", e);
            }

            if (accParent != null) {
                // try to get a sibling
                int indexInParent = current.getAccessibleIndexInParent();
                // An index below 0 means the parent does not list current, so the method gives up
                // instead of reading an unrelated sibling.
                if (indexInParent < 0) {
                    logger.info("getComponentFromAccessibleContext: accessible index parent not found for acc = " + current);
                    return retval;
                }

                Accessible asChild = accParent.getAccessibleContext().getAccessibleChild(indexInParent);
                // When the child at that index is a Component, the method returns here either way:
                // that Component when its context equals current, otherwise null. A non-Component
                // child falls through to the final null.
                if (asChild instanceof Component) {
                    if (current.equals(asChild.getAccessibleContext())) {
                        retval = (Component)asChild;
                        return retval;
                    } else {
                        logger.info("getComponentFromAccessibleContext: component doesn't belong to this acc = "
                                + current.getClass() + "; asChild = " + asChild.getClass().toString());
                        return retval;
                    }
                } else if (asChild == null) {
                    logger.info("getComponentFromAccessibleContext: asChild is null");
                }
            }
        } catch (Exception e) {
            logger.error("getComponentFromAccessibleContext exception: ", e);
        }

        return retval;
    }

    /**
     * Asks the element's AccessibleComponent for focus and reports whether its state set then
     * shows FOCUSED or ACTIVE; the state is read right after the request, so the result is what
     * the element reports at that moment. Returns false without requesting anything when there is
     * no AccessibleComponent; a null context throws NullPointerException.
     */
    public static boolean tryFocus(AccessibleContext context) {
        AccessibleComponent accessibleComponent = context.getAccessibleComponent();
        if (accessibleComponent == null) {
            return false;
        }

        accessibleComponent.requestFocus();
        return AccessibleUtils.hasAccessibleState(context, AccessibleState.FOCUSED) ||
                AccessibleUtils.hasAccessibleState(context, AccessibleState.ACTIVE);
    }

    /**
     * Reads the focused component from AWTEventMonitor and translates it with CustomTranslator, so
     * a component mapped to a custom Accessible yields that custom context. Returns null and logs
     * when nothing is focused or no context is available.
     */
    public static AccessibleContext getAccessibleContextWithFocus() {
        AccessibleContext retval = null;
        Accessible accessible = null;

        Component curFocusedComponent = AWTEventMonitor.getComponentWithFocus();
        if (curFocusedComponent != null &&
                (accessible = CustomTranslator.getAccessible(curFocusedComponent)) != null &&
                (retval = accessible.getAccessibleContext()) != null)
        {
            return retval;
        }

        logger.error("getAccessibleContextWithFocus: no focused element");

        return retval;
    }

    /**
     * Combines the size from getBounds with the screen origin from getLocationOnScreen: bounds
     * (10, 20, 100, 30) and a screen location (410, 320) give (410, 320, 100, 30). Null when the
     * context, component, bounds or location is null, or when getLocationOnScreen throws.
     */
    public static Rectangle getAccessibleBoundsOnScreenFromContext(AccessibleContext ac)
    {
        // Sanity check
        if (ac == null)
            return null;
        
        // Get the component
        AccessibleComponent ace = ac.getAccessibleComponent();
        if (ace == null)
            return null;
            
        // Get bounds
        Rectangle bounds = ace.getBounds();
        if (bounds == null)
            return null;
        
        // Get position on screen
        try {
            Point location = ace.getLocationOnScreen();
            if (location == null)
                return null;
            // Only the origin is replaced; width and height stay as getBounds reported them.
            bounds.x = location.x;
            bounds.y = location.y;
        }
        catch (Exception e) {
            return null;
        }
        
        // Return
        return bounds;
    }

    /**
     * On-screen x of the element, or -1 when the context is null or its bounds cannot be read; the
     * name search compares these values directly.
     */
    public static int getAccessibleXcoordFromContext(AccessibleContext ac)
    {
        if (ac == null)
        {
            logger.info("getAccessibleXcoordFromContext ac = null");
            return -1;
        }

        Rectangle rb = AccessibleUtils.getAccessibleBoundsOnScreenFromContext(ac);
        if (rb != null)
        {
            int value = rb.x;
            logger.info(" - Returning Accessible x coord from Context: " + value);
            return value;
        }

        return -1;
    }


    /**
     * Same contract as the x variant: on-screen y, or -1 for a null context or missing bounds.
     */
    public static int getAccessibleYcoordFromContext(AccessibleContext ac)
    {
        logger.info("getAccessibleYcoordFromContext() called");
        
        // Sanity check:
        if (ac == null)
        {
            logger.info("getAccessibleYcoordFromContext; ac = null");
            return -1;
        }
        
        // Get the bounds, then the Y value
        Rectangle rb = AccessibleUtils.getAccessibleBoundsOnScreenFromContext(ac);
        if (rb != null)
        {
            return rb.y;
        }
        
        return -1;
    }


    /**
     * Height taken from the same on-screen bounds; -1 for a null context or missing bounds.
     */
    public static int getAccessibleHeightFromContext(AccessibleContext ac)
    {

        // Sanity check:
        if (ac == null)
        {
            logger.info("getAccessibleHeightFromContext; ac = null");
            return -1;
        }
        
        // Get the bounds, then the height
        Rectangle rb = AccessibleUtils.getAccessibleBoundsOnScreenFromContext(ac);
        if (rb != null)
        {
            return rb.height;
        }
        
        return -1;
    }


    /**
     * Width taken from the same on-screen bounds; -1 for a null context or missing bounds.
     */
    public static int getAccessibleWidthFromContext(AccessibleContext ac)
    {
        // Sanity check:
        if (ac == null)
        {
            logger.info("getAccessibleWidthFromContext; ac = null");
            return -1;
        }

        Rectangle rb = AccessibleUtils.getAccessibleBoundsOnScreenFromContext(ac);
        if (rb != null)
        {
            return rb.width;
        }

        return -1;
    }


    /**
     * AWT name of the element's backing component, passed through FilterCustomComponentName; null
     * when no component is found or it has no name.
     */
    public static String getControlName(AccessibleContext _ac)
    {
        logger.info("Start getControlName");
        String retval = null;
        Component component;

        if (_ac == null) {
            logger.error("getControlName: invalid argument");
            return retval;
        }

        component = AccessibleUtils.getComponentFromAccessibleContext(_ac);
        if (component == null) {
            return retval;
        }

        if ((retval = component.getName()) != null) {
            retval = FilterCustomComponentName(_ac, retval);
        }

        return retval;
    }

    /**
     * For AccessibleCustomComponent contexts whose name starts with "jf", trailing digits are
     * removed, so "jfSave12" becomes "jfSave" and "jf7" becomes "jf". Other contexts and other
     * names are returned unchanged, as are null arguments.
     */
    public static String FilterCustomComponentName(AccessibleContext _ac, String retval) {
        if (_ac == null || retval == null) {
            logger.info("FilterCustomComponentName invalid arguments");
            return retval;
        }

        if (_ac instanceof AccessibleCustomComponent && retval.startsWith("jf")) {
            retval = retval.replaceAll("\\d*$", "");
        }

        return retval;
    }

    /**
     * Collects every descendant whose US role string is "internal frame", searching for up to 6000
     * ms, and returns the one containing the screen point. The first hit becomes the candidate; a
     * later hit replaces it only when its direct accessible parent equals the current candidate.
     * Because the search lists parents before their descendants, a frame nested directly in the
     * candidate wins over it. Null when no frame contains the point.
     */
    public static AccessibleContext getChildInternalFrame(Point point, AccessibleContext accParent)
    {
        if (accParent == null) {
            logger.error("accParent is null in getChildInternalFrame");
            return null;
        }

        AccessibleContext   bestCandidate = null;

        try {
            logger.info("Start getChildInternalFrame " + getAccessibleNameFromContext(accParent));
            AccessibleContext[]  elemCollection = AccessibleUtils.getElemCollectionInContainerByRole(accParent, "internal frame", 6000);

            Rectangle           ourRect;

            for (AccessibleContext elm : elemCollection) {
                ourRect = AccessibleUtils.getAccessibleBoundsOnScreenFromContext(elm);
                if (ourRect != null && ourRect.contains(point)) {
                    if (bestCandidate == null) {
                        bestCandidate = elm;
                    } else {
                        Accessible parent = elm.getAccessibleParent();
                        if (parent != null && parent.getAccessibleContext().equals(bestCandidate)) {
                            logger.info("Overriding result with child: " + elm);
                            bestCandidate = elm;
                        }
                    }
                }
            }
        }
        catch (Error err) {
            // Errors are caught as well as exceptions, so a failure anywhere in the search still
            // returns the candidate found so far.
            logger.error("getChildInternalFrame error " + err);
        }
        catch (Exception e) {
            logger.error("getChildInternalFrame exception ", e);
        }

        logger.info("End getChildInternalFrame");

        return bestCandidate;
    }

    /**
     * Walks up from the element until a context has positive width and height and returns its
     * screen bounds, so a zero-size label inside a 200 x 40 panel yields the panel's rectangle.
     * Returns null when the root is passed without such bounds; the loop ends only because
     * getAccessibleParentFromContext eventually returns null.
     */
    public static Rectangle getElemRect(AccessibleContext _elmCtx)
    {
        AccessibleContext    elmCtx = _elmCtx;
        Rectangle            elRect = null;

        while (true)
        {

            elRect = getAccessibleBoundsOnScreenFromContext(elmCtx);

            if (elRect != null && elRect.height > 0 && elRect.width > 0)
                break;

            elmCtx = getAccessibleParentFromContext(elmCtx);

            if (elmCtx == null)
                return null;
        }

        return elRect;
    }

    /**
     * Class of the backing component, or, when none is found, the renderer class of a
     * CustomRenderedObject; null otherwise or for a null context.
     */
    public static Class getRepresentativeComponentClass(AccessibleContext _ac)
    {
        Component           component = null;
        Class               clazz = null;

        if (_ac == null)
            return null;

        component = AccessibleUtils.getComponentFromAccessibleContext(_ac);
        if (component != null) {
            clazz = component.getClass();
        } else if (_ac instanceof CustomRenderedObject) {
            CustomRenderedObject ao = (CustomRenderedObject) _ac;
            clazz = ao.getRendererClass();
        }

        return clazz;
    }

    /**
     * Tries three ways in order and stops at the first success: editable text, selection by item
     * name, and a write to a JTable cell through its model. Because setSelectedItem throws for an
     * empty value, and for a context without AccessibleSelection that is not a page tab list,
     * those cases leave this method with that exception instead of reaching setLabelInJTable.
     */
    public static boolean setElementValue(AccessibleContext _ac, String _value) {
        if (_ac == null || _value == null) {
            throw new IllegalArgumentException();
        }

        boolean success = setTextContents(_ac, _value);
        if(!success) {
            success = setSelectedItem(_ac, _value);
        }
        if (!success) {
            return setLabelInJTable(_ac, _value);
        }
        return success;

    }

    /**
     * Selects the item whose label name matches _selectionItem by Utilities.equalsOrMatch.
     * Candidates are all LABEL descendants in depth-first order, and index counts the non-null
     * ones up to the match, so labels "A", "B", "C" with "B" give index 1. Page tab lists take
     * their own path; otherwise tree, combo and plain selection are handled separately. Returns
     * true once an item is found unless the Swing combo call fails, and any Throwable after the
     * argument checks yields false.
     */
    public static boolean setSelectedItem(AccessibleContext _ac, String _selectionItem) {
        logger.info("Start setSelectedItem");
        boolean res = false;


        if(_ac == null || _selectionItem == null || _selectionItem.length() == 0) {
            logger.error("Invalid arguments in setSelectedItem");
            throw new IllegalArgumentException();
        }


        AccessibleRole ctxRole = _ac.getAccessibleRole();

        // Runs before the selection guard below, so a tab list without AccessibleSelection can
        // still reach the JTabbedPane path.
        if (ctxRole == AccessibleRole.PAGE_TAB_LIST) {
            logger.info("setSelectedItem page tab list case");
            return AccessibleUtils.setSelectedTabPage(_ac, _selectionItem) == 1;
        }


        if(_ac.getAccessibleSelection() == null) {
            logger.error("setSelectedItem: object does not support selection");
            throw new UnsupportedOperationException("getAccessibleSelection is null");
        }

        AccessibleContext[] items;
        try {
            // The 6000 ms limit bounds the search on large trees; on timeout only the labels found
            // so far are considered.
            items = AccessibleUtils.getElemCollectionInContainerByRole(_ac, "label", 6000);
            if(items == null || items.length == 0) {
                logger.info("setSelectedItem: getElemCollectionInContainer returns null or empty array");
                return false;
            }

            AccessibleContext itemFound = null;
            boolean isTree = (ctxRole == AccessibleRole.TREE);
            // A CustomSelectableCell is treated as a combo whatever its role.
            boolean isCombo = (ctxRole == AccessibleRole.COMBO_BOX || _ac instanceof CustomSelectableCell);

            // Retrieve the index of the item we want to modify --> field index
            int index = -1;
            logger.info("setSelectedItem isTree=" + isTree + " isCombo=" + isCombo);
            logger.info("setSelectedItem items.length=" + items.length);

            for(int i = 0; i < items.length ; i++) {
                if(items[i] == null) {
                    logger.info("Null search result at index: " + i);
                    continue;
                }

                AccessibleContext item;
                if((item = items[i]) == null) {
                    logger.info("Null item at index: " + i);
                    continue;
                }

                // index advances before the name test, so for lists and combos it ends as the
                // 0-based position of the match among non-null labels. For trees the loop keeps
                // going and index runs past the match, but the tree branch below uses
                // getAccessibleIndexInParent instead.
                index++;
                boolean removeSelection = true;

                String itemName = getAccessibleNameFromContext(item);
                if (itemName != null && Utilities.equalsOrMatch(itemName, _selectionItem)) {
                    logger.info("setSelectedItem item found");
                    itemFound = item;
                    removeSelection = false;

                    // For trees the loop does not stop at a match: each later matching label
                    // replaces itemFound, so the last match wins.
                    if(!isTree) {
                        logger.info("setSelectedItem not isTree; break");
                        break;
                    }
                }

                // Selections are cleared on the parent of every non-matching label;
                // isAlreadySelected is read only after this loop, so if that clearing also dropped
                // the match's selection it is added back below.
                if(isTree && removeSelection) {
                    logger.info("setSelectedItem isTree and removeSelection");
                    AccessibleContext accParent = AccessibleUtils.getAccessibleParentFromContext(item);
                    if(accParent != null) {
                        logger.info("setSelectedItem accParent is not null");
                        clearAccessibleSelectionFromContext(accParent);
                    }
                }
            }

            if(itemFound == null) {
                logger.info("setSelectedItem: Item not found");
                return res;
            }

            logger.info("setSelectedItem: Item found at index=" + index);
            res = true;
            // Read after the tree loop's clearing, so for trees it reflects the state that
            // clearing left behind.
            boolean isAlreadySelected = AccessibleUtils.getAccessibleStateSetFromContext(itemFound).contains(AccessibleState.SELECTED);

            logger.info("setSelectedItem: isAlreadySelected=" + isAlreadySelected);

            if(isTree) {
                if(!isAlreadySelected) {
                    AccessibleContext accParent = AccessibleUtils.getAccessibleParentFromContext(itemFound);
                    if(accParent == null) {
                        throw new RuntimeException("Cannot get parent of itemFound");
                    }
                    // Tree selection is made on the match's own parent at the match's index there,
                    // not on the tree context itself.
                    AccessibleUtils.addAccessibleSelectionFromContext(accParent, itemFound.getAccessibleIndexInParent());
                }
            }
            else if(isCombo && _ac instanceof CustomAccessible) {
                logger.info("setSelectedItem: combo selection with accessibility for custom component");
                // Custom combos take the position among their label descendants as the accessible
                // selection index.
                AccessibleUtils.addAccessibleSelectionFromContext(_ac, index);
            }
            else if(isCombo && !(_ac instanceof CustomAccessible)) {
                logger.info("setSelectedItem: combo selection");
                Component component = getComponentFromAccessibleContext(_ac);
                // With a Swing JComboBox and Utilities.getJavaVersion() at least 6, index is
                // passed to the combo's own setSelectedIndex as an item index; otherwise it goes
                // to the accessible selection.
                if(Utilities.getJavaVersion() >= 6 && component instanceof JComboBox) {
                    JComboBox combo = (JComboBox)component;
                    try {
                        logger.info("setSelectedItem: JComboBox select index=" + index);
                        combo.setSelectedIndex(index);
                        combo.repaint();
                        res = true;
                    }
                    catch (Exception e) {
                        logger.error("setSelectedItem: " + e);
                        res = false;
                    }
                }
                else {
                    AccessibleUtils.addAccessibleSelectionFromContext(_ac, index);
                    res = true;
                }
            }
            else {
                // An item that is already selected is left alone; otherwise the selection is
                // cleared first so the result is a single selection at index.
                if (!isAlreadySelected) {
                    logger.info("setSelectedItem: accessibility selection");
                    AccessibleUtils.clearAccessibleSelectionFromContext(_ac);
                    AccessibleUtils.addAccessibleSelectionFromContext(_ac, index);
                }
            }

            logger.info("End setSelectedItem res=" + res);
            return res;
        }
        catch (Throwable th) {
            // Any Throwable is caught here, including the RuntimeException thrown when the tree
            // match has no parent.
            logger.error("setSelectedItem exception", th);
            return false;
        }
    }



    /**
     * Characters from startIndex to endIndex inclusive, read one at a time with
     * AccessibleText.CHARACTER; for "Hello", 1 to 3 gives "ell". Null when there is no
     * AccessibleText, the range is reversed, or endIndex is at or past the character count, so an
     * empty text read as 0 to -1 gives null. Characters reported as null are skipped without
     * ending the read.
     */
    public static String getAccessibleTextRangeFromContext(AccessibleContext ac, int startIndex,
                                            int endIndex)
    {

        // Sanity check:
        if (ac == null)
        {
            logger.info("getAccessibleTextRangeFromContext; ac = null");
            return null;
        }

        // Get accessible text
        AccessibleText at = ac.getAccessibleText();
        if ((at == null) || (startIndex > endIndex) || (endIndex >= at.getCharCount()))
            return null;

        // Retrieve through a character-by-character basis
        StringBuilder sb = new StringBuilder(endIndex - startIndex + 1);
        for (int i = startIndex; i <= endIndex; i++)
        {
            String next;
            if ((next = at.getAtIndex(AccessibleText.CHARACTER, i)) != null)
                sb.append(next);
        }

        return sb.toString();
    }

    /**
     * The word (AccessibleText.WORD) or sentence (any other part) of text that holds index, which
     * must lie inside text. "abc def ghi" at 4 gives "def" for WORD.
     */
    public static String getWordOrSentenceAtIndex(String text, int part, int index)
    {
        BreakIterator bi = (part == AccessibleText.WORD) ? BreakIterator.getWordInstance() : BreakIterator.getSentenceInstance();
        bi.setText(text);
        // following(index) moves to the first boundary after index and previous() then steps back
        // to the boundary at or before index, so the substring is the whole segment holding index,
        // whitespace runs included: index 3 of "abc def ghi" gives " " with the word iterator.
        int end = bi.following(index);
        return text.substring(bi.previous(), end);
    }

    /**
     * Replaces the whole text through AccessibleEditableText, taken from the context or, failing
     * that, from the context itself when it implements the interface. The only state checked is
     * ENABLED, and true is reported as soon as setTextContents returns, without reading the text
     * back. Null arguments give false.
     */
    public static boolean setTextContents(AccessibleContext _ac, String _text) {
        try {
            if(_ac == null || _text == null) {
                logger.info("setTextContents: null input");
                return false;
            }
            logger.info("setTextContents: ac = " + _ac + "; text = " + _text);

            AccessibleEditableText accessibleEditableText = _ac.getAccessibleEditableText();
            if(accessibleEditableText == null && _ac instanceof AccessibleEditableText) {
                accessibleEditableText = (AccessibleEditableText)_ac;
            }
            if(accessibleEditableText == null) {
                logger.error("setTextContents: could not retrieve AccessibleEditableText interface");
                return false;
            }

            if(!AccessibleUtils.getAccessibleStateSetFromContext(_ac).contains(AccessibleState.ENABLED)) {
                logger.error("   text is not editable");
                return false;
            }

            accessibleEditableText.setTextContents(_text);
            logger.info("   setTextContents succeeded");
            return true;
        }
        catch (NoClassDefFoundError e) {
            // AccessibleEditableText may be unavailable on the running JRE
            return false;
        }
    }

    /**
     * Forces the AccessibleBundle resources to load by calling toDisplayString for the default
     * locale and, when it differs, the US locale, then reads the bundle's "table" field through
     * ReflectionHelpers. Hashtable.contains looks at values while containsKey looks at keys, so a
     * locale present only as a key gets an extra entry whose value is that locale, after which
     * contains(locale) is also true. Exceptions are logged and the table is left as it was.
     */
    private static void initAccessibleBundleMap() {
        try {
            //getting the AccessibleBundle and initializing its table
            AccessibleRole tmp = AccessibleRole.UNKNOWN;
            tmp.toDisplayString();
            if(!Locale.getDefault().equals(Locale.US)) {
                tmp.toDisplayString(Locale.US);
            }
            Hashtable hashtable = null;
            if(Utilities.getJavaVersion() != 13) {
                hashtable = (Hashtable) ReflectionHelpers.getDeclaredField(AccessibleBundle.class, "table");
            }

            if(hashtable != null) {
                Locale locale = Locale.getDefault();
                if (!hashtable.contains(locale) && hashtable.containsKey(locale)){
                    hashtable.put("fix_tablelookup_" + locale.toString(), locale);
                }

                Locale usLocale = Locale.US;
                if (!hashtable.contains(usLocale) && hashtable.containsKey(usLocale)){
                    hashtable.put("fix_tablelookup_" + usLocale.toString(), usLocale);
                }
            }
        }
        catch (Exception e) {
            logger.error("initAccessibleBundleMap", e);
        }
    }

    /**
     * Fills accessibleRoleMap from every public field of AccessibleRole whose declared type is
     * exactly AccessibleRole, then fills the four role lists. A failure in the reflection part is
     * logged and the lists are still filled; roles absent from the running JRE raise
     * NoSuchFieldError on access and are skipped one at a time.
     */
    private static void initAccessibleRoleMap() {
        try {
            // map the US display string of every AccessibleRole constant to the role
            Class clazz = Class.forName("javax.accessibility.AccessibleRole");
            if (null != clazz) {
                AccessibleRole tmpAccessibleRole = AccessibleRole.UNKNOWN;

                Field[] fields = clazz.getFields();
                for (Field field : fields) {
                    if (AccessibleRole.class == field.getType()) {
                        // Field.get ignores its argument for static fields, so passing the
                        // previous role has no effect on the value read.
                        tmpAccessibleRole = (AccessibleRole) field.get(tmpAccessibleRole);
                        // A later constant with the same US display string would replace the
                        // earlier entry.
                        AccessibleUtils.accessibleRoleMap.put(tmpAccessibleRole.toDisplayString(Locale.US), tmpAccessibleRole);
                    }
                }
            }
        }
        catch (Exception e) {
            logger.error("initAccessibleRoleMap", e);
        }

        AccessibleUtils.extendedVirtualNameSearchRoles.add(AccessibleRole.COMBO_BOX);
        try {
            AccessibleUtils.extendedVirtualNameSearchRoles.add(AccessibleRole.DATE_EDITOR);
        } catch (NoSuchFieldError e) { // role may be missing on older runtimes
        }
        AccessibleUtils.extendedVirtualNameSearchRoles.add(AccessibleRole.LIST);
        AccessibleUtils.extendedVirtualNameSearchRoles.add(AccessibleRole.PASSWORD_TEXT);
        AccessibleUtils.extendedVirtualNameSearchRoles.add(AccessibleRole.SLIDER);
        try {
            AccessibleUtils.extendedVirtualNameSearchRoles.add(AccessibleRole.SPIN_BOX);
        } catch (NoSuchFieldError e) { // role may be missing on older runtimes
        }
        AccessibleUtils.extendedVirtualNameSearchRoles.add(AccessibleRole.TABLE);
        AccessibleUtils.extendedVirtualNameSearchRoles.add(AccessibleRole.TEXT);
        AccessibleUtils.extendedVirtualNameSearchRoles.add(AccessibleRole.UNKNOWN);
        
        AccessibleUtils.useComponentChildrenSearchRoles.add(AccessibleRole.PANEL);
        AccessibleUtils.useComponentChildrenSearchRoles.add(AccessibleRole.GLASS_PANE);
        AccessibleUtils.useComponentChildrenSearchRoles.add(AccessibleRole.ROOT_PANE);
        AccessibleUtils.useComponentChildrenSearchRoles.add(AccessibleRole.SCROLL_PANE);
        AccessibleUtils.useComponentChildrenSearchRoles.add(AccessibleRole.VIEWPORT);
        AccessibleUtils.useComponentChildrenSearchRoles.add(AccessibleRole.FRAME);
        AccessibleUtils.useComponentChildrenSearchRoles.add(AccessibleRole.WINDOW);
        AccessibleUtils.useComponentChildrenSearchRoles.add(AccessibleRole.DIALOG);
        try { 
            AccessibleUtils.useComponentChildrenSearchRoles.add(AccessibleRole.GROUP_BOX);
        } catch (NoSuchFieldError e) { // role may be missing on older runtimes
        }
        // UNKNOWN is in both this list and the extended name search list, so unknown-role elements
        // are walked through their components and also get the extended name search.
        AccessibleUtils.useComponentChildrenSearchRoles.add(AccessibleRole.UNKNOWN);
        
        // Only these roles fall back to AccessibleValue in getElementValue when they expose no
        // text.
        AccessibleUtils.accessibleValueSearchRoles.add(AccessibleRole.PROGRESS_BAR);
        AccessibleUtils.accessibleValueSearchRoles.add(AccessibleRole.SLIDER);
        AccessibleUtils.accessibleValueSearchRoles.add(AccessibleRole.SCROLL_BAR);

        AccessibleUtils.noExtendedVirtualNameSearchParentRoles.add(AccessibleRole.TABLE);
        AccessibleUtils.noExtendedVirtualNameSearchParentRoles.add(AccessibleRole.TOOL_BAR);
    }

    /**
     * Returns and logs null for a null context; otherwise whatever the context reports, which may
     * itself be null.
     */
    public static String getAccessibleNameFromContext(AccessibleContext ac)
    {
        // Sanity check:
        if (ac != null)
            return ac.getAccessibleName();

        logger.info("getAccessibleNameFromContext; ac = null!");
        return null;
    }

    /**
     * Returns and logs null for a null context; otherwise whatever description the context
     * reports, possibly null.
     */
    public static String getAccessibleDescriptionFromContext(AccessibleContext ac)
    {

        // Sanity check:
        if (ac != null)
            return ac.getAccessibleDescription();

        logger.info("getAccessibleDescriptionFromContext; ac = null!");
        return null;
    }

    /**
     * Never returns null: a null context, a null result or an exception from getAccessibleStateSet
     * all give a new empty AccessibleStateSet, so callers can call contains directly and an
     * unreadable state reads as absent.
     */
    public static AccessibleStateSet getAccessibleStateSetFromContext(AccessibleContext ac)
    {
        AccessibleStateSet stateSet = null;

        if (ac != null)
        {
            //force to get non-null even when an exception occurs
            try {
                stateSet = ac.getAccessibleStateSet();
            } catch(Exception ex) {
                logger.error("getAccessibleStateSetFromContext: exception in getAccessibleStateSet", ex);
            }
        }
        else
            logger.info("getAccessibleValueFromContext; ac = null");
        
        if(stateSet == null) {
            stateSet = new AccessibleStateSet();
        }
        
        return stateSet;
    }
    
    /**
     * Returns the accessible parent's context; when getAccessibleParent is null, falls back to the
     * backing component's AWT parent translated by CustomTranslator. A parent equal to the child
     * becomes null, so upward loops such as getElemRect and getParentHierarchy end on a
     * self-parent instead of repeating it. Null in gives null out.
     */
    public static AccessibleContext getAccessibleParentFromContext(AccessibleContext accChild)
    {
        AccessibleContext acParent = null;
        Component component;
        Accessible accParent;

        if (accChild != null)
        {
            if ((accParent = accChild.getAccessibleParent()) != null)
            {
                AccessibleContext ac = accParent.getAccessibleContext();
                if (ac != null)
                    acParent = ac;
            }
            // try to get as a component
            else if ((component = AccessibleUtils.getComponentFromAccessibleContext(accChild)) != null &&
                    component.getParent() != null &&
                    (accParent = CustomTranslator.getAccessible(component.getParent())) != null) {
                logger.info("getAccessibleParentFromContext: retrieved parent through component for " + accChild.getClass());
                acParent = accParent.getAccessibleContext();
            }

            if(accChild == acParent || accChild.equals(acParent))
                acParent = null;
        }
        else {
            logger.error("getAccessibleParentFromContext; ac = null");
        }

        return acParent;
    }

    /**
     * -1 for a null context or when the count throws, so callers looping while i < count do
     * nothing.
     */
    public static int getAccessibleChildrenCountFromContext(AccessibleContext _ac)
    {
        // Sanity check:             
        if (_ac == null)
        {
            logger.error("getAccessibleChildrenCountFromContext; ac = null");
            return -1;
        }

        int count = -1;

        try {
            count = _ac.getAccessibleChildrenCount();
        } catch (Exception e) {
            logger.error("getAccessibleChildrenCountFromContext error: " + e.getMessage());
        }

        return count;
    }

    /**
     * Builds a display name in stages and returns the first hit: a non-empty accessible name, a
     * non-empty description, then role rules. Elements whose role is in
     * extendedVirtualNameSearchRoles and whose parent role is known and outside
     * noExtendedVirtualNameSearchParentRoles get the extended search: panel name for sliders, the
     * enclosing combo for combo text fields, the LABELED_BY relation, sibling labels placed left
     * of or above the control, then, for text and combo fields, buttons to its left. Others use
     * label text, icon descriptions or a check box value.
     */
    public static String getVirtualAccessibleNameFromContext( AccessibleContext accContext )
    {
	String text = null;
	
	if ( null == accContext )
	{
	    logger.info("AccessBridge::getVirtualAccessibleNameFromContext error - ac == null." );
	    return null;
	}
	
	//First, check if there is direct naming information for this object.
	if ( null != ( text = accContext.getAccessibleName() ) && 0 != text.length() )
	{
	    return text;
	}

	if ( null != ( text = accContext.getAccessibleDescription() ) && 0 != text.length() )
	{
            return text;
        }

        // The control has no naming information.  Check the role of accessible object in order to decide if
        // the extended name search algorithm will be used.
        boolean doExtendedSearchAlg = false;
	AccessibleContext   parent = null;

	AccessibleRole accRole   = accContext.getAccessibleRole();
        AccessibleRole parentRole = AccessibleRole.UNKNOWN;
    	
        // parent is found only for roles in the extended list, so for any other role it stays null
        // throughout the basic branch below.
        if ( extendedVirtualNameSearchRoles.contains(accRole)) {
            parent = getAccessibleParentFromContext( accContext );
            if ( null != parent ) {
                parentRole = parent.getAccessibleRole();
	        if ( AccessibleRole.UNKNOWN != parentRole ) {
                    // Search roles are accepted but not the ones from noExtendedVirtualNameSearchParentRoles map
                    doExtendedSearchAlg = true;
                    if (noExtendedVirtualNameSearchParentRoles.contains(parentRole)) {
		        doExtendedSearchAlg = false;
		    }
	        }
	    }
        }

        if ( !doExtendedSearchAlg )
        {
            logger.info("vn -- getVirtualAccessibleNameFromContext will not use the extended name search algorithm.  role = " + accRole.toDisplayString( Locale.US ) );

            // In the basic branch only labels, toggle and push buttons, and check boxes can still
            // get a name; every other role returns null.
            if ( AccessibleRole.LABEL == accRole )
            {
                AccessibleText    accText;

                // The range ends at charCount - 1, so an empty label asks for 0 to -1, gets null,
                // and the icon check follows.
                if ( null != ( accText = accContext.getAccessibleText() ) )
                {
                    // first check for label text.
                    if ( null != ( text = getAccessibleTextRangeFromContext( accContext, 0, accText.getCharCount() - 1 ) ) )
                    {
                        logger.info( "vn -- The Virtual Accessible Name was obtained from the Accessible Text of the LABEL object." );
                        return text;
                    }
                }

                // If no naming information is found for the label, check for icons.
                logger.info("vn -- Attempting to obtain the Virtual Accessible Name from the Accessible Icon information.");

                AccessibleIcon[]  icons;
                AccessibleContext tableCell;

                if ( null != (icons = accContext.getAccessibleIcon()) && icons.length > 0 )
                {
                    logger.info( "vn -- The Virtual Accessible Name was obtained from the description of the first Accessible Icon found in the LABEL object." );
                    // Only the first icon's description is used, and it is returned even when that
                    // description is null.
                    return icons[0].getAccessibleIconDescription();
                }

                // One extra step for table cell labels.
                else if ( null != parent && AccessibleRole.TABLE == parent.getAccessibleRole())
                {
                    tableCell = getChildFromContextSafe( parent, accContext.getAccessibleIndexInParent() );

                    logger.info( "vn -- Making a second attempt to obtain the Virtual Accessible Name from the Accessible Icon information for the Table Cell." );

                    if ( null != (icons = tableCell.getAccessibleIcon()) && icons.length > 0 )
                    {
                        logger.info( "vn -- The Virtual Accessible Name was obtained from the description of the first Accessible Icon found in the Table Cell object." );
                        return icons[0].getAccessibleIconDescription();
                    }
                }
                else
                {
                    return null;
                }
            }
            else if ( AccessibleRole.TOGGLE_BUTTON == accRole || AccessibleRole.PUSH_BUTTON == accRole )
            {
                logger.info( "vn -- Attempting to obtain the Virtual Accessible Name from the Accessible Icon information." );

                AccessibleIcon[]  icons;

                if ( null != ( icons = accContext.getAccessibleIcon()) && icons.length != 0 )
                {
                    logger.info( "vn -- The Virtual Accessible Name was obtained from the description of the first Accessible Icon found in the TOGGLE_BUTTON or PUSH_BUTTON object." );
                    return icons[0].getAccessibleIconDescription();
                }
                else
                {
                    return null;
                }
            }
            else if ( AccessibleRole.CHECK_BOX == accRole )
            {
                AccessibleValue   accValue;
                Number            value;

                if ( null != ( accValue = accContext.getAccessibleValue()) && null != (value = accValue.getCurrentAccessibleValue()) )
                {
                    // A value of 1 gives "true", 0 gives "false" and any other number its own
                    // string, so 2 gives "2". A missing AccessibleValue or a null current value
                    // returns null.
                    String tmpText = (1 == value.intValue()) ?  Boolean.TRUE.toString(): (0 == value.intValue() ? Boolean.FALSE.toString() :  value.toString() );

                    if ( null != tmpText )
                        return tmpText;
                }
                else
                {
                    return null;
                }
            }
            else
            {
                return null;
            }
            
        }
        else
        {
            //Check for AccessibleName information associated with the parent object.  If not found then
            //look for AccessibleDescription information associated with the parent object.
            String parentName = parent.getAccessibleName();
            // parent is non-null here, since the extended branch is chosen only when a parent was
            // found. A slider directly inside a panel takes the panel's name; an unnamed panel
            // lets the slider continue with the generic steps.
            String parentDescription = parent.getAccessibleDescription();
            int crtContextX, crtContextY, crtContextWidth, crtContextHeight;

            // Checking if the AccessibleRole obtained is for a slider and if yes return the name of that control's parent.
            if ( AccessibleRole.SLIDER == accRole && AccessibleRole.PANEL == parentRole  && null != parentName)
            {
                logger.info( "vn -- The Virtual Accessible Name was obtained from the Accessible Name of the SLIDER object's parent object." );
                return parentName;
            }

            // Checking if the control is an editable combo and if yes returns the combo's accessible name if any or the parents accessible name if any
            boolean     isComboxSelection = false;
            AccessibleContext newAccContext = accContext;

            // For an editable combo's text field the combo's name or description comes first; when
            // both are null the search continues from the combo itself, with accRole set to
            // UNKNOWN and parent moved to the combo's parent, while isComboxSelection keeps the
            // button step enabled. parentName and parentDescription still hold the combo's values
            // after this switch.
            if ((AccessibleRole.TEXT == accRole) && (AccessibleRole.COMBO_BOX == parentRole))
            {
                isComboxSelection = true;

                if (parentName != null)
                {
                    logger.info( "vn -- The Virtual Accessible Name for this Edit Combo box was obtained from the Accessible Name of the object's parent object." );
                    return parentName; // return the parent name
                }
                else if (parentDescription != null)
                {
                    logger.info( "vn -- The Virtual Accessible Name for this Edit Combo box was obtained from the Accessible Description of the object's parent object." );
                    return parentDescription; // return the parent description
                }
                else
                {
                    // continue the search from the combo itself
                    newAccContext = parent;
                    accRole = AccessibleRole.UNKNOWN;
                    if ((parent = getAccessibleParentFromContext(newAccContext)) != null)
                    {
                        parentRole = parent.getAccessibleRole();
                    }
                }
            }

            // RelationSet usage only for Java version >= 1.3.
            int javaVersion = Utilities.getJavaVersion();
            if ( javaVersion < 3 )
                logger.info("vn -- This version of Java does not support AccessibleContext::getAccessibleRelationSet.");
            else
            {
                // Relations are read from newAccContext, which is the combo itself in the combo
                // case and the original element otherwise.
                AccessibleRelationSet parentRelationSet  = newAccContext.getAccessibleRelationSet();

                if ( parentRelationSet.size() > 0 && parentRelationSet.contains( AccessibleRelation.LABELED_BY ))
                {
                    // Access the LABELED_BY relation information for this AccessibleRelationSet
                    // Only the first target of the LABELED_BY relation is consulted. Its name is
                    // preferred over its description.
                    Object labelTarget = parentRelationSet.get(AccessibleRelation.LABELED_BY).getTarget()[0];

                    // Targets that are not Accessible are skipped, and a label target with neither
                    // name nor description lets the positional search run.
                    if (labelTarget instanceof Accessible) {
                        AccessibleContext accContextLabelParent = ((Accessible)labelTarget).getAccessibleContext();

                        // Check for name information for the label.  If no Accessible Name, check for an Accessible Description.
                        String accName = accContextLabelParent.getAccessibleName();
                        String description = accContextLabelParent.getAccessibleDescription();

                        if ( null != accName )
                        {
                            logger.info( "vn -- The Virtual Accessible Name was obtained using the LABELED_BY AccessibleRelation -- Name Case." );
                            return accName;
                        }
                        else if ( null != description )
                        {
                            logger.info( "vn -- The Virtual Accessible Name was obtained using the LABELED_BY AccessibleRelation -- Description Case." );
                            return description;
                        }
                    }
                }
            }

            // Extended name search: look for labels positioned next to the control among its siblings.
            int indexInParent = newAccContext.getAccessibleIndexInParent();
            
            // crtContextSize holds the last child index of parent and is the inclusive upper bound
            // of the following-sibling loops; a failed count gives -2 and those loops do not run.
            int crtContextSize = 0;
            if (parent != null)
            {
            	crtContextSize = AccessibleUtils.getAccessibleChildrenCountFromContext(parent) - 1;   
            }
                            

            // Screen bounds of the element: with x 100, y 50, width 80 and height 20, right is 180
            // and bottom is 70. Values of -1 from missing bounds go into these sums as they are.
            int x = getAccessibleXcoordFromContext( newAccContext );
            int y = getAccessibleYcoordFromContext( newAccContext );
            int width = getAccessibleWidthFromContext( newAccContext );
            int height = getAccessibleHeightFromContext( newAccContext );
            int right = x + width;
            int bottom = y + height;
            String crtContextName = null;
            String crtContextDescription = null;
            int crtIndexInParent = indexInParent;
            Accessible crtAcc = null;
            AccessibleContext crtContext = null;

            // check the preceding siblings for positioned labels --> stop at the first one with a name or description

            crtIndexInParent = indexInParent - 1;
	
            // Preceding siblings are scanned nearest first, from indexInParent - 1 down to 0, and
            // the first positioned label with a name or description wins.
            for (int k = crtIndexInParent; k >= 0; k--)
            {
                assert parent != null;
                crtAcc = parent.getAccessibleChild(k);

                if (null == crtAcc)
                  continue;

                if (null == (crtContext = crtAcc.getAccessibleContext()))
                  continue;

                if (AccessibleRole.LABEL != crtContext.getAccessibleRole())
                  continue; // consider only labels

                // check label to see if it is positioned like a label

                crtContextX = getAccessibleXcoordFromContext( crtContext );
                crtContextY = getAccessibleYcoordFromContext( crtContext );
                crtContextWidth = getAccessibleWidthFromContext( crtContext );
                crtContextHeight = getAccessibleHeightFromContext( crtContext );

                // Left-label test: the label starts left of the control and the control's bottom
                // edge lies within the label's vertical span. For the control above (x 100, bottom
                // 70), a label at (20, 52) sized 70 x 18 passes, since 20 < 100 and 52 <= 70 <=
                // 70.
                if ( (crtContextX < x) && (crtContextY <= bottom) && (bottom <= crtContextY + crtContextHeight) ) // left label
                {
                    // check if it has a name
                    crtContextName = crtContext.getAccessibleName();
                    if ( null != crtContextName )
                    {
                        logger.info( "vn -- The Virtual Accessible Name was obtained from Accessible Name of a LABEL object positioned to the left of the object." );
                        return crtContextName;
                    }
                    else {
                        // check if it has a description
                        crtContextDescription = crtContext.getAccessibleDescription();
                        if ( null != crtContextDescription ) {
                            logger.info( "vn -- The Virtual Accessible Name was obtained from Accessible Description of a LABEL object positioned to the left of the object." );
                            return crtContextDescription;
                        }
                    }
                } else if ( (crtContextY < bottom) && (crtContextX <= right) && (right <= crtContextX + crtContextWidth) ) // above label
                {
                    // check if it has a name
                    crtContextName = crtContext.getAccessibleName();
                    // Reached by the above-label test, tried only when the left test fails: the
                    // label's top lies above the control's bottom and the control's right edge
                    // lies within the label's horizontal span. A label at (110, 30) sized 80 x 15
                    // passes, since 30 < 70 and 110 <= 180 <= 190.
                    if ( null != crtContextName )                
                    {
                        logger.info( "vn -- The Virtual Accessible Name was obtained from Accessible Name of a LABEL object positioned above the object." );
                        return crtContextName;
                    }
                    else {
                        // check if it has a description
                        crtContextDescription = crtContext.getAccessibleDescription();
                        if ( null != crtContextDescription ) {
                            logger.info( "vn -- The Virtual Accessible Name was obtained from Accessible Description of a LABEL object positioned above the object." );
                            return crtContextDescription;
                        }
                    }
                }

            }

            // check the following siblings for positioned labels --> stop at the first one with a name or description
            
            crtIndexInParent = indexInParent + 1;
            // Following siblings are scanned in increasing index order with the same two position
            // tests.
            for (int k = crtIndexInParent; k <= crtContextSize; k++)
            {
                assert parent != null;
                crtAcc = parent.getAccessibleChild(k);

                if (null == crtAcc)
                  continue;

                if (null == (crtContext = crtAcc.getAccessibleContext()))
                  continue;

                if (AccessibleRole.LABEL != crtContext.getAccessibleRole())
                  continue; // consider only labels
                
                // check label to see if it is positioned like a label
                crtContextX = getAccessibleXcoordFromContext( crtContext );
                crtContextY = getAccessibleYcoordFromContext( crtContext );
                crtContextWidth = getAccessibleWidthFromContext( crtContext );
                crtContextHeight = getAccessibleHeightFromContext( crtContext );

                if ( (crtContextX < x) && (crtContextY <= bottom) && (bottom <= crtContextY + crtContextHeight) ) // left label
                {
                    // check if it has a name
                    crtContextName = crtContext.getAccessibleName();
                    if ( null != crtContextName )
                    {
                        logger.info( "vn -- The Virtual Accessible Name was obtained from Accessible Name of a LABEL object positioned to the left of the object." );
                        return crtContextName;
                    }
                    else {
                        // check if it has a description
                        crtContextDescription = crtContext.getAccessibleDescription();
                        if ( null != crtContextDescription ) {
                            logger.info( "vn -- The Virtual Accessible Name was obtained from Accessible Description of a LABEL object positioned to the left of the object." );
                            return crtContextDescription;
                        }
                    }
                } else if ( (crtContextY < bottom) && (crtContextX <= right) && (right <= crtContextX + crtContextWidth) ) // above label
                {
                    // check if it has a name
                    crtContextName = crtContext.getAccessibleName();
                    if ( null != crtContextName )                
                    {
                        logger.info( "vn -- The Virtual Accessible Name was obtained from Accessible Name of a LABEL object positioned above the object." );
                        return crtContextName;
                    }
                    else {
                        // check if it has a description
                        crtContextDescription = crtContext.getAccessibleDescription();
                        if ( null != crtContextDescription ) {
                            logger.info( "vn -- The Virtual Accessible Name was obtained from Accessible Description of a LABEL object positioned above the object." );
                            return crtContextDescription;
                        }
                    }
                }
            }

            // buttons are only considered as labels for text fields and combo boxes
            if ( (AccessibleRole.TEXT != accRole) && (AccessibleRole.COMBO_BOX != accRole) && (!isComboxSelection) )
                return null;
            // else look for first TOGGLE_BUTTON or a PUSH_BUTTON bearing the corresponding name or description

            // check the preceding siblings --> stop at the first positioned BUTTON with a name or description
            crtIndexInParent = indexInParent - 1;
            // Button scan uses the same sibling order as the label scan but accepts only
            // PUSH_BUTTON or TOGGLE_BUTTON siblings and applies only the left-position test, so
            // buttons above the control are never used.
            for (int k = crtIndexInParent; k >= 0; k--)
            {
                assert parent != null;
                crtAcc = parent.getAccessibleChild(k);

                if (null == crtAcc)
                  continue;

                if (null == (crtContext = crtAcc.getAccessibleContext()))
                  continue;

                if ((AccessibleRole.PUSH_BUTTON != crtContext.getAccessibleRole()) &&
                    (AccessibleRole.TOGGLE_BUTTON != crtContext.getAccessibleRole()) )
                  continue; // consider only PUSH_BUTTON and TOGGLE_BUTTON

                // check button to see if it is positioned like a label (positioned to the left)
                crtContextX = getAccessibleXcoordFromContext( crtContext );
                crtContextY = getAccessibleYcoordFromContext( crtContext );
                crtContextWidth = getAccessibleWidthFromContext( crtContext );
                crtContextHeight = getAccessibleHeightFromContext( crtContext );

                if ( (crtContextX < x) && (crtContextY <= bottom) && (bottom <= crtContextY + crtContextHeight) ) // left label
                {
                    crtContextName = crtContext.getAccessibleName();
                    if ( null != crtContextName )
                    {
                        logger.info( "vn -- The Virtual Accessible Name was obtained from Accessible Name of a PUSH_BUTTON or TOGGLE_BUTTON object positioned to the left of the object." );
                        return crtContextName;
                    }
                    else {
                        // check if it has a description
                        crtContextDescription = crtContext.getAccessibleDescription();
                        if ( null != crtContextDescription ) {
                            logger.info( "vn -- The Virtual Accessible Name was obtained from Accessible Description of a PUSH_BUTTON or TOGGLE_BUTTON object positioned to the left of the object." );
                            return crtContextDescription;
                        }
                    }
                }
            }

            // check the following siblings --> stop at the first positioned BUTTON with a name or description
            crtIndexInParent = indexInParent + 1;
            for (int k = crtIndexInParent; k <= crtContextSize; k++)
            {
                assert parent != null;
                crtAcc = parent.getAccessibleChild(k);

                if (null == crtAcc)
                  continue;

                if (null == (crtContext = crtAcc.getAccessibleContext()))
                  continue;

                if ((AccessibleRole.PUSH_BUTTON != crtContext.getAccessibleRole()) &&
                    (AccessibleRole.TOGGLE_BUTTON != crtContext.getAccessibleRole()) )
                  continue; // consider only PUSH_BUTTON and TOGGLE_BUTTON

                // check button to see if it is positioned like a label (positioned to the left)
                crtContextX = getAccessibleXcoordFromContext( crtContext );
                crtContextY = getAccessibleYcoordFromContext( crtContext );
                crtContextWidth = getAccessibleWidthFromContext( crtContext );
                crtContextHeight = getAccessibleHeightFromContext( crtContext );

                if ( (crtContextX < x) && (crtContextY <= bottom) && (bottom <= crtContextY + crtContextHeight) ) // left label
                {
                    crtContextName = crtContext.getAccessibleName();
                    if ( null != crtContextName )
                    {
                        logger.info( "vn -- The Virtual Accessible Name was obtained from Accessible Name of a PUSH_BUTTON or TOGGLE_BUTTON object positioned to the left of the object." );
                        return crtContextName;
                    }
                    else {
                        // check if it has a description
                        crtContextDescription = crtContext.getAccessibleDescription();
                        if ( null != crtContextDescription ) {
                           logger.info( "vn -- The Virtual Accessible Name was obtained from Accessible Description of a PUSH_BUTTON or TOGGLE_BUTTON object positioned to the left of the object." );
                           return crtContextDescription;
                       }
                    }
                }
              }
	}

        // if all of the above methods have failed, then just use a null name.
        return null;
    }

    /**
     * Role display string in the US locale when useUS_Locale is true, else in the default locale;
     * null for a null context or a null role.
     */
    public static String getAccessibleRoleStringFromContext(AccessibleContext ac,
                                             boolean useUS_Locale)
    {
        // Sanity check:
        if (ac != null)
        {
            // Introspect to get the role value of the AccessibleContext
            AccessibleRole accRole;
            if ((accRole = ac.getAccessibleRole()) == null)
                return null;
            // Get the string value
            return (useUS_Locale)?
                            accRole.toDisplayString(Locale.US) :
                            accRole.toDisplayString();
        }

        logger.info("getAccessibleRoleStringFromContext; ac = null");
        return null;
    }

    /**
     * Joins the state display strings with commas and no spaces, in the order toArray returns
     * them; a null or empty set gives "".
     */
    public static String getStateSetString(AccessibleStateSet ass, boolean useUS_Locale)
    {
        // Declare return value
        String retval = "";
        AccessibleState[] states;

        // Sanity check:
        if (ass != null)
        {
            if ((states = ass.toArray()) == null || states.length == 0)
                return retval;

            // Get initial value
            retval = (useUS_Locale)?
                     states[0].toDisplayString(Locale.US) :
                     states[0].toDisplayString();

            // Get other values
            for (int i = 1; i < states.length; i++)
            {
                String next = (useUS_Locale)?
                              states[i].toDisplayString(Locale.US) :
                              states[i].toDisplayString();
                retval += "," + next;
            }
        }

        return retval;
    }

    // retrieves the value shown by the element (text, selection, check state or value)
    public static String getElementValue(AccessibleContext _ac) {
        // Reads in this order: a Swing JComboBox's selected item, for accessible combo boxes the
        // last selected item, "checked" or "unchecked" for radio buttons and check boxes, and
        // otherwise the element's own text, numeric value or name. Missing values become "",
        // except an unresolved combo selection, which gives null; a null context throws
        // IllegalArgumentException.
        String retval = null;

        logger.info("Start getElementValue");
        AccessibleContext selectedCtx = null;

        if (_ac == null) {
            logger.error("getElementValue: invalid obj");
            throw new IllegalArgumentException();
        }

        logger.info("getElementValue: try to get the selected item using JCombo first");
        retval = getSelectedItemCombo(_ac);
        if(retval != null) {
            logger.info("End getElementValue JCombo res='" + retval + "'");
            return retval;
        }


        // retrieve the role of this control
        AccessibleRole ctxRole = _ac.getAccessibleRole();

        if(ctxRole == AccessibleRole.COMBO_BOX) {
            logger.info("getElementValue: COMBO_BOX case");

            // No AccessibleSelection gives -1 and an empty selection gives 0; both return "".
            int selCount = getAccessibleSelectionCountFromContext(_ac);
            if(selCount <= 0) {
                logger.info("getElementValue: selCount is zero");
                return "";
            }

            logger.info("getElementValue: selCount=" + selCount);
            // The last selected item is read, at index selCount - 1.
            selectedCtx = AccessibleUtils.getAccessibleSelectionFromContext(_ac, selCount - 1);
            // With exactly one selection reported but no item returned, index 0 is selected and
            // read again, so reading the value can change the combo's selection.
            if(selectedCtx == null && selCount == 1) {
                logger.info("getElementValue: selectedCtx is null");
                AccessibleUtils.addAccessibleSelectionFromContext(_ac, selCount - 1);
                selectedCtx = AccessibleUtils.getAccessibleSelectionFromContext(_ac, selCount - 1);
            }
            if(selectedCtx == null) {
                logger.error("getElementValue: selectedCtx is null");
                return null;
            }
        }
        else if(ctxRole == AccessibleRole.RADIO_BUTTON || ctxRole == AccessibleRole.CHECK_BOX) {
            logger.info("getElementValue: RADIO_BUTTON or CHECK_BOX case");

            AccessibleStateSet stateSet = AccessibleUtils.getAccessibleStateSetFromContext(_ac);

            if (stateSet.contains(AccessibleState.CHECKED))
                retval = "checked";
            else
                retval = "unchecked";

            logger.info("End getElementValue, radio/checkbox case; res='" + retval + "'");
            return retval;
        }
        else {
            selectedCtx = _ac;
        }


        logger.info("getElementValue get text from context");

        AccessibleText accText = selectedCtx.getAccessibleText();
        AccessibleValue accVal = null;


        // The value fallback depends on the role of _ac, not of selectedCtx, and applies only when
        // there is no text: a progress bar with value 42 yields "42".
        if (accText == null && AccessibleUtils.accessibleValueSearchRoles.contains(ctxRole)) {
            accVal = selectedCtx.getAccessibleValue();
        }

        if(accText != null) {
            int charCount = accText.getCharCount();
            logger.info("getElementValue charCount=" + charCount);
            // Zero characters gives "" directly, since the range helper returns null for 0 to -1.
            retval = charCount > 0 ? AccessibleUtils.getAccessibleTextRangeFromContext(selectedCtx, 0, charCount - 1) : "";
        }
        else if(accVal != null) {
            retval = String.valueOf(accVal.getCurrentAccessibleValue());
        }
        else {
            logger.info("getElementValue null accText case");
            retval = getAccessibleNameFromContext(selectedCtx);
        }

        if(retval == null) {
            retval = "";
        }

        logger.info("End getElementValue res='" + retval + "'");

        return retval;
    }

    /**
     * Only a NullPointerException from getAccessibleChild is caught; other exceptions reach the
     * caller. A null child or child context gives null and an error log.
     */
    public static AccessibleContext getChildFromContextSafe(AccessibleContext accParent, int index)
    {
        if (accParent == null) {
            logger.error("accParent is null in getChildFromContextSafe");
            return null;
        }

        AccessibleContext   bestCandidate = null;

        try {
            Accessible child = accParent.getAccessibleChild(index);
            if (child != null)
            {
                AccessibleContext childContext = child.getAccessibleContext();
                if (childContext != null) {
                    bestCandidate = childContext;
               }
            }
        }
        catch(NullPointerException npe) {
            logger.error("getChildFromContextSafe: NullPointerException in getAccessibleChild", npe);
        }
        if(bestCandidate == null) {
            logger.error("End getChildFromContextSafe ac = null");
        }

        return bestCandidate;
    }

    /**
     * Since the state set helper never returns null, this is false for a null context or an
     * unreadable state.
     */
    public static boolean hasAccessibleState(AccessibleContext ac, AccessibleState state)
    {
        boolean result = false;

        AccessibleStateSet      asSet;
        if ((asSet = getAccessibleStateSetFromContext(ac)) != null)
            result = asSet.contains(state);

        return result;
    }

    /**
     * Hit-tests a screen point. For Swing AccessibleJComponent contexts, getAccessibleAt on the
     * point in element space is tried first; its result is taken when it is not an
     * AccessibleComponent, has no bounds, or contains the point, otherwise the parent itself is
     * returned. When that gives nothing, children are scanned in order: the first whose screen
     * bounds contain the point wins, else the search recurses into it and the first non-null
     * result is returned. Collapsed parents and children without bounds are not searched.
     */
    public static AccessibleContext getChildFromTree(Point point, AccessibleContext accParent)
    {
        if (accParent == null) {
            logger.error("accParent is null in getChildFromTree");
            return null;
        }

        AccessibleContext   bestCandidate = null;

        try {
            Point pointInElementSpace;
            if ( accParent instanceof javax.swing.JComponent.AccessibleJComponent && (pointInElementSpace = getPointInElementSpace(point, accParent)) != null)
            {
                // Try to get child at location (in the element's coordinate system)
                AccessibleComponent ac;
                Accessible      child;

                if ((ac = (javax.swing.JComponent.AccessibleJComponent) accParent) != null &&
                      (child = ac.getAccessibleAt( pointInElementSpace )) != null) {
                    AccessibleContext   childAtPoint = child.getAccessibleContext();

                    // Check for an exact hit with the child
                    Rectangle ourRect;
                    if ((!(childAtPoint instanceof AccessibleComponent)) ||
                            (ourRect = getAccessibleBoundsOnScreenFromContext( childAtPoint )) == null ||
                            ourRect.contains( point )) {
                        bestCandidate = childAtPoint;
                        logger.info("getChildFromTree: successfully got child at point");
                    }
                    else {
                        logger.info("getChildFromTree: result node does not contain the point, returning the tree");
                        bestCandidate = accParent;
                    }
                }
            }

        } catch (Throwable th) {
            // Any Throwable from the direct lookup is logged and the child scan below still runs.
            logger.error("getChildFromTree: getAccessibleAtPoint exception ", th);
        }

        // Return the result found at the point, if any.
        if (bestCandidate != null)
        {
            return bestCandidate;
        }

        // Otherwise search the children for the first one containing the point
        if ( hasAccessibleState(accParent, AccessibleState.COLLAPSED))
            return null;

        int childrenCount = getAccessibleChildrenCountFromContext(accParent);

        logger.info("Start getChildFromTree. Iterating through " + childrenCount + " child nodes");
        for (int i = 0;i < childrenCount;i++)
        {
            AccessibleContext childAtPoint = getChildFromContextSafe(accParent, i);

            if (childAtPoint == null)
                continue;

            {
                Rectangle ourRect;

                // Check ourselves for an exact hit
                if ((ourRect = getAccessibleBoundsOnScreenFromContext(childAtPoint)) == null)
                    continue;

                if (ourRect.contains(point)) {
                    bestCandidate = childAtPoint;
                    break;
                }

                // Recursion reaches only children whose bounds were readable but did not contain
                // the point; a collapsed child returns null from its own call unless its direct
                // lookup already found something.
                AccessibleContext   bestFromChildren = getChildFromTree(point, childAtPoint);

                // Use this result if no others have been found
                if (bestFromChildren != null) {
                    bestCandidate = bestFromChildren;
                    break;
                }
            }
        }
        logger.info("End getChildFromTree");

        return bestCandidate;
    }

    /**
     * The component name replaces the virtual name when the latter is null or "", or when it is
     * just the accessible name: accessible name "OK" with component name "okButton" gives
     * "okButton", while a name taken from a nearby label, say "User", is kept. Without a component
     * name the virtual name is returned unchanged.
     */
    public static String getVirtualName(AccessibleContext ac) {
        String virtName;

        logger.info("Start getVirtualName");
        virtName = AccessibleUtils.getVirtualAccessibleNameFromContext(ac);
        String name = AccessibleUtils.getControlName(ac);

        if(name != null) {
            logger.info("getVirtualName: component has name");
            if(virtName == null || virtName.equals("")) {
                logger.info("getVirtualName: virtName null or empty");
                virtName = name;
            }
            else {
                String accName = AccessibleUtils.getAccessibleNameFromContext(ac);
                if(virtName.equals(accName)) {
                    logger.info("getVirtualName: virtName equals to name");
                    virtName = name;
                }
            }
        }

        logger.info("End getVirtualName");

        return virtName;
    }

    /**
     * Depth-first search below _parentObj, not including it, collecting contexts whose role's US
     * display string equals _roleAsDisplayTxt, such as "label". Children are popped in their
     * natural order, so results list a parent before its descendants and the first sibling first.
     * The time limit is checked after each popped element; on timeout the results so far are
     * returned. Never returns null.
     */
    public static AccessibleContext[] getElemCollectionInContainerByRole(AccessibleContext _parentObj, String _roleAsDisplayTxt, int _timeout) {
        Stack<AccessibleContext> _stack = new Stack<AccessibleContext>();
        List<AccessibleContext> resultsCollection = new ArrayList<AccessibleContext>();
        AccessibleContext currentElement;
        long startTimeMillis;

        AccessibleUtils.pushChildren(_parentObj, _stack);
        startTimeMillis = System.currentTimeMillis();

        while (!_stack.isEmpty()) {
            currentElement = _stack.pop();
            // Comparing the US display string keeps the match independent of the default locale.
            if (currentElement.getAccessibleRole().toDisplayString(Locale.US).equals(_roleAsDisplayTxt))
                resultsCollection.add(currentElement);
            AccessibleUtils.pushChildren(currentElement, _stack);
            if (System.currentTimeMillis() - startTimeMillis > _timeout) {
                logger.error("getElementCollectionInContainer: timeout");
                break;
            }
        }

        //Convert from List to simple array
        AccessibleContext[] retArray = new AccessibleContext[resultsCollection.size()];
        return resultsCollection.toArray(retArray);
    }

    /**
     * Walks upward from accCtx, excluding accCtx, and collects the ancestors
     * isInterestingForSelector accepts, nearest first. The walk stops before the first FRAME or
     * DIALOG ancestor, which is never included, and after relToCtx, which is included only when
     * interesting. For a text field in an unnamed panel inside a named tab inside a frame, the
     * result is just the tab.
     */
    public static AccessibleContext[] getParentHierarchy(AccessibleContext accCtx, AccessibleContext relToCtx)
    {
        ArrayList<AccessibleContext>    parents = new ArrayList<AccessibleContext>();
        AccessibleContext               currentAccContext = accCtx;

        AccessibleContext               parent;
        AccessibleRole                  parentRole;

        while ((parent = getAccessibleParentFromContext( currentAccContext)) != null)
        {
            parentRole = parent.getAccessibleRole();

            if(parentRole == AccessibleRole.FRAME || parentRole == AccessibleRole.DIALOG) {//stop at the enclosing frame or dialog
                break;
            }

            String name = getAccessibleNameFromContext(parent);

            if(AccessibleUtils.isInterestingForSelector(name, parentRole)) {
                parents.add( parent );
            }

            if (relToCtx != null && (parent == relToCtx || parent.equals(relToCtx)))
                break;

            currentAccContext = parent;
        }

        return parents.toArray(new AccessibleContext[0]);
    }

    /**
     * Decides whether two contexts stand for the same item even when they are distinct objects.
     * After identity and equals, items whose first context's parent is a table, list, tree, combo
     * box, label, page tab list or panel match when both report the same index in parent and their
     * parents match by this same test, applied recursively. Items under a LABEL or UNKNOWN parent
     * may still match through the "path" field read by ReflectionHelpers as a TreePath. Any
     * exception yields the result reached so far.
     */
    public static boolean isSameObject(final AccessibleContext accOne, final AccessibleContext accTwo) {
        boolean ret = false;

        if(accOne == accTwo) {
            return true;
        }

        try {
            if(accOne == null || accTwo == null) {
                return false;
            }

            if(accOne.equals(accTwo)) {
                return true;
            }

            //if they have the same parent and same index in parent (e.g. rows of tables and items of lists),
            //check if they refer to the same object

            Accessible accessibleParent = accOne.getAccessibleParent();
            AccessibleRole parentRole = AccessibleRole.UNKNOWN;
            if (accessibleParent != null) {
                parentRole = accessibleParent.getAccessibleContext().getAccessibleRole();
            }

            if(parentRole == AccessibleRole.TABLE || parentRole == AccessibleRole.LIST || parentRole == AccessibleRole.TREE ||
                    parentRole == AccessibleRole.COMBO_BOX || parentRole == AccessibleRole.LABEL || parentRole == AccessibleRole.PAGE_TAB_LIST ||
                    parentRole == AccessibleRole.PANEL) {
                AccessibleContext parentOne = AccessibleUtils.getAccessibleParentFromContext(accOne);
                AccessibleContext parentTwo = AccessibleUtils.getAccessibleParentFromContext(accTwo);

                // A null first parent never matches; a null second parent fails equals and the
                // recursive test, so it does not match either.
                if(parentOne != null && accOne.getAccessibleIndexInParent() == accTwo.getAccessibleIndexInParent()) {
                    if(parentOne == parentTwo || parentOne.equals(parentTwo) || isSameObject(parentOne, parentTwo)) {
                        ret = true;
                    }
                }
            }
            if (ret == false && (parentRole == AccessibleRole.LABEL || parentRole == AccessibleRole.UNKNOWN)) {
                // tree nodes: compare their tree paths
                TreePath tp1 = (TreePath)ReflectionHelpers.getDeclaredField(accOne, "path", true);
                TreePath tp2 = (TreePath)ReflectionHelpers.getDeclaredField(accTwo, "path", true);
                if (tp1 != null) {
                    if (tp1 == tp2 || tp1.equals(tp2)) {
                        ret = true;
                    }
                }
            }
        } catch (Exception e) {
            //avoid any possible exception in getAccessibleParent (the parent is invalidated, etc)
        }
        return ret;
    }

    /**
     * True for named elements other than frames and dialogs, and for tables, trees, lists, combo
     * boxes, tool bars and the custom header, row header, header filter and chart roles whatever
     * their name. An unnamed panel gives false, an unnamed table true and a named frame false.
     */
    public static boolean isInterestingForSelector(String name, AccessibleRole role) {
        return (name != null && !name.isEmpty() && role != AccessibleRole.FRAME && role != AccessibleRole.DIALOG) ||
                role == AccessibleRole.TABLE || role == AccessibleRole.TREE ||
                role == AccessibleRole.LIST || role == AccessibleRole.COMBO_BOX ||
                role == CustomAccessibleRole.TABLE_HEADER || role == CustomAccessibleRole.TABLE_ROW_HEADER ||
                role == CustomAccessibleRole.TABLE_HEADER_FILTER || role == AccessibleRole.TOOL_BAR ||
                role == CustomAccessibleRole.CHART;
    }

    /**
     * Tab titles from a Swing JTabbedPane when the element maps to one; otherwise, or when reading
     * the titles failed, the accessible names of PAGE_TAB children in order, which may include
     * nulls. Never null, possibly empty.
     */
    public static List getAllTabItems(AccessibleContext _ac) {
        List retval = getAllTabItemsFromSwingJTabbedPane(_ac);
        if(retval == null) {
            retval = new ArrayList();
            int childrenCount = AccessibleUtils.getAccessibleChildrenCountFromContext(_ac);
            for(int i = 0; i < childrenCount; i++) {
                AccessibleContext currentAc = AccessibleUtils.getChildFromContextSafe(_ac, i);
                if(currentAc != null) {
                    if(currentAc.getAccessibleRole() == AccessibleRole.PAGE_TAB) {
                        retval.add(currentAc.getAccessibleName());
                    }
                }
            }
        }
        return retval;
    }

    /**
     * Converts a screen point into the element's own coordinates by subtracting its on-screen
     * origin: point (500, 300) and origin (420, 250) give (80, 50). Null when the element has no
     * AccessibleComponent or no screen location; the input point is copied, not modified.
     */
    public static Point getPointInElementSpace( Point pt, AccessibleContext obj)
    {
        Point pointOut = null;

        AccessibleComponent objComponent;
        Point objLocationOnScreen;

        if ((objComponent = obj.getAccessibleComponent()) != null)
        {
            if ((objLocationOnScreen = objComponent.getLocationOnScreen()) != null)
            {
                pointOut = new Point( pt );
                pointOut.translate( -objLocationOnScreen.x, -objLocationOnScreen.y );
            }
        }

        return pointOut;
    }
    
    /**
     * Clears data a CustomCacheable context prepared in calculateCacheIfNecessary; other contexts
     * are left untouched.
     */
    public static void resetCacheIfNecessary(AccessibleContext ac) {
        if (ac instanceof CustomCacheable) {
            ((CustomCacheable) ac).resetCache();
        }
    }
    
    /**
     * Lets a CustomCacheable context prepare data before forEachChild reads its children; other
     * contexts are left untouched.
     */
    public static void calculateCacheIfNecessary(AccessibleContext ac) {
        if (ac instanceof CustomCacheable) {
            ((CustomCacheable) ac).cacheData();
        }
    }


    // reads the tab titles directly from a Swing JTabbedPane
    private static List getAllTabItemsFromSwingJTabbedPane(AccessibleContext _ac) {
        // Null means the element is not a JTabbedPane or reading the titles failed, and makes
        // getAllTabItems fall back to accessible children; a partly filled list is discarded on
        // failure.
        List retval = null;
        Component component = AccessibleUtils.getComponentFromAccessibleContext(_ac);

        if(component instanceof JTabbedPane) {
            retval = new ArrayList();
            try {
                JTabbedPane tabbedPane = (JTabbedPane)component;
                for(int i = 0; i < tabbedPane.getTabCount(); i++) {
                    retval.add(tabbedPane.getTitleAt(i));
                }
            }
            catch (Exception e) {
                logger.error("getAllTabItems: " + e);
                retval = null;
            }
        }
        return retval;
    }

    /**
     * Adds index to the element's accessible selection without clearing what is already selected;
     * does nothing when the context is null or has no AccessibleSelection.
     */
    public static void addAccessibleSelectionFromContext(AccessibleContext ac, int index )
    {
        // Sanity check:
        if (ac == null)
        {
            logger.info("addAccessibleSelectionFromContext; ac = null");
            return;
        }

        AccessibleSelection select = ac.getAccessibleSelection();

        if( select != null )
        {
            select.addAccessibleSelection( index );
        }
    }

    /**
     * Clears the element's whole accessible selection; does nothing for a null context or one
     * without AccessibleSelection.
     */
    public static void clearAccessibleSelectionFromContext(AccessibleContext ac)
    {
        // Sanity check:
        if (ac == null)
        {
            logger.info("clearAccessibleSelectionFromContext; ac = null");
            return;
        }

        AccessibleSelection accSelection = ac.getAccessibleSelection();

        if (accSelection!=null)
            accSelection.clearAccessibleSelection();
    }

    /**
     * index counts among selected items, not among all children: with children A, B, C and only C
     * selected, index 0 gives C. Null when the context, selection or selected item is missing.
     */
    public static AccessibleContext getAccessibleSelectionFromContext(AccessibleContext ac,
                                                     int index)
    {
        // Sanity check:
        if (ac == null)
        {
            logger.info("getAccessibleSelectionFromContext; ac = null");
            return null;
        }

        AccessibleSelection select = ac.getAccessibleSelection();
        Accessible accTmp = null;

        if( select != null )
        {
            if( ( accTmp = select.getAccessibleSelection( index ) ) != null )
            {
                return accTmp.getAccessibleContext();
            }
        }
        
        return null;

    }

    /**
     * -1 signals a null context or no AccessibleSelection, 0 an empty selection; getElementValue
     * treats both as an empty value.
     */
    public static int getAccessibleSelectionCountFromContext(AccessibleContext ac)
    {
        // Sanity check:
        if (ac == null)
        {
            logger.info("getAccessibleSelectionFromContext; ac = null");
            return -1;
        }

        AccessibleSelection select = ac.getAccessibleSelection();

        if( select != null )
        {
            return select.getAccessibleSelectionCount();
        }

        return -1;
    }

    /**
     * For combo boxes backed by a Swing JComboBox, returns the selected item's toString. When that
     * string contains the item's class name, as the default Object.toString form does, a getLabel
     * method is called reflectively and its result used if non-null. Null when the role is not
     * COMBO_BOX, the component is not a JComboBox, nothing is selected, or an exception occurs,
     * including a getLabel result that is not a String.
     */
    public static String getSelectedItemCombo(AccessibleContext _obj) {
        String retval = null;
        Component component;

        if(_obj == null || _obj.getAccessibleRole() != AccessibleRole.COMBO_BOX) {
            logger.info("getSelectedItemCombo: invalid obj or not a combo");
            return retval;
        }

        component = AccessibleUtils.getComponentFromAccessibleContext(_obj);

        if(component instanceof JComboBox) {
            JComboBox combo = (JComboBox)component;
            try {
                logger.info("getSelectedItemCombo getting selected item");
                Object selectedItem = combo.getSelectedItem();

                if(selectedItem != null) {
                    retval = selectedItem.toString();
                    if(retval != null && retval.contains(selectedItem.getClass().getName())) {
                        logger.info("getSelectedItemCombo toString not implemented, try in to call getLabel on selected item");
                        String label = (String) ReflectionHelpers.callMethod(selectedItem, "getLabel");
                        if(label != null) {
                            retval = label;
                        }
                    }
                }
                else {
                    logger.info("getSelectedItemCombo null selection");
                }
            }
            catch (Exception e) {
                logger.error("getSelectedItemCombo: " + e);
            }
        }
        return retval;
    }

    /**
     * Returns 1 on success and 0 otherwise. A Swing JTabbedPane is tried first; otherwise the
     * first PAGE_TAB child whose name matches is selected through AccessibleSelection, using its
     * position among PAGE_TAB children only: with children tab "A", a button and tab "B",
     * selecting "B" adds selection 1.
     */
    public static int setSelectedTabPage(AccessibleContext _ac, String _selectionItem) {
        logger.info("Start setSelectedTabPage");
        int retval = setSelectedTabPageSwingJTabbedPane(_ac, _selectionItem);

        if(retval == 0) {
            AccessibleSelection select = _ac.getAccessibleSelection();

            int count = 0;
            int childrenCount = getAccessibleChildrenCountFromContext(_ac);

            // Without a selection no tab can be selected, and 0 is returned.
            for(int i = 0; select != null && i < childrenCount; i++) {
                AccessibleContext currentAc = getChildFromContextSafe(_ac, i);

                if(currentAc != null && currentAc.getAccessibleRole() == AccessibleRole.PAGE_TAB) {
                    String acName = currentAc.getAccessibleName();
                    if(acName != null && Utilities.equalsOrMatch(acName, _selectionItem)) {
                        select.addAccessibleSelection(count);
                        retval = 1;
                        break;
                    }
                    count++;
                }
            }
        }

        logger.info("End setSelectedTabPage");
        return retval;
    }

    /**
     * Scans label descendants, allowing up to 60000 ms, and returns the name of the first one in
     * depth-first order whose state is SELECTED. Null when no labels were found; "" when none is
     * selected or the selected label has no name.
     */
    public static String getSelectedTreeItem(AccessibleContext _ac) {
        logger.info("Start getSelectedTreeItem");
        String retval = null;
        AccessibleContext ac;
        AccessibleContext[] as = getElemCollectionInContainerByRole(_ac, "label", 60000);

        AccessibleStateSet stateSet;

        if(as.length == 0) {
            logger.info("getSelectedTreeItem: getElemCollectionInContainer returns null or emtpy array");
            return null;
        }

        for(int i = 0; i < as.length; i++) {
            ac = as[i];
            stateSet = AccessibleUtils.getAccessibleStateSetFromContext(ac);
            if(stateSet.contains(AccessibleState.SELECTED)) {
                retval = AccessibleUtils.getAccessibleNameFromContext(ac);
                break;
            }
        }
        if(retval == null) {
            retval = "";
        }

        logger.info("End getSelectedTreeItem");
        return retval;
    }

    // selects the tab directly on a Swing JTabbedPane

    private static int setSelectedTabPageSwingJTabbedPane(AccessibleContext _ac, String _selectedItem) {
        // Selects the first tab whose title matches by Utilities.equalsOrMatch and returns 1;
        // returns 0 when the element is not a JTabbedPane, nothing matches, or an exception
        // occurs.
        logger.info("Start setSelectedTabPageSwingJTabbedPane");
        Component component = AccessibleUtils.getComponentFromAccessibleContext(_ac);

        if(component instanceof JTabbedPane) {
            try {
                JTabbedPane tabbedPane = (JTabbedPane)component;
                for(int i = 0; i < tabbedPane.getTabCount(); i++) {
                    if(Utilities.equalsOrMatch(tabbedPane.getTitleAt(i), _selectedItem)) {
                        tabbedPane.setSelectedIndex(i);
                        return 1;
                    }
                }
            }
            catch (Exception e) {
                logger.error("setSelectedTabPageSwingJTabbedPane ex: " + e);
                return 0;
            }
        }
        logger.info("End setSelectedTabPageSwingJTabbedPane");
        return 0;
    }


    /**
     * Writes _value into the model cell behind a LABEL or TEXT context whose accessible parent is
     * a JTable. The index in parent is split into a view row and column in row-major order and
     * then converted to model indices, so sorted rows and moved columns still reach the right
     * cell. Returns false when the role, parent, model or editability check fails or any step
     * throws; the table is repainted after the write.
     */
    public static boolean setLabelInJTable(AccessibleContext _obj, String _value) {

        int row, column;

        logger.info("Start setLabelInJTable");

        // _obj must be non-null; a null context throws NullPointerException here.
        AccessibleRole targetRole = _obj.getAccessibleRole();

        if(targetRole != AccessibleRole.LABEL && targetRole != AccessibleRole.TEXT) {
            logger.error("setLabelInJTable: not a label or text");
            return false;
        }

        Accessible accessibleParent = _obj.getAccessibleParent();
        Component component = AccessibleUtils.getComponentFromAccessible(accessibleParent);

        if(!(component instanceof JTable)) {
            logger.error("setLabelInJTable: label not inside JTable");
            return false;
        }

        try {
            JTable parentTable = (JTable)component;

            int itemIndex = _obj.getAccessibleIndexInParent();
            AccessibleTable accessibleTable = accessibleParent.getAccessibleContext().getAccessibleTable();

            // With 4 columns, index 9 is view row 2 and view column 1 before conversion to the
            // model.
            row    = parentTable.convertRowIndexToModel(AccessibleUtils.getAccessibleTableRow(accessibleTable, itemIndex));
            column = parentTable.convertColumnIndexToModel(AccessibleUtils.getAccessibleTableColumn(accessibleTable, itemIndex));

            TableModel model = parentTable.getModel();

            if(model == null) {
                logger.error("setLabelInJTable: model is null");
                return false;
            }

            if(!model.isCellEditable(row, column)) {
                logger.error("setLabelInJTable: the cell is not editable");
                return false;
            }

            model.setValueAt(_value, row, column);
            parentTable.repaint();
        }
        catch (Exception e) {
            logger.error("setSelectedItem: " + e);
            return false;
        }
        logger.info("End setLabelInJTable");
        return true;
    }


    // if we are in a table, we need to use a special method
    public static AccessibleContext getChildFromTable(Point point, AccessibleContext table)
    {
        // Translates the screen point into table coordinates and asks the table's
        // AccessibleComponent for the child there. Returns the table itself when no child is at
        // that point, and null when the table has no location or AccessibleComponent or the lookup
        // throws. Only the local parameter is reassigned, so the caller's point is unchanged.
        if (table == null)
            return null;

        try
        {
            point = getPointInElementSpace(point, table);
            AccessibleComponent component ;
            Accessible child;

            if (point == null || (component = table.getAccessibleComponent()) == null) {
                return null;
            } else if ((child = component.getAccessibleAt( point )) != null) {
                return child.getAccessibleContext();
            }

            // If there is no child at the point just return the table itself
            return table;
        }
        catch (UnsupportedOperationException uox) {
            logger.info("getChildFromTable: getting accessible from point not implemented");
        }
        catch (Exception e) {
            logger.error("getChildFromTable: exception when trying to find table cell. ", e);
        }

        return null;
    }

    /**
     * Row of a flat row-major child index, index divided by the column count: with 3 columns,
     * index 7 is row 2. -1 for a null table.
     */
    public static int  getAccessibleTableRow(AccessibleTable table, int index)
    {
        if (table == null)
            return -1;

        return index / table.getAccessibleColumnCount();
    }

    /**
     * Column of a flat row-major child index, index modulo the column count: with 3 columns, index
     * 7 is column 1. -1 for a null table.
     */
    public static int  getAccessibleTableColumn(AccessibleTable table, int index)
    {
        if (table == null)
            return -1;

        return index % table.getAccessibleColumnCount();
    }

}
