/*
 * Returns the accessible names of the selected children of a registered list, ordered by selection
 * index. An unknown Id yields null. A null context, a non-list role or a missing selection
 * interface each raise their own exception after logging. An empty selection gives an empty array.
 */
package melvario.uiautomation.application.requests;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.Logger;
import melvario.uiautomation.application.elements.JAccessibleElement;

public class GetSelectedItemsRequestHandle implements IRequestHandler<String[], GetSelectedItemsRequest> {
	
	private ComponentsRegistry registry;
	private static final Logger logger = new Logger();
	
	public GetSelectedItemsRequestHandle(ComponentsRegistry registry) {
		this.registry = registry;
	}

	@Override
	public String[] handle(GetSelectedItemsRequest p) {
		JAccessibleElement element = this.registry.get(p.Id);
		if(element == null) {
			return null;
		}
		
		return getSelectedItems(element.context);
	}
	
    /**
     * get selected items from accessible object
     * @return Array of all selected items
     */
    public String[] getSelectedItems(AccessibleContext obj)
    {
    	logger.info("Start getSelectedItems");
        if( obj == null )
        {
            logger.error( "getSelectedItems: invalid obj" );
            throw new IllegalArgumentException();
        }

        // Check if the object is a list
        if (obj.getAccessibleRole() != AccessibleRole.LIST)
        {
        	logger.error("getSelectedItems: Object not selectable." );
            throw new  UnsupportedOperationException();
        }

        AccessibleSelection accessibleSelection = obj.getAccessibleSelection();
        if( accessibleSelection == null )
        {
        	logger.error( "getSelectedItems: Object not selectable" );
            throw new  IllegalStateException();
        }

        // Get the items in selection
        int iSelectionCount = accessibleSelection.getAccessibleSelectionCount();
        if( iSelectionCount == 0 )
        {
            return new String[0];
        }

        //Create Buffer
        String [] arrSelected = new String[iSelectionCount];

        // Slot i holds the name of selection i, so the array keeps the selection order.
        for( int i = 0; i < iSelectionCount; i++ )
        {
            Accessible accessible = accessibleSelection.getAccessibleSelection(i);
            AccessibleContext accContextChild = accessible.getAccessibleContext();

            arrSelected[i] = accContextChild.getAccessibleName();
            // One nameless item discards the names already gathered and returns the same empty
            // array as an empty selection; only the log tells the two cases apart.
            if( arrSelected[i] == null )
            {
            	logger.error("getSelectedItems: List item in illegal state");
                return new String[0];
            }
        }
        return arrSelected;
    }

}
