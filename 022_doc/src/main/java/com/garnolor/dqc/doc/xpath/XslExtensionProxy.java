package com.garnolor.dqc.doc.xpath;

import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.HumanReadableUtils;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.doc.builder.classes.info.ICoreClassesInfoProvider;
import com.garnolor.dqc.doc.builder.model.DeclaredAlgorithm;
import com.garnolor.dqc.doc.builder.model.DeclaredClass;
import com.garnolor.dqc.doc.builder.model.IReferenceAnchorSourceElement;
import com.garnolor.dqc.doc.builder.model.ParsedInfo;
import com.garnolor.dqc.doc.builder.model.ReferenceAnchor;
import com.garnolor.dqc.doc.builder.model.SourceFile;
import com.garnolor.dqc.doc.builder.model.SourceFileType;
import com.garnolor.dqc.doc.builder.util.SignatureFormatter;
import com.garnolor.dqc.doc.builder.xpath.ExtensionHelper;

import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XslExtensionProxy {
    private final String outputPath;

    private final File outputDir;

    private final ParsedInfo model;

    private final SourceFile sf;

    private final DeclaredAlgorithm currentAlgorithm;

    private final SourceFile[] sfs;

    private final ICoreClassesInfoProvider coreClassesInfoProvider;


    /**
     * For pages not tied to one source file or algorithm; no other source files are known.
     */
    public XslExtensionProxy(ICoreClassesInfoProvider coreClassesInfoProvider, ParsedInfo model, String fileName, File outputDir) {
        this.sfs = new SourceFile[0];
        this.coreClassesInfoProvider = coreClassesInfoProvider;
        this.outputPath = fileName;
        this.model = model;
        this.currentAlgorithm = null;
        this.sf = null;
        this.outputDir = outputDir;
    }

    public XslExtensionProxy(SourceFile sf, SourceFile[] sfs, ICoreClassesInfoProvider coreClassesInfoProvider, File outputDir) {
        this.sfs = sfs;
        this.coreClassesInfoProvider = coreClassesInfoProvider;
        AssertUtil.assertNotNull(sf, "no source file?");
        // Algorithm pages must use the algorithm constructor.
        AssertUtil.assertFalse(sf.getType() == SourceFileType.ALGORITHM_INFO, "use the othger constructor!");
        this.outputPath = sf.getTargetFileName();
        this.model = sf.getParent();
        this.currentAlgorithm = null;
        this.sf = sf;
        this.outputDir = outputDir;
    }

    public XslExtensionProxy(DeclaredAlgorithm algorithm, ICoreClassesInfoProvider coreClassesInfoProvider, File outputDir) {
        this.coreClassesInfoProvider = coreClassesInfoProvider;

        AssertUtil.assertNotNull(algorithm, "no algorithm?");
        this.outputPath = algorithm.getOutputFileName();
        this.model = algorithm.getDeclaringFile().getParent();
        this.currentAlgorithm = algorithm;
        this.sf = null;
        this.sfs = new SourceFile[0];
        this.outputDir = outputDir;
    }


    // XPath functions

    /**
     * This method is for internal use only. It is needed by the stylesheet to construct links to class definitions.
     * Class anchors are written via name <code>cls-{fullClassName}</code>, see templates for <code>c:class</code>.
     * 
     * @param className
     *            full class name
     * @return the href, relative to the current output file
     */
    public String getHrefToClass(String className) {
        // "#" keeps the link usable when the target cannot be resolved; the problem is only
        // logged.
        if (className == null) {
            System.err.println("Property type not specified in " + this.outputPath);
            return "#";
        }

        DeclaredClass dc = this.model.getClassByName(className);
        if (dc == null) {
            System.err.println("Configuration class '" + className + "' not found in " + this.outputPath);
            return "#";
        }

        return getPathToDeclaredClass(dc) + "#cls-" + className;
    }

    /**
     * Classes without their own output file are shown on the page of an algorithm that uses them.
     */
    private String getPathToDeclaredClass(DeclaredClass dc) {
        String fileName = dc.getDeclaringFile().getTargetFileName();
        if (fileName != null) {
            return getRelativePathTo(fileName);
        }

        // else try to find an algorithm info that uses the class. If currently processed class is in the list,
        // then use page for the anchor
        DeclaredAlgorithm[] usingAlgs = dc.getUsingAlgorithms();
        // An empty path makes the link local when the class is this algorithm or one it uses.
        if ((this.currentAlgorithm != dc) && (ArrayUtil.indexOf(this.currentAlgorithm, usingAlgs) < 0)) {
            if (usingAlgs.length > 0) {
                return getRelativePathTo(usingAlgs[0].getOutputFileName());

            } else {
                if (dc instanceof DeclaredAlgorithm) {
                    return getRelativePathTo(((DeclaredAlgorithm) dc).getOutputFileName());
                } else {
                    System.err.println("Nobody uses class " + dc.getClassName() + ", but it is referenced in " + this.outputPath);
                    return "";
                }
            }
        } else {
            return "";
        }
    }

    /**
     * This method is for internal use only - it is needed by the stylesheet to check whether a particular link target
     * exists.
     * 
     * @param linkTargetId
     *            target id
     * @return <code>true</code> if the target exists
     */
    public boolean linkTargetIdExists(String linkTargetId) {
        if (linkTargetId == null) {
            System.err.println("Null link target id referenced in " + this.outputPath);
            return false;
        }

        ReferenceAnchor anchor = this.model.getAnchorForId(linkTargetId);
        if (anchor == null) {
            System.err.println("Link target '" + linkTargetId + "' not found in " + this.outputPath);
            return false;
        }

        // Both branches return true, so only a missing id gives false.
        if (anchor.getFile() == this.sf) {
            return true;
        } else {
            // TODO check build folder
            return true;
        }
    }

    /**
     * This method is for internal use only. It is needed by the stylesheet to construct links to elements with link
     * anchors.
     * 
     * @param linkTargetId
     *            target id
     * @return the href, relative to the current output file
     */
    public String getHrefToId(String linkTargetId) {
        if (linkTargetId == null) {
            System.err.println("Null link target id referenced in " + this.outputPath);
            return "#";
        }

        ReferenceAnchor anchor = this.model.getAnchorForId(linkTargetId);
        if (anchor == null) {
            System.err.println("Link target '" + linkTargetId + "' not found in " + this.outputPath);
            return "#";
        }

        // Anchors in the current source file need no path.
        if (anchor.getFile() == this.sf) {
            return "#ref-" + linkTargetId;
        }

        // An anchor file with no output of its own must come from a class, placed via the class
        // lookup.
        if (anchor.getFile().getTargetFileName() == null) {
            IReferenceAnchorSourceElement src = anchor.getSourceElement();
            AssertUtil.assertTrue(src instanceof DeclaredClass, "oops, source should be DeclaredClass!");
            return getPathToDeclaredClass((DeclaredClass) src) + "#ref-" + linkTargetId;

        } else {
            return getRelativePathTo(anchor.getFile().getTargetFileName()) + "#ref-" + linkTargetId;
        }
    }

    public String getRelativePathTo(String absolutePath) {
        return ExtensionHelper.getRelativePath(this.outputPath, absolutePath);
    }

    public NodeList formatXml(String xmlText) throws Exception {
        Element root = XmlDomUtil.createRootElementFromString("<doc/>");
        XmlDomUtil.appendText(root, xmlText);
        return root.getChildNodes();
    }

    public Element getAlgorithmListXml() throws Exception {
        Element root = XmlDomUtil.createRootElementFromString("<algorithm-list/>");
        DeclaredAlgorithm[] das = this.model.getAllDeclaredAlgorithms();
        for (int i = 0; i < das.length; i++) {
            DeclaredAlgorithm da = das[i];
            Element el = XmlDomUtil.appendNewElement(root, "algorithm");
            el.setAttribute("className", da.getClassName());
            el.setAttribute("classShortName", da.getDisplayName());
            el.setAttribute("file", da.getOutputFileName());
        }

        return root;
    }


    /**
     * Any failure, even an Error while loading the class, falls back to a name built from the
     * class name alone.
     */
    public String getClassShortName(String className){
        try {
            String displayNameValue = this.coreClassesInfoProvider.getDisplayNameValue(className);
            if (displayNameValue != null)
                return displayNameValue;

            Class<?> type = this.coreClassesInfoProvider.loadCoreClass(className);
            return HumanReadableUtils.fullNameToReadableName(className, type);

        } catch (Throwable e) {
            return HumanReadableUtils.fullNameToReadableName(className, null);
        }
    }

    public String getHrName(String propName, String className) {
        return this.coreClassesInfoProvider.getDisplayNameForProperty(className, propName);
    }

    /**
     * Returns href (path) to the anchor in (HTML) file, where property with supplied full name is described.
     * 
     * @param fullPropertyName
     *        full name of the property in the form "ClassName.propertyName"
     * @return (can be empty or relative) path, ready for use in a-href
     */
    public String getHrefToProperty(String fullPropertyName) {
        AssertUtil.assertNotNull(fullPropertyName, "Property name can't be null.");

        // The last dot splits class from property, so packaged class names are kept whole.
        int dotBetweenClassAndPropertyIndex = fullPropertyName.lastIndexOf('.');
        AssertUtil.assertTrue(dotBetweenClassAndPropertyIndex > 0, "Full name '" + fullPropertyName + "' of property must contain '.' character and the exptected form is \"ClassName.propertyName\"");

        String className = fullPropertyName.substring(0, dotBetweenClassAndPropertyIndex);
        DeclaredClass declaredClass = this.model.getClassByName(className);
        // A missing class gives the literal text "not found" instead of a path.
        if (declaredClass == null)
            return "not found";
        String pathToFileContainingClass =  getPathToDeclaredClass(declaredClass);
        return pathToFileContainingClass + "#property-" + fullPropertyName;
    }

    /**
     * Returns human readable name of property defined by the fullPropertyName, as provided by the core class info
     * provider.
     * 
     * @param fullPropertyName
     *        Full name (with class that contains the property) of property
     *        to retrieve the name for.
     * @return human readable name
     */
    public String getHrName(String fullPropertyName) {
        AssertUtil.assertNotNull(fullPropertyName, "Property name can't be null.");

        int dotBetweenClassAndPropertyIndex = fullPropertyName.lastIndexOf('.');
        AssertUtil.assertTrue(dotBetweenClassAndPropertyIndex > 0, "Full name '" + fullPropertyName + "' of property must contain '.' character and the exptected form is \"ClassName.propertyName\"");

        String propName = fullPropertyName.substring(dotBetweenClassAndPropertyIndex + 1);
        String className = fullPropertyName.substring(0, dotBetweenClassAndPropertyIndex);
        return getHrName(propName, className);
    }

    public String getVersion() {
        return System.getProperty("versionInfo");
    }

    public boolean isDisabledOperation(String name) {
        // Operation names are upper-cased before the lookup; a null name throws.
        return this.model.getCoreClassesInfoProvider().isOperationDisabled(name.toUpperCase());
    }

    public boolean fileExists(String fileName) {
        if (fileName == null) {
            return false;
        }

        // Files produced in this run count even if not yet written to the output folder.
        for (SourceFile sf : this.sfs) {
            if (fileName.equals(sf.getTargetFileName())) {
                return true;
            }
        }

        return new File(this.outputDir, fileName).exists();
    }

    public String getProductName() {
        return ""; // TODO shouldn't be a config setting?
    }

    public String getMessage(String key) {
        return this.coreClassesInfoProvider.getMessage(key);
    }

    /**
     * Returns message prefix till <code>{</code>.
     * 
     * @param key
     *        key of message
     * @return message prefix
     */
    public String getMessagePrefix(String key) {
        String msg = this.coreClassesInfoProvider.getMessage(key);
        if (msg == null) {
            return null;
        }

        // Text before the first '{', or the whole message when there is none.
        int i = msg.indexOf('{');
        if (i < 0) {
            return msg;
        }

        return msg.substring(0, i);
    }

    /**
     * Returns message suffix after <code>}</code>.
     * 
     * @param key
     *        key of message
     * @return message suffix
     */
    public String getMessageSuffix(String key) {
        String msg = this.coreClassesInfoProvider.getMessage(key);
        if (msg == null) {
            return null;
        }

        // Text after the first '}', or the whole message when there is none.
        int i = msg.indexOf('}');
        if (i < 0) {
            return msg;
        }

        return msg.substring(i+1);
    }

    public String getMessage(String key, Object parameter) {
        return this.coreClassesInfoProvider.getMessage(key, parameter);
    }

    public String getMessage(String key, Object parameter1, Object parameter2) {
        return this.coreClassesInfoProvider.getMessage(key, parameter1, parameter2);
    }

    public String formatSignature(String sig) {
        return SignatureFormatter.format(sig);
    }

}
