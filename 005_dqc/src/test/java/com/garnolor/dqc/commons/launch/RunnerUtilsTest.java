/*
 * Builds a class path from job properties and checks which files end up in it. Empty jar files are
 * created under lib, opt and sub, and an included property file is written in sub. loadClassPath
 * collects the cp entries, makeClassPath turns them into URLs, and each URL is reduced to
 * "parent/name" for the comparison. cpdelim=, lets cp.3 list three paths in one value.
 */
package com.garnolor.dqc.commons.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.util.collections.PropertiesFile;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Class path rules of job properties: wildcards with trailing exclusions, exclusion markers for
 * the entries that follow, ${name-default} placeholders, included .properties files whose
 * entries resolve against their own folder, and missing entries.
 */
public class RunnerUtilsTest {

    @TempDir
    File dir;

    @Test
    public void buildsClassPathFromJobProperties() throws Exception {
        for (String f : new String[] {"lib/a.jar", "lib/b.jar", "opt/c.jar", "opt/d.jar", "sub/ext.jar"}) {
            write(new File(dir, f), "");
        }
        write(new File(dir, "sub/inc.properties"), "cp.4=ext.jar\n");
        File jobProps = write(new File(dir, "job.properties"),
                "cpdelim=,\n"
                + "cp.1=lib/*!b*\n"
                + "cp.2=!c*\n"
                + "cp.3=opt/c.jar,${optdir-opt}/d.jar,missing/x.jar\n"
                + "inc.properties=sub/inc.properties\n");

        PropertiesFile props = new PropertiesFile(jobProps);
        List<String> names = new ArrayList<>();
        for (URL url : RunnerUtils.makeClassPath(RunnerUtils.loadClassPath(props, "cp"))) {
            File f = new File(url.toURI());
            names.add(f.getParentFile().getName() + "/" + f.getName());
        }
        // cp.1 keeps lib/a.jar because !b* drops b.jar. cp.2 excludes c* from the entries after
        // it, so opt/c.jar in cp.3 is dropped. ${optdir-opt} falls back to "opt" and gives
        // opt/d.jar, and missing/x.jar does not exist, so it is dropped. cp.4 comes from
        // sub/inc.properties and resolves against sub, giving sub/ext.jar.
        assertEquals(Arrays.asList("lib/a.jar", "opt/d.jar", "sub/ext.jar"), names);
    }

    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
