/*
 * Names, by registry Id, the element whose selected item text is wanted.
 */
package melvario.uiautomation.application.requests;

public class GetSelectedItemRequest implements IRequest {
	public String Id;
}
