/*
 * Resolves the child at a given index of a registered element, wraps it with that element as
 * parent, registers it under its own id and returns its info; an unknown id or a null child
 * context yields null.
 */
package melvario.uiautomation.application.requests;

import javax.accessibility.AccessibleContext;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.application.JavaElementInfo;
import melvario.uiautomation.application.elements.AccessibleElementsFactory;
import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.JAccessibleElement;

public class GetChildAtRequestHandler implements IRequestHandler<JavaElementInfo, GetChildAtRequest> {
	private ComponentsRegistry registry;

	public GetChildAtRequestHandler(ComponentsRegistry registry) {
		this.registry = registry;
	}

	public JavaElementInfo handle(GetChildAtRequest p) {
		JAccessibleElement element = this.registry.get(p.Id);
		if (element == null)
			return null;
		AccessibleContext context = AccessibleUtils.getChildFromContextSafe(element.context, p.Index);
		if (context == null)
			return null;
		JAccessibleElement child = AccessibleElementsFactory.create(element, context);
		JavaElementInfo info = child.getElementInfo();
		// Registration lets later requests address the child by the returned id.
		this.registry.put(info.Id, child);
		return info;
	}
}
