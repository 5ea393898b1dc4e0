/*
 * Stand-in for the maker's metadata platform client (metadata connection), which cannot be had.
 * It reads and writes the nodes kept in the in-memory store of its server.
 */
package com.garnolor.one.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.garnolor.one.client.edit.ModelNode;

/**
 * Connection to the metadata (MMM) API of a metadata server: its metadata model (entity types and their
 * properties) and its nodes.
 */
public class Connection {

    private final EntityStore store;

    public Connection(EntityStore store) {
        this.store = store;
    }

    /**
     * @return the root entity of the metadata model
     */
    public MmdNode getMmdRoot() {
        return store.getRoot();
    }

    /**
     * @return all entity types except the root
     */
    public Collection<MmdNode> getMmdNodes() {
        return store.getEntities();
    }

    /**
     * @return the entity type of that name, or null
     */
    public MmdNode getMmdNode(String name) {
        return store.getEntity(name);
    }

    /**
     * @param includeDeleted whether the "deleted" pseudo state is added
     * @return the workflow states of the server
     */
    public Collection<String> getAvailableWorkflowStates(boolean includeDeleted) {
        List<String> states = store.getWorkflowStates();
        if (includeDeleted) {
            states.add("deleted");
        }
        return states;
    }

    public MdNodesSelector createSelector() {
        return new MdNodesSelector();
    }

    public VersionSelector getSelectorFor(String workflowState) {
        return new com.garnolor.one.client.impl.VersionSelectorImpl(workflowState);
    }

    public MdNodesRequest createMdNodesRequest(MdNodesSelector selector) {
        return new MdNodesRequest(this, selector);
    }

    /**
     * @return a new node of the entity type, to be inserted
     */
    public ModelNode getNewEditableNode(String entityName) {
        return new ModelNode(getMmdNode(entityName), null);
    }

    /**
     * Reads the draft of the node for editing; fails with a NullPointerException when there is no such node.
     */
    public ModelNode getEditableNode(String entityName, String id) throws OneClientException {
        MdNodesSelector selector = createSelector();
        selector.setMmdNode(entityName);
        selector.addFilter(new com.garnolor.one.client.impl.IdWithHcnImpl(id));
        List<MdNode> found = readNodes(selector, "draft", false);
        MdNode node = found.isEmpty() ? null : found.get(0);
        ModelNode editable = new ModelNode(node.getMeta(), node.getId().getId());
        for (MdProperty p : node.getProperties()) {
            if (p.getMeta().reference()) {
                editable.getProperty(p.getMeta().getName()).getAsReference().setId(p.getReference() == null ? null : p.getReference().getId());
            } else if (p.getMeta().scalarType() != null) {
                editable.getProperty(p.getMeta().getName()).getAsSimple().setValue(p.getSimpleValue());
            }
        }
        return editable;
    }

    /**
     * Inserts the node as a draft under the parent node's property.
     *
     * @return the inserted node with its new id
     */
    public ModelNode insert(ModelNode node, String parentType, String parentProperty, String parentId) throws OneClientException {
        return copy(node, store.insert(node, parentType, parentProperty, parentId));
    }

    /**
     * Writes the node's properties to its draft.
     */
    public ModelNode update(ModelNode node) throws OneClientException {
        store.update(node);
        return copy(node, node.getId());
    }

    /**
     * Publishes the drafts of the selected nodes.
     */
    public Collection<MutationResult> publish(MdNodesSelector selector, boolean cascade) throws OneClientException {
        return store.publish(selector, cascade);
    }

    /**
     * Marks the selected nodes deleted in their drafts.
     */
    public Collection<MutationResult> deleteNodes(MdNodesSelector selector, boolean cascade) throws OneClientException {
        return store.delete(selector, cascade);
    }

    List<MdNode> readNodes(MdNodesSelector selector, String workflowState, boolean asDraft) throws OneClientException {
        return store.read(selector, workflowState, asDraft);
    }

    private static ModelNode copy(ModelNode node, String id) {
        ModelNode result = new ModelNode(node.getMeta(), id);
        result.getProperties().putAll(node.getProperties());
        return result;
    }
}
