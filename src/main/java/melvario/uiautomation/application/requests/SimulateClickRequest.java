/*
 * The request carries the Id of the element whose click is simulated.
 */
package melvario.uiautomation.application.requests;

public class SimulateClickRequest implements IRequest {
	public String Id;
}
