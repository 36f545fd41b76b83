/*
 * A reflective wrapper for org.eclipse.swt.widgets.Combo that implements ISwtCombo, built the same
 * way as SwtCCombo. Handles for the five methods are resolved once, in the static block. Each call
 * runs on the wrapped widget; on failure it logs and returns -1, an empty list or null, so a
 * lookup that failed at class load shows up only as these defaults.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtReflection;
import melvario.uiautomation.swt.widgets.interfaces.ISwtCombo;

public class SwtCombo extends SwtControl implements ISwtCombo {

	public static Class<?> clsCombo;

	private static Logger logger = new Logger();

	private static Method methComboGetSelectionIndex;
	private static Method methComboGetItems;
	private static Method methComboSelect;
	private static Method methComboDeselectAll;
	private static Method methComboGetText;

	static {
		try {
			// Passing true initialises Combo through SwtReflection.Loader, which must already be
			// set.
			clsCombo = Class.forName("org.eclipse.swt.widgets.Combo", true, SwtReflection.Loader);
			methComboGetSelectionIndex = SwtReflection.GetMethod(clsCombo, "getSelectionIndex");
			methComboGetItems = SwtReflection.GetMethod(clsCombo, "getItems");
			methComboSelect = SwtReflection.GetMethod(clsCombo, "select", int.class);
			methComboDeselectAll = SwtReflection.GetMethod(clsCombo, "deselectAll");
			methComboGetText = SwtReflection.GetMethod(clsCombo, "getText");
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public SwtCombo(Object combo) {
		super(combo);
	}

	/**
	 * -1 when no item is selected.
	 */
	@Override
	public int getSelectionIndex() {
		try {
			// invoke returns a boxed Integer, which the cast unboxes.
			return (int) methComboGetSelectionIndex.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return -1;
	}

	@Override
	public List<String> getItems() {
		try {
			// The list is a fixed-size view of the returned array; callers must copy it before
			// adding or removing items.
			return Arrays.asList((String[]) methComboGetItems.invoke(getObject()));
		} catch (Exception e) {
			logger.error(e);
		}
		return new ArrayList<String>();
	}

	@Override
	public void select(int index) {
		try {
			// The index is passed through unchecked; with items Red, Green, Blue and Yellow,
			// select(1) chooses "Green".
			methComboSelect.invoke(getObject(), index);
		} catch (Exception e) {
			logger.error(e);
		}
	}

	@Override
	public void deselectAll() {
		try {
			methComboDeselectAll.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
	}

	@Override
	public String getText() {
		try {
			return (String) methComboGetText.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

}
