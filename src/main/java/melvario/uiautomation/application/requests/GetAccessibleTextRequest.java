/*
 * The request carries one element Id whose accessible text is read.
 */
package melvario.uiautomation.application.requests;

public class GetAccessibleTextRequest implements IRequest {
	public String Id;
}
