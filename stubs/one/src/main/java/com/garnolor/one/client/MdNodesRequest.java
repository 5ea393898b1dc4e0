/*
 * Stand-in for the maker's metadata platform client (metadata connection), which cannot be had.
 */
package com.garnolor.one.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the nodes a selector selects.
 */
public class MdNodesRequest {

    private final Connection connection;
    private final MdNodesSelector selector;

    MdNodesRequest(Connection connection, MdNodesSelector selector) {
        this.connection = connection;
        this.selector = selector;
    }

    /**
     * @param workflowState version read when the selector names none
     */
    public List<MdNode> get(String workflowState) throws OneClientException {
        String state = selector.getVersionSelector() != null ? selector.getVersionSelector().getWorkflowState() : workflowState;
        return connection.readNodes(selector, state, false);
    }

    /**
     * @return the draft versions of the selected nodes
     */
    public List<DraftMdNode> getAsDraft() throws OneClientException {
        List<DraftMdNode> drafts = new ArrayList<>();
        for (MdNode node : connection.readNodes(selector, "draft", true)) {
            drafts.add((DraftMdNode) node);
        }
        return drafts;
    }
}
