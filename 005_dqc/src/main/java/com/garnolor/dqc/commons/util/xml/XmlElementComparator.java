/*
 * Decides an ordering, and so equality, between two DOM elements by their name, their attributes
 * and their filtered children. Flags choose which kinds of child node are skipped and whether
 * sibling order matters. With ignoreOrder unset, simpleCompare walks both trees in step. With it
 * set, each element is wrapped in OrderLessElement, which sorts child elements and other children
 * separately before comparing them. Both paths use extractAttrs, which sorts attributes and can
 * drop "xmlns:" declarations, and extractChildren, which applies the comment, whitespace and
 * processing-instruction flags. The flags are read during each comparison, so set them before
 * comparing.
 */
package com.garnolor.dqc.commons.util.xml;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Compares two elements.
 *
 */
public class XmlElementComparator implements Comparator {

    private boolean ignoreComments;
    
    /**
     * Applies only to TEXT_NODE children; CDATA sections are kept even when they hold only
     * whitespace.
     */
    private boolean ignoreWhiteSpace;
    
    /**
     * When true, compare wraps both elements in OrderLessElement, so children match after sorting;
     * the default false compares children in document order.
     */
    private boolean ignoreOrder;
    
    /**
     * Only attributes whose name begins with "xmlns:" are dropped; an attribute named exactly
     * "xmlns" is still compared.
     */
    private boolean ignoreNamespaceDeclarations;
    
    private boolean ignoreProcessingInstructions;
    
    /**
     * Raw Comparator entry point; an argument that is not an Element fails with
     * ClassCastException.
     */
    public int compare(Object o1, Object o2) {
        return compare((Element) o1, (Element) o2);
    }
    
    public int compare(Element one, Element two) {
        if(ignoreOrder) {
            OrderLessElement elOne = new OrderLessElement(one);
            OrderLessElement elTwo = new OrderLessElement(two);
            return elOne.compareTo(elTwo);
        } else {
            return simpleCompare(one, two);
        }
    }
    
    /**
     * Order-sensitive recursive comparison. Uses getLocalName, falling back to the tag name for
     * elements built without namespace support.
     */
    private int simpleCompare(Element one, Element two) {
        String name1 = one.getLocalName() != null ? one.getLocalName() : one.getTagName();
        String name2 = two.getLocalName() != null ? two.getLocalName() : two.getTagName();
        // Only the local name takes part when one exists, so elements that differ only in
        // namespace compare equal at this step.
        int cmp = name1.compareTo(name2);
        if(cmp != 0) {
            return cmp;
        }
        
        // Attributes come before children, and extractAttrs has already sorted both arrays, so the
        // attribute order in the source does not matter.
        cmp = compareAttrs(extractAttrs(one), extractAttrs(two));
        if(cmp != 0) {
            return cmp;
        }
        
        Node[] nodes1 = extractChildren(one);
        Node[] nodes2 = extractChildren(two);
        
        if(nodes1.length != nodes2.length) {
            // The counts decide first, e.g. 3 children against 5 gives -2 with no content
            // compared.
            return nodes1.length - nodes2.length;
        }
        
        for(int i = 0; i < nodes1.length; i++) {
            Node n1 = nodes1[i];
            Node n2 = nodes2[i];
            if(n1.getNodeType() != n2.getNodeType()) {
                // Uses the DOM type constants, e.g. an element (1) against a text node (3) gives
                // -2.
                return n1.getNodeType() - n2.getNodeType();
            }
            
            if(n1.getNodeType() == Node.ELEMENT_NODE) {
                cmp = simpleCompare((Element) n1, (Element) n2);
            } else {
                // Non-element nodes are compared by their toString text, so the result depends on
                // what the DOM implementation prints for them.
                cmp = n1.toString().compareTo(n2.toString());
            }
            
            if(cmp != 0) {
                return cmp;
            }
        }
        
        return 0;
    }
    
    /**
     * Expects both arrays to be sorted with AttrComparator, so that entries at the same index
     * correspond; extractAttrs gives that order.
     */
    private int compareAttrs(Attr[] attr1, Attr[] attr2) {
        if (attr1.length != attr2.length) {
            return attr1.length - attr2.length;
        }
        AttrComparator c = AttrComparator.INSTANCE;
        for (int i = 0; i < attr1.length; i++) {
            Attr a1 = attr1[i];
            Attr a2 = attr2[i];
            int cmp = c.compare(a1, a2);
            if (cmp != 0) {
                return cmp;
            }
        }
        return 0;
    }    
    
    private Attr[] extractAttrs(Element el) {
        NamedNodeMap nnm = el.getAttributes();
        ArrayList<Attr> attrs = new ArrayList<Attr>();
        for (int i = 0; i < nnm.getLength(); i++) {
            Attr attr = (Attr) nnm.item(i);
            // An attribute is kept unless the flag is set and its name starts with "xmlns:".
            if ( !ignoreNamespaceDeclarations || !attr.getName().startsWith("xmlns:") ) {
                attrs.add(attr);
            }
        }

        Attr[] out = attrs.toArray(new Attr[attrs.size()]);
        // Sorting by name and then by value makes the result independent of the order of the
        // NamedNodeMap.
        Arrays.sort(out, AttrComparator.INSTANCE);
        return out;
    }

    private Node[] extractChildren(Element el) {
        NodeList nl = el.getChildNodes();
        List out = new ArrayList();
        
        for(int i = 0, l = nl.getLength(); i < l; i++) {
            Node n = nl.item(i);
            switch(n.getNodeType()) {
                // A "continue" skips the node, and a "break" falls through to the add below.
                case Node.TEXT_NODE:
                    if(ignoreWhiteSpace && StringUtil.isWhiteSpaceString(n.getNodeValue())) {
                        continue;
                    }
                    break;
                case Node.PROCESSING_INSTRUCTION_NODE:
                    if(ignoreProcessingInstructions) {
                        continue;
                    }
                    break;
                case Node.COMMENT_NODE: 
                    if(ignoreComments) {
                        continue;
                    }
                    break;
                // Elements, CDATA sections, entity references and every other type are always
                // kept.
                default:
                    break;
            }
            
            out.add(n);
        }
        
        return (Node[]) out.toArray(new Node[out.size()]);
    }
        
    
    public boolean isIgnoreComments() {
        return ignoreComments;
    }

    public void setIgnoreComments(boolean ignoreComments) {
        this.ignoreComments = ignoreComments;
    }

    public boolean isIgnoreOrder() {
        return ignoreOrder;
    }

    public void setIgnoreOrder(boolean ignoreOrder) {
        this.ignoreOrder = ignoreOrder;
    }

    public boolean isIgnoreWhiteSpace() {
        return ignoreWhiteSpace;
    }

    public void setIgnoreWhiteSpace(boolean ignoreWhiteSpace) {
        this.ignoreWhiteSpace = ignoreWhiteSpace;
    }

    public boolean isIgnoreNamespaceDeclaration() {
        return ignoreNamespaceDeclarations;
    }

    public void setIgnoreNamespaceDeclarations(boolean ignoreNamespaceDeclarations) {
        this.ignoreNamespaceDeclarations = ignoreNamespaceDeclarations;
    }

    public boolean isIgnoreProcessingInstructions() {
        return ignoreProcessingInstructions;
    }

    public void setIgnoreProcessingInstructions(boolean ignoreProcessingInstructions) {
        this.ignoreProcessingInstructions = ignoreProcessingInstructions;
    }
    
    
    /**
     * Orders attributes by qualified name and then by value, both as plain strings, e.g. a="10"
     * sorts before a="2".
     */
    private static class AttrComparator implements Comparator<Attr> {
        private static final AttrComparator INSTANCE = new AttrComparator();
        
        public int compare(Attr a1, Attr a2) {
            int comp1 = a1.getName().compareTo(a2.getName());
            if (comp1 != 0)
                return comp1;
            
            return a1.getValue().compareTo(a2.getValue());
        }
    }
    
    /**
     * Orders non-element nodes by DOM type and then by toString text; elements are rejected
     * because OrderLessElement compares them recursively.
     */
    private static class NodeComparator implements Comparator {
    
        private static final NodeComparator INSTANCE = new NodeComparator();
        
        public int compare(Object o1, Object o2) {
            Node n1 = (Node) o1;
            Node n2 = (Node) o2;
            
            int comp1 = n1.getNodeType() - n2.getNodeType();
            if (comp1 != 0) {
                return comp1;
            }
            
            // Note: Elements are not compared with this comparator
            if (n1.getNodeType() == Node.ELEMENT_NODE) {
                throw new IllegalStateException("NodeComparator does not work with elements!");
            }
            
            return n1.toString().compareTo(n2.toString());
        }
        
    }
    
    /**
     * Snapshot of an element, taken at construction: its tag name, filtered attributes and
     * filtered children. The sorted split of the children is built lazily and cached.
     */
    private class OrderLessElement implements Comparable {
        private final String name;
        private final Attr[] attributes;
        private final Node[] nodes;
        private OrderLessElement[] sortedElems;
        private Node[] sortedOtherNodes;
        
        private OrderLessElement(Element el) {
            // Uses getTagName, the qualified name with any prefix, whereas simpleCompare prefers
            // the local name.
            name = el.getTagName();
            AssertUtil.assertNotNull(name, "element with no name?");            
            attributes = extractAttrs(el);
            nodes = extractChildren(el);
        }
        
        public int compareTo(Object arg0) {
            OrderLessElement other = (OrderLessElement) arg0;
            
            int cmp = name.compareTo(other.name);
            if(cmp != 0) {
                return cmp;
            }
            
            // The cheap count checks come first, so child wrappers are built only when both sides
            // have the same numbers of attributes and children.
            if (attributes.length != other.attributes.length) {
                return attributes.length - other.attributes.length;
            }
            
            if (nodes.length != other.nodes.length) {
                return nodes.length - other.nodes.length;
            }
            
            cmp = compareAttrs(attributes, other.attributes); 
            if (cmp != 0) {
                return cmp;
            }                
            
            // Both sides must be built before the loops below read the sorted arrays.
            ensureSortedContent();
            other.ensureSortedContent();
            
            // The total child counts are already equal, so equal element counts imply equal
            // non-element counts, which keeps other.sortedOtherNodes in range in the next loop.
            if (sortedElems.length != other.sortedElems.length) {
                return sortedElems.length - other.sortedElems.length;
            }
            
            NodeComparator c = NodeComparator.INSTANCE;
            for (int i = 0; i < sortedOtherNodes.length; i++) {
                Node n1 = sortedOtherNodes[i];
                Node n2 = other.sortedOtherNodes[i];
                cmp = c.compare(n1, n2); 
                if (cmp != 0) {
                    return cmp;
                }
            }                
            
            // Recursion: each pair of sorted child wrappers is compared with this same method.
            for(int i = 0; i < sortedElems.length; i++) {
                OrderLessElement e1 = sortedElems[i];
                OrderLessElement e2 = other.sortedElems[i];
                
                cmp = e1.compareTo(e2);
                if(cmp != 0) {
                    return cmp;
                }
            }
                         
            
            return 0;
        }
        
        
        
        private void ensureSortedContent() {
            
            // A null sortedElems means the content is not built yet; once built it is reused, so
            // later DOM changes are not seen.
            if(sortedElems != null) {
                return;
            }
            
            List elems = new ArrayList();
            List other = new ArrayList();
            
            for(int i = 0; i < nodes.length; i++) {
                Node n = nodes[i];
                if(n.getNodeType() == Node.ELEMENT_NODE) {
                    elems.add(new OrderLessElement((Element) n));
                } else {
                    other.add(n);
                }
            }
            
            sortedElems = (OrderLessElement[]) elems.toArray(new OrderLessElement[elems.size()]);
            sortedOtherNodes = (Node[]) other.toArray(new Node[other.size()]);
            
            // Sorting calls compareTo on the children, which in turn builds and sorts their own
            // content, so the whole subtree ends up in canonical order.
            Arrays.sort(sortedElems);
            Arrays.sort(sortedOtherNodes, NodeComparator.INSTANCE);
        }
        
    }
    
}
