/*
 * Resolves a request's element id through the registry and selects the child item whose accessible
 * name equals or matches the given text. Tab lists go to a tab-page helper. Every other control
 * must expose an AccessibleSelection; its "label" descendants are collected and scanned in order.
 * Trees clear each non-matching item's parent selection and then add the found item to its
 * parent's selection. Combo boxes select through JComboBox.setSelectedIndex or the accessible
 * selection by index, and other controls have their selection replaced. Any Throwable in the
 * search or selection phase is logged and returned as false.
 */
package melvario.uiautomation.application.requests;

import java.awt.Component;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.swing.JComboBox;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.Logger;
import melvario.uiautomation.Utilities;
import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.JAccessibleElement;
import melvario.uiautomation.application.elements.customAccessible.CustomAccessible;
import melvario.uiautomation.application.elements.customAccessible.CustomSelectableCell;

public class SetSelectedItemRequestHandle implements IRequestHandler<Boolean, SetSelectedItemRequest> {
    private ComponentsRegistry registry;
    private static final Logger logger = new Logger();

    public SetSelectedItemRequestHandle(ComponentsRegistry registry) {
        this.registry = registry;
    }

    @Override
    public Boolean handle(SetSelectedItemRequest p) {
        JAccessibleElement element = registry.get(p.Id);
        if (element == null) return null;
        return setSelectedItem(element.context, p.ItemText);
    }

    public boolean setSelectedItem(AccessibleContext obj, String itemText) {
        logger.info("Start setSelectedItem");

        // These checks, and the selection-support check below, run before the try block, so their
        // exceptions reach the caller instead of becoming false.
        if (obj == null || itemText == null || itemText.isEmpty()) {
            logger.error("Invalid arguments in setSelectedItem");
            throw new IllegalArgumentException();
        }

        boolean res = false;

        AccessibleRole role = obj.getAccessibleRole();

        // Tab lists are handled before AccessibleSelection is required, and the helper's result of
        // 1 is the only value mapped to true.
        if (role == AccessibleRole.PAGE_TAB_LIST) {
            logger.info("setSelectedItem page tab list case");
            return AccessibleUtils.setSelectedTabPage(obj, itemText) == 1;
        }

        if (obj.getAccessibleSelection() == null) {
            logger.error("setSelectedItem: object does not support selection");
            throw new UnsupportedOperationException("getAccessibleSelection is null");
        }

        try {
            AccessibleContext[] items = AccessibleUtils.getElemCollectionInContainerByRole(obj, "label", 60000);
            if (items.length == 0) {
                logger.info("setSelectedItem: getElemCollectionInContainer returns null or empty array");
                return res;
            }

            AccessibleContext itemFound = null;
            boolean isTree = (role == AccessibleRole.TREE);

            boolean isCombo = (role == AccessibleRole.COMBO_BOX) || (obj instanceof CustomSelectableCell);
            // indx counts only the non-null items visited, so for non-tree controls it ends at the
            // match's position among them; e.g. items [a, null, b] matching b give indx 1.
            int indx = -1;

            logger.info("setSelectedItem isTree=" + isTree + " isCombo=" + isCombo);
            logger.info("setSelectedItem items.length=" + items.length);

            for (int i = 0; i < items.length; i++) {
                if (items[i] == null) {
                    logger.info("Null search result at index: " + i);
                    continue;
                }

                AccessibleContext accAtIdx = items[i];
                if (accAtIdx == null) {
                    logger.info("Null item at index: " + i);
                    continue;
                }

                indx++;
                // Stays true for every non-matching item and is turned off only for a matching
                // one.
                boolean removeSelection = true;
                String name = accAtIdx.getAccessibleName();

                if (name != null && Utilities.equalsOrMatch(name, itemText)) {
                    logger.info("setSelectedItem item found");
                    itemFound = accAtIdx;
                    removeSelection = false;
                    // For non-tree controls the first match wins. Trees keep scanning, so a later
                    // item with a matching name replaces itemFound.
                    if (!isTree) {
                        logger.info("setSelectedItem not isTree; break");
                        break;
                    }
                }

                // In a tree, the parent selection of each non-matching item is cleared during the
                // scan, so that only the target is left to be selected afterwards.
                if (isTree && removeSelection) {
                    logger.info("setSelectedItem isTree and removeSelection");
                    AccessibleContext accParent = AccessibleUtils.getAccessibleParentFromContext(accAtIdx);
                    if (accParent != null) {
                        logger.info("setSelectedItem accParent is not null");
                        AccessibleUtils.clearAccessibleSelectionFromContext(accParent);
                    }
                }
            }

            if (itemFound == null) {
                logger.info("setSelectedItem: Item not found");
                return res;
            }

            logger.info("setSelectedItem: Item found at index=" + indx);

            // Once an item is found the result is true; only a failing JComboBox call below turns
            // it back to false.
            res = true;

            // The tree branch and the plain branch skip reselecting an item that is already
            // selected; the combo branches select regardless.
            boolean isAlreadySelected = AccessibleUtils.getAccessibleStateSetFromContext(itemFound).contains(AccessibleState.SELECTED);
            logger.info("setSelectedItem: isAlreadySelected=" + isAlreadySelected);

            if (isTree) {
                if (!isAlreadySelected) {
                    AccessibleContext accParent = AccessibleUtils.getAccessibleParentFromContext(itemFound);
                    if (accParent == null) {
                        throw new RuntimeException("Cannot get parent of itemFound");
                    }
                    // Trees select by the item's index within its own parent, not by indx, because
                    // the item may sit deep below obj.
                    AccessibleUtils.addAccessibleSelectionFromContext(accParent, itemFound.getAccessibleIndexInParent());
                }
            } else {
                if (isCombo && obj instanceof CustomAccessible) {
                    logger.info("setSelectedItem: combo selection with accessibility for custom component");
                    AccessibleUtils.addAccessibleSelectionFromContext(obj, indx);
                } else if (isCombo && !(obj instanceof CustomAccessible)) {
                    logger.info("setSelectedItem: combo selection");
                    Component comp = AccessibleUtils.getComponentFromAccessibleContext(obj);
                    // The JComboBox is driven directly only when Utilities reports version 6 or
                    // later; otherwise the accessible selection is used with the same index.
                    if (Utilities.getJavaVersion() >= 6 && comp instanceof JComboBox) {
                        JComboBox combo = (JComboBox) comp;
                        try {
                            logger.info("setSelectedItem: JComboBox select index=" + indx);
                            // indx, the count of non-null label items before the match, is used as
                            // the combo entry index.
                            combo.setSelectedIndex(indx);
                            combo.repaint();
                        } catch (Exception ex) {
                            logger.error("setSelectedItem: " + ex);
                            res = false;
                        }
                    } else {
                        AccessibleUtils.addAccessibleSelectionFromContext(obj, indx);
                    }
                } else if (!isAlreadySelected) {
                    logger.info("setSelectedItem: accessibility selection");
                    AccessibleUtils.clearAccessibleSelectionFromContext(obj);
                    AccessibleUtils.addAccessibleSelectionFromContext(obj, indx);
                }
            }

            logger.info("End setSelectedItem res=" + res);
            return res;
        } catch (Throwable ex) {
            logger.error("setSelectedItem exception", ex);
            return false;
        }
    }
}
