/*
 * A plain mutable holder with public fields and no checks on its values.
 */
package melvario.uiautomation.swt;

/**
 * A rectangle in display (screen) coordinates, copied out of an SWT Rectangle.
 */
public class SwtRectangle {

	public int x;
	public int y;
	public int width;
	public int height;

}
