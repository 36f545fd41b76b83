/*
 * Adjusts the accessible tree of a JEditorPane. When the pane uses an HTML editor kit, children
 * come from the kit's own accessible context, read by reflection from its elementInfo's children
 * list and loaded on demand. Otherwise the base implementation is used. The constructor and
 * getAccessibleText also detach the base accessible context and text object from the pane's
 * document and caret listeners, so they stop receiving those events. Child counts, child lookups
 * and the kit context reset all run through getElementInfo, which shares kitContextRebuilt state
 * across calls.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Swing;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleText;
import javax.swing.JEditorPane;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLEditorKit;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverridenAccessibleJEditorPane extends OverridableAccessible
{
	JEditorPane jEditorPane;
	/**
	 * Set after the first reset attempt in getElementInfo, so the kit's cached context is cleared
	 * at most once per wrapper.
	 */
	private boolean kitContextRebuilt;

	/**
	 * Wraps one child taken from the HTML element info, fixing its index and pointing its parent
	 * at the enclosing editor pane wrapper.
	 */
	protected class OverridenAccessibleHTMLElementInfo extends
			OverridableAccessible
	{
		int index;

		public OverridenAccessibleHTMLElementInfo(Accessible anObj, int anIndex)
		{
			super(anObj);
			index = anIndex;
		}

		public int getAccessibleIndexInParent()
		{
			return index;
		}

		public Accessible getAccessibleParent()
		{
			return OverridenAccessibleJEditorPane.this;
		}

		/**
		 * Equality depends only on the index, so two wrappers for the same position compare equal
		 * even when made by separate getAccessibleChild calls.
		 */
		public boolean equals(Object obj)
		{
			return (obj instanceof OverridenAccessibleHTMLElementInfo && index == ((OverridenAccessibleHTMLElementInfo) obj).index);
		}

		public int hashCode()
		{
			return index;
		}
	}

	public OverridenAccessibleJEditorPane(Object anObject)
	{
		super(anObject);

		if (anObject instanceof JEditorPane)
			jEditorPane = (JEditorPane) anObject;
		else
			logger.error("OverridenAccessibleJEditorPanes: obj is not javax.swing.JEditorPane");
		// Only when an HTML kit is in use is the base context removed as a document and caret
		// listener, and only for the listener interfaces it actually implements.
		if (getHtmlEditorKit() != null)
		{
			// unregister from text things
			if (baseAccessibleContext instanceof DocumentListener)
				jEditorPane.getDocument().removeDocumentListener(
						(DocumentListener) baseAccessibleContext);
			if (baseAccessibleContext instanceof CaretListener)
				jEditorPane
						.removeCaretListener((CaretListener) baseAccessibleContext);
		}
	}

	private HTMLEditorKit getHtmlEditorKit()
	{
		EditorKit editorKit = jEditorPane.getEditorKit();
		if (editorKit instanceof HTMLEditorKit)
			return (HTMLEditorKit) editorKit;
		else
			return null;
	}

	private boolean isHTMLAccCtx()
	{
		return getHtmlEditorKit() != null;
	}

	// get elementInfo variable from HTMLEditorKit's accessibleContext
	private Object getElementInfo() throws IllegalArgumentException
	{
		Object ret = null;
		HTMLEditorKit htmlEditorKit = getHtmlEditorKit();
		if (htmlEditorKit != null)
		{
			// Only the first call clears the cache, so later calls share one elementInfo object
			// and the children loaded into it. Reflection failures are only logged, and the kit's
			// current context is used instead.
			try
			{
				// clear the editor kit's cached accessibleContext once so it is rebuilt
				Field fAccessibleContext = htmlEditorKit.getClass()
						.getDeclaredField("accessibleContext");
				fAccessibleContext.setAccessible(true);
				// The field is set accessible on every call, but only the first call clears it;
				// kitContextRebuilt is set even if clearing never happens.
				if (!kitContextRebuilt)
					fAccessibleContext.set(htmlEditorKit, null);
				kitContextRebuilt = true;
				fAccessibleContext.setAccessible(false);
			} catch (IllegalAccessException e)
			{
				logger.error(
						"OverridenAccessibleJEditorPanes: exception",
						e);
			} catch (IllegalArgumentException e)
			{
				logger.error(
						"OverridenAccessibleJEditorPanes: exception",
						e);
			} catch (NoSuchFieldException e)
			{
				logger.error(
						"OverridenAccessibleJEditorPanes: exception",
						e);
			}
			// After the reset, getAccessibleContext is expected to return a new context; its
			// elementInfo field supplies the HTML element tree.
			AccessibleContext editorKitCtx = htmlEditorKit
					.getAccessibleContext();
			if (editorKitCtx != null)
				ret = ReflectionHelpers
						.getDeclaredField(editorKitCtx, "elementInfo");
		}
		return ret;
	}

	private ArrayList getChildrenList()
	{
		ArrayList ret = null;
		if (isHTMLAccCtx())
		{
			Object elementInfoObj = getElementInfo();
			if (elementInfoObj != null)
			{
				// Any value other than an ArrayList, including null, is treated as no list, and
				// callers then fall back.
				Object childrenObj = ReflectionHelpers.getDeclaredField(
						elementInfoObj, "children");
				if (childrenObj instanceof ArrayList)
					ret = (ArrayList) childrenObj;
			}
		}
		return ret;
	}

	private void tryLoadChildren()
	{
		if (isHTMLAccCtx())
		{
			Object elementInfoObj = getElementInfo();
			if (elementInfoObj != null)
			{
				Object elementObj = ReflectionHelpers.getDeclaredField(
						elementInfoObj, "element");
				if (elementObj != null)
				{
					// Asks the element info to fill its children from its own element;
					// getChildrenList then rereads the field.
					ReflectionHelpers.callDeclaredMethod(elementInfoObj,
							"loadChildren", new Object[]
							{ elementObj });
				}
			}
		}
	}

	private Integer tryGetAccChildrenCountFromElementInfo()
	{
		Integer ret = null;
		ArrayList children = getChildrenList();
		// A missing list causes one load attempt and one reread; if the list is still missing,
		// null tells the caller to use the base count. Example: a list of 3 after loading gives 3.
		if (children == null)
		{
			tryLoadChildren();
			children = getChildrenList();
		}
		if (children != null)
		{
			ret = children.size();
		}
		return ret;
	}

	private Accessible tryGetAccChildFromElementInfo(int index)
	{
		Accessible ret = null;
		ArrayList children = getChildrenList();
		// Lookup does not load anything, so the list exists only if it was loaded earlier, for
		// example by getAccessibleChildrenCount; otherwise and for out-of-range indexes the base
		// child is returned.
		if (children != null && index >= 0 && index < children.size())
		{
			if (children.get(index) instanceof Accessible)
				ret = (Accessible) children.get(index);
		}
		return ret;
	}

	public int getAccessibleChildrenCount()
	{
		int ret = 0;
		Integer retFromTry = tryGetAccChildrenCountFromElementInfo();
		if (retFromTry != null)
			ret = retFromTry.intValue();
		else
			ret = super.getAccessibleChildrenCount();
		return ret;
	}

	public Accessible getAccessibleChild(int index)
	{
		Accessible ret = null;
		// check if children can be get from ElementInfo
		Accessible fromTry = tryGetAccChildFromElementInfo(index);
		// Each call wraps the child anew; because equality uses the index, repeated lookups still
		// compare equal.
		if (fromTry != null)
		{
			ret = new OverridenAccessibleHTMLElementInfo(fromTry, index);
		}
		else
		{
			ret = super.getAccessibleChild(index);
		}
		return ret;
	}

	public AccessibleText getAccessibleText()
	{
		try
		{
			AccessibleText ret = super.getAccessibleText();
			if (ret != null)
			{
				// Detaches the text object from pane events each time it is fetched; any exception
				// here or from the base call is logged and turns into a null result.
				cleanAccessibleTextObject(ret);
			}
			return ret;
		} catch (Exception e)
		{
			logger.error("getAccessibleText exception", e);

			return null;
		}
	}

	private void cleanAccessibleTextObject(AccessibleText accessibleText)
	{
		// document listeners
		Document document = jEditorPane.getDocument();
		if (document instanceof AbstractDocument)
		{
			// Listeners are collected first and removed afterwards, so removal does not disturb
			// the scan of the listener array.
			Vector listenersToDelete = new Vector();
			DocumentListener[] docListeners = ((AbstractDocument) document)
					.getDocumentListeners();
			if (docListeners != null)
				for (DocumentListener docListener : docListeners)
				{
					// Matches by class name containment, so inner classes whose names start with
					// the text object's class name, such as Outer$Inner for Outer, are removed
					// too.
					if (docListener != null
							&& docListener.getClass().getName()
									.contains(
											accessibleText.getClass().getName()))
						listenersToDelete.add(docListener);
				}
			for (Iterator i = listenersToDelete.iterator(); i.hasNext();)
			{
				document.removeDocumentListener((DocumentListener) i.next());
			}
		}
		// caret listeners - simple
		jEditorPane.removeCaretListener((CaretListener) accessibleText);
	}
}
