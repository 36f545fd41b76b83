/*
 * The request carries the Id of the element that focus is moved to.
 */
package melvario.uiautomation.application.requests;

public class TryFocusElementRequest implements IRequest {
	public String Id;
}
