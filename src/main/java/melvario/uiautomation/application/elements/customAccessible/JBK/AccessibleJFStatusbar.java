/*
 * Presents a status bar source object, read through reflection, as an accessible container whose
 * children are its panes. Each child index becomes a fresh AccessibleStatusbarPane that holds the
 * status bar and its pane number. The pane answers name, text, bounds, visibility and state
 * questions by calling back into the status bar, which queries the source again on every call. No
 * pane data is cached, so results follow the source's current state.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;
import javax.swing.text.AttributeSet;

import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleJFStatusbar extends AccessibleJFContainer
{
	/**
	 * A lightweight view of one pane that has no source of its own; it gets each value through the
	 * owning status bar using its pane number.
	 */
	protected class AccessibleStatusbarPane extends AccessibleJFComponent implements AccessibleText
	{
		int indexInParent;
		private final AccessibleJFStatusbar statusbar;

		public AccessibleStatusbarPane(AccessibleJFStatusbar accStatusbar, int indexInParent)
		{
			// No source object is passed, because the overridden methods fetch pane data through
			// statusbar instead.
			super(null);
			this.statusbar = accStatusbar;
			this.indexInParent = indexInParent;
		}

		@Override
		public String getAccessibleName()
		{
			return statusbar.getText(indexInParent);
		}

		@Override
		public Accessible getAccessibleParent()
		{
			return statusbar;
		}

		@Override
		public Accessible getAccessibleChild(int i)
		{
			return null;
		}

		@Override
		public int getAccessibleChildrenCount()
		{
			return 0;
		}

		@Override
		public int getAccessibleIndexInParent()
		{
			return indexInParent;
		}

		@Override
		public AccessibleRole getAccessibleRole()
		{
			return AccessibleRole.LABEL;
		}

		@Override
		public AccessibleStateSet getAccessibleStateSet()
		{
			// Panes share the status bar's state set instead of keeping their own.
			return statusbar.getAccessibleStateSet();
		}

		@Override
		public Rectangle getBounds()
		{
			return statusbar.getPaneBounds(indexInParent);
		}

		/* From AccessibleJFComponent */
		@Override
		public Point getLocation()
		{
			// Pane location is the top-left corner of its bounds, relative to the status bar; it
			// is null when the source gives no bounds.
			Rectangle bounds = getBounds();
			if (bounds != null)
				return bounds.getLocation();
			return null;
		}

		@Override
		public Point getLocationOnScreen()
		{
			// Example: a status bar on screen at (100, 500) and pane bounds starting at (40, 2)
			// give (140, 502); the result is null when the status bar is not showing or either
			// point is missing.
			if (statusbar != null && statusbar.isShowing())
			{
				Point statusbarLocOnScreen = statusbar.getLocationOnScreen();
				Point paneLoc = getLocation();
				if (statusbarLocOnScreen != null && paneLoc != null)
				{
					statusbarLocOnScreen.translate(paneLoc.x, paneLoc.y);
					return statusbarLocOnScreen;
				}
			}
			return null;
		}

		@Override
		public Dimension getSize()
		{
			Rectangle bounds = getBounds();
			if (bounds != null)
				return new Dimension(bounds.width, bounds.height);
			return null;
		}

		@Override
		public boolean isShowing()
		{
			return statusbar.isShowing();
		}

		@Override
		public boolean isEnabled()
		{
			return statusbar.isEnabled();
		}

		@Override
		public boolean isVisible()
		{
			return statusbar.isPaneVisible(indexInParent);
		}

		/* From AccessibleJFComponent - end */

		@Override
		public String getAfterIndex(int i, int i1)
		{
			throw new UnsupportedOperationException("Not implemented yet");
		}

		/* Character returns one character; word and sentence return the word or sentence at index */
		@Override
		public String getAtIndex(int part, int index)
		{
			String paneText = statusbar.getText(indexInParent);

			// A null text, an index outside 0..length-1 or an unknown part gives null; for pane
			// text "ab", CHARACTER at 1 gives "b".
			if (paneText != null && (index >= 0 && index < paneText.length()))
			{
				switch (part)
				{
				case AccessibleText.CHARACTER:
					return Character.toString(paneText.charAt(index));

				case AccessibleText.WORD:
				case AccessibleText.SENTENCE:
					return AccessibleUtils.getWordOrSentenceAtIndex(paneText, part, index);

				default:
					break;
				}
			}
			return null;
		}

		@Override
		public String getBeforeIndex(int i, int i1)
		{
			throw new UnsupportedOperationException("Not implemented yet");
		}

		@Override
		public int getCaretPosition()
		{
			return 0;
		}

		@Override
		public int getCharCount()
		{
			// Length is taken from the pane's text, so a pane with null text counts as 0
			// characters.
			String paneText = statusbar.getText(indexInParent);

			if (paneText != null)
				return paneText.length();
			return 0;
		}

		@Override
		public AttributeSet getCharacterAttribute(int i)
		{
			return null;
		}

		@Override
		public Rectangle getCharacterBounds(int i)
		{
			return null;
		}

		@Override
		public int getIndexAtPoint(Point point)
		{
			return 0;
		}

		@Override
		public String getSelectedText()
		{
			return null;
		}

		@Override
		public int getSelectionEnd()
		{
			return 0;
		}

		@Override
		public int getSelectionStart()
		{
			return 0;
		}
	}

	public AccessibleJFStatusbar(Object source)
	{
		super(source);
	}

	/** Get the statusbar pane at the specified index */
	@Override
	public Accessible getAccessibleChild(int i)
	{
		// Valid indexes run from 0 to getParts()-1, and a new pane object is made on each call, so
		// two calls for the same index give distinct objects.
		if (i < 0 || i >= getAccessibleChildrenCount())
			return null;
		else
			return new AccessibleStatusbarPane(this, i);
	}

	@Override
	public int getAccessibleChildrenCount()
	{
		return getParts();
	}

	// Return the number of statusbar partitions
	private int getParts()
	{
		// A null reply from the reflective call means no panes, so every child lookup then returns
		// null.
		Integer parts = (Integer) ReflectionHelpers.callMethod(this.source, "getParts");
		if (parts != null)
		{
			return parts;
		}
		return 0;
	}

	// return text statusbar partition (-numbered)
	public String getText(int partitionNumber)
	{
		// Panes are addressed by their zero-based child index, which is passed unchanged as the
		// source's partition number.
		return (String) ReflectionHelpers.callMethod(this.source, "getText", new Object[]{partitionNumber});
	}

	// return true if partition visible
	public boolean isPaneVisible(int partitionNumber)
	{
		// A null reply from the source is read as not visible.
		Boolean visible = (Boolean) ReflectionHelpers.callMethod(this.source, "isPaneVisible", new Object[]{partitionNumber});
		if (visible != null)
		{
			return visible;
		}
		return false;
	}

	// get rectangle position (bounds - x,y,width,height)
	public Rectangle getPaneBounds(int partitionNumber)
	{
		return (Rectangle) ReflectionHelpers.callMethod(this.source, "getPaneBounds", new Object[]{partitionNumber});
	}
}
