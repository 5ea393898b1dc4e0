/*
 * Runs the documentation checks chosen on the command line and turns their outcome into a process
 * exit code. main passes the arguments to execute(String[]), which has Getopt fill a
 * DocumentationCheckOptions bean, validates it and hands it to execute(DocumentationCheckOptions);
 * there each enabled check returns a failure count, and the sum picks the code. The compare check
 * builds one XML map per class from the documentation and another by reflection over the code. It
 * writes their difference to report/diff.xml, prints classes found on only one side and entries
 * with empty descriptions, and returns the number of errors the shared ErrorReporter collected.
 */
package com.garnolor.dqc.doc.processor.bin;

import com.garnolor.dqc.commons.getopt.Getopt;
import com.garnolor.dqc.commons.getopt.GetoptException;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.doc.builder.classes.info.ICoreClassesInfoProvider;
import com.garnolor.dqc.doc.builder.classes.info.ISourceFilesProvider;
import com.garnolor.dqc.doc.builder.classes.info.Refiller;
import com.garnolor.dqc.doc.builder.parse.ErrorReporter;
import com.garnolor.dqc.doc.builder.util.Util;
import com.garnolor.dqc.doc.processor.components.GeneratorUtil;
import com.garnolor.dqc.doc.processor.info.ClassLoaderSourceFileProvider;
import com.garnolor.dqc.doc.processor.info.ClasspathStepInfoProvider;
import com.garnolor.dqc.doc.processor.info.Comparator;
import com.garnolor.dqc.doc.processor.info.IDocProvider;
import com.garnolor.dqc.doc.processor.info.ReflectionProvider;
import com.garnolor.dqc.doc.processor.info.StepElementStrategy;
import com.garnolor.dqc.doc.processor.info.XmlComponentsContainer;
import com.garnolor.dqc.doc.processor.info.XmlProvider;
import com.garnolor.dqc.doc.processor.links.TestDocLinks;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * A main class checking state and quality of documentation.
 */
public class DocumentationCheck {

    /** Exit code when everything is ok. */
    public static final int EXIT_CODE_OK = 0;

    /**
     * Each failure code is this base plus a flag bit, so usage is 17, failure is 32 and fatal is
     * 48, all distinct from EXIT_CODE_OK.
     */
    public static final int EXIT_CODE_NOK_BASE = 16;

    public static final int EXIT_CODE_USAGE = EXIT_CODE_NOK_BASE + 0x01;
    public static final int EXIT_CODE_FAILURE = EXIT_CODE_NOK_BASE + 0x10;
    public static final int EXIT_CODE_FATAL = EXIT_CODE_NOK_BASE + 0x20;

    private ICoreClassesInfoProvider coreClassesInfoProvider = new ClasspathStepInfoProvider();
    private ISourceFilesProvider sourceFilesProvider = new ClassLoaderSourceFileProvider(Locale.getDefault());

    private static final String USAGE = "Usage: java "
        + DocumentationCheck.class.getName()
        + "\n\t-compare     computes the difference between xml doc and the actual code"
        + "\n\t-checkLinks  checks links in html doc files.";

    /**
     * Any exception that escapes execute is reported and mapped to EXIT_CODE_FATAL. "DONE!" is
     * printed only when execute returns normally, and System.exit always ends the JVM with the
     * chosen code.
     */
    public static void main(String[] args) {
        int exitCode;
        try {
            exitCode = new DocumentationCheck().execute(args);
            System.out.println("DONE!");
        } catch (Exception e) {
            System.err.println("UNRECOVERABLE ERROR:");
            Util.showException(e);
            exitCode = EXIT_CODE_FATAL;
        }
        System.exit(exitCode);
    }

    public int execute(String[] args) throws Exception {
        DocumentationCheckOptions options;

        // A Getopt parse error prints its message followed by the usage text and yields
        // EXIT_CODE_USAGE before any check runs.
        try {
            options = parseOptions(args);
        } catch (GetoptException e) {
            usage(e, null);
            return EXIT_CODE_USAGE;
        }

        String message;

        if ((message = validateOptions(options)) != null) {
            usage(null, message);
            return EXIT_CODE_USAGE;
        }

        return execute(options);
    }

    private String validateOptions(DocumentationCheckOptions options) {
        return null;
    }

    private void usage(Throwable cause, String message) {
        if (message != null) {
            System.err.println(message);
        }

        if (cause != null) {
            System.err.println(cause.getMessage());
        }
        System.err.println(USAGE);
    }

    private DocumentationCheckOptions parseOptions(String[] args) throws GetoptException {
        DocumentationCheckOptions opts = new DocumentationCheckOptions();
        Getopt.getopt(args, opts);
        return opts;
    }

    /**
     * The flags are independent: when both are set, compare runs first and the failure counts add
     * up, and with neither set nothing runs and the result is EXIT_CODE_OK. For example, 2 compare
     * errors and 0 link failures give a sum of 2, so the result is EXIT_CODE_FAILURE (32).
     */
    public int execute(DocumentationCheckOptions options) throws Exception {
        int cntFailures = 0;
        if (options.isCompare()) {
            cntFailures += compare(options);
        }

        if (options.isCheckLinks()) {
            cntFailures += checkLinks(options);
        }
        return cntFailures == 0 ? EXIT_CODE_OK : EXIT_CODE_FAILURE;
    }

    private int checkLinks(DocumentationCheckOptions options) throws Exception {
        TestDocLinks test = new TestDocLinks();
        return test.execute();
    }

    private int compare(DocumentationCheckOptions option) throws Exception {
        final ErrorReporter errorReporter = new ErrorReporter();
        // The directory must exist before diff writes report/diff.xml into it; the result of mkdir
        // is ignored, so an existing directory is accepted.
        new File("report").mkdir();
        IDocProvider p = new XmlProvider(errorReporter, sourceFilesProvider, coreClassesInfoProvider, "Documentation");

        doDiff(p, new ReflectionProvider(
            new StepElementStrategy(coreClassesInfoProvider), new XmlComponentsContainer(true), "Actual code"));

        reportEmptyElements(p.getXmlMap());

        // Errors are read only after the diff and the empty-description scan, so whatever the
        // providers reported while building their maps is included in the returned count.
        ErrorReporter.Error[] errors = errorReporter.getErrors();
        if (errors.length > 0) {
            System.out.println("ERRORS OCCURED.");
            for (int i = 0; i < errors.length; i++) {
                System.out.println(errors[i].toString());
            }
        }
        return errors.length;
    }

    /**
     * Only property and scoringKey children are scanned. A root without a properties or scoring
     * element yields null, which safeGetChildren turns into an empty array.
     */
    private void reportEmptyElements(Map<String, Element> xmlMap) {
        for (Map.Entry<String, Element> entry : xmlMap.entrySet()) {
            String className = entry.getKey();
            Element root = entry.getValue();
            Element[] propertyElems = safeGetChildren(XmlDomUtil.getSingleChild(root, "properties", false), "property");
            reportEmptyElements(propertyElems, className, "name");
            Element[] scoringEntryElems = safeGetChildren(XmlDomUtil.getSingleChild(root, "scoring", false),
                "scoringKey");
            reportEmptyElements(scoringEntryElems, className, "name");
        }
    }

    /**
     * Text is gathered from all descendants and trimmed, so a description holding only whitespace
     * counts as empty. For example, a property named timeout in class a.B with text "  \n" prints
     * "Empty description for a.B/timeout".
     */
    private void reportEmptyElements(Element[] elements, String className, String idAttrName) {
        for (Element el : elements) {
            String text = XmlDomUtil.getTextFromChildsDeep(el);
            if (StringUtil.trimToNull(text) == null) {
                System.out.println("Empty description for " + className + "/"
                    + XmlDomUtil.getAttributeValue(el, idAttrName));
            }

        }
    }

    private Element[] safeGetChildren(Element root, String name) {
        if (root == null) {
            return new Element[0];
        }
        return XmlDomUtil.getChildElementsByTagName(root, name);
    }

    /**
     * The diff covers the union of both sides. The two dumps then run in both directions: first
     * classes the code has but the documentation lacks, then the reverse.
     */
    private void doDiff(IDocProvider left, IDocProvider right) throws IOException {
        Map<String, Element> leftMap = left.getXmlMap();
        Map<String, Element> rightMap = right.getXmlMap();
        diff(leftMap, rightMap, left.getName(), right.getName());
        dumpMissingClasses(right, left);
        dumpMissingClasses(left, right);
    }

    /**
     * Lists keys of left that are absent from right, drops names Refiller treats as shared, and
     * sorts the rest so output is stable between runs. The iterator's remove is used because
     * removing inside a for-each loop would throw ConcurrentModificationException.
     */
    private void dumpMissingClasses(IDocProvider left, IDocProvider right) {
        Map<String, Element> leftMap = left.getXmlMap();
        Map<String, Element> rightMap = right.getXmlMap();

        Set<String> set = new HashSet<>(leftMap.keySet());
        set.removeAll(rightMap.keySet());

        Iterator<String> it = set.iterator();
        while (it.hasNext()) {
            if (Refiller.isSharedClassName(it.next())) {
                it.remove();
            }
        }

        if (!set.isEmpty()) {
            System.out.println("These classes are missing in " + right.getName() + ":");
            List<String> sorted = new ArrayList<>(set);
            Collections.sort(sorted);
            for (String className : sorted) {
                Element el = leftMap.get(className);
                System.out.print("\t" + className);

                // A key can map to a null element, and then only the class name is printed.
                if (el != null) {
                    System.out.println(" (" + el.getNodeName() + ")");
                } else {
                    System.out.println();
                }
            }
        }
    }

    /**
     * Every class from either map goes to Comparator.diff, with null on the side that lacks it.
     * All results collect under one algorithm-compare root, which is written once at the end.
     */
    private void diff(Map<String, Element> leftMap, Map<String, Element> rightMap, String leftName,
        String rightName) throws IOException {
        final Element root = XmlDomUtil.createSingleElementDocument("algorithm-compare");

        Set<String> allClassNames = new HashSet<>();
        allClassNames.addAll(leftMap.keySet());
        allClassNames.addAll(rightMap.keySet());

        for (String key : allClassNames) {
            Comparator.diff(root, leftMap.get(key), rightMap.get(key), false, leftName, rightName);
        }
        GeneratorUtil.write(root, "report/diff.xml");
    }
}
