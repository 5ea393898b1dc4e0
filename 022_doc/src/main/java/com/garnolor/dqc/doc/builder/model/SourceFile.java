/*
 * Represents one documentation source resource and the output page name derived once in the
 * constructor from its path and type. The declare methods build class, algorithm, task or server
 * component models for this file, register them with the owning ParsedInfo and then register an
 * anchor whose id is the class name. Included classes get no anchor. Content is read through the
 * source files provider using the stored path.
 */
package com.garnolor.dqc.doc.builder.model;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.doc.builder.classes.info.ISourceFilesProvider;

import java.io.InputStream;

import org.w3c.dom.Element;

public class SourceFile implements IReferenceAnchorSourceElement {

    private final static String XML_SUFFIX = ".xml";
    private final static String HTML_SUFFIX = ".html";

    private final ParsedInfo parent;
    private final String resName;
    private final SourceFileType type;
    private final String targetFileName;
    private final String name;
    private final ISourceFilesProvider sourceFilesProvider;

    SourceFile(ISourceFilesProvider sourceFilesProvider, ParsedInfo parent, String resName, SourceFileType type) {
        this.sourceFilesProvider = sourceFilesProvider;
        AssertUtil.assertTrue(resName != null || type == SourceFileType.MISSING_DOC, "no file name?");
        AssertUtil.assertNotNull(parent, "no parent?");
        AssertUtil.assertNotNull(type, "no type?");

        this.parent = parent;
        this.resName = resName;
        this.type = type;
        // getName keeps the part of the path from the last slash on; a path with no slash is used
        // whole.
        this.name = getName(resName);
        this.targetFileName = computeTargetFileName();
    }

    private static String getName(String resName) {
        if (resName == null) {
            return null;
        }
        int indOfSlash = resName.lastIndexOf('/');
        if (indOfSlash < 0) {
            return resName;
        }
        return resName.substring(indOfSlash);
    }

    /**
     * ALGORITHM_INFO and MISSING_DOC files get a null page. Otherwise a leading 'xml/' in any case
     * is dropped and a '.xml' ending becomes '.html': 'XML/guide/intro.xml' gives
     * 'guide/intro.html', while 'notes.txt' stays 'notes.txt'.
     */
    private String computeTargetFileName() {
        if (type == SourceFileType.ALGORITHM_INFO || type == SourceFileType.MISSING_DOC) {
            return null;
        }

        String tmpTargetFileName = resName;
        if (resName.toLowerCase().startsWith("xml/")) {
            tmpTargetFileName = resName.substring("xml/".length());
        }

        if (resName.toLowerCase().endsWith(XML_SUFFIX)) {
            tmpTargetFileName = tmpTargetFileName.substring(0, tmpTargetFileName.length() - XML_SUFFIX.length())
                    + HTML_SUFFIX;
        }
        return tmpTargetFileName;
    }

    public String getTargetFileName() {
        return targetFileName;
    }

    public SourceFileType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Only files with a path can be read, so a path-less MISSING_DOC file fails the assertion
     * here.
     */
    public InputStream getInputStream() {
        AssertUtil.assertNotNull(resName, "no file name?");

        return sourceFilesProvider.getResource(resName);
    }

    public DeclaredAlgorithm declareAlgorithm(String className, Element xml) {
        AssertUtil.assertNotNull(className, "no algorithm?");
        AssertUtil.assertNotNull(xml, "no xml?");

        // The class is registered before its anchor, so a duplicate class name throws before any
        // anchor is added. If the class is unavailable in code, the parent drops it but the anchor
        // is still declared; an anchor id already in use throws.
        DeclaredAlgorithm da = new DeclaredAlgorithm(className, this, xml, parent.getCoreClassesInfoProvider());
        parent.addClass(da);

        da.declareAnchor(className);

        return da;
    }

    /**
     * Same steps as the XML variant, but the algorithm is built without an XML fragment.
     */
    public DeclaredAlgorithm declareAlgorithm(String className) {
        AssertUtil.assertNotNull(className, "no algorithm?");

        DeclaredAlgorithm da = new DeclaredAlgorithm(className, this, parent.getCoreClassesInfoProvider());
        parent.addClass(da);

        da.declareAnchor(className);

        return da;
    }

    public DeclaredTask declareTask(String className, Element xml) {
        AssertUtil.assertNotNull(className, "no task?");
        AssertUtil.assertNotNull(xml, "no xml?");

        DeclaredTask dt = new DeclaredTask(className, this, xml, parent.getCoreClassesInfoProvider());
        parent.addClass(dt);

        dt.declareAnchor(className);

        return dt;
    }

    public DeclaredServerComponent declareServerComponent(String className, Element xml) {
        AssertUtil.assertNotNull(className, "no task?");
        AssertUtil.assertNotNull(xml, "no xml?");

        DeclaredServerComponent dsc = new DeclaredServerComponent(className, this, xml,
                parent.getCoreClassesInfoProvider());
        parent.addClass(dsc);

        dsc.declareAnchor(className);

        return dsc;
    }

    public DeclaredClass declareClass(String className, Element xml) {
        AssertUtil.assertNotNull(className, "no class name?");
        // A missing XML fragment is allowed only when this file is not an ALGORITHM_INFO file.
        AssertUtil.assertTrue(xml != null || type != SourceFileType.ALGORITHM_INFO, "no xml in algorithm file?");

        DeclaredClass dc = new DeclaredClass(className, this, xml, parent.getCoreClassesInfoProvider());
        parent.addClass(dc);

        dc.declareAnchor(className);

        return dc;
    }

    /**
     * Goes to the included-class map, which skips the availability check, and declares no anchor
     * for the class.
     */
    public DeclaredClass declareIncludedClass(String className, Element xml) {
        AssertUtil.assertNotNull(className, "no class name?");
        AssertUtil.assertTrue(xml != null || type != SourceFileType.ALGORITHM_INFO, "no xml in algorithm file?");

        DeclaredClass dc = new DeclaredClass(className, this, xml, parent.getCoreClassesInfoProvider());
        parent.addIncludedClass(dc);

        return dc;
    }

    /**
     * Anchors the file itself, which only passes ReferenceAnchor's check when the file has a
     * target page.
     */
    @Override
    public ReferenceAnchor declareAnchor(String id) {
        return declareAnchor(id, this);
    }

    ReferenceAnchor declareAnchor(String id, IReferenceAnchorSourceElement src) {
        AssertUtil.assertNotNull(id, "no id?");
        AssertUtil.assertNotNull(src, "no src?");

        // Anchor ids share one namespace across all files and classes of the parent, so reusing an
        // id anywhere throws.
        ReferenceAnchor ra = new ReferenceAnchor(this, id, src);
        parent.addAnchor(ra);
        return ra;
    }

    public ParsedInfo getParent() {
        return parent;
    }

    public String getFullName() {
        return resName;
    }
}
