/*
 * A reflective wrapper for org.eclipse.swt.custom.CCombo that implements ISwtCombo, built the same
 * way as SwtCombo. Method handles are resolved once, when the class initialises. Each call invokes
 * on the wrapped object; on failure it logs and returns -1, an empty list or null. select and
 * deselectAll change only the selection, and this wrapper sends no event for them.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtReflection;
import melvario.uiautomation.swt.widgets.interfaces.ISwtCombo;

public class SwtCCombo extends SwtControl implements ISwtCombo {

	public static Class<?> clsCCombo;

	private static Logger logger = new Logger();

	private static Method methCComboGetSelectionIndex;
	private static Method methCComboGetItems;
	private static Method methCComboSelect;
	private static Method methCComboDeselectAll;
	private static Method methCComboGetText;

	static {
		try {
			// Passing true initialises CCombo through SwtReflection.Loader, which must already be
			// set.
			clsCCombo = Class.forName("org.eclipse.swt.custom.CCombo", true, SwtReflection.Loader);
			methCComboGetSelectionIndex = SwtReflection.GetMethod(clsCCombo, "getSelectionIndex");
			methCComboGetItems = SwtReflection.GetMethod(clsCCombo, "getItems");
			methCComboSelect = SwtReflection.GetMethod(clsCCombo, "select", int.class);
			methCComboDeselectAll = SwtReflection.GetMethod(clsCCombo, "deselectAll");
			methCComboGetText = SwtReflection.GetMethod(clsCCombo, "getText");
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public SwtCCombo(Object combo) {
		super(combo);
	}

	/**
	 * -1 when no item is selected.
	 */
	@Override
	public int getSelectionIndex() {
		try {
			return (int) methCComboGetSelectionIndex.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return -1;
	}

	@Override
	public List<String> getItems() {
		try {
			// Arrays.asList wraps the returned array in a fixed-size list, so calling add or
			// remove on it throws UnsupportedOperationException.
			return Arrays.asList((String[]) methCComboGetItems.invoke(getObject()));
		} catch (Exception e) {
			logger.error(e);
		}
		// The fallback is an empty list rather than null, so callers can iterate without a null
		// check.
		return new ArrayList<String>();
	}

	@Override
	public void select(int index) {
		try {
			// The index is passed through unchecked; with items One to Four, select(2) chooses
			// "Three".
			methCComboSelect.invoke(getObject(), index);
		} catch (Exception e) {
			logger.error(e);
		}
	}

	@Override
	public void deselectAll() {
		try {
			methCComboDeselectAll.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
	}

	@Override
	public String getText() {
		try {
			return (String) methCComboGetText.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

}
