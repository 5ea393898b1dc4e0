/*
 * Runs the command-line converter's main method on a test copybook, writing the result into a
 * JUnit temporary folder, then parses that XML and compares it with the expected tree. The helper
 * describe flattens an element tree into one string, so a single assertEquals checks every tag,
 * attribute and level of nesting at once.
 */
package com.garnolor.dqc.gdr.copybook;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.gdr.copybook.bin.CopybookConvertor;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Runs the command-line converter on a small copybook and checks the GDR meta XML it writes.
 */
public class CopybookConvertorTest {

    @Test
    public void convertsCopybookToGdrMeta(@TempDir Path tmp) throws Exception {
        // The TempDir folder is removed by JUnit after the test, so the written XML never outlives
        // the run.
        File out = tmp.resolve("customer.xml").toFile();
        CopybookConvertor.main(new String[] {"src/test/resources/customer.cpy", out.getPath()});

        Element root = XmlDomUtil.createRootElement(out);
        // Attributes appear in alphabetical order because describe sorts them, which is why
        // fractionalDigits comes before name; an element without attributes, such as the union,
        // renders as union{}.
        assertEquals("structure{name=CUSTOMER-REC}["
                + "field{name=CUST-ID,signed=false,size=5,type=zonedInteger}"
                + "field{name=CUST-NAME,size=20,type=string}"
                + "field{fractionalDigits=2,name=BALANCE,signed=true,size=5,type=packedDecimal}"
                + "field{name=CUST-STATUS,size=1,type=string}"
                + "fixedIteration{count=2,name=fixedIteration}[structure{name=PHONES}[field{name=PHONE,size=10,type=string}]]"
                + "union{}[field{name=ADDR-LINE,size=30,type=string}"
                + "structure{name=ADDR-PARTS}[field{name=STREET,size=20,type=string}field{name=CITY,size=10,type=string}]]"
                + "field{endian=big,name=ITEM-CNT,signed=false,size=1,type=binaryInteger}"
                + "parameterizedIteration{countParameter=ITEM-CNT,maxCount=5,minCount=0,name=parameterizedIteration}"
                + "[field{name=ITEMS,size=4,type=string}]]", describe(root));
    }

    /**
     * Compact form of an element tree: tag{sorted attributes}[children].
     */
    static String describe(Element el) {
        StringBuilder sb = new StringBuilder(el.getTagName()).append('{');
        NamedNodeMap atts = el.getAttributes();
        // The TreeMap sorts by attribute name, so the result does not depend on the order in which
        // the DOM hands out attributes.
        Map<String, String> sorted = new TreeMap<>();
        for (int i = 0; i < atts.getLength(); i++) {
            sorted.put(atts.item(i).getNodeName(), atts.item(i).getNodeValue());
        }
        // sep starts empty and becomes a comma after the first entry, so commas only go between
        // attributes, e.g. name=X,size=5.
        String sep = "";
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
            sep = ",";
        }
        sb.append('}');
        Element[] kids = XmlDomUtil.getChildElements(el);
        // Brackets are only added when there are child elements, so a field renders as field{...}
        // with nothing after it, while structures carry their children in [...].
        if (kids.length > 0) {
            sb.append('[');
            for (Element k : kids) {
                sb.append(describe(k));
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
