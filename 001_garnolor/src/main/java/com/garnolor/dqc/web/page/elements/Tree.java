/*
 * Renders a nested list inside a div. Each TreeChild writes a ul, then its own content in an li if
 * content was set, then each child node in creation order, and each child produces its own nested
 * ul. Content is a StructuredAbstractPageElement created lazily on the first setText or
 * getContainer call, so a node holds either text or structured elements.
 */
package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Tree extends AbstractPageElement {

    /**
     * The root node is created with the tree and never replaced. Callers build the hierarchy
     * through getRoot and createChild.
     */
    private TreeChild root = new TreeChild();

    public TreeChild getRoot() {
    	return root;
    }
    
    public static class TreeChild extends AbstractPageElement {

        protected List<TreeChild> container = new ArrayList<TreeChild>();
        private StructuredAbstractPageElement content;
        
        @Override
        public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
            writer.startTag("ul", getAttributes());
            if ( content != null ) {
            	// The li reuses this node's own attribute map, so attributes set on the node
            	// appear on both its ul and its li.
            	writer.startTag("li", getAttributes());
            	content.render(writer,context);
            	writer.endTag("li");
            }
            for (Iterator<TreeChild> it = container.iterator(); it.hasNext();) {
                TreeChild r = it.next();
                if ( container.size() == 0 ) {
                    writer.startTag("li",getAttributes());
                }
                r.render(writer, context);
                if ( container.size() == 0 ) {
                    writer.endTag("li");
                }
            }
            writer.endTag("ul");
        }

        public TreeChild createChild() {
            TreeChild c = new TreeChild();
            container.add(c);
            return c;
        }
        
        public void setText( String text ) {
        	ensureContent();
			content.setText(text);
        }
        
        public Container getContainer() {
        	ensureContent();
        	return content.getContainer();
        }
        
        private void ensureContent() {
			if ( content == null ) {
	        	content = new StructuredAbstractPageElement();
	        }			
		}
    }

    @Override
    public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
    	writer.startTag("div", getAttributes());
        root.render(writer, context);
        writer.endTag("div");
    }
    
}
