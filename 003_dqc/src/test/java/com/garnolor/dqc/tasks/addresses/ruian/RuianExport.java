/*
 * Builds a miniature register export in memory for the download tests, made of gzipped UTF-8 XML
 * documents keyed by file name plus a zip of post offices. files assembles each document from
 * small string builders: file for the header and data frame, block for a list element, and town,
 * street and address for records. gzip then compresses each document. The snapshots cover
 * transactions 1 to 100 and the updates cover 101 to 105 and 106 to 110, with the second update
 * naming the first as its predecessor, so the files form one unbroken chain. writeTo puts the same
 * content into a folder.
 */
package com.garnolor.dqc.tasks.addresses.ruian;

import com.garnolor.dqc.commons.metadata.MetaData;
import com.garnolor.dqc.commons.metadata.MetaDataWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A tiny RUIAN register in the exchange format (gzipped XML files) with two towns, a few streets
 * and addresses, a state snapshot, a city snapshot and two daily updates, plus the post office
 * archive: the files the register and the vendor's site serve.
 */
final class RuianExport {

    /**
     * Each name starts with the day as yyyyMMdd, then ST or OB_code for state or town, then UKSH
     * for snapshots or ZZSZ for updates. The test server selects links by the _Z and _OB_
     * fragments, and the prune test relies on the day prefix.
     */
    static final String ST_SNAPSHOT = "20240131_ST_UKSH.xml.gz";
    static final String OB_SNAPSHOT = "20240131_OB_554782_UKSH.xml.gz";
    static final String UPDATE_1 = "20240201_ST_ZZSZ.xml.gz";
    static final String UPDATE_2 = "20240202_ST_ZZSZ.xml.gz";
    /**
     * The 2 in the name matches the version that the test site serves for the archive.
     */
    static final String POST_OFFICES = "post_office_2.zip";

    /**
     * Namespace declarations placed on each root element, binding every prefix the records use.
     */
    private static final String NS = " xmlns:vf=\"urn:cz:isvs:ruian:schemas:VymennyFormatTypy:v1\""
            + " xmlns:xlink=\"http://www.w3.org/1999/xlink\""
            + " xmlns:vci=\"urn:cz:isvs:ruian:schemas:VuscIntTypy:v1\""
            + " xmlns:oki=\"urn:cz:isvs:ruian:schemas:OkresIntTypy:v1\""
            + " xmlns:obi=\"urn:cz:isvs:ruian:schemas:ObecIntTypy:v1\""
            + " xmlns:coi=\"urn:cz:isvs:ruian:schemas:CastObceIntTypy:v1\""
            + " xmlns:mci=\"urn:cz:isvs:ruian:schemas:MomcIntTypy:v1\""
            + " xmlns:uli=\"urn:cz:isvs:ruian:schemas:UliceIntTypy:v1\""
            + " xmlns:soi=\"urn:cz:isvs:ruian:schemas:StavObjIntTypy:v1\""
            + " xmlns:ami=\"urn:cz:isvs:ruian:schemas:AdrMistoIntTypy:v1\""
            + " xmlns:zp=\"urn:cz:isvs:ruian:schemas:ZaniklyPrvekTypy:v1\"";

    private RuianExport() {
    }

    /**
     * The register's files by name; the state snapshot lists the towns given.
     */
    static Map<String, byte[]> files(String... stateTownCodes) throws IOException {
        // Insertion order is kept, so the link lists come out as snapshots first, then the updates
        // in day order.
        Map<String, byte[]> files = new LinkedHashMap<>();
        StringBuilder towns = new StringBuilder();
        // Each code becomes a town with transaction 50 in the state snapshot. A code without its
        // own OB file leaves the export incomplete, which the failure test uses.
        for (String code : stateTownCodes) {
            towns.append(town(code, "Obec " + code, 50));
        }
        // State snapshot: a full batch of 2024-01-31 covering transactions 1 to 100, with region
        // 19, district 3100 and the towns given.
        files.put(ST_SNAPSHOT, gzip(file("ST_UKSH", "Plna", "2024-01-31", 1, 100, ST_SNAPSHOT, null,
                block("Vusc", "<vf:Vusc><vci:Kod>19</vci:Kod><vci:Nazev>Hlavní město Praha</vci:Nazev>"
                        + "<vci:IdTransakce>10</vci:IdTransakce></vf:Vusc>")
                + block("Okresy", "<vf:Okres><oki:Kod>3100</oki:Kod><oki:Nazev>Hlavní město Praha</oki:Nazev>"
                        + "<oki:Vusc><vci:Kod>19</vci:Kod></oki:Vusc><oki:IdTransakce>10</oki:IdTransakce></vf:Okres>")
                + block("Obce", towns.toString()))));
        // The Prague town snapshot holds one part of town, one city district, two streets, one
        // building and two addresses, all with transaction 50, inside the 1 to 100 range.
        files.put(OB_SNAPSHOT, gzip(file("OB_UKSH", "Plna", "2024-01-31", 1, 100, OB_SNAPSHOT, null,
                block("Obce", town("554782", "Praha", 50))
                + block("CastiObci", "<vf:CastObce><coi:Kod>490067</coi:Kod><coi:Nazev>Nové Město</coi:Nazev>"
                        + "<coi:Obec><obi:Kod>554782</obi:Kod></coi:Obec><coi:IdTransakce>50</coi:IdTransakce></vf:CastObce>")
                + block("Momc", "<vf:Momc><mci:Kod>500054</mci:Kod><mci:Nazev>Praha 1</mci:Nazev>"
                        + "<mci:IdTransakce>50</mci:IdTransakce></vf:Momc>")
                + block("Ulice", street("457848", "Václavské náměstí") + street("458023", "Vodičkova"))
                + block("StavebniObjekty", "<vf:StavebniObjekt><soi:Kod>21720142</soi:Kod>"
                        + "<soi:CastObce><coi:Kod>490067</coi:Kod></soi:CastObce>"
                        + "<soi:TypStavebnihoObjektuKod>1</soi:TypStavebnihoObjektuKod>"
                        + "<soi:Momc><mci:Kod>500054</mci:Kod></soi:Momc><soi:IdTransakce>50</soi:IdTransakce></vf:StavebniObjekt>")
                + block("AdresniMista", address("21720193", "457848", "832", "19", "11000", 50)
                        + address("21720207", "458023", "832", "1", "11000", 50)))));
        // First update: address 21720193 changes zip from 11000 to 11121 (transaction 102), and a
        // new address 21720215 appears (103).
        files.put(UPDATE_1, gzip(file("ST_ZZSZ", "Prirustek", "2024-02-01", 101, 105, UPDATE_1, null,
                block("AdresniMista", address("21720193", "457848", "832", "19", "11121", 102)
                        + address("21720215", "458023", "833", "3", "11000", 103)))));
        // Second update, transactions 106 to 110 with UPDATE_1 as predecessor, removes address
        // 21720207 through a vanished element of type AD.
        files.put(UPDATE_2, gzip(file("ST_ZZSZ", "Prirustek", "2024-02-02", 106, 110, UPDATE_2, UPDATE_1,
                block("ZaniklePrvky", "<vf:ZaniklyPrvek><zp:TypPrvkuKod>AD</zp:TypPrvkuKod>"
                        + "<zp:PrvekId>21720207</zp:PrvekId><zp:IdTransakce>107</zp:IdTransakce></vf:ZaniklyPrvek>"))));
        return files;
    }

    /**
     * The post office archive: post_office.csv in windows-1250 with its metadata.
     */
    static byte[] postOffices() throws Exception {
        // windows-1250 stores the ň of Plzeň as a different byte than UTF-8 does, so the metadata
        // entry must state the encoding for the CSV to be read correctly.
        Charset cp1250 = Charset.forName("windows-1250");
        MetaData md = new MetaData();
        md.setEncoding("windows-1250");
        StringWriter mdText = new StringWriter();
        new MetaDataWriter(md).write(mdText);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            zip.putNextEntry(new ZipEntry("post_office.csv"));
            zip.write("psc,nazev,stav\n11000,'Praha 1',1\n30100,'Plzeň 1',1\n".getBytes(cp1250));
            zip.closeEntry();
            // The metadata entry sits next to the CSV, under the CSV's name plus .metaData, and
            // its text is written in UTF-8.
            zip.putNextEntry(new ZipEntry("post_office.csv.metaData"));
            zip.write(mdText.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bos.toByteArray();
    }

    /**
     * Writes the register's files and the post office archive into the folder.
     */
    static void writeTo(File folder) throws Exception {
        // Writes the single-town register of the successful case, plus the archive under
        // POST_OFFICES.
        for (Map.Entry<String, byte[]> e : files("554782").entrySet()) {
            Files.write(new File(folder, e.getKey()).toPath(), e.getValue());
        }
        Files.write(new File(folder, POST_OFFICES).toPath(), postOffices());
    }

    private static String file(String fileType, String batchType, String day, int txFrom, int txTo,
            String name, String previous, String data) {
        // The metadata link is the file name without .gz; for example, 20240131_ST_UKSH.xml.gz
        // gives 20240131_ST_UKSH.xml.
        String href = name.substring(0, name.length() - ".gz".length());
        // The header gives the batch type (Plna or Prirustek), the file type, the day, and the
        // first and last transaction, each written on that day. PredchoziSoubor appears only when
        // previous is not null.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<vf:VymennyFormat" + NS + ">"
                + "<vf:Hlavicka><vf:TypZaznamu>Platne</vf:TypZaznamu><vf:TypDavky>" + batchType + "</vf:TypDavky>"
                + "<vf:TypSouboru>" + fileType + "</vf:TypSouboru><vf:Datum>" + day + "T00:00:00</vf:Datum>"
                + "<vf:TransakceOd><vf:Id>" + txFrom + "</vf:Id><vf:Zapsano>" + day + "T01:00:00</vf:Zapsano></vf:TransakceOd>"
                + "<vf:TransakceDo><vf:Id>" + txTo + "</vf:Id><vf:Zapsano>" + day + "T23:00:00</vf:Zapsano></vf:TransakceDo>"
                + "<vf:Metadata xlink:href=\"" + href + "\"/>"
                + (previous == null ? "" : "<vf:PredchoziSoubor>" + previous + "</vf:PredchoziSoubor>")
                + "</vf:Hlavicka><vf:Data>" + data + "</vf:Data></vf:VymennyFormat>";
    }

    private static String block(String name, String content) {
        return "<vf:" + name + ">" + content + "</vf:" + name + ">";
    }

    private static String town(String code, String name, int tx) {
        return "<vf:Obec><obi:Kod>" + code + "</obi:Kod><obi:Nazev>" + name + "</obi:Nazev>"
                + "<obi:Okres><oki:Kod>3100</oki:Kod></obi:Okres><obi:IdTransakce>" + tx + "</obi:IdTransakce></vf:Obec>";
    }

    private static String street(String code, String name) {
        return "<vf:Ulice><uli:Kod>" + code + "</uli:Kod><uli:Nazev>" + name + "</uli:Nazev>"
                + "<uli:Obec><obi:Kod>554782</obi:Kod></uli:Obec><uli:IdTransakce>50</uli:IdTransakce></vf:Ulice>";
    }

    private static String address(String code, String street, String houseNo, String streetNo, String zip, int tx) {
        // Every address lies in building 21720142; houseNo fills CisloDomovni and streetNo fills
        // CisloOrientacni.
        return "<vf:AdresniMisto><ami:Kod>" + code + "</ami:Kod>"
                + "<ami:StavebniObjekt><soi:Kod>21720142</soi:Kod></ami:StavebniObjekt>"
                + "<ami:Ulice><uli:Kod>" + street + "</uli:Kod></ami:Ulice>"
                + "<ami:CisloDomovni>" + houseNo + "</ami:CisloDomovni><ami:CisloOrientacni>" + streetNo + "</ami:CisloOrientacni>"
                + "<ami:Psc>" + zip + "</ami:Psc><ami:IdTransakce>" + tx + "</ami:IdTransakce></vf:AdresniMisto>";
    }

    private static byte[] gzip(String xml) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // UTF-8 matches the XML declaration. Closing the writer finishes the gzip stream, so
        // toByteArray returns a complete file.
        try (OutputStreamWriter w = new OutputStreamWriter(new GZIPOutputStream(bos), StandardCharsets.UTF_8)) {
            w.write(xml);
        }
        return bos.toByteArray();
    }
}
