/*
 * Collects everything parsed from the documentation sources into one model: source files keyed by
 * relative path, declared and included classes keyed by class name, reference anchors keyed by id,
 * used images and table-of-contents fragments. SourceFile objects are created here and register
 * their classes and anchors back through the package-private add methods, which reject duplicate
 * keys with IllegalStateException. Sorted class and algorithm arrays are built lazily and cached.
 * computeDependencies only links classes already added when it runs, so it belongs after all files
 * are parsed.
 */
package com.garnolor.dqc.doc.builder.model;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.doc.builder.classes.info.ISourceFilesProvider;
import com.garnolor.dqc.doc.builder.classes.info.StepInfoProvider;
import com.garnolor.dqc.doc.builder.parse.ErrorReporter;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ParsedInfo {
    private final static String HTML_SUFFIX = ".html";

    /**
     * Documented classes keyed by fully qualified name; only classes the core info provider
     * reports as available are kept.
     */
    private final Map<String, DeclaredClass> classes = new HashMap<String, DeclaredClass>();
    /**
     * Classes registered without the availability check, in a separate map, so sorting,
     * getClassByName and dependency computation never see them.
     */
    private final Map<String, DeclaredClass> includedClasses = new HashMap<String, DeclaredClass>();
    private final Map<String, ReferenceAnchor> anchors = new HashMap<String, ReferenceAnchor>();
    private final Map<String, SourceFile> files = new HashMap<String, SourceFile>();
    /**
     * Every page name handed out by getFileNameForClass, so two classes with the same simple name
     * get distinct pages.
     */
    private final Set<String> usedClassFileNames = new HashSet<String>();
    private final Set<String> usedImages = new HashSet<String>();

    /**
     * Lazy caches; addClass clears these two so they are rebuilt on the next request.
     */
    private DeclaredClass[] classesSorted = null;
    private DeclaredAlgorithm[] algorithmsSorted = null;

    /**
     * Built on the first call to getAllDeclaredServerComponents and returned from then on.
     */
    private DeclaredServerComponent[] serverComponentsSorted;

    private final StepInfoProvider coreClassInfoProvider;
    private final ErrorReporter reporter;

    /**
     * Table-of-contents nodes per fragment id; repeated calls for one id append rather than
     * replace.
     */
    private final Map<String, List<Node>> tocFragmentMapping = new HashMap<String, List<Node>>();

    private Set<String> tocUnreferencedTargets = new HashSet<String>();

    public ParsedInfo(StepInfoProvider coreClassesInfoProvider, ErrorReporter reporter) {
        this.coreClassInfoProvider = coreClassesInfoProvider;
        this.reporter = reporter;
    }

    public ErrorReporter.Error[] getParseErrors() {
        return reporter.getErrors();
    }

    /**
     * A duplicate name throws inside the inner addClass before the caches are cleared; a class
     * skipped as unavailable still clears them.
     */
    void addClass(DeclaredClass dc) {
        addClass(dc, classes, true);
        this.classesSorted = null;
        this.algorithmsSorted = null;
    }

    void addIncludedClass(DeclaredClass dc) {
        addClass(dc, includedClasses, false);
    }

    /**
     * Duplicate names throw, naming the file that declared the first one. With rejectIfNotInCode
     * set, a class unknown to the core info provider is only reported on standard error and
     * dropped, so later lookups of that name return null.
     */
    private void addClass(DeclaredClass dc, Map<String, DeclaredClass> classMap, boolean rejectIfNotInCode) {
        AssertUtil.assertNotNull(dc, "no class?");

        if (classMap.containsKey(dc.getClassName())) {
            SourceFile conflict = classMap.get(dc.getClassName()).getDeclaringFile();

            throw new IllegalStateException("Class " + dc.getClassName() + " is already present in "
                    + conflict.getFullName());
        }

        if (rejectIfNotInCode && !coreClassInfoProvider.isClassAvailable(dc.getClassName())) {
            System.err.println("Class '" + dc.getClassName() + "' from '" + dc.getDeclaringFile().getFullName()
                    + "' not available in code");
            return;
        }

        classMap.put(dc.getClassName(), dc);
    }

    public DeclaredClass getClassByName(String name) {
        AssertUtil.assertNotNull(name, "no name?");
        return classes.get(name);
    }

    public DeclaredClass getIncludedClassByName(String name) {
        AssertUtil.assertNotNull(name, "no name?");
        return includedClasses.get(name);
    }

    public DeclaredClass[] getClassByShortName(String name) {
        AssertUtil.assertNotNull(name, "no name?");
        throw new IllegalStateException("not implemented!");
    }

    /**
     * Returns the same cached array on every call until a class is added, so all callers share it;
     * order comes from DeclaredClassComparator.
     */
    public DeclaredClass[] getAllClasses() {
        if (classesSorted != null) {
            return classesSorted;
        }

        classesSorted = classes.values().toArray(new DeclaredClass[classes.values().size()]);
        Arrays.sort(classesSorted, DeclaredClassComparator.INSTANCE);
        return classesSorted;
    }

    /**
     * Builds a new array each call, in HashMap iteration order, without sorting.
     */
    public DeclaredClass[] getAllIncludedClasses() {
        return includedClasses.values().toArray(new DeclaredClass[includedClasses.values().size()]);
    }

    public DeclaredAlgorithm[] getAllDeclaredAlgorithms() {
        if (algorithmsSorted == null) {
            algorithmsSorted = getSortedDeclaredClasses(DeclaredAlgorithm.class);
        }

        return algorithmsSorted;
    }

    public DeclaredServerComponent[] getAllDeclaredServerComponents() {
        if (serverComponentsSorted == null) {
            serverComponentsSorted = getSortedDeclaredClasses(DeclaredServerComponent.class);
        }
        return serverComponentsSorted;
    }

    @SuppressWarnings("unchecked")
    private <T extends DeclaredClass> T[] getSortedDeclaredClasses(Class<T> type) {
        DeclaredClass[] dcs = getAllClasses();

        List<T> out = new ArrayList<T>();
        for (DeclaredClass dc : dcs) {
            if (type.isInstance(dc) && !dc.isSharedClass()) {
                out.add((T) dc);
            }
        }

        T[] array = (T[]) Array.newInstance(type, out.size());
        array = out.toArray(array);
        Arrays.sort(array, DeclaredClassComparator.INSTANCE);
        return array;
    }

    void addAnchor(ReferenceAnchor ra) {
        AssertUtil.assertNotNull(ra, "no anchor");
        String id = ra.getId();
        if (anchors.containsKey(id)) {
            SourceFile conflict = anchors.get(ra.getId()).getFile();
            throw new IllegalStateException("Anchor with id " + id + " already defined in " + conflict.getFullName());
        }
        anchors.put(id, ra);
    }

    public void addImage(String image) {
        usedImages.add(image);
    }

    public String[] getUsedImages() {
        return usedImages.toArray(new String[usedImages.size()]);
    }

    public ReferenceAnchor getAnchorForId(String id) {
        AssertUtil.assertNotNull(id, "no id?");
        return anchors.get(id);
    }

    /**
     * Compute internal algorithm dependencies computed from the XMLs.
     */
    public void computeDependencies() {
        DeclaredClass[] classes = getAllClasses();
        for (int i = 0; i < classes.length; i++) {
            computeClassDependencies(classes[i]);
        }
    }

    /**
     * Each properties/property type attribute and each implementations/implementation className
     * attribute that names a class in classes gets dc recorded as one of its users. Array types
     * lose their trailing brackets, so type 'a.B[]' links to class 'a.B'. Names not found, such as
     * included-only classes, are ignored.
     */
    private void computeClassDependencies(DeclaredClass dc) {
        Element root = dc.getXmlFragment();
        // A class with no XML fragment contributes no dependencies.
        if (root == null) {
            return;
        }
        Element propElem = XmlDomUtil.getSingleChild(root, "properties", false);
        if (propElem != null) {
            Element[] props = XmlDomUtil.getChildElementsByTagName(propElem, "property");
            for (int i = 0; i < props.length; i++) {
                String className = XmlDomUtil.getAttributeValueNotNull(props[i], "type");
                if (className.endsWith("[]")) {
                    className = className.substring(0, className.length() - 2);
                }
                DeclaredClass child = getClassByName(className);
                if (child != null) {
                    child.addUsageReference(dc);
                }
            }
        }
        Element implElem = XmlDomUtil.getSingleChild(root, "implementations", false);
        if (implElem != null) {
            Element[] props = XmlDomUtil.getChildElementsByTagName(implElem, "implementation");
            for (int i = 0; i < props.length; i++) {
                String className = XmlDomUtil.getAttributeValueNotNull(props[i], "className");
                DeclaredClass child = getClassByName(className);
                if (child != null) {
                    child.addUsageReference(dc);
                }
            }
        }
    }

    public SourceFile createSourceFile(String relativePath, SourceFileType type,
            ISourceFilesProvider sourceFilesProvider) {
        // Only MISSING_DOC files may have a null path; HashMap accepts a null key, so a second
        // null-path file counts as a duplicate and throws.
        AssertUtil.assertTrue(relativePath != null || type == SourceFileType.MISSING_DOC, "no path?");
        AssertUtil.assertNotNull(type, "no type?");
        if (files.containsKey(relativePath)) {
            throw new IllegalStateException("SourceFile '" + relativePath + "' already present");
        }

        SourceFile out = new SourceFile(sourceFilesProvider, this, relativePath, type);
        files.put(relativePath, out);
        return out;
    }

    public SourceFile[] getAllFiles() {
        return files.values().toArray(new SourceFile[files.size()]);
    }

    /**
     * Picks a unique page under algorithms/ from the simple name. For 'a.b.Foo' the first call
     * gives 'algorithms/Foo.html', later calls 'algorithms/Foo_1.html', then
     * 'algorithms/Foo_2.html'. Each call reserves the name it returns, so calling it twice for one
     * class yields two different pages.
     */
    String getFileNameForClass(String className) {
        String cname = className.substring(className.lastIndexOf('.') + 1);

        String fileName;
        if (usedClassFileNames.contains(cname + HTML_SUFFIX)) {
            int i = 1;
            while (true) {
                fileName = cname + "_" + i + HTML_SUFFIX;
                if (!usedClassFileNames.contains(fileName)) {
                    break;
                }
                i++;
            }
        } else {
            fileName = cname + HTML_SUFFIX;
        }

        usedClassFileNames.add(fileName);
        return "algorithms/" + fileName;
    }

    public StepInfoProvider getCoreClassesInfoProvider() {
        return coreClassInfoProvider;
    }

    public void addTocFragmentMapping(String id, List<Node> nodes) {
        List<Node> list = this.tocFragmentMapping.get(id);
        if (list == null) {
            // The assignment inside put keeps list pointing at the newly stored list, so the
            // addAll below fills the mapped entry.
            tocFragmentMapping.put(id, list = new ArrayList<Node>());
        }
        list.addAll(nodes);
    }

    /**
     * Returns the stored list itself, or null for an id never mapped.
     */
    public List<Node> getTocContent(String id) {
        return this.tocFragmentMapping.get(id);
    }

    public Set<String> getUnreferencedFragments() {
        return this.tocUnreferencedTargets;
    }

    /**
     * Keeps the given set object as is; getUnreferencedFragments hands back that same object.
     */
    public void setUnreferencedFragments(Set<String> unmatchedFragments) {
        this.tocUnreferencedTargets = unmatchedFragments;
    }

}
