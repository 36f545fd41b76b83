/*
 * Sets or appends text on a registered element, depending on the request's Append flag, and
 * returns the element's own result; an unknown Id returns false.
 */
package melvario.uiautomation.application.requests;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.application.elements.JAccessibleElement;

public class SetAccessibleTextRequestHandler implements IRequestHandler<Boolean, SetAccessibleTextRequest> {

	private ComponentsRegistry registry;
	
	public SetAccessibleTextRequestHandler(ComponentsRegistry registry)
	{
		this.registry = registry;
	}
	
	@Override
	public Boolean handle(SetAccessibleTextRequest p) {
		JAccessibleElement element = this.registry.get(p.Id);
		
		if (element == null)
		{
			return false;
		}
		
		return element.setAccessibleText(p.Text, p.Append);
	}

}
