/*
 * Provides fragments that already exist as XML. The constructor parses the sources with
 * DocumentationParser immediately, so parse failures surface as constructor exceptions. The parsed
 * result is then only read to build the fragment map and the list of algorithm class names.
 */
package com.garnolor.dqc.doc.processor.info;

import com.garnolor.dqc.doc.builder.classes.info.ICoreClassesInfoProvider;
import com.garnolor.dqc.doc.builder.classes.info.ISourceFilesProvider;
import com.garnolor.dqc.doc.builder.classes.info.StepInfoProvider;
import com.garnolor.dqc.doc.builder.model.DeclaredAlgorithm;
import com.garnolor.dqc.doc.builder.model.DeclaredClass;
import com.garnolor.dqc.doc.builder.model.ParsedInfo;
import com.garnolor.dqc.doc.builder.parse.DocumentationParser;
import com.garnolor.dqc.doc.builder.parse.ErrorReporter;
import com.garnolor.dqc.doc.builder.parse.ParseFailedException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * <p>Provider for documentation fragment based on information in XML files
 */
public class XmlProvider implements IDocProvider {

    /**
     * Assigned once in the constructor and only read afterwards.
     */
    private ParsedInfo pi;
    private final String name;


    public XmlProvider(ErrorReporter reporter, ISourceFilesProvider sourceFilesProvider, ICoreClassesInfoProvider coreClassesInfoProvider, String name)
            throws SAXException, IOException, ParseFailedException {
        this.name = name;
        pi = DocumentationParser.parse(reporter, sourceFilesProvider, new StepInfoProvider(coreClassesInfoProvider));
    }


    @Override
    public Map<String, Element> getXmlMap() {
        // A new mutable map is built on each call, unlike ReflectionProvider, which returns a
        // read-only view.
        final Map<String, Element> map = new HashMap<>();
        for (DeclaredClass declaredClass : pi.getAllClasses()) {
            String className = declaredClass.getClassName();
            // A declared class named "*" is never put into the map.
            if (!className.equals("*")) {
                Element root = declaredClass.getXmlFragment();
                // Classes without a fragment are left out, so the map can have fewer entries than
                // there are declared classes.
                if (root != null) {
                    map.put(className, root);
                }
            }
        }
        return map;
    }


    /**
     * Returns class names in the order getAllDeclaredAlgorithms gives them. For example, two
     * declared algorithms yield a two-element array, and none yields an empty array.
     */
    public String[] getAlgorithmClasses() {
        final DeclaredAlgorithm[] algs = pi.getAllDeclaredAlgorithms();
        final String[] out = new String[algs.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = algs[i].getClassName();
        }
        return out;
    }

    @Override
    public String getName() {
        return name;
    }
}
