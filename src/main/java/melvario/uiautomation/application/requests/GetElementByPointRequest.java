package melvario.uiautomation.application.requests;

/**
 * Hit-test request: start element id, screen point, time limit in milliseconds and purpose.
 */
public class GetElementByPointRequest implements IRequest {
	public String Id;
	public int X;
	public int Y;
	public int Timeout;
	public String Purpose;
}
