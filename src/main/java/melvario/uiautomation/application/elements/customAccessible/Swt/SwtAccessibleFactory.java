/*
 * Wraps an SWT widget in an accessible context, optionally linked to a parent context; a null
 * widget yields null instead of a wrapper.
 */
package melvario.uiautomation.application.elements.customAccessible.Swt;

import javax.accessibility.Accessible;

import melvario.uiautomation.swt.widgets.SwtWidget;

public final class SwtAccessibleFactory {
	private SwtAccessibleFactory() {
	}

	public static Accessible create(final SwtWidget widget) {
		return create(widget, null);
	}

	static Accessible create( final SwtWidget widget, final SwtAccessibleContext parent ) {
		if (widget == null) {
			return null;
		}
		return new SwtAccessibleContext( widget, parent );
	}
}
