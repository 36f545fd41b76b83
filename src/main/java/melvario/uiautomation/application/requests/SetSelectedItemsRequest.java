/*
 * Carries an element id, the item names to select, and a clear-selection flag.
 */
package melvario.uiautomation.application.requests;

public class SetSelectedItemsRequest implements IRequest {
    public String Id;
    public String[] Items;
    public Boolean ClearExistingSelection;
}
