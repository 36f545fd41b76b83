/*
 * The request carries two element Ids that are compared with each other.
 */
package melvario.uiautomation.application.requests;

public class IsSameObjectRequest implements IRequest {
	public String Id1;
	public String Id2;
}
