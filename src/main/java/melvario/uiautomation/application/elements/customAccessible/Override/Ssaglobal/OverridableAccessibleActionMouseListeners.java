/*
 * Gives the wrapped object one accessible action, "click", which imitates a left mouse click by
 * building pressed, released and clicked events and passing them straight to the component's own
 * mouse event processing. The object returns itself as its AccessibleAction, so the count, the
 * description and the execution of actions all come from this one instance. Index 0 is the only
 * action it knows. The wrapped object comes from the OverridableAccessible superclass as source.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Ssaglobal;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.accessibility.AccessibleAction;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverridableAccessibleActionMouseListeners extends OverridableAccessible implements AccessibleAction
{
    public OverridableAccessibleActionMouseListeners(Object anObject)
    {
        super(anObject);
    }

    public AccessibleAction getAccessibleAction()
    {
        return this;
    }

    public int getAccessibleActionCount()
    {
        return 1;
    }

    /**
     * Returns "click" for index 0 and null for any other index, in line with the count of 1.
     */
    public String getAccessibleActionDescription(int ix)
    {
        if (ix == 0)
        {
            return "click";
        }
        else
        {
            return null;
        }
    }

    public boolean doAccessibleAction(int ix)
    {
        // Any index but 0 returns false without sending an event.
        if (ix != 0)
            return false;
        // 501 MOUSE_PRESSED
        // 502 MOUSE_RELEASED
        // 500 MOUSE_CLICKED

        if (source instanceof Component)
        {
            // Event dispatch needs a Component, so objects of other types get no events.
            Component comp = (Component) source;
            // Event coordinates are relative to the component itself, whose own origin is 0,0.
            Point locationRelative = new Point(0, 0);
            if (locationRelative != null)
            {
                // All three events carry no modifiers, a click count of 1 and button 1, at the
                // component's own origin shifted by one pixel on each axis.
                MouseEvent pressed = new MouseEvent(comp, MouseEvent.MOUSE_PRESSED,
                        System.currentTimeMillis(), 0, locationRelative.x + 1,
                        locationRelative.y + 1, 1, false, MouseEvent.BUTTON1);
                MouseEvent released = new MouseEvent(comp, MouseEvent.MOUSE_RELEASED,
                        System.currentTimeMillis(), 0, locationRelative.x + 1,
                        locationRelative.y + 1, 1, false, MouseEvent.BUTTON1);
                MouseEvent clicked = new MouseEvent(comp, MouseEvent.MOUSE_CLICKED,
                        System.currentTimeMillis(), 0, locationRelative.x + 1,
                        locationRelative.y + 1, 1, false, MouseEvent.BUTTON1);

                // processMouseEvent is protected in Component, so it is reached through
                // ReflectionHelpers rather than called directly; the pressed, released, clicked
                // order follows a real click, so listeners that react to any one of these events
                // all fire.
                ReflectionHelpers.callDeclaredMethod(comp, "processMouseEvent",
                        new Object[]
                        { pressed });
                ReflectionHelpers.callDeclaredMethod(comp, "processMouseEvent",
                        new Object[]
                        { released });
                ReflectionHelpers.callDeclaredMethod(comp, "processMouseEvent",
                        new Object[]
                        { clicked });

                return true;
            }
            return true;
        }
        // For a source that is not a Component, nothing is sent but the result is still true.
        return true;
    }

}
