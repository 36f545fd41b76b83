/*
 * Returns the accessible ancestors of a registered element, ordered from the root down to its
 * direct parent. getAncestryInfo walks parent links upward until none remains, and handle reverses
 * that list and wraps each context with the previously built element as its parent. The element
 * itself is not included, and an unknown id gives an empty list.
 */
package melvario.uiautomation.application.requests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.accessibility.AccessibleContext;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.Logger;
import melvario.uiautomation.application.JavaElementInfo;
import melvario.uiautomation.application.elements.AccessibleElementsFactory;
import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.JAccessibleElement;

public class GetElementAncestryRequestHandle implements IRequestHandler<List<JavaElementInfo>, GetElementAncestryRequest> {
	private ComponentsRegistry registry;

	private static Logger logger = new Logger();

	public GetElementAncestryRequestHandle(ComponentsRegistry registry) {
		this.registry = registry;
	}

	public List<JavaElementInfo> handle(GetElementAncestryRequest p) {
		List<JavaElementInfo> ancestry = new ArrayList<JavaElementInfo>();
		JAccessibleElement element = this.registry.get(p.Id);
		if (element == null)
			return ancestry;

		ArrayList<AccessibleContext> ancestryInfo = getAncestryInfo(element.context);

		// root first
		Collections.reverse(ancestryInfo);

		JAccessibleElement parent = null;
		for (int i = 0; i < ancestryInfo.size(); i++) {
			// Building top-down lets each ancestor get its actual parent element; the root gets
			// null.
			JAccessibleElement ele = AccessibleElementsFactory.create(parent, ancestryInfo.get(i));
			ancestry.add(ele.getElementInfo());
			parent = ele;
		}
		return ancestry;

	}

	public ArrayList<AccessibleContext> getAncestryInfo(AccessibleContext accCtx) {
		AccessibleContext currentACCContext = accCtx;

		ArrayList<AccessibleContext> ancestry = new ArrayList<AccessibleContext>();
		// Stops at the first context with no accessible parent; a button in a panel in a frame
		// yields [panel, frame].
		while (true) {
			AccessibleContext accParent = AccessibleUtils.getAccessibleParentFromContext(currentACCContext);
			if (accParent == null) {
				break;
			}

			ancestry.add(accParent);

			currentACCContext = accParent;
		}

		return ancestry;
	}
}
