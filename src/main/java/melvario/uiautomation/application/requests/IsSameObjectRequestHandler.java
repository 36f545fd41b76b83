/*
 * Reports whether two registry Ids refer to the same underlying accessible object by comparing
 * their contexts. If either Id is unknown the answer is false, not null.
 */
package melvario.uiautomation.application.requests;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.JAccessibleElement;

public class IsSameObjectRequestHandler implements IRequestHandler<Boolean, IsSameObjectRequest> {

	private ComponentsRegistry registry;
	
	public IsSameObjectRequestHandler(ComponentsRegistry registry)
	{
		this.registry = registry;
	}
	
	@Override
	public Boolean handle(IsSameObjectRequest p) {
		JAccessibleElement element1 = this.registry.get(p.Id1);
		JAccessibleElement element2 = this.registry.get(p.Id2);
		
		if (element1 != null && element2 != null)
		{
			return AccessibleUtils.isSameObject(element1.context, element2.context);
		}
		return false;
	}

}
