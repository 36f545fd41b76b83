/*
 * Extends the context wrapper so it also serves as the AccessibleComponent, forwarding component
 * calls to a component found through the base context. The superclass constructor runs first, so
 * baseAccessibleContext is already resolved when the component lookup starts.
 * getAccessibleComponent returns the wrapper itself, which routes callers through these overrides.
 * When no component can be found, an error is logged and each method falls back to null, false or
 * doing nothing.
 */
package melvario.uiautomation.application.elements.customAccessible.Override;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusListener;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleComponent;

public class OverridableAccessibleWithComponent extends OverridableAccessible implements AccessibleComponent{

	/**
	 * Set once in the constructor and never reassigned; null means every component method below
	 * returns its fallback.
	 */
	private AccessibleComponent baseAccessibleComponent;
	
	public OverridableAccessibleWithComponent(Object source) {
		super(source);
		
		// Asks the base context, not this object, because this.getAccessibleComponent returns the
		// wrapper itself and every call would then forward to itself.
		if(baseAccessibleContext !=null) {
			baseAccessibleComponent = baseAccessibleContext.getAccessibleComponent();
		}
		// Second attempt for contexts that implement AccessibleComponent directly but return null
		// from getAccessibleComponent.
		if(baseAccessibleComponent == null && baseAccessibleContext instanceof AccessibleComponent)
		{
			baseAccessibleComponent = (AccessibleComponent)baseAccessibleContext;
		}
		
		if(baseAccessibleComponent == null)
		{
			// Construction still succeeds; the missing component shows only in the log and in the
			// fallback values.
			logger.error("OverridableAccessibleWithComponent: baseAccessibleComponent could not be initialized");			
		}
	}


	@Override
	public AccessibleComponent getAccessibleComponent() {
		// Callers that ask this context for its component get these null-guarded forwards instead
		// of the base component.
		return this;
	}


	@Override
	public Color getBackground() {
		if(baseAccessibleComponent ==null) return null;
		return baseAccessibleComponent.getBackground();
	}

	@Override
	public void setBackground(Color c) {
		if(baseAccessibleComponent ==null) return;
		baseAccessibleComponent.setBackground(c);
	}

	@Override
	public Color getForeground() {
		if(baseAccessibleComponent ==null) return null;
		return baseAccessibleComponent.getForeground();
	}

	@Override
	public void setForeground(Color c) {
		if(baseAccessibleComponent ==null) return;
		baseAccessibleComponent.setForeground(c);
		
	}

	@Override
	public Cursor getCursor() {
		if(baseAccessibleComponent ==null) return null;
		return baseAccessibleComponent.getCursor();
	}

	@Override
	public void setCursor(Cursor cursor) {
		if(baseAccessibleComponent ==null) return;
		baseAccessibleComponent.setCursor(cursor);
	}

	@Override
	public Font getFont() {
		if(baseAccessibleComponent ==null) return null;
		return baseAccessibleComponent.getFont();
	}

	@Override
	public void setFont(Font f) {
		if(baseAccessibleComponent ==null) return;
		baseAccessibleComponent.setFont(f);
	}

	@Override
	public FontMetrics getFontMetrics(Font f) {
		if(baseAccessibleComponent ==null) return null;
		return baseAccessibleComponent.getFontMetrics(f);
	}

	@Override
	public boolean isEnabled() {
		// false is the fallback for every boolean query in this class (isEnabled, isVisible,
		// isShowing, contains, isFocusTraversable) when no component was found.
		if(baseAccessibleComponent ==null) return false;
		return baseAccessibleComponent.isEnabled();
	}

	@Override
	public void setEnabled(boolean b) {
		if(baseAccessibleComponent ==null) return;
		baseAccessibleComponent.setEnabled(b);
	}

	@Override
	public boolean isVisible() {
		if(baseAccessibleComponent ==null) return false;
		return baseAccessibleComponent.isVisible();
	}

	@Override
	public void setVisible(boolean b) {
		if(baseAccessibleComponent ==null) return;
		baseAccessibleComponent.setVisible(b);
	}

	@Override
	public boolean isShowing() {
		if(baseAccessibleComponent ==null) return false;
		return baseAccessibleComponent.isShowing();
	}

	@Override
	public boolean contains(Point p) {
		if(baseAccessibleComponent ==null) return false;
		return baseAccessibleComponent.contains(p);
	}

	@Override
	public Point getLocationOnScreen() {
		if(baseAccessibleComponent ==null) return null;
		return baseAccessibleComponent.getLocationOnScreen();
	}

	@Override
	public Point getLocation() {
		if(baseAccessibleComponent ==null) return null;
		return baseAccessibleComponent.getLocation();
	}

	@Override
	public void setLocation(Point p) {
		if(baseAccessibleComponent ==null) return;
		baseAccessibleComponent.setLocation(p);
	}

	@Override
	public Rectangle getBounds() {
		if(baseAccessibleComponent ==null) return null;
		return baseAccessibleComponent.getBounds();
	}

	@Override
	public void setBounds(Rectangle r) {
		if(baseAccessibleComponent ==null) return;
		baseAccessibleComponent.setBounds(r);
	}

	@Override
	public Dimension getSize() {
		if(baseAccessibleComponent ==null) return null;
		return baseAccessibleComponent.getSize();
	}

	@Override
	public void setSize(Dimension d) {
		if(baseAccessibleComponent ==null) return;
		baseAccessibleComponent.setSize(d);
	}

	/**
	 * This is the Point overload from AccessibleComponent; the table subclass adds a separate
	 * (row, column) overload with the same name.
	 */
	@Override
	public Accessible getAccessibleAt(Point p) {
		if(baseAccessibleComponent ==null) return null;
		return baseAccessibleComponent.getAccessibleAt(p);
	}

	@Override
	public boolean isFocusTraversable() {
		if(baseAccessibleComponent ==null) return false;
		return baseAccessibleComponent.isFocusTraversable();
	}

	@Override
	public void requestFocus() {
		if(baseAccessibleComponent ==null) return;
		baseAccessibleComponent.requestFocus();
	}

	@Override
	public void addFocusListener(FocusListener l) {
		if(baseAccessibleComponent ==null) return;
		baseAccessibleComponent.addFocusListener(l);
	}

	@Override
	public void removeFocusListener(FocusListener l) {
		if(baseAccessibleComponent ==null) return;
		baseAccessibleComponent.removeFocusListener(l);
	}

}
