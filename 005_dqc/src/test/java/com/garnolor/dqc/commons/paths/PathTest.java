/*
 * Checks that the parent of "/a" is the root "/" and that the root's own parent is null, which
 * ends the parent chain.
 */
package com.garnolor.dqc.commons.paths;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class PathTest {

    @Test
    void parentChainEndsAtRoot() {
        Path root = new Path("/a").getParentPath();
        assertEquals("/", root.getPath());
        assertNull(root.getParentPath());
    }
}
