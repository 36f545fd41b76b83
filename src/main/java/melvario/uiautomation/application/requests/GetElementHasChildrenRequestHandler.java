/*
 * Reports whether a registered element has any children by building its full child list; an
 * unknown id reports false, and the children found are not registered.
 */
package melvario.uiautomation.application.requests;

import java.util.List;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.application.elements.JAccessibleElement;

public class GetElementHasChildrenRequestHandler implements IRequestHandler<Boolean, GetElementHasChildrenRequest> {
	private ComponentsRegistry registry;

	public GetElementHasChildrenRequestHandler(ComponentsRegistry registry) {
		this.registry = registry;
	}

	@Override
	public Boolean handle(GetElementHasChildrenRequest p) {
		JAccessibleElement element = this.registry.get(p.Id);
		if (element == null)
			return false;
		List<JAccessibleElement> children = element.getChildren();

		return !children.isEmpty();
	}
}
