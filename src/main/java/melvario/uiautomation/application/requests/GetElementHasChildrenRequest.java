/*
 * The request carries the Id of the element tested for children.
 */
package melvario.uiautomation.application.requests;

public class GetElementHasChildrenRequest implements IRequest {
	public String Id;
}
