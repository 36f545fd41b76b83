/*
 * Request carrying the registry id of the element whose items are listed.
 */
package melvario.uiautomation.application.requests;

public class GetAllItemsRequest implements IRequest {
    public String Id;
}
