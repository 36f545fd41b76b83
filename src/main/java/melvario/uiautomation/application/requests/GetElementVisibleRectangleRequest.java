/*
 * The request carries the Id of the element whose visible rectangle is returned.
 */
package melvario.uiautomation.application.requests;

public class GetElementVisibleRectangleRequest implements IRequest {
	public String Id;
}
