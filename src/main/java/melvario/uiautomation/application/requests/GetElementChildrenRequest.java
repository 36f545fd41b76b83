/*
 * The request carries the Id of the element whose children are listed.
 */
package melvario.uiautomation.application.requests;

public class GetElementChildrenRequest implements IRequest {
	public String Id;
}
