/*
 * Returns the bounds reported by a registered element's getBounds, or null when the id is not
 * registered.
 */
package melvario.uiautomation.application.requests;

import java.awt.Rectangle;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.application.elements.JAccessibleElement;

public class GetElementVisibleRectangleRequestHandler implements IRequestHandler<Rectangle, GetElementVisibleRectangleRequest> {
	private ComponentsRegistry registry;

	public GetElementVisibleRectangleRequestHandler(ComponentsRegistry registry) {
		this.registry = registry;
	}

	public Rectangle handle(GetElementVisibleRectangleRequest p) {
		JAccessibleElement element = this.registry.get(p.Id);
		if (element == null)
			return null;
		return element.getBounds();
	}
}
