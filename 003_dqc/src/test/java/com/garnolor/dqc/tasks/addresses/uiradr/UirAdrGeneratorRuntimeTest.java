package com.garnolor.dqc.tasks.addresses.uiradr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.addresses.commons.AddressModeType;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.addresses.model.UirAddrMetadataHelper;
import com.garnolor.dqc.tasks.addresses.model.UirAdrCompilationInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Czech dictionary builder driven through its runtime: the complex step its configuration
 * creates reads a small RUIAN CSV extract and writes the dictionary with its metadata file.
 */
public class UirAdrGeneratorRuntimeTest {

    /**
     * Each name needs a resource file "ruian/<name>.csv" next to this class.
     */
    private static final String[] TABLES = {"Vusc", "Okres", "Obec", "CastObce", "Momc", "Ulice",
            "StavebniObjekt", "AdresniMisto", "posta"};

    @TempDir
    Path tmp;

    @Test
    void ruianCsvBecomesDictionary() throws Exception {
        File dest = buildDictionary(tmp);

        File meta = new File(dest, "version.metadata.xml");
        assertTrue(meta.isFile());
        UirAdrCompilationInfo info = UirAddrMetadataHelper.parseInfo(XmlDomUtil.createRootElement(meta));
        assertNotNull(info);
        // A dictionary built now records the current compatibility version as its from-version.
        assertEquals(UirAddrMetadataHelper.getUACompatibilityVersion(), info.getFromVersion());
        assertTrue(dest.list((d, n) -> n.endsWith(".lkp")).length > 0);
        assertTrue(dest.list((d, n) -> n.endsWith(".cifIndex")).length > 0);
    }

    /**
     * Builds the dictionary of the RUIAN CSV extract in the test resources into folder/dict, with
     * the exact identification indices.
     */
    public static File buildDictionary(Path folder) throws Exception {
        File src = folder.resolve("csv").toFile();
        src.mkdirs();
        for (String t : TABLES) {
            // The relative resource name resolves against this class's package.
            try (InputStream is = UirAdrGeneratorRuntimeTest.class.getResourceAsStream("ruian/" + t + ".csv")) {
                // Without a replace option Files.copy refuses an existing target, so the folder
                // must not already hold these copies.
                Files.copy(is, new File(src, t + ".csv").toPath());
            }
        }
        // Only the source and work folders are created here; the dictionary folder is left to the
        // step.
        File dest = folder.resolve("dict").toFile();
        File work = folder.resolve("work").toFile();
        work.mkdirs();

        UirAdrGenerator cfg = new UirAdrGenerator();
        cfg.setId("dictionary");
        cfg.setMode(AddressModeType.RUIAN);
        cfg.setSourceFolder(src.getAbsolutePath());
        cfg.setDestFolder(dest.getAbsolutePath());
        cfg.setWorkFolder(work.getAbsolutePath());
        // the indices of the exact identification too, so that every address step can use it
        cfg.setGenerateExactIndices(true);

        // The driver is closed before the dictionary is returned, so the step has finished writing
        // when callers read it.
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), folder.toFile())) {
            driver.create(cfg).run(Collections.emptyMap());
        }
        return dest;
    }
}
