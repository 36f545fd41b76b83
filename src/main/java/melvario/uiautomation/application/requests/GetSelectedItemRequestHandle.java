/*
 * Reads the selected item of a registered element as one string. A combo-specific reading is tried
 * first. If that gives nothing, trees use a tree lookup, and other selectable controls read the
 * last selected child, preferring its accessible text over its name. An unknown Id gives null; a
 * control with nothing readable selected gives an empty string.
 */
package melvario.uiautomation.application.requests;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleText;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.JAccessibleElement;
import melvario.uiautomation.application.elements.customAccessible.CustomSelectableCell;

public class GetSelectedItemRequestHandle implements IRequestHandler<String, GetSelectedItemRequest> {
	
	private ComponentsRegistry registry;
	
	public GetSelectedItemRequestHandle(ComponentsRegistry registry) {
		this.registry = registry;
	}

	@Override
	public String handle(GetSelectedItemRequest p) {
		JAccessibleElement element = this.registry.get(p.Id);
		if(element == null) {
			return null;
		}
		
		return getSelectedItem(element.context);
	}
	
    /**
     * get selected item text
     * @return item text
     */
    public String getSelectedItem(AccessibleContext obj)
    {
        // A non-null combo result is returned at once, so the selection checks below run only when
        // it yields null.
        String text = AccessibleUtils.getSelectedItemCombo(obj);
        if (text != null)
            return text;
        // Without selection support there is nothing to read, so empty is returned rather than
        // null.
        if( obj.getAccessibleSelection() == null )
            return "";

        AccessibleRole role = obj.getAccessibleRole();
        // Handle Trees
        if( role == AccessibleRole.TREE )
        {
            text = AccessibleUtils.getSelectedTreeItem(obj);
        }
        else
        {
            // Act for any other type of control with selection support.
            // For a combo box with one selection that cannot be read, the last item is added to the selection first.
            int cnt = AccessibleUtils.getAccessibleSelectionCountFromContext(obj);
            if (cnt > 0)
            {
                boolean isCombo = (role == AccessibleRole.COMBO_BOX || obj instanceof CustomSelectableCell);
                // Index cnt - 1 picks the last selected child; with cnt 3 it reads index 2.
                AccessibleContext a11y = AccessibleUtils.getAccessibleSelectionFromContext(obj, cnt - 1);
                if (isCombo && cnt == 1 && a11y == null)
                {
                    // Only a combo or custom selectable cell with exactly one unreadable selection
                    // gets this retry, which re-reads the same index after adding it.
                    AccessibleUtils.addAccessibleSelectionFromContext(obj, cnt - 1);
                    a11y = AccessibleUtils.getAccessibleSelectionFromContext(obj, cnt - 1);
                }
                if (a11y != null)
                {
                    AccessibleText at = a11y.getAccessibleText();
                    if (at != null)
                    {
                        int len = at.getCharCount();

                        // get the whole label as there is no selected substring
                        if (len > 0)
                        {
                            // The end index passed is len - 1, so a 5-character label is requested
                            // as range 0 to 4.
                            text = AccessibleUtils.getAccessibleTextRangeFromContext(a11y, 0, len - 1);
                        }
                        else
                        {
                            text = "";
                        }
                    }
                    else
                    {
                        text = AccessibleUtils.getAccessibleNameFromContext(a11y);
                    }
                }
            }
            else
            {
                // nothing is selected
                text = "";
            }
        }
        
        // Any null from the lookups above becomes empty, leaving null to mean only an unknown Id
        // in handle.
        if(text == null) {
        	text = "";
        }
        
        return text;
    }

}
