/*
 * Carries the registry Id of an element and the text of the item to select in it.
 */
package melvario.uiautomation.application.requests;

public class SetSelectedItemRequest implements IRequest {
	public String Id;
	public String ItemText;
}
