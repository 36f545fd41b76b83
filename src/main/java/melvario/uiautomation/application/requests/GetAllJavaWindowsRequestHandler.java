/*
 * Builds the list of top-level windows, registering each so later requests can address it by id.
 * AWT and Swing windows from the windows registry come first; then, when SWT support is available,
 * every SWT shell is wrapped as an accessible context and appended. Each window's info is built
 * once and stored in the components registry under that info's id, so every returned id resolves.
 */
package melvario.uiautomation.application.requests;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.accessibility.Accessible;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.Logger;
import melvario.uiautomation.WindowsRegistry;
import melvario.uiautomation.application.JavaElementInfo;
import melvario.uiautomation.application.elements.JAccessibleElement;
import melvario.uiautomation.application.elements.JWindowElement;
import melvario.uiautomation.application.elements.customAccessible.Swt.SwtAccessibleFactory;
import melvario.uiautomation.swt.SwtReflection;
import melvario.uiautomation.swt.widgets.SwtDisplay;
import melvario.uiautomation.swt.widgets.SwtWidget;

public class GetAllJavaWindowsRequestHandler implements IRequestHandler<List<JavaElementInfo>, GetAllJavaWindowsRequest> {
	private WindowsRegistry winRegistry;
	private ComponentsRegistry compRegistry;
	private Logger logger = new Logger();

	public GetAllJavaWindowsRequestHandler(WindowsRegistry winRegistry, ComponentsRegistry compRegistry) {
		this.winRegistry = winRegistry;
		this.compRegistry = compRegistry;
	}

	@Override
	public List<JavaElementInfo> handle(GetAllJavaWindowsRequest p) {
		List<JavaElementInfo> windowsInfo = new ArrayList<JavaElementInfo>();
		Set<java.util.Map.Entry<Long, Window>> allWindows = this.winRegistry.getAllEntries();
		// A null entry set yields an empty list rather than null.
		if (allWindows == null) {
			return new ArrayList<>();
		}
		for (Map.Entry<Long, Window> entry : allWindows) {
			JAccessibleElement windowElement = new JWindowElement(entry.getValue());
			JavaElementInfo windowInfo = windowElement.getElementInfo();
			this.compRegistry.put(windowInfo.Id, windowElement);
			windowsInfo.add(windowInfo);
		}

		if (SwtReflection.IsAvailable && SwtDisplay.IsAvailable) {
			for (SwtWidget shell : SwtDisplay.getShells()) {
				Accessible acc = SwtAccessibleFactory.create(shell);
				// Shells that cannot be wrapped or expose no context are skipped.
				if (acc == null || acc.getAccessibleContext() == null) {
					continue;
				}

				// SWT shells get a generic element with no parent instead of a window element.
				JAccessibleElement windowElement = new JAccessibleElement(null, acc.getAccessibleContext());

				JavaElementInfo windowInfo = windowElement.getElementInfo();
				this.compRegistry.put(windowInfo.Id, windowElement);
				windowsInfo.add(windowInfo);
			}
		}
		return windowsInfo;
	}
}
