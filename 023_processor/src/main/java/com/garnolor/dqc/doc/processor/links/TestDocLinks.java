/*
 * Checks that every generated documentation page can be reached from toc.html by building a
 * FileReferences graph of links between output files. execute parses all sources into pi, then
 * adds links from the table of contents, from each standard doc file and from each declared
 * algorithm's generated content. It prints parse errors and the link tree. Two checks then run:
 * one lists files that toc.html does not link directly, the other lists files not reachable from
 * toc.html or index.html. The reported errors plus the problems from both checks become the
 * process exit code.
 */
package com.garnolor.dqc.doc.processor.links;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.doc.builder.DocumentationBuilder;
import com.garnolor.dqc.doc.builder.TocBuilder;
import com.garnolor.dqc.doc.builder.classes.info.ICoreClassesInfoProvider;
import com.garnolor.dqc.doc.builder.classes.info.ISourceFilesProvider;
import com.garnolor.dqc.doc.builder.classes.info.StepInfoProvider;
import com.garnolor.dqc.doc.builder.model.DeclaredAlgorithm;
import com.garnolor.dqc.doc.builder.model.DeclaredClass;
import com.garnolor.dqc.doc.builder.model.IReferenceAnchorSourceElement;
import com.garnolor.dqc.doc.builder.model.ParsedInfo;
import com.garnolor.dqc.doc.builder.model.ReferenceAnchor;
import com.garnolor.dqc.doc.builder.model.SourceFile;
import com.garnolor.dqc.doc.builder.model.SourceFileType;
import com.garnolor.dqc.doc.builder.parse.DocumentationParser;
import com.garnolor.dqc.doc.builder.parse.ErrorReporter;
import com.garnolor.dqc.doc.processor.info.ClassLoaderSourceFileProvider;
import com.garnolor.dqc.doc.processor.info.ClasspathStepInfoProvider;

import java.io.InputStream;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TestDocLinks {

    /**
     * Collects parse and link errors. execute prints and counts them.
     */
    private final ErrorReporter reporter = new ErrorReporter();

    /**
     * Holds "file/message" keys already reported, so the same broken link in one file is reported
     * once.
     */
    private final Set<String> errors = new HashSet<>();

    private ISourceFilesProvider sourceFilesProvider = new ClassLoaderSourceFileProvider(Locale.getDefault());
    private final ICoreClassesInfoProvider coreClassesInfoProvider = new ClasspathStepInfoProvider();
    private StepInfoProvider stepInfoProvider = new StepInfoProvider(
            coreClassesInfoProvider
    );

    /**
     * Set by execute. The analyze and link methods read it, so they only work after parsing.
     */
    private ParsedInfo pi;

    /**
     * The exit code is the problem count from execute, or -1 if anything is thrown.
     */
    public static void main(String[] args) {
        TestDocLinks test = new TestDocLinks();
        int exitCode = 0;
        try {
            exitCode = test.execute();
        } catch( Throwable t ) {
            t.printStackTrace();
            exitCode = -1;
        }
        System.exit(exitCode);
    }

    public int execute() throws Exception {

        pi = DocumentationParser.parse(reporter, sourceFilesProvider, stepInfoProvider);

        FileReferences references = new FileReferences();

        analyzeTocFile(references);

        for (SourceFile sf : pi.getAllFiles()) {
            if (sf.getType() == SourceFileType.STANDARD_DOC) {
                analyzeDocFile(sf, references);
            }
        }

        for (DeclaredAlgorithm alg : pi.getAllDeclaredAlgorithms()) {
            analyzeAlgorithm(alg, references);
        }

        // display errors
        int reported = 0;
        for( ErrorReporter.Error e : reporter.getErrors() ) {
            System.err.println(e.getMessage());
            reported++;
        }

        // display the file references
        System.out.println("File references:");
        System.out.println(displayReferences(references));

        int errors = reported;
        // Each check gets a new FileReferences built from references. testUnreachableFiles removes
        // files from the one it receives.
        errors += testLinksFromToc(new FileReferences(references));
        errors += testUnreachableFiles(new FileReferences(references));
        return errors;
    }

    /**
     * Checks if given references are accessible from toc.html (= from the main web page).
     * @return number of problems
     */
    private int testLinksFromToc(FileReferences references) {
        // Example: files {toc.html, index.html, a.html, b.html} with toc.html->a.html and
        // a.html->b.html leave only b.html. That is one problem, even though b.html is reachable
        // through a.html.
        Set<String> files = references.getFiles();
        Set<String> links = references.getReferences("toc.html");
        files.remove("toc.html");
        files.remove("index.html");
        for( String rf : links ) {
            files.remove(rf);
        }
        for( String f : files ) {
            System.err.println("The file is not directly referenced from toc.html: " + f);
        }
        return files.size();
    }

    /**
     * All files should be grouped within a single graph structure with the toc.html being the root node.
     * This method removes all nodes reachable from the toc.html -- the rest are unreachable.
     * @return number of problems
     */
    private int testUnreachableFiles(FileReferences references) {
        // removeFile follows links recursively, so removing both entry pages also removes
        // everything reachable from them. What remains is unreachable. Example: with only
        // toc.html->a.html, an unlinked c.html stays and counts as one problem.
        references.removeFile("index.html");
        references.removeFile("toc.html");
        for (String fn : references.getFiles()) {
            System.err.println("The file is inaccessible from toc.html: " + fn);
        }
        return references.getFiles().size();
    }

    private void analyzeTocFile(FileReferences references) {
        TocBuilder tocBuilder = new TocBuilder(
                sourceFilesProvider,
                coreClassesInfoProvider,
                reporter
        );
        Element root;
        try {
            // If the TOC cannot be built, the error is filed under toc.xml and no toc.html links
            // are added. Both checks then flag every other file.
            root = tocBuilder.build(pi);
        } catch( Exception e ) {
            reporter.addError("toc.xml", "Cannot parse toc.xml", e);
            return;
        }
        NodeList nl = root.getElementsByTagName("section");
        for( int i = 0; i<nl.getLength(); i++ ) {
            Element el = (Element) nl.item(i);
            String file = el.getAttribute("file");
            references.addReference("toc.html", file);
        }
        // Algorithm pages also count as linked from toc.html.
        for (DeclaredAlgorithm alg : pi.getAllDeclaredAlgorithms()) {
            references.addReference("toc.html", alg.getOutputFileName());
        }
    }

    private void analyzeDocFile(SourceFile sf, FileReferences references) {
        InputStream is = sf.getInputStream();
        Element root;
        try {
            root = XmlDomUtil.createRootElementFromStream(is);
        } catch( Exception e ) {
            reporter.addError(sf.getFullName(), "Cannot parse XML", e);
            return;
        }
        // Links are recorded under the file's generated target name, not its source name.
        processLinks(sf, sf.getTargetFileName(), root, references);
    }

    private void analyzeAlgorithm(DeclaredAlgorithm alg, FileReferences references) {
        SourceFile sf = alg.getDeclaringFile();
        Element root = null;
        try {
            // Synthetic root that receives the algorithm's appended class content. Its link
            // elements are then scanned like a doc file.
            root = XmlDomUtil.createRootElementFromString("<algorithm-info/>");
        } catch( Exception e ) {
            reporter.addError(sf.getFullName(), "Cannot parse XML", e);
            return;
        }

        // add links from algorithm's DFS
        DocumentationBuilder.appendClassDfs(alg, root, new HashSet<>());

        // Links are recorded under the algorithm's output file, while errors name the file that
        // declares it.
        processLinks(sf, alg.getOutputFileName(), root, references);
    }

    private void processLinks(SourceFile sf, String source, Element root, FileReferences references) {
        // Registering the source first keeps pages with no links in the file set, so the checks
        // can still flag them.
        references.addFile(source);
        NodeList nl = root.getElementsByTagName("link");
        for( int i = 0; i<nl.getLength(); i++ ) {
            Element el = (Element) nl.item(i);
            if( isIgnoredElement(el) ) {
                continue;
            }
            String to = el.getAttribute("to");
            // An id with no anchor in pi is a broken link. It is reported and no reference is
            // added.
            ReferenceAnchor targetAnchor = pi.getAnchorForId(to);
            if( targetAnchor == null ) {
                String errorMessage = "Missing link target: " + to + " (" + sf.getFullName() + ")";
                if( errors.add(sf.getFullName() + "/" + errorMessage) ) {
                    reporter.addError(sf.getFullName(), errorMessage, null);
                }
                continue;
            }
            // getTarget returns null when no output file can be derived. Such a link is reported
            // instead of added.
            String target = getTarget(targetAnchor);
            if( source == null || target == null ) {
                String errorMessage = "Missing source or target for " + sf.getFullName() + ", link: " + to;
                if( errors.add(sf.getFullName() + "/" + errorMessage) ) {
                    reporter.addError(sf.getFullName(), errorMessage, null);
                }
            } else {
                references.addReference(source, target);
            }
        }
    }

    private boolean isIgnoredElement(Element el) {
        String path = getElementPath(el);
        // This is a substring test on the slash-joined path, e.g. one ending in
        // /operations/operation/description/link. The link is skipped when its nearest operation
        // ancestor names a function that isFunctionDisabled reports as disabled.
        if( path.contains("operations/operation") ) {
            // is the operation currently disabled?
            Element elemOperation = getParentElement(el, "operation");
            String opName = XmlDomUtil.getAttributeValue(elemOperation, "name");
            return coreClassesInfoProvider.isFunctionDisabled(opName);
        }
        return false;
    }

    private Element getParentElement(Node node, String name) {
        // The search starts at the parent, so the node itself never matches. It returns null when
        // no ancestor has that name.
        while( (node=node.getParentNode()) != null ) {
            if( name.equals(node.getNodeName()) ) {
                return (Element) node;
            }
        }
        return null;
    }

    private String getElementPath(Node node) {
        LinkedList<String> list = new LinkedList<>();
        do {
            // Each name is inserted at the front while walking up, so the path reads root first.
            // Nodes a, b, link give "/a/b/link".
            list.add(0, node.getNodeName());
        } while( (node=node.getParentNode()) != null );

        StringBuilder buf = new StringBuilder();
        for( String part : list ) {
            buf.append('/').append(part);
        }
        return buf.toString();
    }

    private String getTarget(ReferenceAnchor anchor) {
        // Fallback order: the anchor file's target name, then the target name of the anchor
        // class's declaring file, then the first algorithm using that class, then the class's own
        // algorithm page. If none applies, the result is null.
        String fn = anchor.getFile().getTargetFileName();
        if( fn != null ) {
            return fn;
        }
        IReferenceAnchorSourceElement src = anchor.getSourceElement();
        AssertUtil.assertTrue(src instanceof DeclaredClass, "oops, source should be DeclaredClass!");
        DeclaredClass dc = (DeclaredClass) src;
        fn = dc.getDeclaringFile().getTargetFileName();
        if( fn != null ) {
            return fn;
        }
        DeclaredAlgorithm[] usingAlgs = dc.getUsingAlgorithms();
        if( usingAlgs.length > 0 ) {
            return usingAlgs[0].getOutputFileName();
        }
        if( dc instanceof DeclaredAlgorithm ) {
            return ((DeclaredAlgorithm) dc).getOutputFileName();
        }
        return null;
    }

    public String displayReferences(FileReferences references) {
        StringBuilder buf = new StringBuilder();
        Set<String> seen = new HashSet<String>();
        // toc.html's tree prints first, then index.html's, then any remaining files in sorted
        // order. A file already printed appears again only as a line ending in " ...".
        write(references, "toc.html", buf, seen, "");
        write(references, "index.html", buf, seen, "");
        TreeSet<String> files = new TreeSet<String>(references.getFiles());
        files.remove("toc.html");
        files.remove("index.html");
        for( String f : files ) {
            write(references, f, buf, seen, "");
        }
        return buf.toString();
    }

    private void write( FileReferences references, String f, StringBuilder buf, Set<String> seen, String indent ) {
        // A file seen before gets " ..." and is not expanded, which also ends cycles. Example:
        // toc.html->a.html->toc.html prints toc.html, "  a.html", then "    toc.html ...".
        // Children come from getReferences' HashSet, so they are not sorted.
        buf.append(indent).append(f).append(seen.contains(f) ? " ..." : "").append("\n");
        if( seen.contains(f) ) {
            return;
        }
        indent += "  ";
        seen.add(f);
        for( String rf : references.getReferences(f) ) {
            write(references, rf, buf, seen, indent);
        }
    }

}
