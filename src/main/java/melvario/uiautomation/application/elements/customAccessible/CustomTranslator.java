/*
 * Resolves any object to an Accessible for UI automation. An object that does not implement
 * Accessible is wrapped by CustomAccessibleContextFactory.Create. One that does is checked for an
 * override class, first on the object and then on its accessible context, and is replaced by the
 * factory's instance when one matches. Any Error or Exception on either path is logged, which
 * leaves null or the original object.
 */
package melvario.uiautomation.application.elements.customAccessible;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;

import melvario.uiautomation.Logger;

public class CustomTranslator
{

	private static Logger logger = new Logger();
	
	public static Accessible getAccessible(Object object)
	{
		if (!(object instanceof Accessible) )
		{
			//java object has no accessible interface, create adapter and return
 			Accessible accessible = null;
 			
 			try
 			{
				accessible = CustomAccessibleContextFactory.Create(object);				
			}
 			catch (Error | Exception e) 
 			{
 				logger.error("CustomTranslator: Can't create custom accessible ", e);
			}
 			
 			return accessible; 
		}
		else 
		{
			try
			{
				Accessible newAccessible = overrideAccessible(object);
				if (newAccessible != null)
					return newAccessible;
			}
			catch (Error | Exception e) 
 			{
 				logger.error("CustomTranslator: Can't create override accessible ", e);
			}
			
			return (Accessible) object;
		}
	}

	
	/**
	 * False only for the six roles listed (table, tab list, list, tree, combo box, label); any
	 * other role, null included, gives true.
	 */
	public static boolean isChildContextOverridable(AccessibleRole accessibleRole)
	{
		return accessibleRole != AccessibleRole.TABLE && 
				accessibleRole != AccessibleRole.PAGE_TAB_LIST &&
				accessibleRole != AccessibleRole.LIST &&
				accessibleRole != AccessibleRole.TREE &&
				accessibleRole != AccessibleRole.COMBO_BOX &&
				accessibleRole != AccessibleRole.LABEL;
	}
	
	/**
	 * Returns null when neither lookup finds an override class, which makes getAccessible fall
	 * back to the original object.
	 */
	private static Accessible overrideAccessible(Object object)
	{
		//Custom components implemented for specific java controls
		Class overrideClass = CustomAccessibleContextFactory.FindOverrideClass(object);
		if (overrideClass == null && object instanceof Accessible)
		{
			AccessibleContext customAccessibleContext = ((Accessible)object).getAccessibleContext();
			if (customAccessibleContext != null)
				overrideClass = CustomAccessibleContextFactory.FindOverrideClass(customAccessibleContext);
		}

		if (overrideClass != null)
		{
			Accessible newAccessible = CustomAccessibleContextFactory.Create(object, overrideClass);
			logger.info("CustomTranslator: overrideAccessible newAccessible " + newAccessible.getClass());
			return newAccessible;
		}
		
		return null;
	}
}
