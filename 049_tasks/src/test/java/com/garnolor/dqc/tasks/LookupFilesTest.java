/*
 * Builds the lookup file people.lkp from records with lookup-build.plan, reads it back with
 * lookup-read.plan and splits it into files with DumpCifFile. In each test the read runs after the
 * build has written the file into the same temporary folder. The tests vary which records of a
 * shared key are kept and which are rejected.
 */
package com.garnolor.dqc.tasks;

import static com.garnolor.dqc.tasks.PlanSteps.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.tasks.builders.DumpCifFile;
import com.garnolor.dqc.tasks.builders.LookupBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A lookup file built from records, read back as records and dumped section by section.
 */
class LookupFilesTest {

    @TempDir
    File dir;

    @Test
    void lookupIsBuiltReadAndDumped() throws Exception {
        try (PlanSteps build = new PlanSteps(dir, "lookup-build.plan")) {
            // records are sorted by key and data: of the two with the key BOB the first is kept
            Map<String, List<Map<String, Object>>> out = build.run("build", List.of(
                    row("name", "bob", "id", 2), row("name", "ann", "id", 1), row("name", "Bob", "id", 3)));
            // bob and Bob share the key BOB with different ids; the one with id 3 goes to the
            // rejected endpoint.
            assertEquals(List.of(row("name", "Bob", "id", 3)), out.get("rejected"));
        }
        File lookup = new File(dir, "people.lkp");
        assertTrue(lookup.isFile());

        try (PlanSteps read = new PlanSteps(dir, "lookup-read.plan")) {
            Map<Object, Object> twiceByKey = new HashMap<>();
            for (Map<String, Object> r : read.run("read", Map.of()).get("out")) {
                twiceByKey.put(r.get("key"), r.get("twice"));
            }
            // The values 2 and 4 match the ids 1 and 2 doubled, so the record kept for BOB is the
            // one with id 2.
            assertEquals(Map.of("ANN", 2, "BOB", 4), twiceByKey);
        }

        File dump = new File(dir, "dump");
        // Dumps the lookup into the folder dump; the checks expect a signature file starting with
        // LKP and more than one part file, and the assertion messages list the files found.
        DumpCifFile.main(new String[] {lookup.getPath(), dump.getPath()});
        String[] files = dump.list();
        assertTrue(Arrays.stream(files).anyMatch(f -> f.startsWith("LKP") && f.endsWith(".sig")), Arrays.toString(files));
        assertTrue(Arrays.stream(files).filter(f -> f.startsWith("part-")).count() > 1, Arrays.toString(files));
    }

    @Test
    void omittedKeysLoseAllTheirRecords() throws Exception {
        try (PlanSteps build = new PlanSteps(dir, "lookup-build.plan")) {
            // equal records are one entry, records of a key with different data and an empty key are rejected
            List<Map<String, Object>> rejected = build.run("omit", List.of(row("name", "ann", "id", 1),
                    row("name", "bob", "id", 2), row("name", "ann", "id", 1), row("name", "Bob", "id", 3),
                    row("name", null, "id", 4))).get("rejected");
            Set<Object> ids = new HashSet<>();
            for (Map<String, Object> r : rejected) {
                ids.add(r.get("id"));
            }
            // Ids 2 and 3 fall out because BOB has two different records, and 4 because its name
            // is null; the repeated ann record is merged, not rejected.
            assertEquals(Set.of(2, 3, 4), ids);
            // The size check catches a repeated id that the set would hide.
            assertEquals(3, rejected.size());
        }
        try (PlanSteps read = new PlanSteps(dir, "lookup-read.plan")) {
            assertEquals(List.of(row("key", "ANN", "id", 1)), read.run("readOmit", Map.of()).get("out"));
        }
    }

    @Test
    void rejectedRecordIsNotIndexedUnderASimilarKey() throws Exception {
        try (PlanSteps build = new PlanSteps(dir, "lookup-build.plan")) {
            // ANN and ANNN share the matching value AN: both ANN records are rejected, ANNN alone is kept
            LookupBuilder omit = (LookupBuilder) build.step("omit");
            // These setters change the step config the plan holds, and run creates the runtime
            // from that same object, so they apply to the run below.
            omit.setBestDistanceIndex(true);
            omit.getMatchingValue().setDoRemoveRepeatedChars(true);
            build.run("omit", List.of(row("name", "ann", "id", 1), row("name", "ann", "id", 2), row("name", "annn", "id", 3)));
        }
        try (PlanSteps read = new PlanSteps(dir, "lookup-read.plan")) {
            assertEquals(List.of(row("key", "AN", "id", 3)), read.run("readOmit", Map.of()).get("out"));
        }
    }
}
