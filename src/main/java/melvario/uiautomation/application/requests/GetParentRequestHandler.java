/*
 * Looks up a registered element by Id, asks it for its parent, registers that parent under its own
 * info Id and returns the info. An unknown Id, or an element with no parent, yields null.
 */
package melvario.uiautomation.application.requests;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.application.JavaElementInfo;
import melvario.uiautomation.application.elements.JAccessibleElement;

public class GetParentRequestHandler implements IRequestHandler<JavaElementInfo, GetParentRequest> {

	private ComponentsRegistry registry;
	
	public GetParentRequestHandler(ComponentsRegistry registry)
	{
		this.registry = registry;
	}
	
	@Override
	public JavaElementInfo handle(GetParentRequest p) {
		JAccessibleElement element = this.registry.get(p.Id);
		if (element != null)
		{
			JAccessibleElement parent = element.getParent();
			
			if (parent != null) {
				JavaElementInfo info = parent.getElementInfo();
				this.registry.put(info.Id, parent);
				return info;
			}
		}
		return null;
	}

}
