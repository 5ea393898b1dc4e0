/*
 * Builds the ParsedInfo model from every XML documentation resource and then links its classes
 * together. parse runs in fixed phases. First, each resource is parsed by a parser chosen from its
 * root tag. Then defaults from the "*algorithm" and "*serverComponent" reference classes are
 * applied, includes and then implementation parents are merged, and dependencies are computed.
 * Algorithm classes with no documentation get placeholder declarations, and TOC fragments are
 * resolved last. Errors go to the ErrorReporter, and processing continues past them where it can.
 */
package com.garnolor.dqc.doc.builder.parse;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.doc.builder.classes.info.ISourceFilesProvider;
import com.garnolor.dqc.doc.builder.classes.info.Refiller;
import com.garnolor.dqc.doc.builder.classes.info.StepInfoProvider;
import com.garnolor.dqc.doc.builder.model.DeclaredAlgorithm;
import com.garnolor.dqc.doc.builder.model.DeclaredClass;
import com.garnolor.dqc.doc.builder.model.ParsedInfo;
import com.garnolor.dqc.doc.builder.model.SourceFile;
import com.garnolor.dqc.doc.builder.model.SourceFileType;
import com.garnolor.dqc.model.elements.CycleInModelDetectedException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class DocumentationParser {

    /**
     * The preprocessing phase looks up reference classes, included classes and implementations by
     * name, so it can only run after every resource has been declared by the first phase.
     */
    public static ParsedInfo parse(ErrorReporter reporter, ISourceFilesProvider sourceFilesProvider, StepInfoProvider coreClassesInfoProvider) {
        ParsedInfo pi = new ParsedInfo(coreClassesInfoProvider, reporter);
        dfs(pi, sourceFilesProvider, reporter, coreClassesInfoProvider);
        preprocessClasses(pi, coreClassesInfoProvider);
        pi.computeDependencies();
        computeMissingAlgorithms(pi, sourceFilesProvider, coreClassesInfoProvider);
        computeTocFragments(pi, sourceFilesProvider, reporter);
        return pi;
    }

    /**
     * Declares every algorithm class known to the step provider that no documentation file
     * declared. Shared declarations are left out of the map, so an algorithm documented only as a
     * shared class still gets a placeholder. Example: the provider knows a.A and a.B and the docs
     * declare only a.A, so a.B is declared in the MISSING_DOC source file.
     */
    private static void computeMissingAlgorithms(ParsedInfo pi, ISourceFilesProvider sourceFilesProvider, StepInfoProvider stepInfoProvider) {
        Map<String, DeclaredAlgorithm> algs = new HashMap<>();
        for (DeclaredClass dc : pi.getAllClasses()) {
            if (dc instanceof DeclaredAlgorithm && !dc.isSharedClass()) {
                algs.put(dc.getClassName(), (DeclaredAlgorithm) dc);
            }
        }
        // A single MISSING_DOC source file with no path holds all placeholders, and it is created
        // even when nothing is missing.
        SourceFile noDocFile = pi.createSourceFile(null, SourceFileType.MISSING_DOC, sourceFilesProvider);
        for (Class<?> stepClass : stepInfoProvider.getAllAlgorithmsClasses()) {
            String className = stepClass.getName();
            if (!algs.containsKey(className)) {
                DeclaredAlgorithm da = noDocFile.declareAlgorithm(className);
                // Recording the new declaration means a class listed twice by the provider is
                // declared only once.
                algs.put(className, da);
            }
        }
    }

    private static void dfs(ParsedInfo pi, ISourceFilesProvider sourceFilesProvider, ErrorReporter reporter, StepInfoProvider coreClassesInfoProvider) {
        for (String ress : sourceFilesProvider.getXmlResources()) {
            processFile(pi, sourceFilesProvider.getResource(ress), ress, reporter, sourceFilesProvider, coreClassesInfoProvider);
        }
    }

    private static void processFile(ParsedInfo pi,
                                    InputStream is, String relPath, ErrorReporter reporter, ISourceFilesProvider sourceFilesProvider, StepInfoProvider coreClassesInfoProvider) {
        Element root;
        try {
            // Any exception, not only an XML syntax error, is reported against the relative path,
            // and the file is skipped without creating a SourceFile.
            root = XmlDomUtil.createRootElement(is, false, true);
        } catch (Exception e) {
            reporter.addError(relPath, "Error when parsing xml file.", e);
            return;
        }
        IDocumentationSourceParser parser;
        SourceFileType sft;
        String topName = root.getTagName();
        // The root tag selects both the source file type and the parser. An unknown root is
        // reported and the file is dropped.
        switch (topName) {
            case "algorithm-info":
                sft = SourceFileType.ALGORITHM_INFO;
                parser = new AlgorithmFileParser(coreClassesInfoProvider);
                break;
            case "task-info":
                sft = SourceFileType.TASK_INFO;
                parser = new TaskFileParser(coreClassesInfoProvider);
                break;
            case "server-component-info":
                sft = SourceFileType.SERVER_COMPONENT_INFO;
                parser = new ServerComponentFileParser(coreClassesInfoProvider);
                break;
            case "doc":
                sft = SourceFileType.STANDARD_DOC;
                parser = new DocFileParser();
                break;
            case "toc":
                sft = SourceFileType.TOC;
                parser = new TocFileParser();
                break;
            default:
                reporter.addError(relPath, "Unknown type of xml file.", null);
                return;

        }

        // initialize
        SourceFile sf = pi.createSourceFile(relPath, sft, sourceFilesProvider);

        // Images are collected from the whole tree for every file type, before the parser runs.
        addImages(pi, root);

        // parse
        parser.parse(sf, root, reporter);
    }

    /**
     * registers images referenced by image elements of the input document (in file attribute)
     *
     * @param pi   ParsedInfo
     * @param root input document
     */
    private static void addImages(ParsedInfo pi, Element root) {
        // The match is by local name and ignores case. An image element without a file attribute
        // is ignored, and the recursion visits every element.
        if ("image".equalsIgnoreCase(root.getLocalName())) {
            String imageName = XmlDomUtil.getAttributeValue(root, "file");
            if (imageName != null) {
                pi.addImage(imageName);
            }
        }
        for (Element ch : XmlDomUtil.getChildElements(root)) {
            addImages(pi, ch);
        }
    }

    /**
     * Defaults are filled in before any merging, and includes are merged before implementations.
     * As a result, a parent class already carries its included content when its children merge it.
     */
    private static void preprocessClasses(ParsedInfo pi, StepInfoProvider classInfoProvider) {
        fillInDefaultStepPropertiesAndEndpoints(pi, classInfoProvider);
        fillInDefaultServerComponentProperties(pi);

        computeIncludes(pi);
        computeImplementations(pi);
    }

    /**
     * Does nothing unless a class named "*serverComponent" was declared. Its Refiller sets the
     * "disabled" property on each declared server component, and also on the IServerComponent
     * class when that class is declared.
     */
    private static void fillInDefaultServerComponentProperties(ParsedInfo pi) {
        DeclaredClass ref = pi.getClassByName("*serverComponent");
        if (ref == null) {
            return;
        }
        Refiller refiller = new Refiller(ref);

        // The list is copied into an ArrayList because Arrays.asList has a fixed size and the
        // interface class may need to be appended.
        List<DeclaredClass> components = new ArrayList<>(Arrays.asList(pi.getAllDeclaredServerComponents()));
        DeclaredClass compInterface = pi.getClassByName("com.garnolor.dqc.server.config.IServerComponent");
        if (compInterface != null) {
            components.add(compInterface);
        }

        for (DeclaredClass comp : components) {
            refiller.setProperty("disabled", comp);
        }
    }


    /**
     * Uses the "*algorithm" reference class, and sets no defaults when it is absent. The scorer
     * property goes to any declared class the provider says has a scorer, not only to algorithms.
     * The id property goes to every declared algorithm, whenCondition only to filters, and each
     * endpoint only where the provider reports it.
     */
    private static void fillInDefaultStepPropertiesAndEndpoints(ParsedInfo pi, StepInfoProvider classInfoProvider) {
        DeclaredClass ref = pi.getClassByName("*algorithm");
        if (ref == null) {
            return;
        }
        Refiller refiller = new Refiller(ref);
        for (DeclaredClass referencedClass : pi.getAllClasses()) {
            if (classInfoProvider.classHasScorer(referencedClass.getClassName())) {
                refiller.setProperty("scorer", referencedClass);
            }
        }
        for (DeclaredAlgorithm alg : pi.getAllDeclaredAlgorithms()) {
            refiller.setProperty("id", alg);
            if (classInfoProvider.isFilter(alg.getClassName())) {
                refiller.setProperty("whenCondition", alg);
            }
            if (classInfoProvider.hasEndpoint("in", alg.getClassName())) {
                refiller.setEndpoint("in", alg);
            }
            if (classInfoProvider.hasEndpoint("out", alg.getClassName())) {
                refiller.setEndpoint("out", alg);
            }
        }
    }

    /**
     * Merges each included class into the classes that include it, innermost first.
     * pendingIncludeReferences maps an including class name to the class it includes, and
     * includeUsages maps an included class name to its includers. Example: A includes B and B
     * includes C. B waits while it is still pending, C is merged into B, and B leaves the pending
     * map. A later pass then merges the completed B into A.
     */
    private static void computeIncludes(ParsedInfo pi) {
        Map<String, DeclaredClass> pendingIncludeReferences = new HashMap<String, DeclaredClass>();
        Map<String, List<DeclaredClass>> includeUsages = new HashMap<String, List<DeclaredClass>>();

        DeclaredClass[] classes = pi.getAllClasses();
        for (int i = 0; i < classes.length; i++) {
            computeClassInclude(classes[i], pendingIncludeReferences, includeUsages, pi);
        }
        // merge included classes only once they no longer include anything unresolved themselves
        while (!includeUsages.isEmpty()) {
            // Iterating over a copy of the keys lets entries be removed from includeUsages inside
            // the loop without a ConcurrentModificationException.
            Set<String> keys = new HashSet<String>(includeUsages.keySet());
            boolean merged = false;
            for (String key : keys) {
                // Still waits while the included class itself includes something not yet merged. A
                // cycle of includes never resolves, so the loop stops once a pass merges nothing.
                if (pendingIncludeReferences.containsKey(key)) {
                    continue;
                }
                List<DeclaredClass> list = includeUsages.get(key);
                DeclaredClass ic = pi.getIncludedClassByName(key);
                for (DeclaredClass dc : list) {
                    dc.mergeClass(ic);
                    // Once its included content is merged, a class is no longer pending, which can
                    // unblock the classes that include it.
                    pendingIncludeReferences.remove(dc.getClassName());
                }
                includeUsages.remove(key);
                merged = true;
            }
            if (!merged) {
                break;
            }
        }
        // Also reached when a cycle stops the merging, which the assertion below reports.
        AssertUtil.assertTrue(pendingIncludeReferences.isEmpty(), "All classes including other must have been processed!");
    }

    /**
     * Records one class's include, read from the includes attribute on the root of its XML
     * fragment. Classes without a fragment or without that attribute are skipped. An include
     * naming no known included class is only printed to standard error, so that class is neither
     * pending nor merged.
     */
    private static void computeClassInclude(DeclaredClass dc, Map<String, DeclaredClass> includeReferences, Map<String, List<DeclaredClass>> includeUsages, ParsedInfo pi) {
        Element root = dc.getXmlFragment();
        if (root == null) {
            return;
        }
        String includeClassName = XmlDomUtil.getAttributeValue(root, "includes");
        if (includeClassName == null) {
            return;
        }
        DeclaredClass ic = pi.getIncludedClassByName(includeClassName);
        if (ic == null) {
            System.err.println("Unknown included class: " + includeClassName);
            return;
        }
        includeReferences.put(dc.getClassName(), ic);
        dc.addUsageReference(ic);

        List<DeclaredClass> ldc = includeUsages.get(ic.getClassName());
        if (ldc == null) {
            ldc = new ArrayList<DeclaredClass>();
            includeUsages.put(ic.getClassName(), ldc);
        }
        ldc.add(dc);
    }

    /**
     * All parents are set in a first pass over every class, and the listed classes merge their
     * parent only afterwards.
     */
    private static void computeImplementations(ParsedInfo pi) {
        List<DeclaredClass> inheritingClasses = new ArrayList<>();
        DeclaredClass[] classes = pi.getAllClasses();
        for (int i = 0; i < classes.length; i++) {
            computeClassImplementation(classes[i], pi, inheritingClasses);
        }
        for (DeclaredClass dc : inheritingClasses) {
            dc.mergeClass(dc.getSuper());
        }
    }

    /**
     * Reads the implementation elements under an implementations child of the class fragment. Each
     * named class that is declared gets this class as its super. Names that are not declared are
     * skipped without an error.
     */
    private static void computeClassImplementation(DeclaredClass dc, ParsedInfo pi, List<DeclaredClass> inheritingClasses) {
        Element root = dc.getXmlFragment();
        if (root == null) {
            return;
        }
        root = XmlDomUtil.getSingleChild(root, "implementations", false);
        if (root == null) {
            return;
        }
        Element[] props = XmlDomUtil.getChildElementsByTagName(root, "implementation");
        for (int i = 0; i < props.length; i++) {
            String className = XmlDomUtil.getAttributeValueNotNull(props[i], "className");
            DeclaredClass child = pi.getClassByName(className);
            if (child != null) {
                child.setSuper(dc);
                inheritingClasses.add(child);
            }
        }
    }

    /**
     * A missing resource, or a read or parse error, skips only that resource. A cycle reported by
     * the resolver stops everything at once, so no target mappings and no unreferenced fragments
     * are stored.
     */
    private static void computeTocFragments(ParsedInfo pi, ISourceFilesProvider sourceFilesProvider, ErrorReporter reporter) {
        FragmentReferenceResolver reg = new FragmentReferenceResolver();
        for (String fragment : sourceFilesProvider.getTocFragments()) {
            InputStream resource = sourceFilesProvider.getResource(fragment);
            if (resource == null) {
                reporter.addError(fragment, "The resource is declared but missing.", null);
                continue;
            }
            try {
                registerTocFragment(reg, resource);
            } catch (CycleInModelDetectedException e) {
                reporter.addError(fragment, "Cycle detected in toc fragments.", e);
                //no point to continue
                return;
            } catch (IOException e) {
                reporter.addError(fragment, "Error reading xml file.", e);
            } catch (SAXException e) {
                reporter.addError(fragment, "Error when parsing xml file.", e);
            }
        }

        for (String target : reg.getAllTargets()) {
            pi.addTocFragmentMapping(target, reg.getContent(target));
        }
        pi.setUnreferencedFragments(reg.getUnreferencedFragments());
    }

    /**
     * Only the direct fragment children of the root are registered, each under its targetLocation
     * attribute. The cycle exception comes from the resolver.
     */
    private static void registerTocFragment(FragmentReferenceResolver reg, InputStream resource) throws SAXException, IOException, CycleInModelDetectedException {
        Element elemFragments = XmlDomUtil.createRootElementFromStream(resource);
        for (Element elemFragment : XmlDomUtil.getChildElementsByTagName(elemFragments, "fragment")) {
            String targetLocation = XmlDomUtil.getAttributeValue(elemFragment, "targetLocation");
            reg.addFragment(targetLocation, elemFragment);
        }
    }

}
