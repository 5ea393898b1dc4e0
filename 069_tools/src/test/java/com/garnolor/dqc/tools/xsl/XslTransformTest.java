/*
 * Tests XslTransform.execute, which takes stylesheet, source and target paths as an array and
 * returns an exit code. One test transforms classpath resources into a temporary folder and parses
 * the output to check two customer sums under a totals root; the other checks the code for a
 * single argument.
 */
package com.garnolor.dqc.tools.xsl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs XslTransform with an XSLT 2.0 stylesheet.
 */
public class XslTransformTest {

    @Test
    public void transformsWithXslt2(@TempDir Path dir) throws Exception {
        File template = new File(getClass().getResource("/xsl/group.xsl").toURI());
        File source = new File(getClass().getResource("/xsl/orders.xml").toURI());
        // TempDir gives each test run a fresh folder, so the output file does not exist
        // beforehand.
        File target = dir.resolve("totals.xml").toFile();

        int exitCode = new XslTransform().execute(new String[] { template.getPath(), source.getPath(), target.getPath() });

        assertEquals(0, exitCode);
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(target).getDocumentElement();
        assertEquals("totals", root.getTagName());
        NodeList customers = root.getElementsByTagName("customer");
        // getElementsByTagName lists matches in document order, so customer a must come before
        // customer b.
        assertEquals(2, customers.getLength());
        assertEquals("a", ((Element) customers.item(0)).getAttribute("name"));
        assertEquals("10", ((Element) customers.item(0)).getAttribute("sum"));
        assertEquals("b", ((Element) customers.item(1)).getAttribute("name"));
        assertEquals("12", ((Element) customers.item(1)).getAttribute("sum"));
    }

    @Test
    public void wrongArgumentCountGivesUsageExitCode() throws Exception {
        assertEquals(21, new XslTransform().execute(new String[] { "only-one.xsl" }));
    }
}
