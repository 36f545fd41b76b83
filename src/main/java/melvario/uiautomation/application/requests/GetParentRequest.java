/*
 * The request carries the Id of the element whose parent is returned.
 */
package melvario.uiautomation.application.requests;

public class GetParentRequest implements IRequest {
	public String Id;
}
