/*
 * Drives the legacy update tool end to end on temporary folders. tables() writes a version-1 table
 * folder, update() builds update files with a valid check sum, and each test runs the tool or the
 * file generator and compares the resulting CSV lines. Updates come either from a page served by a
 * local HTTP server, whose only link points to a zipped update, or from an update folder. The
 * assertions fix how commands change rows, how the version table advances, which inputs are
 * refused with which exit code, and when the generator skips its work.
 */
package com.garnolor.dqc.addresses.bin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.garnolor.dqc.addresses.v1.bin.CifPrepareFiles;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The legacy UIR-ADR update: update files (from a page of links on a local server, or from a
 * folder) are merged into the windows-1250 CSV tables by the file generator the tool starts, and
 * the applied version is recorded in verze.csv.
 */
public class UpdateUirAdrToolTest {

    /**
     * Tables are written and read in this encoding, and the check sum in update() is taken over
     * bytes in it, so text with diacritics must use the same charset on both sides.
     */
    private static final Charset CP1250 = Charset.forName("windows-1250");
    /**
     * These tables are first created empty, and tables() then fills a few of them; the address and
     * version tables are not in this list and are written separately.
     */
    private static final String[] TABLES = {"kraj", "okres", "obec", "cobce", "mcast", "ulice", "objekt", "posta"};

    /**
     * JUnit gives each test a fresh folder, so every test starts from its own copy of the tables.
     */
    @TempDir
    Path tmp;

    @Test
    void downloadedUpdateIsMergedIntoTables() throws Exception {
        File src = tables();
        File dest = folder("dest");
        // Judging by the expected tables, the four commands change the postal code of address
        // 21720193, insert address 21720215, remove 21720207 and rename street 458023; the update
        // is zipped because the server delivers it as an archive.
        byte[] zip = zip("adr_2.txt", update(2,
                "8;2;zmena PSC;1;21720193;6;11121",
                "8;1;nova adresa;1;21720215;2;21720142;3;458023;4;3;6;11000;7;0",
                "8;0;zruseni;1;21720207",
                "6;2;prejmenovani;1;458023;3;Vodičkova ulice"));
        // Port 0 lets the system choose a free port, which is read back through getAddress() when
        // the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A path ending in adr_2.zip gets the archive, and every other path, including the folder
        // URL itself, gets the link page, so the tool reaches the update only by following the
        // relative link.
        server.createContext("/uiradr/", ex -> send(ex, ex.getRequestURI().getPath().endsWith("adr_2.zip") ? zip
                : "<html><body><p>Updates</p><a href=\"adr_2.zip\">2</a></body></html>".getBytes(CP1250)));
        server.start();
        try {
            int rc = new UpdateUirAdrTool().execute(new String[] {"-sourceFolder", src.getPath(), "-destFolder", dest.getPath(),
                    "-url", "http://127.0.0.1:" + server.getAddress().getPort() + "/uiradr/"});
            assertEquals(0, rc);
        } finally {
            // The server is stopped in finally, so a failing run does not leave it bound.
            server.stop(0);
        }

        // Address 21720193 keeps its other columns and gets postal code 11121, the removed row is
        // gone, and the inserted row is listed after it.
        assertEquals(Arrays.asList("21720193,21720142,457848,19,,11121,0", "21720215,21720142,458023,3,,11000,0"),
                read(dest, "adresa.csv"));
        assertEquals(Arrays.asList("457848,554782,'Václavské náměstí',,0", "458023,554782,'Vodičkova ulice',,0"),
                read(dest, "ulice.csv"));
        // A table that no command touches is carried over unchanged.
        assertEquals(read(src, "obec.csv"), read(dest, "obec.csv"));
        // The header of the applied update fills the open version row 2, and a new open row 3 is
        // appended for the next update.
        assertEquals(Arrays.asList("1,'1','2010-01-01 00:00:00'", "2,'5','2010-02-01 12:00:00'", "3,"), read(dest, "verze.csv"));
    }

    @Test
    void refusesMissingFoldersAndVersionGaps() throws Exception {
        File src = tables();
        File dest = folder("dest");
        // Exit code 21 is asserted when neither -url nor -updateFolder is given.
        assertEquals(21, new UpdateUirAdrTool().execute(new String[] {"-sourceFolder", src.getPath(), "-destFolder", dest.getPath()}),
                "without a URL the update folder is required");

        // version 3 does not follow the current version 1: nothing is written
        File updates = folder("updates");
        Files.write(new File(updates, "adr_3.txt").toPath(), update(3, "8;0;zruseni;1;21720207"));
        assertEquals(17, new UpdateUirAdrTool().execute(new String[] {"-sourceFolder", src.getPath(), "-destFolder", dest.getPath(),
                "-updateFolder", updates.getPath()}));
        // The refusal comes before any table is written to the destination.
        assertFalse(new File(dest, "adresa.csv").exists());

        // a damaged check sum is refused as well
        byte[] bad = update(2, "8;0;zruseni;1;21720207");
        // The last two bytes are the CRLF after the footer, so this changes the last digit of the
        // stored sum. Version 2 would follow version 1, which leaves the sum as the only reason
        // for the same exit code 17; the file replaces the refused one under the same name.
        bad[bad.length - 3]++;
        Files.write(new File(updates, "adr_3.txt").toPath(), bad);
        assertEquals(17, new UpdateUirAdrTool().execute(new String[] {"-sourceFolder", src.getPath(), "-destFolder", dest.getPath(),
                "-updateFolder", updates.getPath()}));
    }

    @Test
    void laterSetReplacesWholeRow() throws Exception {
        File src = tables();
        File dest = folder("dest");
        File updates = folder("updates");
        // version 3 sets both rows anew without the house number that version 2 changed or inserted
        Files.write(new File(updates, "adr_2.txt").toPath(), update(2,
                "8;2;zmena;1;21720193;4;20",
                "8;1;nova adresa;1;21720215;2;21720142;3;458023;4;3;6;11000;7;0"));
        Files.write(new File(updates, "adr_3.txt").toPath(), update(3,
                "8;3;nastaveni;1;21720193;2;21720142;3;457848;6;11121;7;0",
                "8;3;nastaveni;1;21720215;2;21720142;3;458023;6;11000;7;0"));
        assertEquals(0, new UpdateUirAdrTool().execute(new String[] {"-sourceFolder", src.getPath(), "-destFolder", dest.getPath(),
                "-updateFolder", updates.getPath()}));
        // Both set rows have an empty house number even though version 2 gave them one, so a set
        // replaces every column of the row rather than merging. Row 21720207, touched by neither
        // update, keeps its source row.
        assertEquals(Arrays.asList("21720193,21720142,457848,,,11121,0", "21720207,21720142,458023,1,,11000,0",
                "21720215,21720142,458023,,,11000,0"), read(dest, "adresa.csv"));
    }

    @Test
    void fileGeneratorSkipsUnchangedSourcesUnlessForced() throws Exception {
        File src = tables();
        File dest = folder("dest");
        File work = folder("work");
        File updates = folder("updates");
        Files.write(new File(updates, "adr_2.txt").toPath(), update(2, "8;0;zruseni;1;21720207"));
        // One hour before the destination folder created just above, so the generator sees the
        // update source as older than its output.
        updates.setLastModified(System.currentTimeMillis() - 3_600_000L);
        File structure = tmp.resolve("structure.xml").toFile();
        // The table structure is a resource beside the tool class, copied to a file because the
        // configuration refers to it by path.
        Files.copy(UpdateUirAdrTool.class.getResourceAsStream("uir-adr-structure_4_2.xml"), structure.toPath());
        File config = tmp.resolve("update.xml").toFile();
        // The update processor gets the source tables, a work folder and the structure, and the
        // data source reads the update folder in windows-1250. The string type's format is an
        // apostrophe, the same quote that the text columns written by tables() carry.
        Files.write(config.toPath(), ("<cif-prepare-files name=\"UIR-ADR update\"><output directory=\"" + dest + "\"/>"
                + "<processor className=\"com.garnolor.dqc.addresses.v1.internal.uiradr.update.process.UirAdrUpdateProcessor\">"
                + "<property name=\"uirAdrFolder\" value=\"" + src + "\"/><property name=\"workFolder\" value=\"" + work + "\"/>"
                + "<uir-adr-database config=\"" + structure + "\"/></processor>"
                + "<data-source name=\"updates\"><interceptor className=\"com.garnolor.dqc.addresses.v1.core.load.DirectoryUpdateInputInterceptor\">"
                + "<property name=\"fileName\" value=\"" + updates + "\"/><property name=\"encoding\" value=\"windows-1250\"/>"
                + "<data-types><type name=\"string\" format=\"'\"/><type name=\"number\" format=\"\"/><type name=\"date\"/></data-types>"
                + "</interceptor></data-source></cif-prepare-files>").getBytes(CP1250));

        assertEquals(0, new CifPrepareFiles().execute(new String[] {config.getPath()}));
        assertFalse(new File(dest, "adresa.csv").exists(), "the updates are older than the output folder");

        // With --force the generator runs whatever the file times are.
        assertEquals(0, new CifPrepareFiles().execute(new String[] {"--force", config.getPath()}));
        // Only the removal is applied, so the remaining row keeps its source postal code 11000.
        assertEquals(Arrays.asList("21720193,21720142,457848,19,,11000,0"), read(dest, "adresa.csv"));
    }

    /**
     * A UIR-ADR folder at version 1 with a few streets and addresses of Prague.
     */
    private File tables() throws IOException {
        File src = folder("uiradr");
        for (String t : TABLES) {
            write(src, t + ".csv", "");
        }
        // Rows end in CRLF, like the lines of the update files.
        write(src, "obec.csv", "554782,3100,'Praha',,0\r\n");
        write(src, "ulice.csv", "457848,554782,'Václavské náměstí',,0\r\n458023,554782,'Vodičkova',,0\r\n");
        write(src, "adresa.csv", "21720193,21720142,457848,19,,11000,0\r\n21720207,21720142,458023,1,,11000,0\r\n");
        // The last version row has only its number and no line break; the download test asserts it
        // filled from the update header.
        write(src, "verze.csv", "1,'1','2010-01-01 00:00:00'\r\n2,");
        return src;
    }

    /**
     * An update file: header with the version, the commands and the footer with the check sum
     * (each byte weighted by its position, lines ended by CRLF).
     */
    private static byte[] update(int version, String... commands) {
        // The version is the sixth field of the header; the other header fields are the same for
        // every update.
        StringBuilder text = new StringBuilder("0;UIR-ADR;4;UIR;ADR;" + version + ";5;01.02.2010-12:00:00\r\n");
        for (String c : commands) {
            text.append(c).append("\r\n");
        }
        byte[] body = text.toString().getBytes(CP1250);
        // Each byte is weighted by its 1-based position and summed modulo 65536 after every step,
        // in long so the product cannot overflow. For a body starting with "0;" the first two
        // steps give 1*48 + 2*59 = 166.
        int crc = 0;
        for (int i = 0; i < body.length; i++) {
            crc = (int) ((crc + (long) (i + 1) * (body[i] & 0xff)) % 65536);
        }
        // The footer line is appended after the sum, so it is not part of the summed body.
        text.append("999;").append(crc).append("\r\n");
        return text.toString().getBytes(CP1250);
    }

    private static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Closing the zip stream writes the end of the archive, so the bytes are taken only after
        // the try block.
        try (ZipOutputStream zos = new ZipOutputStream(bos)) {
            zos.putNextEntry(new ZipEntry(name));
            zos.write(content);
            zos.closeEntry();
        }
        return bos.toByteArray();
    }

    private static void send(HttpExchange ex, byte[] body) throws IOException {
        // The exact body length is declared, so the response goes out with a fixed length rather
        // than chunked.
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        ex.close();
    }

    private File folder(String name) {
        File f = tmp.resolve(name).toFile();
        f.mkdirs();
        return f;
    }

    private static void write(File folder, String name, String content) throws IOException {
        Files.write(new File(folder, name).toPath(), content.getBytes(CP1250));
    }

    private static List<String> read(File folder, String name) throws IOException {
        return Files.readAllLines(new File(folder, name).toPath(), CP1250);
    }
}
