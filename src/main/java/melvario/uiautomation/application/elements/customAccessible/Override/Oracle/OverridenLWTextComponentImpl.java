/*
 * Adapts the accessible object of a lightweight text component so that it reports itself as both
 * its AccessibleText and its AccessibleEditableText. The constructor resolves a delegate, accText,
 * from the base accessible context. Each read method forwards to that delegate, or returns -1 or
 * null when there is no delegate. Setting the contents works by reflection on the source
 * component: it sets the text and then dispatches a text-changed event.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Oracle;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.TextEvent;

import javax.accessibility.AccessibleEditableText;
import javax.accessibility.AccessibleText;
import javax.swing.text.AttributeSet;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverridenLWTextComponentImpl extends OverridableAccessible implements AccessibleEditableText{

    /**
     * Delegate for all text queries. It is null when the base context neither returns an
     * AccessibleText nor is one itself, and every read method checks it before use.
     */
    AccessibleText accText;
    public OverridenLWTextComponentImpl (Object source) {
        super(source);
        // The context's own getAccessibleText result is preferred. The context itself is cast only
        // when that result is null and the context implements AccessibleText.
        accText = baseAccessibleContext.getAccessibleText();
        if(accText==null&&baseAccessibleContext instanceof AccessibleText){
            accText=(AccessibleText)baseAccessibleContext;
        }
    }
    
    /**
     * Returns this adapter rather than accText, so callers always get the -1 or null fallbacks
     * below instead of a null text object.
     */
    public AccessibleText getAccessibleText() {
        return this;
    }
    
    public AccessibleEditableText getAccessibleEditableText() {
        return this;
    }
    
    public void setTextContents(String s) {
        // setText must run before the event is processed, so that listeners reacting to
        // TEXT_VALUE_CHANGED read the new value. Both methods are invoked by name on the source,
        // and the source is also used as the event's source.
        ReflectionHelpers.callDeclaredMethod(source, "setText", new Object[]{s});
        ReflectionHelpers.callDeclaredMethod(source, "processTextEvent", new Object[]{new TextEvent(source,TextEvent.TEXT_VALUE_CHANGED)});
        
    }

    public void insertTextAtIndex(int i, String s) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getTextRange(int i, int i1) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void delete(int i, int i1) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void cut(int i, int i1) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void paste(int i) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void replaceText(int i, int i1, String s) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void selectText(int i, int i1) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setAttributes(int i, int i1, AttributeSet as) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * -1 is the no-delegate sentinel, which is distinct from any valid character index.
     */
    public int getIndexAtPoint(Point pnt) {
        if(accText!=null){
            return accText.getIndexAtPoint(pnt);
        }else{
            return -1;
        }
    }

    public Rectangle getCharacterBounds(int i) {
        if(accText!=null){
            return accText.getCharacterBounds(i);
        }else{
            return null;
        }
    }

    /**
     * With no delegate this returns -1 rather than 0, so a missing text object can be told apart
     * from empty text.
     */
    public int getCharCount() {
        if(accText!=null){
            return accText.getCharCount();
        }else{
            return -1;
        }
    }

    public int getCaretPosition() {
        if(accText!=null){
            return accText.getCaretPosition();
        }else{
            return -1;
        }
    }

    /**
     * Follows the AccessibleText contract: i is the part (character, word or sentence) and i1 is
     * the index. Null is returned when there is no delegate.
     */
    public String getAtIndex(int i, int i1) {
        if(accText!=null){
            return accText.getAtIndex(i, i1);
        }else{
            return null;
        }
    }

    public String getAfterIndex(int i, int i1) {
        if(accText!=null){
            return accText.getAfterIndex(i, i1);
        }else{
            return null;
        }
    }

    public String getBeforeIndex(int i, int i1) {
        if(accText!=null){
            return accText.getBeforeIndex(i, i1);
        }else{
            return null;
        }
    }

    public AttributeSet getCharacterAttribute(int i) {
        if(accText!=null){
            return accText.getCharacterAttribute(i);
        }else{
            return null;
        }
    }

    public int getSelectionStart() {
        if(accText!=null){
            return accText.getSelectionStart();
        }else{
            return -1;
        }
    }

    public int getSelectionEnd() {
        if(accText!=null){
            return accText.getSelectionEnd();
        }else{
            return -1;
        }
    }

    public String getSelectedText() {
        if(accText!=null){
            return accText.getSelectedText();
        }else{
            return null;
        }
    }



    
    
}
