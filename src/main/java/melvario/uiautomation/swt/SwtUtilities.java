/*
 * Converts an SwtRectangle to an AWT Rectangle by copying its four fields; null yields null.
 */
package melvario.uiautomation.swt;

import java.awt.Rectangle;

public class SwtUtilities {

	public static Rectangle swtRectangleToRectangle(SwtRectangle swtRectangle) {
		if (swtRectangle == null) return null;
		return new Rectangle(swtRectangle.x, swtRectangle.y, swtRectangle.width, swtRectangle.height);
	}

}
