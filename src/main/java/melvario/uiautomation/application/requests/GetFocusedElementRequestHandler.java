/*
 * Finds the element that currently has keyboard focus. It asks Java accessibility first, and falls
 * back to the SWT display's focus control when that finds nothing and SWT is usable. The found
 * context is wrapped, stored in the components registry under its info Id, and that info is
 * returned; null means no focused element was found.
 */
package melvario.uiautomation.application.requests;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.WindowsRegistry;
import melvario.uiautomation.application.JavaElementInfo;
import melvario.uiautomation.application.elements.AccessibleElementsFactory;
import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.JAccessibleElement;
import melvario.uiautomation.application.elements.customAccessible.Swt.SwtAccessibleFactory;
import melvario.uiautomation.swt.SwtReflection;
import melvario.uiautomation.swt.widgets.SwtDisplay;

public class GetFocusedElementRequestHandler implements IRequestHandler<JavaElementInfo, GetFocusedElementRequest> {

	private WindowsRegistry windowsRegistry;
	private ComponentsRegistry componentsRegistry;
	
	public GetFocusedElementRequestHandler(WindowsRegistry windowsRegistry, ComponentsRegistry componentsRegistry)
	{
		this.windowsRegistry = windowsRegistry;
		this.componentsRegistry = componentsRegistry;
	}
	
	@Override
	public JavaElementInfo handle(GetFocusedElementRequest p) {
		AccessibleContext context = AccessibleUtils.getAccessibleContextWithFocus();
		
		// The SWT fallback needs both the reflection layer and a live display, so both flags must
		// be set.
		if(context == null && SwtReflection.IsAvailable && SwtDisplay.IsAvailable) {
			Accessible accessible = SwtAccessibleFactory.create(SwtDisplay.getFocusControl());
			if(accessible != null) {
				context = accessible.getAccessibleContext();
			}
		}
		
		if(context == null) {
			return null;
		}
		
		JAccessibleElement element = AccessibleElementsFactory.create(null, context);
		JavaElementInfo info = new JavaElementInfo(element);
		// Registering under the info Id is what lets later requests, such as the parent lookup,
		// find this element again by Id.
		this.componentsRegistry.put(info.Id, element);
		return info;
	}
}
