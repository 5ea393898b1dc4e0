/*
 * Stand-in for the maker's metadata platform client (metadata connection), which cannot be had.
 */
package com.garnolor.one.client;

import java.util.List;

/**
 * The draft version of a node.
 */
public class DraftMdNode extends MdNode {

    DraftMdNode(IdWithHcn id, MmdNode meta, String parentGid, List<MdProperty> properties) {
        super(id, meta, parentGid, properties);
    }
}
