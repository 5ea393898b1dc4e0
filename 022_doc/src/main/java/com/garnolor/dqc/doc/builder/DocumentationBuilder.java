/*
 * Generates the documentation output tree from the parsed sources. run first recreates the output
 * directory and compiles four XSLT stylesheets. It then parses the sources into a ParsedInfo and
 * writes, in order: doc pages, expression tooltips, algorithm pages, contexts.xml, toc.xml and
 * toc.html, elements.xml, and finally copies images and other listed resources. Stylesheets and
 * the files they include are read from the source files provider under XSL_PATH, through the two
 * inner resolvers. Each Transformer instance is reused, so its "proxyObject" parameter is set
 * again with a fresh XslExtensionProxy just before each transform. Problems are collected in one
 * ErrorReporter, whose errors run returns instead of throwing.
 */
package com.garnolor.dqc.doc.builder;

import com.garnolor.dqc.commons.util.TypedList;
import com.garnolor.dqc.commons.util.xml.IndentingXmlWriter;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.doc.builder.classes.info.ICoreClassesInfoProvider;
import com.garnolor.dqc.doc.builder.classes.info.ISourceFilesProvider;
import com.garnolor.dqc.doc.builder.classes.info.StepInfoProvider;
import com.garnolor.dqc.doc.builder.model.DeclaredAlgorithm;
import com.garnolor.dqc.doc.builder.model.DeclaredClass;
import com.garnolor.dqc.doc.builder.model.ParsedInfo;
import com.garnolor.dqc.doc.builder.model.SourceFile;
import com.garnolor.dqc.doc.builder.model.SourceFileType;
import com.garnolor.dqc.doc.builder.parse.DocumentationParser;
import com.garnolor.dqc.doc.builder.parse.ErrorReporter;
import com.garnolor.dqc.doc.xpath.XslExtensionProxy;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.external.org.apache.xalan.processor.TransformerFactoryImpl;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.EntityResolver2;

public class DocumentationBuilder {
	/**
	 * Prefix under which stylesheets, the files they include and the entities they reference are
	 * looked up in the source files provider.
	 */
	private static final String XSL_PATH = "xsl/";

	private static final String EXPRESSION_DOC = "expressions.xml";

	/**
	 * Output name of the tooltip document built from EXPRESSION_DOC; the same name is also handed
	 * to the proxy as the current file name.
	 */
	private static final String EXPRESSION_DOC_OUT = "exprToolTips.xml";

	/**
	 * This field and the next three are assigned only at the start of run, so every method that
	 * transforms depends on being called from run after that point.
	 */
	private Transformer algorithmTransformer;

	private Transformer docTransformer;

	private Transformer tocTransformer;

	private Transformer expressionTooltipTransformer;

	private final StepInfoProvider stepInfoProvider;

	private final ISourceFilesProvider sourceFilesProvider;

	private final File outDir;

	private final EntityResolver xmlEntityResolver;

	private final URIResolver xslURIResolver;

	/**
	 * Passed to TocBuilder as well, so errors from both classes end up in the one array that run
	 * returns.
	 */
	private final ErrorReporter errorReporter = new ErrorReporter();
	
	private final ICoreClassesInfoProvider coreClassesInfoProvider;

	public DocumentationBuilder(ICoreClassesInfoProvider coreClassesInfoProvider, ISourceFilesProvider sourceFilesProvider,
			File outDir) throws IOException {
		this.coreClassesInfoProvider = coreClassesInfoProvider;
		// Built from the same core classes provider; it is used only when the parser is called.
		this.stepInfoProvider = new StepInfoProvider(coreClassesInfoProvider);
		this.sourceFilesProvider = sourceFilesProvider;
		this.outDir = outDir;

		xmlEntityResolver = new XmlEntityResolver();
		xslURIResolver = new XslURIResolver();
	}

	/**
	 * Looks up a stylesheet href under XSL_PATH in the provider and ignores base. Returning null
	 * tells the XSLT processor to resolve the URI itself.
	 */
	private class XslURIResolver implements URIResolver {

		public XslURIResolver() {
		}

		@Override
		public Source resolve(String href, String base) throws TransformerException {
			InputStream is = sourceFilesProvider.getResource(XSL_PATH + href);
			if (is == null) {
				return null;
			}
			return new StreamSource(is);
		}
	}

	/**
	 * Used while parsing a stylesheet into a DOM. Only the four-argument resolveEntity, which
	 * parsers supporting EntityResolver2 call, looks the systemId up under XSL_PATH. The other two
	 * methods return null, which means default resolution and no external subset.
	 */
	private class XmlEntityResolver implements EntityResolver2 {

		@Override
		public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
			return null;
		}

		@Override
		public InputSource getExternalSubset(String name, String baseURI) throws SAXException, IOException {
			return null;
		}

		@Override
		public InputSource resolveEntity(String name, String publicId, String baseURI, String systemId)
				throws SAXException, IOException {
			InputStream is = sourceFilesProvider.getResource(XSL_PATH + systemId);
			if (is == null) {
				return null;
			}
			return new InputSource(is);
		}

	}

	/**
	 * Relative paths are resolved against outDir, and the result is made absolute.
	 */
	private File getOutFile(String filePath) {
		return new File(outDir, filePath).getAbsoluteFile();
	}

	/**
	 * The order of steps matters. processAlgorithms registers icon images that copyImages copies
	 * later, and copyTocXml writes the toc.xml file that transformTocHtml reads back. Any
	 * exception that escapes a step is recorded under "<documentation>", and the errors gathered
	 * up to that point are returned.
	 */
	public ErrorReporter.Error[] run() {
		try {

			if (outDir.exists()) {
				FsUtil.deleteDir(outDir, true);
			}
			outDir.mkdirs();
			algorithmTransformer = loadTransformer(XSL_PATH + "algorithm.xsl");
			docTransformer = loadTransformer(XSL_PATH + "doc.xsl");
			tocTransformer = loadTransformer(XSL_PATH + "toc.xsl");
			expressionTooltipTransformer = loadTransformer(XSL_PATH + "exprTools.xsl");

			// Every later step reads from this ParsedInfo.
			ParsedInfo pi = DocumentationParser.parse(errorReporter, sourceFilesProvider, stepInfoProvider);
			SourceFile[] sfs = pi.getAllFiles();
			for (int i = 0; i < sfs.length; i++) {
				// Each file receives the whole array, which is passed on to its XslExtensionProxy.
				processSourceFile(sfs[i], sfs);
			}

			DeclaredAlgorithm[] allAlgorithms = pi.getAllDeclaredAlgorithms();
			generateExpressionTooltips(pi);
			processAlgorithms(pi, allAlgorithms);
			generateContexts(allAlgorithms);

			TocBuilder tocBuilder = new TocBuilder(sourceFilesProvider, coreClassesInfoProvider, errorReporter);
			// build returns null, after recording an error, when the sources contain no toc.xml.
			Element elemToc = tocBuilder.build(pi);

			copyTocXml(elemToc);

			transformTocHtml(pi);
			generateDescriptions(pi);

			copyImages(pi);

			copyDocsResources();

			return errorReporter.getErrors();
		} catch (Exception e) {
			errorReporter.addError("<documentation>", "Unexpected error.", e);
			return errorReporter.getErrors();
		}
	}

	/**
	 * Transforms the toc.xml file already written to outDir rather than the in-memory DOM. A
	 * TOC-typed SourceFile created here becomes the proxy's current file. A failure is recorded
	 * under "toc.xml".
	 */
	private void transformTocHtml(ParsedInfo pi) {
		Transformer t = tocTransformer;
		SourceFile file = pi.createSourceFile("toc.xml", SourceFileType.TOC, sourceFilesProvider);
		t.setParameter("proxyObject",
			new XslExtensionProxy(file, pi.getAllFiles(), coreClassesInfoProvider, outDir));
		File out = getOutFile("toc.html");
		out.getParentFile().mkdirs();
		try {
			t.transform(new StreamSource(new FileInputStream(getOutFile("toc.xml"))), new StreamResult(new FileOutputStream(out)));
		} catch (Exception e) {
			errorReporter.addError("toc.xml", "Error when transforming file.", e);
		}
	}

	/**
	 * Writes a placeholder page at the algorithm's output path by copying the resource
	 * step_without_doc.html unchanged. If that resource is absent, an empty file is left.
	 * Exceptions are swallowed here and never reach errorReporter.
	 */
	private void processAlgorithmWithoutDoc(DeclaredAlgorithm alg) {
		FileOutputStream out = null;
		InputStream in = null;
		try {
			File outFile = (getOutFile(alg.getOutputFileName()));
			outFile.getParentFile().mkdirs();
			out = new FileOutputStream(outFile);
			in = sourceFilesProvider.getResource("step_without_doc.html");
			if (in != null) {
				FsUtil.copy(in, out);
			}
		} catch (Exception e) {
			// ignore errors
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore;
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
					// ignore;
				}
			}

		}
	}

	/**
	 * An algorithm with no XML fragment gets the placeholder page. Any other algorithm registers
	 * its icon as a used image and is rendered. A blank icon name such as "  " trims to length 0
	 * and is not registered.
	 */
	private void processAlgorithms(ParsedInfo pi, DeclaredAlgorithm[] allAlgorithms) {
		for (DeclaredAlgorithm alg : allAlgorithms) {
			if (alg.getXmlFragment() == null) {
				processAlgorithmWithoutDoc(alg);
				continue;
			}
			String iconName = alg.getIconName();
			if (iconName != null && iconName.trim().length() != 0) {
				pi.addImage(iconName);
			}
			processAlgorithm(alg);
		}
	}

	private void copyImages(ParsedInfo pi) {
		copyDocsResources(pi.getUsedImages());
	}

	private void copyDocsResources() {

		copyDocsResources(sourceFilesProvider.getCopyResources());

	}

	/**
	 * First collects every directory prefix of each slash-separated path and creates it under
	 * outDir. For example, "img/steps/a.png" yields "img" and "img/steps". Then each resource is
	 * copied to the same relative path. A missing resource or a failed copy is recorded for that
	 * resource only, and the loop goes on.
	 */
	private void copyDocsResources(String[] ress) {
		Set<File> dirs = new HashSet<File>();
		for (String res : ress) {
			String[] els = res.split("/");
			File dir = null;
			// Stops before the last element, which is the file name, so a path without "/"
			// contributes no directory.
			for (int i = 0; i < els.length - 1; i++) {
				if (dir == null) {
					dir = new File(els[i]);
				} else {
					dir = new File(dir, els[i]);
				}
				dirs.add(dir);
			}
		}
		for (File dir : dirs) {
			getOutFile(dir.getPath()).mkdirs();
		}
		InputStream is;
		for (String res : ress) {
			is = null;
			try {
				is = sourceFilesProvider.getResource(res);
				if (is == null) {
					errorReporter.addError(res, "Resource not found.", null);
				} else {
					FsUtil.copy(is, new FileOutputStream(getOutFile(res)));
				}
			} catch (Exception e) {
				errorReporter.addError(res, "Error when copying the resource.", e);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						// ignore
					}
				}
			}

		}

	}

	/**
	 * Serialises the TOC DOM to toc.xml as UTF-8, indented with tabs.
	 */
	private void copyTocXml(Element toc) {
		try {
			FileOutputStream fos = new FileOutputStream(getOutFile("toc.xml"));
			IndentingXmlWriter xmlWriter = new IndentingXmlWriter(fos, "UTF-8", "\t");
			try {
				XmlPrinter.printXml(toc, xmlWriter);
			} finally {
				xmlWriter.close();
			}
		} catch (Exception e) {
			errorReporter.addError("toc.xml", "Error when transforming.", e);
		}
	}

	/**
	 * Depth-first, pre-order search over element children. It adds every element whose node name
	 * equals name, root included, to list and returns that same list. TocBuilder uses it to find
	 * extensionTarget elements.
	 */
	public static List<Element> findAllAnchors(List<Element> list, Element root, String name) {
		if (name.equals(root.getNodeName())) {
			list.add(root);
		}
		for (Element chEl : XmlDomUtil.getChildElements(root)) {
			findAllAnchors(list, chEl, name);
		}
		return list;
	}

	private void safeCloseStream(Closeable s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/**
	 * Transforms the expressions source into a DOM and writes it to exprToolTips.xml. The proxy
	 * gets the ParsedInfo and the output file name. If the source is missing, only a message is
	 * printed to stderr and nothing is recorded in errorReporter.
	 */
	private void generateExpressionTooltips(ParsedInfo pi) {
		String fileName = EXPRESSION_DOC_OUT;
		InputStream xmlIs = sourceFilesProvider.getResource(EXPRESSION_DOC);
		if (xmlIs == null) {
			System.err.println("Unable to read expressions source file, expressions not generated");
			return;
		}
		File fOut = getOutFile(fileName);
		OutputStream os = null;
		try {
			DOMResult result = new DOMResult();
			this.expressionTooltipTransformer.setParameter("proxyObject",
				new XslExtensionProxy(coreClassesInfoProvider, pi, fileName, outDir));
			this.expressionTooltipTransformer.transform(new StreamSource(xmlIs), result);
			os = new BufferedOutputStream(new FileOutputStream(fOut));
			XmlPrinter.write(result.getNode(), "UTF-8", os, true);
			os.flush();
		} catch (Exception e) {
			errorReporter.addError(fileName, "Error when transforming file.", e);
		} finally {
			safeCloseStream(os);
		}
	}

	/**
	 * Builds contexts.xml with one context for each algorithm, followed by one for each class
	 * transitively referenced from it. Every href points into the algorithm's page at a "#cls-"
	 * anchor, and the path nests the class under the algorithm. Example: algorithm A with page
	 * a.html that references class B gives href "a.html#cls-A" with path "A", then href
	 * "a.html#cls-B" with path "A/B".
	 */
	private void generateContexts(DeclaredAlgorithm[] allAlgorithms) {
		org.w3c.dom.Document doc = XmlDomUtil.createNewDocument();
		Element root = doc.createElement("contexts");
		doc.appendChild(root);
		for (DeclaredAlgorithm alg : allAlgorithms) {
			String algorithmBaseHref = alg.getOutputFileName();
			StringBuffer href = new StringBuffer(algorithmBaseHref);
			href.append("#cls-").append(alg.getClassName());
			Element ctx = doc.createElement("context");
			ctx.setAttribute("href", href.toString());
			ctx.setAttribute("path", alg.getClassName());
			ctx.setAttribute("label", alg.getDisplayName());
			root.appendChild(ctx);
			// A new list for each algorithm, so a class reachable from two algorithms gets a
			// context under each. The list also serves as the visited set for the recursion.
			TypedList classList = new TypedList(DeclaredClass.class);
			findAllReferencedClasses(classList, alg);
			// The cast relies on the list having been created for DeclaredClass.
			DeclaredClass[] clss = (DeclaredClass[]) classList.toArray();
			for (int j = 0; j < clss.length; j++) {
				DeclaredClass cls = clss[j];
				StringBuffer clsHref = new StringBuffer(algorithmBaseHref);
				clsHref.append("#cls-").append(cls.getClassName());
				StringBuffer clsPath = new StringBuffer(alg.getClassName());
				clsPath.append('/').append(cls.getClassName());
				ctx = doc.createElement("context");
				ctx.setAttribute("href", clsHref.toString());
				ctx.setAttribute("path", clsPath.toString());
				ctx.setAttribute("label", cls.getDisplayName());
				root.appendChild(ctx);
			}
		}
		try {
			OutputStream os = new FileOutputStream(getOutFile("contexts.xml"));
			XmlPrinter.write(doc, "UTF-8", os, true);
		} catch (Exception e) {
			errorReporter.addError("contexts.xml", "Error when transforming file.", e);
		}
	}

	/**
	 * Only classes whose names start with "cz.adastra" or "com.garnolor" are followed. The
	 * contains check ends the recursion on cycles, and a class equal to its referrer is not
	 * descended into again.
	 */
	private void findAllReferencedClasses(TypedList classList, DeclaredClass alg) {
		DeclaredClass[] referencedClasses = alg.getReferencedClasses();
		for (int i = 0; i < referencedClasses.length; i++) {
			DeclaredClass declaredClass = referencedClasses[i];
			if ((declaredClass.getClassName().startsWith("cz.adastra") || declaredClass.getClassName().startsWith(
				"com.garnolor"))) {
				if (classList.contains(declaredClass)) {
					continue;
				}
				classList.add(declaredClass);
				if (!alg.equals(declaredClass)) {
					findAllReferencedClasses(classList, declaredClass);
				}
			}
		}
	}

	/**
	 * Collects the fragments of the algorithm and of every class reachable from it into one
	 * <algorithm-info> document. That document is then rendered with the algorithm stylesheet into
	 * the algorithm's output file.
	 */
	private void processAlgorithm(DeclaredAlgorithm alg) {
		try {
			Element root = XmlDomUtil.createRootElementFromString("<algorithm-info/>");
			appendClassDfs(alg, root, new HashSet<DeclaredClass>());
			Transformer t = this.algorithmTransformer;
			t.setParameter("proxyObject", new XslExtensionProxy(alg, coreClassesInfoProvider, outDir));
			File out = getOutFile(alg.getOutputFileName());
			out.getParentFile().mkdirs();
			t.transform(new DOMSource(root.getOwnerDocument()), new StreamResult(new FileOutputStream(out)));
		} catch (Exception e) {
			errorReporter.addError(alg.getOutputFileName(), "Error when transforming algorithm.", e);
		}
	}

	/**
	 * Appends each fragment as a flat child of root, not nested under its referrer, and marks it
	 * with classShortName and icon. A class already present, or one without a fragment, stops the
	 * descent there. For example, with A -> B (no fragment) -> C, only A is added unless C is
	 * reachable some other way.
	 */
	public static void appendClassDfs(DeclaredClass clazz, Element root,
			Set<DeclaredClass> alreadyPresent) {

		if (alreadyPresent.contains(clazz) || clazz.getXmlFragment() == null) {
			return;
		}
		Element elem = (Element) root.getOwnerDocument().importNode(clazz.getXmlFragment(), true);
		root.appendChild(elem);
		elem.setAttribute("classShortName", clazz.getDisplayName());
		String iconFileName = clazz.getIconName();
		elem.setAttribute("icon", iconFileName);
		// The class is marked before its references are visited, so a cycle such as A -> B -> A
		// stops on the second visit to A.
		alreadyPresent.add(clazz);
		DeclaredClass[] dcs = clazz.getReferencedClasses();
		for (int i = 0; i < dcs.length; i++) {
			appendClassDfs(dcs[i], root, alreadyPresent);
		}

	}


	/**
	 * @param file processed source file
	 */
	private void processSourceFile(SourceFile file, SourceFile[] sfs) {

		// Only STANDARD_DOC files are transformed here, each into its target file name; the other
		// listed types produce nothing in this method. An unlisted type throws, and because run
		// catches it, the whole run ends with an unexpected-error entry.
		SourceFileType type = file.getType();
		switch (type) {
		case ALGORITHM_INFO:
		case TASK_INFO:
		case SERVER_COMPONENT_INFO:
		case TOC:
		case MISSING_DOC:
			return;
		case STANDARD_DOC:
			Transformer t = this.docTransformer;
			t.setParameter("proxyObject",
				new XslExtensionProxy(file, sfs, coreClassesInfoProvider, outDir));
			InputStream is = file.getInputStream();
			File out = getOutFile(file.getTargetFileName());
			out.getParentFile().mkdirs();
			try {
				t.transform(new StreamSource(is), new StreamResult(new FileOutputStream(out)));
			} catch (Exception e) {
				errorReporter.addError(file.getFullName(), "Error when transforming file.", e);
				return;
			}
			return;
		default:
			throw new IllegalStateException("unsupported file type: " + type);
		}
	}

	/**
	 * Parses the stylesheet into a DOM first, resolving its entities under XSL_PATH. It then
	 * compiles the DOM with a new factory whose includes go through xslURIResolver, and takes a
	 * Transformer from the compiled templates. On failure the error is recorded under the resource
	 * name and null is returned.
	 */
	private Transformer loadTransformer(String xslResName) {
		try {
			System.out.println("loading transformation " + xslResName);
			TransformerFactory tf = new TransformerFactoryImpl();
			Element root = XmlDomUtil.createRootElementFromStream(sourceFilesProvider.getResource(xslResName),
					xslResName, xmlEntityResolver);
			DOMSource source = new DOMSource(root);
			source.setSystemId(xslResName);
			tf.setURIResolver(xslURIResolver);
			Templates t = tf.newTemplates(source);
			if (t == null) {
				return null;
			}
			return t.newTransformer();
		} catch (Exception e) {
			errorReporter.addError(xslResName, "Error when loading xsl file.", e);
			return null;
		}
	}

	/**
	 * Builds an <elements> document with one <class> for each non-shared class that has a
	 * fragment. It runs formating_elems.xsl over that document into a DOM and writes the result to
	 * elements.xml. Unlike the other stylesheets, this one is loaded here each time the method is
	 * called.
	 */
	private void generateDescriptions(ParsedInfo pi) {
		String fileName = "elements.xml";
		try {
			Transformer tr = loadTransformer("xsl/formating_elems.xsl");
			File file = getOutFile(fileName);
			Document doc = XmlDomUtil.createNewDocument();
			Element root = doc.createElement("elements");
			doc.appendChild(root);
			DeclaredClass[] dcs = pi.getAllClasses();
			for (DeclaredClass dc : dcs) {
				if (dc.isSharedClass()) {
					continue;
				}
				generateDescription(root, dc);
			}
			Document out = XmlDomUtil.createNewDocument();
			tr.setParameter("proxyObject", new XslExtensionProxy(coreClassesInfoProvider, pi, fileName, outDir));
			tr.transform(new DOMSource(doc), new DOMResult(out));
			XmlPrinter.write(out, "UTF-8", new BufferedOutputStream(new FileOutputStream(file)),
				true);
		} catch (Exception e) {
			errorReporter.addError(fileName, "Error when generating descriptions.", e);
		}
	}

	/**
	 * Copies the fragment's introduction, description, bindings, properties and scoring children
	 * in that fixed order, skipping any that are absent. The super attribute is set only when the
	 * class has a superclass.
	 */
	private void generateDescription(Element parent, DeclaredClass dc) {
		Element src = dc.getXmlFragment();
		if (src == null) {
			return;
		}
		Element elm = parent.getOwnerDocument().createElement("class");
		elm.setAttribute("name", dc.getClassName());
		if (dc.getSuper() != null) {
			elm.setAttribute("super", dc.getSuper().getClassName());
		}
		this.copyPart(src, elm, "introduction");
		this.copyPart(src, elm, "description");
		this.copyPart(src, elm, "bindings");
		this.copyPart(src, elm, "properties");
		this.copyPart(src, elm, "scoring");
		parent.appendChild(elm);
	}

	/**
	 * When no child named part is returned, nothing is copied. The import is deep, so the copy
	 * belongs to dst's document.
	 */
	private void copyPart(Element src, Element dst, String part) {
		Document doc = dst.getOwnerDocument();
		Element elm = XmlDomUtil.getSingleChild(src, part, false);
		if (elm != null) {
			dst.appendChild(doc.importNode(elm, true));
		}
	}

}
