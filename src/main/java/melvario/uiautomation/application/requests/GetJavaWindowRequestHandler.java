/*
 * Turns a native window handle into a registered element. A window known to the windows registry
 * is wrapped directly. Otherwise, if SWT is usable, the widget for the handle is walked up to its
 * top-level widget and wrapped through that widget's accessible. Either way the element is put in
 * the components registry under its info Id and the info is returned; null means neither path
 * produced an element.
 */
package melvario.uiautomation.application.requests;

import java.awt.Window;

import javax.accessibility.Accessible;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.Logger;
import melvario.uiautomation.WindowsRegistry;
import melvario.uiautomation.application.JavaElementInfo;
import melvario.uiautomation.application.elements.JAccessibleElement;
import melvario.uiautomation.application.elements.JWindowElement;
import melvario.uiautomation.application.elements.customAccessible.Swt.SwtAccessibleFactory;
import melvario.uiautomation.swt.SwtReflection;
import melvario.uiautomation.swt.widgets.SwtControl;
import melvario.uiautomation.swt.widgets.SwtDisplay;
import melvario.uiautomation.swt.widgets.SwtWidget;

public class GetJavaWindowRequestHandler implements IRequestHandler<JavaElementInfo, GetJavaWindowRequest> {

	private WindowsRegistry winRegistry;
	private ComponentsRegistry compRegistry;
	private final static Logger logger = new Logger();
	
	public GetJavaWindowRequestHandler(WindowsRegistry winRegistry, ComponentsRegistry compRegistry)
	{
		this.winRegistry = winRegistry;
		this.compRegistry = compRegistry;
	}
	
	@Override
	public JavaElementInfo handle(GetJavaWindowRequest p) {
		Window w = winRegistry.getWindow(p.Handle);
		if (w != null) {
			JAccessibleElement element = new JWindowElement(w);
			JavaElementInfo info = element.getElementInfo();
			this.compRegistry.put(info.Id, element);
			return info;
		}
		else
		{
			// SWT Part
			if(SwtReflection.IsAvailable && SwtDisplay.IsAvailable) {
				SwtWidget widget = SwtDisplay.findWidget(p.Handle);
				// The walk up means the returned element is the root of the widget tree rather
				// than whichever child widget owns the handle.
				SwtWidget root = getTopLevelSwtWidget(widget);
				Accessible accessible = SwtAccessibleFactory.create(root);
				// The element is built from the context, so both the accessible and its context
				// must be non-null.
				if(accessible != null && accessible.getAccessibleContext() != null) {
					JAccessibleElement jel = new JAccessibleElement(null, accessible.getAccessibleContext());
					JavaElementInfo info = jel.getElementInfo();
					this.compRegistry.put(info.Id, jel);
					return info;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Climbs parent links while the current widget is a control. It stops at a control with no
	 * parent, or at the first widget that is not a control; a null or non-control start is
	 * returned unchanged.
	 */
	private SwtWidget getTopLevelSwtWidget(SwtWidget widget) {
		SwtWidget elem = widget;
		while(elem instanceof SwtControl) {
			SwtWidget parent = ((SwtControl)elem).getParent();
			if(parent == null) {
				return elem;
			}
			elem = parent;
		}
		return elem;
	}

}
