package melvario.uiautomation.application.requests;

/**
 * Request naming, by registry id, the element whose ancestors are listed.
 */
public class GetElementAncestryRequest implements IRequest {
	public String Id;
}
