/*
 * Wraps an SWT ToolBar so that its children are its ToolItems rather than its child controls.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtReflection;

public class SwtToolBar extends SwtControl {

	public static Class<?> clsToolBar;

	private static Logger logger = new Logger();

	private static Method methToolBarGetItems;

	static {
		try {
			clsToolBar = Class.forName("org.eclipse.swt.widgets.ToolBar", true, SwtReflection.Loader);
			methToolBarGetItems = SwtReflection.GetMethod(clsToolBar, "getItems");
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public SwtToolBar(Object toolBar) {
		super(toolBar);
	}

	/**
	 * The tool items.
	 */
	@Override
	public List<SwtWidget> getChildren() {
		List<SwtWidget> children = new ArrayList<SwtWidget>();
		try {
			// SwtControl.getChildren is not called, so controls placed on the tool bar are not
			// listed; a failure returns the items wrapped so far.
			for (Object item : (Object[]) methToolBarGetItems.invoke(getObject())) {
				children.add(SwtWidgetFactory.wrap(item));
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return children;
	}

}
