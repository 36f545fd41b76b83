/*
 * Selects several children of a list element by name, all or nothing. Child names are mapped to
 * their indexes. Each requested item is matched exactly first, then by wildcard when it contains
 * '?' or '*', and matched names move into a second map so that a child is claimed at most once. If
 * any item matches nothing, the selection is left unchanged. Otherwise the existing selection is
 * optionally cleared and every matched index is added. The method returns 1 on success and 3 when
 * some item failed.
 */
package melvario.uiautomation.application.requests;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.Logger;
import melvario.uiautomation.Utilities;
import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.JAccessibleElement;

public class SetSelectedItemsRequestHandle implements IRequestHandler<Integer, SetSelectedItemsRequest> {
    private ComponentsRegistry registry;
    private static final Logger logger = new Logger();

    public SetSelectedItemsRequestHandle(ComponentsRegistry registry) {
        this.registry = registry;
    }

    @Override
    public Integer handle(SetSelectedItemsRequest p) {
        JAccessibleElement element = registry.get(p.Id);
        // An unregistered id returns 0, which differs from both results of setSelectedItems.
        if (element == null) return 0;
        return setSelectedItems(element.context, p.Items, p.ClearExistingSelection);
    }

    public int setSelectedItems(AccessibleContext obj, String[] items, boolean clearExistingSelection) {
        logger.info("Start setSelectedItems");

        if (obj == null) {
            logger.error("setSelectedItems: invalid obj");
            throw new IllegalArgumentException();
        }

        // Only controls with the LIST role are accepted; any other role throws.
        if (obj.getAccessibleRole() != AccessibleRole.LIST) {
            logger.error("setSelectedItems: Selection not supported for control.");
            throw new IllegalArgumentException();
        }

        AccessibleSelection as = obj.getAccessibleSelection();
        if (as == null) {
            logger.error("setSelectedItems: Control not in a selectable state");
            throw new IllegalStateException();
        }

        // Maps each child's accessible name to its index. If two children share a name, put keeps
        // the later child's index.
        HashMap childrenName2indx = new HashMap();
        for (int idx = 0; idx < obj.getAccessibleChildrenCount(); ++idx) {
            childrenName2indx.put(obj.getAccessibleChild(idx).getAccessibleContext().getAccessibleName(), new Integer(idx));
        }

        boolean hasMatchFail = false;
        HashMap<String, Integer> matchChildrenName2Idx = new HashMap<String, Integer>();
        for (int itemsIdx = 0; itemsIdx < items.length; ++itemsIdx) {
            Integer index = (Integer) childrenName2indx.get(items[itemsIdx]);
            if (index == null) {
                boolean isMatch = false;
                // A wildcard is tried only when the item contains '?' or '*'. Each matching child
                // moves from the unmatched map to the matched one, so a single pattern can claim
                // several children; e.g. "Item*" with children "Item1" and "Item2" adds both.
                if (items[itemsIdx].indexOf('?') != -1 || items[itemsIdx].indexOf('*') != -1) {
                    Iterator it = childrenName2indx.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        String str = (String) entry.getKey();
                        if (Utilities.equalsOrMatch(str, items[itemsIdx])) {
                            matchChildrenName2Idx.put(str, (Integer) entry.getValue());
                            it.remove();
                            isMatch = true;
                        }
                    }
                }
                // Names already claimed by earlier items are checked too, so a repeated item, or a
                // pattern whose children were all claimed earlier, still counts as matched instead
                // of failing.
                Iterator it2 = matchChildrenName2Idx.entrySet().iterator();
                while (it2.hasNext()) {
                    String str = (String) ((Map.Entry) it2.next()).getKey();
                    if (Utilities.equalsOrMatch(str, items[itemsIdx])) {
                        isMatch = true;
                        break;
                    }
                }
                if (!isMatch) {
                    hasMatchFail = true;
                    break; // when one of the items are missing, dont select anything.
                }
            } else {
                // An exact hit moves the name out of the unmatched map, so later patterns cannot
                // claim the same child a second time.
                matchChildrenName2Idx.put(items[itemsIdx], index);
                childrenName2indx.remove(items[itemsIdx]);
            }
        }

        if (!hasMatchFail) {
            // Clearing happens only after every item has matched, so a failed request leaves the
            // current selection untouched.
            if (clearExistingSelection) {
                AccessibleUtils.clearAccessibleSelectionFromContext(obj);
            }

            // Indexes are added in HashMap iteration order, not in the order the items were
            // requested.
            for (Map.Entry entry : matchChildrenName2Idx.entrySet()) {
                as.addAccessibleSelection((Integer) entry.getValue());
            }
        }

        logger.info("End setSelectedItems");

        return hasMatchFail ? 3 : 1;
    }
}
