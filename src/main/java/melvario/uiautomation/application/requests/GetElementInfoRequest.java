/*
 * The request carries the Id of the element whose information is returned.
 */
package melvario.uiautomation.application.requests;

public class GetElementInfoRequest implements IRequest {
	public String Id;
}
