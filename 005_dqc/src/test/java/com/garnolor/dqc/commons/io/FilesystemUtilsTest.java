/*
 * Checks that FilesystemUtils.delete removes a folder tree holding a symbolic link without
 * following the link into the folder it points to.
 */
package com.garnolor.dqc.commons.io;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilesystemUtilsTest {

    @Test
    void deleteRemovesLinkButNotLinkedFolder(@TempDir File tmp) throws Exception {
        File other = new File(tmp, "other");
        File kept = new File(other, "kept.txt");
        File tree = new File(tmp, "tree");
        FilesystemUtils.ensureDirOrThrowException(other);
        FilesystemUtils.ensureDirOrThrowException(tree);
        Files.write(kept.toPath(), new byte[] {1});
        // The link inside tree points at other, so following it while deleting would remove
        // kept.txt.
        Files.createSymbolicLink(new File(tree, "link").toPath(), other.toPath());

        FilesystemUtils.delete(tree);

        assertFalse(tree.exists());
        assertTrue(kept.exists());
    }
}
