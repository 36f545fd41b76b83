/*
 * Wraps an SWT Tree found by reflection: the Tree class and its getItems method are resolved once,
 * through SwtReflection.Loader, when the class loads. getChildren calls getItems on the wrapped
 * object and passes each top-level item through SwtWidgetFactory.wrap, so each one gets its most
 * specific wrapper.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtReflection;

public class SwtTree extends SwtControl {

	public static Class<?> clsTree;

	private static Logger logger = new Logger();

	private static Method methTreeGetItems;

	static {
		try {
			clsTree = Class.forName("org.eclipse.swt.widgets.Tree", true, SwtReflection.Loader);
			methTreeGetItems = SwtReflection.GetMethod(clsTree, "getItems");
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public SwtTree(Object tree) {
		super(tree);
	}

	/**
	 * The top-level items.
	 */
	@Override
	public List<SwtWidget> getChildren() {
		List<SwtWidget> children = new ArrayList<SwtWidget>();
		try {
			// A failure is logged and not thrown, so the caller gets the items wrapped so far.
			// That is an empty list if getItems itself fails.
			for (Object item : (Object[]) methTreeGetItems.invoke(getObject())) {
				children.add(SwtWidgetFactory.wrap(item));
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return children;
	}

}
