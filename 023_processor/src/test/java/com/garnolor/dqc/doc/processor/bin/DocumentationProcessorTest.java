/*
 * Runs the documentation tools end to end. The processor builds HTML help from the doc sources on
 * the test classpath into a temporary folder, and the generator writes skeleton step XML files.
 * The builder is also run directly over a class loader that adds a small plugin folder written by
 * the test. Each test then reads the output files back as UTF-8 and looks for expected markup.
 */
package com.garnolor.dqc.doc.processor.bin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garnolor.dqc.doc.builder.DocumentationBuilder;
import com.garnolor.dqc.doc.processor.info.ClassLoaderSourceFileProvider;
import com.garnolor.dqc.doc.processor.info.ClasspathStepInfoProvider;

/**
 * Builds the HTML help from the doc sources on the test classpath (the module's own stylesheets
 * and pages plus a test page documenting the input step).
 */
public class DocumentationProcessorTest {

    @TempDir
    Path tmp;

    @Test
    public void buildsHelpFromDocSources() throws Exception {
        File out = tmp.resolve("doc").toFile();
        // Standard error is captured while main runs and restored in finally, so later output goes
        // back to the console even if main throws.
        PrintStream err = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        System.setErr(new PrintStream(errors, true, "UTF-8"));
        try {
            DocumentationProcessor.main(new String[] { out.getPath() });
        } finally {
            System.setErr(err);
        }
        String errText = errors.toString("UTF-8");
        // The captured text is the failure message, so a failing run shows what was reported.
        assertTrue(!errText.contains("ERRORS OCCURED"), errText);

        String step = read(new File(out, "algorithms/InputStep.html"));
        assertTrue(step.contains("Passes the records given to a component into its plan."), step);
        // Property anchors are named "property-" plus the class name and the property name.
        assertTrue(step.contains("name=\"property-com.garnolor.dqc.tasks.common.usersteps.io.InputStep.columns\""), step);
        assertTrue(step.contains("href=\"#cls-com.garnolor.dqc.tasks.common.column.ColumnDef\""), step);
        assertTrue(read(new File(out, "index.html")).contains("<h1>Documentation</h1>"));
        assertTrue(new File(out, "algorithms/OutputStep.html").isFile());
        String toc = read(new File(out, "toc.html"));
        assertTrue(toc.contains("href=\"index.html\""), toc);
        assertTrue(toc.contains("href=\"algorithms/InputStep.html\""), toc);
        assertTrue(read(new File(out, "exprToolTips.xml")).contains("name=\"upper\">Converts the string to upper case.</tooltip>"));
        assertTrue(read(new File(out, "contexts.xml")).contains("path=\"com.garnolor.dqc.tasks.common.usersteps.io.InputStep\""));
        assertTrue(new File(out, "icons/InputStep.large.png").isFile());
        assertTrue(new File(out, "css/doc.css").isFile());
    }

    @Test
    public void generatesSkeletonXmlForSteps() throws Exception {
        File out = tmp.resolve("gen").toFile();
        DocumentationGenerator.main(new String[] { "-generateSteps", "-outputDir=" + out.getPath() });

        // listFiles gives null when the folder was not created, hence the null check.
        File[] files = out.listFiles((d, n) -> n.startsWith("algorithm_") && n.endsWith(".xml"));
        assertTrue(files != null && files.length > 0);
        String all = "";
        for (File f : files) {
            all += read(f);
        }
        assertTrue(all.contains("<algorithm-info"), all);
        assertTrue(all.contains("noNamespaceSchemaLocation=\"algorithm.xsd\""), all);
        assertTrue(all.contains("className=\"com.garnolor.dqc.tasks.common.usersteps.io.InputStep\""), all);
        // No generated skeleton names a class from the processor's own package.
        assertEquals(-1, all.indexOf("className=\"com.garnolor.dqc.doc.processor"), all);
    }

    @Test
    public void linkPointsToItsLinkTarget() throws Exception {
        Path src = tmp.resolve("src");
        Files.createDirectories(src.resolve("META-INF/doc/xml"));
        // The plugin descriptor's resource name xml/links.xml matches the file written under
        // META-INF/doc/.
        Files.write(src.resolve("META-INF/cif-plugin.xml"), ("<cif-plugin name=\"Links\" id=\"links\"><doc><xmlResources>"
                + "<resource name=\"xml/links.xml\"/></xmlResources></doc></cif-plugin>").getBytes(StandardCharsets.UTF_8));
        Files.write(src.resolve("META-INF/doc/xml/links.xml"), ("<doc title=\"Links\"><section title=\"Links\">"
                + "<linkTarget id=\"x\"/><p><link to=\"x\">see x</link></p></section></doc>").getBytes(StandardCharsets.UTF_8));
        File out = tmp.resolve("doc").toFile();
        // The test's class loader is the parent, so classes the builder needs still resolve; the
        // loader is closed when the build is done.
        try (URLClassLoader cl = new URLClassLoader(new URL[] { src.toUri().toURL() }, getClass().getClassLoader())) {
            new DocumentationBuilder(new ClasspathStepInfoProvider(), new ClassLoaderSourceFileProvider(Locale.getDefault(), cl), out).run();
        }

        // The page for links.xml is links.html; the link target x becomes anchor ref-x, and the
        // link points to it.
        String page = read(new File(out, "links.html"));
        assertTrue(page.contains("name=\"ref-x\""), page);
        assertTrue(page.contains("href=\"#ref-x\">see x</a>"), page);
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
