/*
 * Returns info for a registered element, or null for an unknown id or missing info.
 */
package melvario.uiautomation.application.requests;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.application.JavaElementInfo;
import melvario.uiautomation.application.elements.JAccessibleElement;

public class GetElementInfoRequestHandler implements IRequestHandler<JavaElementInfo, GetElementInfoRequest> {
	ComponentsRegistry registry;

	public GetElementInfoRequestHandler(ComponentsRegistry registry) {
		this.registry = registry;
	}

	public JavaElementInfo handle(GetElementInfoRequest p) {
		JAccessibleElement element = this.registry.get(p.Id);
		if (element == null)
			return null;
		JavaElementInfo info = element.getElementInfo();
		if (info == null)
			return null;
		// The info carries the requested id, so callers keep addressing the same registry entry
		// whatever id the info was built with.
		info.Id = p.Id;
		return info;
	}
}
