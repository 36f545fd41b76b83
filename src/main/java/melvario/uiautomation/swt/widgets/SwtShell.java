/*
 * Wraps an SWT Shell: it exposes the title as text, reports no parent and lists the menu bar ahead
 * of the child controls.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtReflection;
import melvario.uiautomation.swt.widgets.interfaces.ISwtText;

/**
 * Every shell is a window of its own, so getParent is null even for a dialog shell that has a
 * parent shell, and its bounds are the shell's own display coordinates.
 */
public class SwtShell extends SwtControl implements ISwtText {

	public static Class<?> clsShell;

	private static Logger logger = new Logger();

	private static Method methShellGetText;
	private static Method methShellGetMenuBar;

	static {
		try {
			clsShell = Class.forName("org.eclipse.swt.widgets.Shell", true, SwtReflection.Loader);
			methShellGetText = SwtReflection.GetMethod(clsShell, "getText");
			methShellGetMenuBar = SwtReflection.GetMethod(clsShell, "getMenuBar");
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public SwtShell(Object shell) {
		super(shell);
	}

	/**
	 * The title.
	 */
	@Override
	public String getText() {
		try {
			return (String) methShellGetText.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	@Override
	public SwtWidget getParent() {
		// With no parent, SwtControl.getBounds passes null to SwtDisplay.map, so the bounds stay
		// in display coordinates.
		return null;
	}

	/**
	 * The menu bar, if any, then the child controls.
	 */
	@Override
	public List<SwtWidget> getChildren() {
		List<SwtWidget> children = new ArrayList<SwtWidget>();
		try {
			// This has its own try block, so a failure here still lets the child controls be added
			// below.
			SwtWidget menuBar = SwtWidgetFactory.wrap(methShellGetMenuBar.invoke(getObject()));
			if (menuBar != null) {
				children.add(menuBar);
			}
		} catch (Exception e) {
			logger.error(e);
		}
		// A Shell is a Composite, so SwtControl.getChildren returns its child controls here rather
		// than an empty list; tree walkers meet the menu bar first.
		children.addAll(super.getChildren());
		return children;
	}

}
