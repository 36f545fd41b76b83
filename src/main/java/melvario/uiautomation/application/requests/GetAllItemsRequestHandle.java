/*
 * Lists the item labels of a registered selectable element. handle resolves the id through the
 * shared registry and passes the element's context to getAllItems, which takes tab names directly
 * for a page tab list and otherwise, for combo boxes, trees, lists and custom selectable cells or
 * nodes, gathers the accessible names of label descendants. Unsupported roles, failed tab lookups
 * and empty label collections yield null rather than an empty array. getSelectedItemCombo
 * separately reads a Swing combo box's selected item as text.
 */
package melvario.uiautomation.application.requests;

import java.awt.Component;
import java.util.ArrayList;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JComboBox;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.Logger;
import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.JAccessibleElement;
import melvario.uiautomation.application.elements.customAccessible.CustomSelectableCell;
import melvario.uiautomation.application.elements.customAccessible.CustomSelectableNode;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class GetAllItemsRequestHandle implements IRequestHandler<String[], GetAllItemsRequest> {
    private ComponentsRegistry registry;
    private static final Logger logger = new Logger();

    public GetAllItemsRequestHandle(ComponentsRegistry registry) {
        this.registry = registry;
    }

    public String[] handle(GetAllItemsRequest p) {
        JAccessibleElement element = registry.get(p.Id);
        if (element == null)
            return null;
        return getAllItems(element.context);
    }

    /**
     * Returns null when the context is not a combo box, the component is not a JComboBox, nothing
     * is selected, or reading the selection throws.
     */
    public String getSelectedItemCombo(AccessibleContext accessibleContext) {
        if (accessibleContext == null || accessibleContext.getAccessibleRole() != AccessibleRole.COMBO_BOX) {
            logger.info("getSelectedItemCombo: invalid obj or not a combo");
            return null;
        }
        String selectedText = null;
        Component componentFromAccessibleContext = AccessibleUtils.getComponentFromAccessibleContext(accessibleContext);
        if (componentFromAccessibleContext instanceof JComboBox) {
            JComboBox jComboBox = (JComboBox) componentFromAccessibleContext;
            try {
                logger.info("getSelectedItemCombo getting selected item");
                Object selectedItem = jComboBox.getSelectedItem();
                if (selectedItem != null) {
                    selectedText = selectedItem.toString();
                    // A toString that contains the class name, like the default ClassName@hash
                    // form, carries no readable text, so a getLabel method is tried by reflection
                    // and used only when it returns non-null.
                    if (selectedText != null && selectedText.contains(selectedItem.getClass().getName())) {
                        logger.error("getSelectedItemCombo toString not implemented, try in to call getLabel on selected item");
                        String label = (String) ReflectionHelpers.callMethod(selectedItem, "getLabel");
                        if (label != null) {
                            selectedText = label;
                        }
                    }
                } else {
                    logger.info("getSelectedItemCombo null selection");
                }
            } catch (Exception e) {
                logger.error("getSelectedItemCombo: " + e);
            }
        }
        return selectedText;
    }

    public String[] getAllItems(AccessibleContext accessibleContext) {
        ArrayList<String> list;
        // The role is read without a null check, so the context must be non-null.
        AccessibleRole accessibleRole = accessibleContext.getAccessibleRole();
        if (accessibleRole == AccessibleRole.PAGE_TAB_LIST) {
            logger.info("getAllItems PAGE_TAB_LIST case");
            // The cast requires getAllTabItems to return an ArrayList; a null result means tab
            // items could not be read.
            list = (ArrayList<String>) AccessibleUtils.getAllTabItems(accessibleContext);
            if (list == null) {
                logger.error("getAllItems: cannot get tab items");
                return null;
            }
        } else {
            if (accessibleRole != AccessibleRole.COMBO_BOX && accessibleRole != AccessibleRole.TREE && accessibleRole != AccessibleRole.LIST && !(accessibleContext instanceof CustomSelectableCell)
                    && !(accessibleContext instanceof CustomSelectableNode)) {
                logger.info("getAllItems: object not selectable");
                return null;
            }
            list = new ArrayList<String>();
            // Collects label-role descendants; a zero-length result ends the request with null.
            AccessibleContext[] elemCollectionInContainerByRole = AccessibleUtils.getElemCollectionInContainerByRole(accessibleContext, "label", 60000);
            if (elemCollectionInContainerByRole.length == 0) {
                logger.info("getAllItems: getElemCollectionInContainer returns null or empty array");
                return null;
            }
            logger.info("getAllItems items.length=" + elemCollectionInContainerByRole.length);
            for (int i = 0; i < elemCollectionInContainerByRole.length; i++) {
                String accessibleNameFromContext = AccessibleUtils.getAccessibleNameFromContext(elemCollectionInContainerByRole[i]);
                // Unnamed items are skipped, so 5 labels with one null name give 4 strings.
                if (accessibleNameFromContext != null) {
                    logger.info("getAllItems: item[" + i + "]=" + accessibleNameFromContext);
                    list.add(accessibleNameFromContext);
                }
            }
        }
        String[] arrayOfStrings = list.toArray(new String[list.size()]);
        logger.info("End getAllItems result.length=" + arrayOfStrings.length);
        return arrayOfStrings;
    }
}
