/*
 * The request carries only a native window handle, held as a long.
 */
package melvario.uiautomation.application.requests;

public class GetJavaWindowRequest implements IRequest {
	/**
	 * Native handle of the window, as WindowsRegistry keys it.
	 */
	public long Handle;
}
