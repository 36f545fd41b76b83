/*
 * Carries the registry Id of a check box and the checked state to apply.
 */
package melvario.uiautomation.application.requests;

public class SetCheckedStateRequest implements IRequest {
	public String Id;
	public Boolean CheckedState;
}
