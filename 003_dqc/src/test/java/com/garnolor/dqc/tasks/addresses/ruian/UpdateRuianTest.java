/*
 * Runs UpdateRuian on exchange files written into a temp folder and checks the exit code of
 * execute, the CSV files and version.txt. The first test makes a full run over the complete
 * export. The second expects 21 for a custom model and 17 for an incremental run on an empty
 * folder. The third makes a full run without the second update, damages the history CSV, and then
 * expects the incremental run with that update to throw while leaving the history file unchanged.
 */
package com.garnolor.dqc.tasks.addresses.ruian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * RUIAN exchange files to CSV: the full extract of the snapshots with the bundled model, then the
 * daily updates applied in order (a change, an insert, a removed address).
 */
public class UpdateRuianTest {

    @TempDir
    Path tmp;

    @Test
    void snapshotsAndUpdatesBecomeCsv() throws Exception {
        File ruian = folder("ruian");
        File csv = folder("csv");
        // Writes the complete export into the folder, including the updates that the full run
        // applies in order.
        RuianExport.writeTo(ruian);

        int rc = new UpdateRuian().execute(new String[] {"-mode", "FULL", "-ruianFolder", ruian.getPath(),
                "-csvFolder", csv.getPath()});

        assertEquals(0, rc);
        List<String> obec = lines(csv, "Obec.csv");
        assertEquals("Kod,Nazev,Okres,Nespravny,IdTransakce", obec.get(0));
        // Text values are wrapped in single quotes, and the empty Nespravny column shows as
        // nothing between two commas.
        assertEquals("554782,'Praha',3100,,50", obec.get(1));
        assertEquals(2, obec.size(), "the towns of the state snapshot are taken from the city files only");
        assertTrue(lines(csv, "Okres.csv").contains("3100,'Hlavní město Praha',19,,10"));
        assertTrue(lines(csv, "Ulice.csv").contains("458023,'Vodičkova',554782,,50"));

        List<String> addresses = lines(csv, "AdresniMisto.csv");
        assertEquals("Kod,StavebniObjekt,Ulice,CisloDomovni,CisloOrientacni,CisloOrientacniPismeno,Psc,Nespravny,IdTransakce",
                addresses.get(0));
        assertTrue(addresses.contains("21720193,21720142,457848,832,19,,11121,,102"), addresses.toString());
        assertTrue(addresses.contains("21720215,21720142,458023,833,3,,11000,,103"), addresses.toString());
        // Address 21720207, removed by an update, must be gone from the main file and present in
        // the history file.
        assertFalse(addresses.stream().anyMatch(l -> l.startsWith("21720207,")), addresses.toString());
        assertTrue(lines(csv, "AdresniMisto_h.csv").stream().anyMatch(l -> l.startsWith("21720207,")));

        assertTrue(lines(csv, "posta.csv").contains("30100,'Plzeň 1',1"));
        Properties version = new Properties();
        try (FileReader r = new FileReader(new File(csv, "version.txt"))) {
            version.load(r);
        }
        // version.txt is a properties file holding the last transaction, the last update date and
        // an entry keyed by the post office CSV name.
        assertEquals("110", version.getProperty("lastRuianTransaction"));
        assertEquals("20240202", version.getProperty("lastRuianUpdate"));
        assertEquals("2", version.getProperty("post_office.csv"));
    }

    @Test
    void refusesModelWithShortPathAndFolderWithoutSnapshot() throws Exception {
        File ruian = folder("ruian");
        File csv = folder("csv");
        File model = tmp.resolve("model.xml").toFile();
        // A one-entity model whose path has two segments; the test name calls this a short path,
        // and the full run must refuse it with 21.
        Files.write(model.toPath(), ("<ruian-model><entities><entity name=\"Obec\" type=\"OB\" path=\"Data/Obce\">"
                + "<columns><column name=\"Kod\" type=\"LONG\" primaryKey=\"true\"/></columns></entity></entities></ruian-model>")
                .getBytes(StandardCharsets.UTF_8));

        assertEquals(21, new UpdateRuian().execute(new String[] {"-mode", "FULL", "-ruianFolder", ruian.getPath(),
                "-csvFolder", csv.getPath(), "-ruianModel", model.getPath()}));
        assertEquals(17, new UpdateRuian().execute(new String[] {"-mode", "INCREMENTAL", "-ruianFolder", ruian.getPath(),
                "-csvFolder", csv.getPath()}), "no CSV metadata forces FULL, which needs a snapshot");
    }

    @Test
    void failedUpdateKeepsHistoryFile() throws Exception {
        File ruian = folder("ruian");
        File csv = folder("csv");
        // All files are built for the one town code; the second update is held back and the post
        // office file is added.
        Map<String, byte[]> files = RuianExport.files("554782");
        byte[] update2 = files.remove(RuianExport.UPDATE_2);
        files.put(RuianExport.POST_OFFICES, RuianExport.postOffices());
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            Files.write(new File(ruian, e.getKey()).toPath(), e.getValue());
        }
        assertEquals(0, new UpdateRuian().execute(new String[] {"-mode", "FULL", "-ruianFolder", ruian.getPath(),
                "-csvFolder", csv.getPath()}));
        // a cut-off row the next update cannot read, then a whole row
        Path history = csv.toPath().resolve("AdresniMisto_h.csv");
        // Keeps the header, then adds a row cut short after its first field and a complete row.
        List<String> rows = List.of(Files.readAllLines(history, StandardCharsets.UTF_8).get(0),
                "21720207", "21720193,21720142,457848,832,19,,11000,,50");
        Files.write(history, rows, StandardCharsets.UTF_8);
        // The held-back update is put back so the incremental run has it to apply.
        Files.write(new File(ruian, RuianExport.UPDATE_2).toPath(), update2);

        assertThrows(RuntimeException.class, () -> new UpdateRuian().execute(new String[] {"-mode", "INCREMENTAL",
                "-ruianFolder", ruian.getPath(), "-csvFolder", csv.getPath()}));
        // After the failure the history file must hold exactly the three lines written above.
        assertEquals(rows, Files.readAllLines(history, StandardCharsets.UTF_8));
    }

    private File folder(String name) {
        File f = tmp.resolve(name).toFile();
        // The result of mkdirs is not checked; an existing folder is used as it is.
        f.mkdirs();
        return f;
    }

    private static List<String> lines(File folder, String name) throws Exception {
        // Read as UTF-8 because names such as Vodičkova and Plzeň contain accented letters.
        return Files.readAllLines(new File(folder, name).toPath(), StandardCharsets.UTF_8);
    }
}
