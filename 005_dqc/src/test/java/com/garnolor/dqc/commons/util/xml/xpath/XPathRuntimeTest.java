package com.garnolor.dqc.commons.util.xml.xpath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.util.xml.MapNamespaceContext;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * Rules of the CIF XPath subset (XPathParser and the steps) and the fallback to the Java engine.
 */
public class XPathRuntimeTest {

    /**
     * Three i elements: the first and third carry k, and only the second has a child j. The q
     * element is in namespace urn:p.
     */
    private static final String XML = "<r xmlns:p='urn:p'><i n='1' k='a'>x</i><i n='2'>y<j/></i><i n='3' k='b'>z</i>"
            + "<p:q v='5'/></r>";

    @Test
    public void evaluatesSubsetAndFallsBack() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));
        MapNamespaceContext ns = new MapNamespaceContext();
        ns.addMapping("p", "urn:p");

        // predicates: position, node existence, comparison of an attribute with a number
        assertEquals("y", new XPathRuntime("/r/i[2]", ns).evaluteToString(doc));
        // Only the first and third i carry k.
        assertEquals(2, new XPathRuntime("r/i[@k]", ns).evaluteToNodes(doc).length);
        assertEquals("y", new XPathRuntime("r/i[j]", ns).evaluteToString(doc));
        // n = 3 picks the third i and n < 1 none, so the result is its k, "b".
        assertEquals("b", new XPathRuntime("r/i[@n = 3 or @n < 1]/@k", ns).evaluateGeneric(doc));
        // The second i has j, so only the third is left.
        assertEquals("3", new XPathRuntime("r/i[@n >= 2 and not(j)]/@n", ns).evaluteToString(doc));
        // prefixes, '//', arithmetic on attribute values, count()
        assertEquals(-4.0, new XPathRuntime("1 - r/p:q/@v", ns).evaluateGeneric(doc));
        // The union of three i elements and one q gives 4.
        assertEquals(4.0, new XPathRuntime("count(//i | //p:q)", ns).evaluateGeneric(doc));
        // the parent of an attribute is its owner element
        assertEquals(2, new XPathRuntime("r/i/@k/..", ns).evaluteToNodes(doc).length);
        // From the third i's attribute, the two earlier i siblings are found.
        assertEquals(2, new XPathRuntime("r/i[@n = 3]/@n/preceding-sibling::i", ns).evaluteToNodes(doc).length);
        // parameters come from the variable resolver
        assertEquals("x", new XPathRuntime("r/i[@k = $key]", ns, name -> "a").evaluteToString(doc));
        assertTrue(new XPathRuntime("$flag", ns, name -> Boolean.TRUE).evaluateAsBoolean(doc));
        // a count that finds nothing is false, as in the Java engine
        assertFalse(new XPathRuntime("count(r/x)", ns).evaluateAsBoolean(doc));

        // the subset rejects what it does not implement, which then runs in the Java engine
        String[] msg = new String[1];
        assertEquals(XPathRuntime.XPATH_TYPE.VALID_CIF_XPATH, XPathRuntime.validate("r/i[2]/@n", ns, msg));
        // last() is outside the subset, so the expression is marked for the Java engine.
        assertEquals(XPathRuntime.XPATH_TYPE.VALID_JAVA_XPATH, XPathRuntime.validate("r/i[last()]", ns, msg));
        assertEquals("z", new XPathRuntime("r/i[last()]/text()", ns).evaluteToString(doc));
        // 3 * 0 is 0, which is false as a boolean.
        assertFalse(new XPathRuntime("count(r/i) * 0", ns).evaluateAsBoolean(doc));
        assertThrows(XPathSyntaxException.class, () -> new XPath().compile("r/x:y"));
        assertEquals(XPathRuntime.XPATH_TYPE.NOT_VALID_XPATH, XPathRuntime.validate("r/i[", ns, msg));
    }
}
