/*
 * Declares a single scrollIntoView operation that takes an accessible context and a rectangle.
 */
package melvario.uiautomation.application.elements.customAccessible;

import java.awt.Rectangle;

import javax.accessibility.AccessibleContext;

public interface CustomScrollable
{
	public void scrollIntoView (AccessibleContext context, Rectangle visibleRect);
}
