/*
 * Names, by registry Id, the list whose selected item names are wanted.
 */
package melvario.uiautomation.application.requests;

public class GetSelectedItemsRequest implements IRequest {
	public String Id;
}
