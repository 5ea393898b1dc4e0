package com.garnolor.dqc.spark;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garnolor.dqc.commons.getopt.GetoptException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command line of the Databricks plan runner: its options, and the usage errors it ends with before reaching
 * Databricks.
 */
class DbrPlanRunnerTest {

    @TempDir
    File dir;

    @Test
    void optionsAreParsedAndThePlanIsLeft() throws Exception {
        DbrPlanOptions opts = new DbrPlanOptions();

        String[] rest = opts.parse(new String[]{"-cluster=etl", "-params.region=EU", "-params.year=2024", "p.plan"});

        assertArrayEquals(new String[]{"p.plan"}, rest);
        assertEquals("etl", opts.getCluster());
        assertEquals(Map.of("region", "EU", "year", "2024"), opts.getParams());
        assertNull(opts.getRuntimeConfig());
        assertThrows(GetoptException.class, () -> new DbrPlanOptions().parse(new String[]{"-clusters=etl", "p.plan"}));
    }

    @Test
    void badCommandLinesEndWithTheirExitCodes() throws Exception {
        File props = new File(dir, "dbr.properties");
        Files.write(props.toPath(), "dbr.cluster=main\n".getBytes(StandardCharsets.UTF_8));

        // no plan file
        assertEquals(21, DbrPlanRunner.launch(new String[]{props.getAbsolutePath(), "DbrPlanRunner", "-cluster=etl"}));
        // unknown option
        assertEquals(18, DbrPlanRunner.launch(new String[]{props.getAbsolutePath(), "DbrPlanRunner", "-bogus=1", "p.plan"}));
    }
}
