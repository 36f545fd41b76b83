/*
 * The request carries an element Id and the position of the child to fetch.
 */
package melvario.uiautomation.application.requests;

public class GetChildAtRequest implements IRequest {
	public String Id;
	public int Index;
}
