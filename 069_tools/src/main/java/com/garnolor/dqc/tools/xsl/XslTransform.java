/*
 * Applies an XSLT template file to an XML source file and writes the transformed XML to a target
 * file or to standard output. main hands the value returned by execute to System.exit, and turns
 * any thrown error into EXIT_CODE_FATAL. execute reads the source into a DOM element and builds a
 * transformer from the template. It transforms into a DOMResult, reduces the result node to an
 * element and writes that element with XmlDomUtil.
 */
package com.garnolor.dqc.tools.xsl;

import com.garnolor.dqc.commons.bin.IReturnsExitCode;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.xslt.TransformerFactoryImpl;
import com.garnolor.dqc.commons.xslt.Xslt2Source;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XslTransform implements IReturnsExitCode {
    public static void main(String[] args) {
        try {
            XslTransform xslt = new XslTransform();
            int exitCode = xslt.execute(args);
            System.exit(exitCode);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(EXIT_CODE_FATAL);
        }
    }

    public int execute(String[] args) throws Exception {
        // Two arguments write to standard output and three write to the file named by the third.
        // Any other count, e.g. one or four, prints usage and returns EXIT_CODE_USAGE.
        if (args.length >= 2 && args.length <= 3) {
            String templatePath = args[0];
            String sourcePath = args[1];
            
            Element src = XmlDomUtil.createRootElement(new File(sourcePath));
            DOMResult output = new DOMResult();
            
            // create transformer
            Transformer t = loadTransformer(templatePath);
            
            // transform
            t.transform(new DOMSource(src), output);
            Element root = extractRootElement(output.getNode());
            // output result to file or stdout
            OutputStream out = args.length > 2 ? new FileOutputStream(args[2]) : System.out;
            XmlDomUtil.writeXml(root, out);
            
            return EXIT_CODE_OK;
        } else {
            usage("Invalid number or arguments");
            return EXIT_CODE_USAGE;
        }
    }
    
    private void usage(String errMsg) {
        if (errMsg != null)
            System.err.println(errMsg);
        System.out.println("usage: XslTransform <template.xsl> <source.xml> [<target.xml>]");
    }
    
    private static Transformer loadTransformer(String templatePath) throws SAXException, IOException, TransformerConfigurationException {
        TransformerFactory tf = new TransformerFactoryImpl();
        // The template path becomes the system id, so relative references inside the template
        // resolve against it. A fresh Transformer is created from the compiled Templates on each
        // call.
        Xslt2Source source = new Xslt2Source(new FileInputStream(templatePath), templatePath);
        source.setSystemId(templatePath);
        Templates templates = tf.newTemplates(source);
        return templates.newTransformer();
    }

    /**
     * A document yields its document element, and any other non-element node yields its owner
     * document's root element. A null node returns null.
     */
    private static Element extractRootElement(Node node) {
        if (node == null)
            return null;
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            return (Element) node;
        } else if (node.getNodeType() == Node.DOCUMENT_NODE) {
            return ((Document) node).getDocumentElement();
        } else {
            return node.getOwnerDocument().getDocumentElement();
        }
    }
}
