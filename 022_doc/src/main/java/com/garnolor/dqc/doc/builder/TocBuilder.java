/*
 * Builds the table-of-contents DOM from the source toc.xml. The first algorithm-list-ref element
 * is replaced by one section per visible algorithm. Each extensionTarget element is replaced by
 * the TOC content registered under its id. Fragments that no target claims go into a top-level
 * section whose id is unmatchedFragments, and that section is removed when none are left.
 * DocumentationBuilder writes the returned root to toc.xml.
 */
package com.garnolor.dqc.doc.builder;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.doc.builder.classes.info.ICoreClassesInfoProvider;
import com.garnolor.dqc.doc.builder.classes.info.ISourceFilesProvider;
import com.garnolor.dqc.doc.builder.model.DeclaredAlgorithm;
import com.garnolor.dqc.doc.builder.model.ParsedInfo;
import com.garnolor.dqc.doc.builder.parse.ErrorReporter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class TocBuilder {

	private final ISourceFilesProvider sourceFilesProvider;

	private final ErrorReporter errorReporter;

	private final ICoreClassesInfoProvider coreClassesInfoProvider;

	public TocBuilder(ISourceFilesProvider sourceFilesProvider, ICoreClassesInfoProvider coreClassesInfoProvider,
			ErrorReporter errorReporter) {
		this.sourceFilesProvider = sourceFilesProvider;
		this.errorReporter = errorReporter;
		this.coreClassesInfoProvider = coreClassesInfoProvider;
	}

	/**
	 * Records an error and returns null when toc.xml is absent. Algorithms are expanded before
	 * extension targets are replaced.
	 */
	public Element build(ParsedInfo pi) throws SAXException, IOException {
		InputStream resource = sourceFilesProvider.getResource("toc.xml");
		if (resource == null) {
			errorReporter.addError("toc.xml", "The file is missing.", null);
			return null;
		}
		Element root = XmlDomUtil.createRootElement(resource, false, true);
		this.replaceAlgorithmsAnchorByAlgorithms(root, pi.getAllDeclaredAlgorithms());
		this.replaceExtensionTargets(pi, root);
		return root;
	}

	/**
	 * New sections are appended at the end of the anchor's parent, not where the anchor stood, so
	 * siblings that followed the anchor come before them. Algorithms reported as invisible are
	 * skipped.
	 */
	private void replaceAlgorithmsAnchorByAlgorithms(Element root, DeclaredAlgorithm[] allAlgorithms) {
		Element algorithmAnchor = findAlgorithmAnchor(root);
		if (algorithmAnchor == null) {
			return;
		}
		Node parentNode = algorithmAnchor.getParentNode();
		parentNode.removeChild(algorithmAnchor);
		for (DeclaredAlgorithm alg : allAlgorithms) {

			if (coreClassesInfoProvider.isInvisible(alg.getClassName())) {
				continue;
			}
			Node stepsSectionEl = createStepsSectionEl(parentNode, alg.getDisplayName(), alg.getOutputFileName());

			parentNode.appendChild(stepsSectionEl);
		}

	}

	private void replaceExtensionTargets(ParsedInfo pi, Element root) {

		// Starts from every unreferenced fragment id. Each target's id is removed, leaving the ids
		// that no target consumed.
		Set<String> remainingContent = new HashSet<>();
		remainingContent.addAll(pi.getUnreferencedFragments());

		List<Element> targets = DocumentationBuilder.findAllAnchors(new ArrayList<>(), root, "extensionTarget");
		for (Element elemTarget : targets) {

			Node parent = elemTarget.getParentNode();

			String id = XmlDomUtil.getAttributeValue(elemTarget, "id");
			remainingContent.remove(id);

			List<Node> content = pi.getTocContent(id);
			// Content is inserted before the target and the target is then removed, so the content
			// takes the target's place.
			insertContent(parent, content, elemTarget);
			parent.removeChild(elemTarget);
		}

		Element elemUnmatchedFragments = getUnmatchedFragmentsElement(root);
		if (elemUnmatchedFragments != null) {
			if (remainingContent.isEmpty()) {
				elemUnmatchedFragments.getParentNode().removeChild(elemUnmatchedFragments);
			} else {
				for (String id : remainingContent) {
					List<Node> content = pi.getTocContent(id);
					insertContent(elemUnmatchedFragments, content, null);
				}
			}
		}
	}

	/**
	 * Checks only direct section children of root.
	 */
	private Element getUnmatchedFragmentsElement(Element root) {
		Element[] ary = XmlDomUtil.getChildElementsByTagName(root, "section");
		if (ary == null) {
			return null;
		}
		for (Element elem : ary) {
			if ("unmatchedFragments".equals(XmlDomUtil.getAttributeValue(elem, "id"))) {
				return elem;
			}
		}
		return null;
	}

	/**
	 * Each node is deep-imported into parent's document before insertion. A null content list
	 * inserts nothing, and a null before means the nodes are appended.
	 */
	private void insertContent(Node parent, List<Node> content, Node before) {
		if (content == null) {
			return;
		}
		for (Node node : content) {
			node = parent.getOwnerDocument().importNode(node, true);
			if (before != null) {
				parent.insertBefore(node, before);
			} else {
				parent.appendChild(node);
			}
		}
	}

	private Node createStepsSectionEl(Node root, String displayName, String outputFileName) {
		Document ownerDocument = root.getOwnerDocument();
		Element stepSection = ownerDocument.createElement("section");
		stepSection.setAttribute("title", displayName);
		stepSection.setAttribute("file", outputFileName);
		return stepSection;
	}

	/**
	 * Pre-order search that returns the first match, so only one anchor is ever replaced.
	 */
	private Element findAlgorithmAnchor(Element root) {
		if ("algorithm-list-ref".equals(root.getNodeName())) {
			return root;
		}
		for (Element chEl : XmlDomUtil.getChildElements(root)) {
			Element algorithmAnchor = findAlgorithmAnchor(chEl);
			if (algorithmAnchor != null) {
				return algorithmAnchor;
			}
		}
		return null;
	}
}
