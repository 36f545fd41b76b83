/*
 * Presents a single text edit source object as accessible editable text, built on
 * AccessibleJFComponent rather than on a container. Text for character, word and sentence lookups
 * is read through the source's getText. The character count comes through getContentLength and the
 * caret through getCaretPosition. setTextContents writes through setText, and the EDITABLE state
 * follows the source's isEditable reply on each request. The other editing operations throw
 * UnsupportedOperationException.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;

import java.awt.Point;
import java.awt.Rectangle;

import javax.accessibility.AccessibleEditableText;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;
import javax.swing.text.AttributeSet;

import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleJFTextEdit extends AccessibleJFComponent implements AccessibleEditableText
{
	public AccessibleJFTextEdit(Object source)
	{
		super(source);
	}

	@Override
	public AccessibleRole getAccessibleRole()
	{
		return AccessibleRole.TEXT;
	}

	@Override
	public String getAfterIndex(int i, int i1)
	{
		throw new UnsupportedOperationException("Not implemented yet");
	}

	/**
	 * Character returns one character; word and sentence return the word or sentence at index.
	 */
	@Override
	public String getAtIndex(int part, int index)
	{
		// The full text is fetched on each call. An index outside 0..length-1 or an unknown part
		// gives null. For "abc", CHARACTER at 1 gives "b" and SENTENCE at 1 gives "abc".
		String paneText = getText();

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
		// A null reply from the source's getCaretPosition gives position 0.
		Integer caretPos = (Integer) ReflectionHelpers.callMethod(source, "getCaretPosition");
		if (caretPos != null)
			return caretPos;
		return 0;
	}

	@Override
	public int getCharCount()
	{
		// The count comes from the source's getContentLength, not from the getText string; a null
		// reply gives 0.
		Integer countLen = (Integer) ReflectionHelpers.callMethod(this.source, "getContentLength");
		if (countLen != null)
		{
			return countLen;
		}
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

	@Override
	public void setTextContents(String string)
	{
		// Replaces the whole content through the source's setText.
		setText(string);
	}

	@Override
	public void cut(int start, int end)
	{
		throw new UnsupportedOperationException("Not implemented yet");
	}

	@Override
	public void delete(int start, int end)
	{
		throw new UnsupportedOperationException("Not implemented yet");
	}

	@Override
	public String getTextRange(int start, int end)
	{
		throw new UnsupportedOperationException("Not implemented yet");

	}

	@Override
	public void insertTextAtIndex(int index, String string)
	{
		throw new UnsupportedOperationException("Not implemented yet");

	}

	@Override
	public void paste(int start)
	{
		throw new UnsupportedOperationException("Not implemented yet");

	}

	@Override
	public void replaceText(int start, int end, String string)
	{
		throw new UnsupportedOperationException("Not implemented yet");

	}

	@Override
	public void selectText(int start, int end)
	{
		throw new UnsupportedOperationException("Not implemented yet");

	}

	@Override
	public void setAttributes(int start, int end, AttributeSet attributeSet)
	{
		throw new UnsupportedOperationException("Not implemented yet");
	}

	private void setText(String txt)
	{
		// The new text is wrapped in a one-element argument array for the reflective call.
		ReflectionHelpers.callMethod(this.source, "setText", new Object[]{txt});
	}

	private String getText()
	{
		return (String) ReflectionHelpers.callMethod(this.source, "getText");
	}

	private boolean isEditable()
	{
		// An empty argument array is passed, so isEditable is called with no arguments; a null
		// reply counts as not editable.
		Object retVal = ReflectionHelpers.callMethod(source, "isEditable", new Object[0]);

		if (retVal != null)
		{
			return (boolean) retVal;
		}
		return false;
	}

	@Override
	public AccessibleStateSet getAccessibleStateSet()
	{
		// EDITABLE is decided again on each call, so it is removed from the parent's set whenever
		// the source reports the field read-only.
		AccessibleStateSet stateSet = super.getAccessibleStateSet();
		if (isEditable())
			stateSet.add(AccessibleState.EDITABLE);
		else
		{
			if (stateSet.contains(AccessibleState.EDITABLE))
				stateSet.remove(AccessibleState.EDITABLE);
		}
		return stateSet;
	}
}
