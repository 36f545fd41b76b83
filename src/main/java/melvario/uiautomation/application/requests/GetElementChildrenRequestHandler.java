/*
 * Lists the children of a registered element, registering each under its own id so later requests
 * can address it; an unknown id gives an empty list rather than null.
 */
package melvario.uiautomation.application.requests;

import java.util.ArrayList;
import java.util.List;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.application.JavaElementInfo;
import melvario.uiautomation.application.elements.JAccessibleElement;

public class GetElementChildrenRequestHandler implements IRequestHandler<List<JavaElementInfo>, GetElementChildrenRequest> {
	private ComponentsRegistry registry;

	public GetElementChildrenRequestHandler(ComponentsRegistry registry) {
		this.registry = registry;
	}

	@Override
	public List<JavaElementInfo> handle(GetElementChildrenRequest p) {
		JAccessibleElement element = this.registry.get(p.Id);
		if (element == null)
			return new ArrayList<JavaElementInfo>();
		List<JAccessibleElement> children = element.getChildren();
		List<JavaElementInfo> result = new ArrayList<JavaElementInfo>();
		for (int i = 0; i < children.size(); ++i) {
			JAccessibleElement child = children.get(i);
			JavaElementInfo info = child.getElementInfo();
			// Registering before returning means every returned id resolves.
			this.registry.put(info.Id, child);
			result.add(info);
		}

		return result;
	}
}
