/*
 * Presents a source object as an accessible component whose role is always a glass pane; all other
 * behaviour is inherited.
 */
package melvario.uiautomation.application.elements.customAccessible.Nisc;

import javax.accessibility.AccessibleRole;

import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;

public class AccessibleWatermarkGlassPane extends AccessibleCustomComponent{
	public AccessibleWatermarkGlassPane(Object source) {
		super(source);
	}

	/**
	 * Ignores the source object, so every instance reports the same role.
	 */
	@Override
	public AccessibleRole getAccessibleRole() {
		return AccessibleRole.GLASS_PANE;
	}
}
