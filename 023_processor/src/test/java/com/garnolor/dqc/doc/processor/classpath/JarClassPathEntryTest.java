/*
 * Checks that a class path entry made from a jar is scanned for step classes only when the jar
 * holds a plugin descriptor. Two jars with the same class entries are written to a temporary
 * folder, one with that descriptor and one without, and one visitor is run over both.
 */
package com.garnolor.dqc.doc.processor.classpath;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.tasks.common.usersteps.io.InputStep;

public class JarClassPathEntryTest {

    @TempDir
    Path tmp;

    /**
     * Class entries are written with no bytes, so the scan can go only by their names. A directory
     * entry and an inner class entry sit beside the top-level class.
     */
    private File jar(String name, boolean plugin) throws Exception {
        File f = tmp.resolve(name).toFile();
        try (JarOutputStream jos = new JarOutputStream(new FileOutputStream(f))) {
            if (plugin) {
                jos.putNextEntry(new ZipEntry("META-INF/cif-plugin.xml"));
                jos.write("<cif-plugin/>".getBytes("UTF-8"));
            }
            jos.putNextEntry(new ZipEntry("com/garnolor/dqc/tasks/common/usersteps/io/"));
            jos.putNextEntry(new ZipEntry("com/garnolor/dqc/tasks/common/usersteps/io/InputStep.class"));
            jos.putNextEntry(new ZipEntry("com/garnolor/dqc/tasks/common/usersteps/io/InputStep$1.class"));
        }
        return f;
    }

    @Test
    public void scansOnlyPluginJars() throws Exception {
        ClassVisitor visitor = new ClassVisitor(IProcessStepConfig.class);
        // The visitor is shared, so the later array check also proves that the plain jar added
        // nothing.
        ClassPathEntryBase.createEntry(jar("plain.jar", false).getPath()).accept(visitor);
        assertEquals(0, visitor.getClasses().length);

        IClassPathEntry entry = ClassPathEntryBase.createEntry(jar("plugin.jar", true).getPath());
        entry.accept(visitor);
        assertArrayEquals(new Class<?>[] { InputStep.class }, visitor.getClasses());
    }
}
