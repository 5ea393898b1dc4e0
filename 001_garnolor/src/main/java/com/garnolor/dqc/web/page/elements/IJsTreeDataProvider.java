package com.garnolor.dqc.web.page.elements;

import java.util.Collection;

/**
 * Data provider and model for JQuery tree.
 *
 * @param <T> type of the tree element
 */
public interface IJsTreeDataProvider<T> {

    /**
     * Retrieves children of the given node. If <code>null</code> is passed as parameter, top level nodes are expected
     * to be returned.
     * @param parent node, or <code>null</code> for top level nodes
     * @return collection of child nodes
     */
    Collection<T> getChildren(T parent);

    /**
     * Retrieves particular child of the given node.
     * @param parent parent node
     * @param id identity of the child - this way it can be also retrieved from the outside
     * @return node with given ID or <code>null</code>
     */
    T getChild(T parent, String id);

    /**
     * Provides identifier for the given node.
     * @param node node from the tree
     * @return identify for this node
     */
    String getId(T node);

    /**
     * Provides label for the node presented in the tree.
     * @param node node from the tree
     * @return label to be displayed
     */
    String getLabel(T node);

    /**
     * Flag telling whether the given node can be selected or is it only grouping element.
     * @param node node from the tree
     * @return <code>true</code> if the node can be selected
     */
    boolean isSelectable(T node);

    /**
     * Finds node by the key. Typically it iterates over levels of the tree until it finds child, that matches the key
     * on the given level. Than it descents to the next tree level.
     *
     * @param key array of keys as returned by {@link #getId(Object)}
     * @return desired node or <code>null</code>
     */
    T findNode(String[] key);
}
