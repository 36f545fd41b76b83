/*
 * Names, by registry Id, the element to scroll into view.
 */
package melvario.uiautomation.application.requests;

public class ScrollIntoViewRequest implements IRequest {
	public String Id;
}
