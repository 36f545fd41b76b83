/*
 * Sets a registered check box's state through its accessible value, writing 1 for checked and 0
 * for unchecked. It returns true only when the value read back equals the one written. Unknown
 * Ids, roles other than check box, components without an accessible value, and writes that do not
 * take effect all give false.
 */
package melvario.uiautomation.application.requests;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleValue;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.application.elements.JAccessibleElement;

public class SetCheckedStateRequestHandle implements IRequestHandler<Boolean, SetCheckedStateRequest> {
	
	private ComponentsRegistry registry;
	
	public SetCheckedStateRequestHandle(ComponentsRegistry registry) {
		this.registry = registry;
	}

	@Override
	public Boolean handle(SetCheckedStateRequest p) {
		JAccessibleElement element = this.registry.get(p.Id);
		if(element == null) {
			return false;
		}
		
		return setCheckedState(element.context, p.CheckedState);
	}
	
    /**
     * set checkbox checked state
     * @param checkedState checked state to set
     */
    public boolean setCheckedState(AccessibleContext obj, boolean checkedState)
    {
        boolean success = false;
        AccessibleRole role = obj.getAccessibleRole();
        if (role != AccessibleRole.CHECK_BOX)
            return false;

        AccessibleValue a11yVal = obj.getAccessibleValue();

        // we can not be sure that the component has AccessibleValue
        if (a11yVal != null)
        {
            // Checked maps to 1 and unchecked to 0; these are the only values written.
            Integer val = ( checkedState ? Integer.valueOf(1) : Integer.valueOf(0));

            a11yVal.setCurrentAccessibleValue(val);

            // check value
            Integer newVal = (Integer) a11yVal.getCurrentAccessibleValue();
            // Success means the read-back equals the written value; for example, writing 1 and
            // reading back 1 gives true, while reading 0 gives false.
            if (newVal != null && newVal.equals(val))
            {
                success = true;
            }
        }
        return success;
    }

}
