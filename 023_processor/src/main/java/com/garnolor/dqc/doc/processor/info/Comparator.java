/*
 * Builds a diff of two documentation class elements inside an output element. Each call appends a
 * class element carrying the className and tag name. If one side is null, the whole other element
 * is copied under additions or deletions. Otherwise, the items in each listed section are keyed by
 * their name or className attribute and matched across the two sides. Unmatched items become
 * additions or deletions, and matched items whose attributes, and optionally their full text,
 * differ become change entries that hold both copies. A class element with no differences is
 * removed again.
 */
package com.garnolor.dqc.doc.processor.info;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Simple XML compare class. Method diff will try to find the differences between two class elements and store them
 * to the out Element. Only the sections listed in {@link #CLASS_SUBELEMENTS} are compared, item by item; items are
 * reported as additions, deletions or changes.
 *
 */
public class Comparator {

    /**
     * class structure fragment element
     */
    private static final String[] CLASS_SUBELEMENTS = { "properties", "values", "scoring", "bindings",
        "implementations", "endpoints" };

    /**
     * Pseudo attribute, that holds text content in children nodes.
     */
    private static final String DESCRIPT = "&{descript}";

    /**
     * Make diff XML between 2 XMLs.
     */
    public static void diff(Element outElem, Element leftElem, Element rightElem, boolean withDescription,
            String leftName, String rightName) throws IOException {
        compare(outElem, leftElem, rightElem, withDescription, leftName, rightName);
    }

    private static void compare(Element outElem, Element leftElem, Element rightElem, boolean withDescription, String leftName,
            String rightName) throws IOException {
        // At least one side is required; the non-null one supplies the className and tag name for
        // the class element.
        if ((leftElem == null) && (rightElem == null)) {
            throw new IllegalStateException("no element received!");
        }
        Element classElem = createClassCompareElem(outElem, leftElem != null ? leftElem : rightElem);

        if (leftElem == null) {
            // NEW TYPE
            createMissingClassElem(classElem, rightElem, "additions");
        } else if (rightElem == null) {
            // REMOVED
            createMissingClassElem(classElem, leftElem, "deletions");
        } else {
            // Items from every child with the section name are merged into one map per side, so
            // each section is diffed independently of the others.
            for (String elemName : CLASS_SUBELEMENTS) {

                Map<String, Element> leftMap = getElementMap(leftElem, elemName);
                Map<String, Element> rightMap = getElementMap(rightElem, elemName);

                diffMaps(classElem, leftMap, rightMap, withDescription);
            }
            // Only reached when both sides exist; the one-sided branches always leave content
            // behind.
            if (!classElem.hasChildNodes()) {
                // remove empty element
                outElem.removeChild(classElem);
            }
        }
    }

    private static void createMissingClassElem(Element parent, Element newStructure, String changeType) {
        Element el = XmlDomUtil.appendNewElement(parent, changeType);

        XmlDomUtil.appendElementCopy(el, newStructure);
    }

    private static Element createClassCompareElem(Element parent, Element srcElem) {
        Element classElem = XmlDomUtil.appendNewElement(parent, "class");

        XmlDomUtil.setAttribute(classElem, "className",
                XmlDomUtil.getAttributeValue(srcElem, "className"));
        XmlDomUtil.setAttribute(classElem, "tagName", srcElem.getTagName());

        return classElem;
    }

    private static void diffMaps(Element outElem, Map<String, Element> leftMap, Map<String, Element> rightMap,
            boolean withDescription) {
        // Union of keys from both sides, walked in hash-set order, so items are not emitted in
        // document order.
        Set<String> keys = new HashSet<String>(leftMap.keySet());
        keys.addAll(rightMap.keySet());

        for (String key : keys) {
            Element leftEl = leftMap.get(key);
            Element rightEl = rightMap.get(key);
            if (leftEl == null) {
                addElementAddition(outElem, rightEl);
                continue;
            }
            if (rightEl == null) {
                addElementDeletion(outElem, leftEl);
                continue;
            }
            // elements with the same key may still hold different data,
            // so their attributes are compared one by one
            Map<String, String> leftAttrMap = getAttributes(leftEl);
            Map<String, String> rightAttrMap = getAttributes(rightEl);

            // The text is stored under a pseudo key so text differences count like attribute
            // differences; the key starts with an ampersand, which an XML attribute name cannot
            // contain, so it cannot clash with a real attribute.
            if (withDescription) {
                // pseudo attribute containing text content of whole tree
                leftAttrMap.put(DESCRIPT, leftEl != null ? XmlDomUtil.getTextFromChildsDeep(leftEl) : "");
                rightAttrMap.put(DESCRIPT, rightEl != null ? XmlDomUtil.getTextFromChildsDeep(rightEl) : "");
            }

            // Entries with the same name and value on both sides are removed from both maps,
            // leaving only what differs. Example: left {name=a, type=int} and right {name=a,
            // type=long} become left {type=int} and right {type=long}.
            Set<Map.Entry<String, String>> set = new HashSet<Map.Entry<String, String>>(leftAttrMap.entrySet());
            set.retainAll(rightAttrMap.entrySet());
            (leftAttrMap.entrySet()).removeAll(set);
            (rightAttrMap.entrySet()).removeAll(set);

            addElementChange(outElem, leftEl, rightEl, leftAttrMap, rightAttrMap);
        }
    }

    private static void addElementChange(Element outElem, Element leftElement, Element rightElement,
            Map<String, String> leftMap, Map<String, String> rightMap) {
        // Empty maps on both sides mean the two items are identical, so nothing is written.
        if (leftMap.isEmpty() && rightMap.isEmpty()) {
            return;
        }
        // The pseudo key is dropped before the maps become attributes of left and right, so a
        // text-only change gives an entry with no differing attributes but with full copies of
        // both items.
        leftMap.remove(DESCRIPT);
        rightMap.remove(DESCRIPT);

        Element outTopEl = ensureTopElement(outElem, "changes", leftElement.getTagName());

        Element outItemEl = XmlDomUtil.appendNewElement(outTopEl, "element");
        // The key is found by the same rule getElementMap uses, name first and then className.
        outItemEl.setAttribute("key", getElementKey(leftElement));

        Element outLeftElem = XmlDomUtil.appendNewElement(outItemEl, "left", leftMap);
        XmlDomUtil.appendElementCopy(outLeftElem, leftElement);

        Element outRightElem = XmlDomUtil.appendNewElement(outItemEl, "right", rightMap);
        XmlDomUtil.appendElementCopy(outRightElem, rightElement);
    }

    private static void addElementAddition(Element outElem, Element elem) {
        Element topEl = ensureTopElement(outElem, "additions", elem.getTagName());
        XmlDomUtil.appendElementCopy(topEl, elem);
    }

    private static void addElementDeletion(Element outElem, Element elem) {
        Element topEl = ensureTopElement(outElem, "deletions", elem.getTagName());
        XmlDomUtil.appendElementCopy(topEl, elem);
    }

    /**
     * Reuses the first child of this change type whose node attribute equals the tag name, else
     * appends a new one, so several added items with the same tag share one additions element.
     */
    private static Element ensureTopElement(Element root, String changeType, String elementName) {
        Element[] els = XmlDomUtil.getChildElementsByTagName(root, changeType);
        for (int i = 0; i < els.length; i++) {
            if (elementName.equals(els[i].getAttribute("node"))) {
                return els[i];
            }
        }
        Element ret = XmlDomUtil.appendNewElement(root, changeType);
        XmlDomUtil.setAttribute(ret, "node", elementName);

        return ret;
    }

    private static Map<String, Element> getElementMap(Element parent, String localName) {
        Map<String, Element> map = new HashMap<String, Element>();

        // A null parent gives an empty map.
        if (parent == null) {
            return map;
        }

        Element[] elements = XmlDomUtil.getChildElementsByTagName(parent, localName);
        for (Element elem : elements) {
            Element[] childs = XmlDomUtil.getChildElements(elem);
            for (Element child : childs) {
                String key = getElementKey(child);

                // Every item must have a name or className attribute; otherwise the whole diff
                // fails.
                if (key == null) {
                    throw new IllegalStateException("Can't get key for " + localName + " in "
                            + parent.getAttribute("className"));
                }

                // A duplicate key is reported on stderr, and the later item replaces the earlier
                // one in the map.
                if (map.containsKey(key)) {
                    System.err.println("There is duplicate key (" + key + ") in " + XmlDomUtil.getAttributeValue(parent, "className")
                            + "/" + child.getTagName());
                }

                map.put(key, child);
            }
        }

        return map;
    }

    private static String getElementKey(Element child) {
        // The name attribute wins over className; null when neither is present.
        String key = XmlDomUtil.getAttributeValue(child, "name");

        if (key == null) {
            key = XmlDomUtil.getAttributeValue(child, "className");
        }

        return key;
    }

    private static Map<String, String> getAttributes(Element element) {
        Map<String, String> map = new HashMap<String, String>();

        // A null element gives an empty map; otherwise every attribute is copied by name.
        if (element != null) {
            NamedNodeMap nnm = element.getAttributes();
            int l = nnm.getLength();

            for (int i = 0; i < l; i++) {
                Attr attr = (Attr) nnm.item(i);

                map.put(attr.getName(), attr.getValue());
            }
        }

        return map;
    }
}
