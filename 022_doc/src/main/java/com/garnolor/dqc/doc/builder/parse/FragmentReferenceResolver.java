/*
 * Collects XML fragments keyed by target location and expands each target into copies of its
 * nodes, with every extensionTarget element replaced by the content registered under its id.
 * addFragment records a fragment's child nodes as lazy resolvers and the ids it requires, then
 * rejects the fragment if it can reach itself through those ids. getContent later walks the
 * resolvers: ExtensionResolver gathers everything registered for an id, while NodeContentResolver
 * copies a node into a private document and expands nested references. Ids that were never added
 * expand to nothing.
 */
package com.garnolor.dqc.doc.builder.parse;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.doc.builder.DocumentationBuilder;
import com.garnolor.dqc.model.elements.CycleInModelDetectedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FragmentReferenceResolver {

    /**
     * Every location passed to addFragment; getAllTargets and getUnreferencedFragments read it.
     */
    private final Set<String> setTargets = new HashSet<>();
    /**
     * For each target, the ids of the extensionTarget elements found in its fragment; this is the
     * graph walked by checkNoCycle.
     */
    private final MultiHashMap<String, String> mapRequired = new MultiHashMap<>();
    /**
     * For each target, one resolver per direct child of its fragment, in child order.
     */
    private final MultiHashMap<String, IContentResolver> mapContent = new MultiHashMap<>();

    /**
     * Owns every expanded node, so copies from different fragments can be appended to one another.
     */
    private final Document contentDocument = XmlDomUtil.createNewDocument();

    public void addFragment(final String targetLocation, Element fragment) throws CycleInModelDetectedException {
        this.setTargets.add(targetLocation);
        this.mapRequired.putAll(targetLocation, getRequiredTargets(fragment));
        addContent(targetLocation, fragment);

        // fails if the new fragment can reach itself through its required targets
        checkNoCycle(targetLocation);
    }

    private void checkNoCycle(final String targetLocation) throws CycleInModelDetectedException {
        Set<String> todo = new HashSet<>();
        Set<String> ready = new HashSet<>();
        todo.add(targetLocation);

        while (!todo.isEmpty()) {
            String id = todo.iterator().next();
            todo.remove(id);
            ready.add(id);

            if (this.mapRequired.containsKey(id)) {
                HashSet<String> setReqIds = new HashSet<>(this.mapRequired.get(id));
                for (String reqId : setReqIds) {
                    if (targetLocation.equals(reqId)) {
                        throw new CycleInModelDetectedException();
                    }
                    if (ready.contains(reqId)) {
                        // NOOP
                    } else {
                        todo.add(reqId);
                    }
                }
            }
        }
    }

    /**
     * Targets that no fragment requires, i.e. the roots of the inclusion graph.
     */
    public Set<String> getUnreferencedFragments() {
        Set<String> unusedIds = new HashSet<>();
        unusedIds.addAll(setTargets);
        for (List<String> usedIds : this.mapRequired.valueLists()) {
            unusedIds.removeAll(usedIds);
        }
        return Collections.unmodifiableSet(unusedIds);
    }

    private void addContent(final String targetLocation, Element fragment) {
        NodeList nodes = fragment.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);

            // Direct extensionTarget children become references resolved at read time; nested ones
            // are handled by resolveNode.
            if ("extensionTarget".equals(node.getNodeName())) {
                String id = XmlDomUtil.getAttributeValue((Element) node, "id");
                this.mapContent.put(targetLocation, new ExtensionResolver(id));
            } else {
                this.mapContent.put(targetLocation, new NodeContentResolver(node));
            }
        }
    }

    public String[] getAllTargets() {
        return this.setTargets.toArray(new String[this.setTargets.size()]);
    }

    /**
     * An id with no registered content gives an empty list, and each call builds fresh copies, so
     * a target included twice yields separate nodes.
     */
    public List<Node> getContent(String target) {
        return new ExtensionResolver(target).getContent();
    }

    private List<String> getRequiredTargets(Element elemFragment) {
        // Ids come from the extensionTarget elements that findAllAnchors returns for the fragment.
        List<Element> exts = DocumentationBuilder.findAllAnchors(new ArrayList<Element>(), elemFragment, "extensionTarget");
        List<String> requiredIds = new ArrayList<>();
        for (int i = 0; i < exts.size(); i++) {
            requiredIds.add(XmlDomUtil.getAttributeValue(exts.get(i), "id"));
        }
        return requiredIds;
    }

    private class ExtensionResolver implements IContentResolver {
        private final String extensionTargetId;

        public ExtensionResolver(final String targetExtensionId) {
            this.extensionTargetId = targetExtensionId;
        }

        @Override
        public List<Node> getContent() {
            List<Node> list = new ArrayList<>();
            List<IContentResolver> resList = mapContent.get(this.extensionTargetId);
            if (resList != null) {
                for (IContentResolver resolver : resList) {
                    list.addAll(resolver.getContent());
                }
            }
            return list;
        }

        @Override
        public String toString() {
            return this.extensionTargetId;
        }
    }

    private interface IContentResolver {
        List<Node> getContent();
    }

    private class NodeContentResolver implements IContentResolver {

        private final Node node;

        public NodeContentResolver(Node node) {
            this.node = node;
        }

        @Override
        public List<Node> getContent() {
            List<Node> list = new ArrayList<>();
            list.add(resolveNode(this.node));
            return list;
        }

        private Node resolveNode(Node node) {
            // The shallow import copies the node without its children, which are rebuilt below so
            // nested extensionTarget elements get replaced by expanded content.
            Node xNode = contentDocument.importNode(node, false);

            NodeList nodes = node.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if ("extensionTarget".equals(n.getNodeName())) {
                    String id = XmlDomUtil.getAttributeValue((Element) n, "id");
                    // This recursion ends because addFragment refused any fragment that could
                    // reach itself.
                    List<Node> list = FragmentReferenceResolver.this.getContent(id);
                    for (Node cn : list) {
                        // Expanded nodes are always imported into contentDocument, so they can be
                        // appended here.
                        AssertUtil.assertTrue(contentDocument == cn.getOwnerDocument(), "CODE: trying to use a node from other document");
                        xNode.appendChild(cn);
                    }
                } else {
                    xNode.appendChild(resolveNode(n));
                }
            }

            return xNode;
        }

        @Override
        public String toString() {
            return this.node.getNodeName();
        }
    }
}
