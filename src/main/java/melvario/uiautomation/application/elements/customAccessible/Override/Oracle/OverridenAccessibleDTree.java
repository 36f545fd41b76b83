/*
 * Wraps a tree's accessible object and wraps each in-range child in an inner class. That inner
 * class checks once, at construction, whether its source equals the root returned by a reflective
 * getRoot call on the tree. A node found to be the root then reports zero width and height from
 * both getBounds and getSize, while keeping its position.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Oracle;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.accessibility.Accessible;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;
import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessibleWithComponent;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverridenAccessibleDTree extends OverridableAccessible {

    protected class OverridenAccessibleDTreeRoot extends OverridableAccessibleWithComponent {
    	boolean isRoot;
        public OverridenAccessibleDTreeRoot(Object delegate)
        {
            super(delegate);
            // The root check is done once; if the tree's root changes later, the flag is not
            // updated.
            isRoot = checkNodeIsTreeRoot();
        }
        
        private boolean checkNodeIsTreeRoot()
        {
        	Object treeRoot = getTreeRoot();
        	// Uses equals rather than identity, and is false whenever either side is null.
        	return treeRoot != null && source != null && treeRoot.equals(source);
        }
        
        @Override
        public Rectangle getBounds() {
        	Rectangle res = super.getBounds();
        	if(isRoot && res != null)
        	{
        		logger.info("Node is root. Returning zero bounds.");
        		// Only the size fields are zeroed; x and y keep their values. For example, (10,
        		// 20, 300, 15) becomes (10, 20, 0, 0).
        		res.height = 0;
        		res.width = 0;
        	}
        	return res;
        }
        	
        
        @Override
        public Dimension getSize() {
        	Dimension res = super.getSize();
        	if(isRoot && res != null)
        	{
        		logger.info("Node is root. Returning zero size.");
        		res.height = 0;
        		res.width = 0;
        	}
        	return res;
        }
    }
    
    public OverridenAccessibleDTree(Object delegate)
    {
        super(delegate);
    }

    @Override
    public Accessible getAccessibleChild(int i)
    {
        int childCount = super.getAccessibleChildrenCount();
        // Out-of-range indexes, including negative ones, return null without querying the base
        // child.
        if(i >= 0 && i < childCount)
            return new OverridenAccessibleDTreeRoot(super.getAccessibleChild(i));
        else
            return null;
    }
    
    public Object getTreeRoot()
    {
        return ReflectionHelpers.callDeclaredMethod(source, "getRoot");
    }
}
