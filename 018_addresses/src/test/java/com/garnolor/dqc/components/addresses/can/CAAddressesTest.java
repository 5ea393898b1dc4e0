/*
 * Exercises the Canada address steps. Tests write small semicolon-separated source files under the
 * lookup source folder and build the lookups by running each builder plan through
 * BundledPlanSteps. They then feed rows through the component plan's steps in order and check the
 * output columns. Other tests validate the builder or identifier step in a model and inspect the
 * message keys, which include the licence refusal because no licence is set up. Each test has its
 * own dir, so a test needing postal files writes them itself.
 */
package com.garnolor.dqc.components.addresses.can;

import static com.garnolor.dqc.components.addresses.BundledPlanSteps.column;
import static com.garnolor.dqc.components.addresses.BundledPlanSteps.row;
import static com.garnolor.dqc.components.addresses.CountryStepChecks.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.components.addresses.BundledPlanSteps;
import com.garnolor.dqc.components.addresses.CountryStepChecks;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The CA lookups built by the bundled plans from small Canada Post files, and addresses identified
 * against them by the bundled component, each step run behind the licence check.
 */
class CAAddressesTest extends CountryStepChecks {

    /**
     * Relative to the data folder. The builder's missing-file messages name each file as this
     * prefix plus the file name.
     */
    private static final String SRC = "ext/lkp/ca_address_identifier/src/";

    private void postalFiles() throws Exception {
        write(dir, SRC + "version.csv", "version;release_date", "2024.01;2024-01-15");
        // Three civic addresses; the third has padded values, lower case and an unspaced postal
        // code, and the identifier must still match it.
        write(dir, SRC + "ADD.csv", "civic_number;civic_suffix;street_name;street_type;street_direction;municipality;province_code;postal_code",
                "123;;Main;St;;Toronto;ON;M5V 2T6", "125;;Main;St;;Toronto;ON;M5V 2T6", " 8 ;A;king;st; w;Ottawa;on;k1a0b1");
        write(dir, SRC + "DCR.csv", "record_type;delivery_installation_type;delivery_installation_name;route_service_type;route_service_number;municipality;province_code;postal_code",
                "GD;PO;Toronto Stn A;;;Toronto;ON;M5W 1A0", "PO;STN;Ottawa Stn B;;;Ottawa;ON;K1P 5A0", "RR;;;RR;2;Perth;ON;K7H 3C4");
        // Street and St both map to ST, Avenue to AVE and West to W.
        write(dir, SRC + "STD.csv", "component;variant;standard", "TYPE;Street;ST", "TYPE;St;ST", "TYPE;Avenue;AVE", "DIRECTION;West;W");
        // The alias Bytown maps to Ottawa, which the second identified row relies on.
        write(dir, SRC + "MCR.csv", "alias;municipality;province_code", "Bytown;Ottawa;ON");
        write(dir, SRC + "SCR.csv", "street_alias;street_name;municipality;province_code", "King Street West;King;Ottawa;ON");
        write(dir, SRC + "LVR.csv", "name;municipality;province_code;postal_code", "Big Bank;Toronto;ON;M5K 1A2");
    }

    @Test
    void lookupsAreBuiltFromPostalFilesAndAddressesIdentified() throws Exception {
        postalFiles();
        // Runs the read, clean, pick, write and build steps of each plan, writing the lookups into
        // dir.
        CountryStepChecks.buildLookups(new CAAddressesBuildLookupData(), dir);
        // every lookup the identifier checks for is there and is a lookup file; the step itself is refused
        CAAddressesIdentifier identifier = new CAAddressesIdentifier();
        identifier.setId("ca");
        identifier.setDataDir(dir.getPath());
        CountryStepChecks.assertLookupsFound(identifier, dir);

        try (BundledPlanSteps comp = new BundledPlanSteps(dir, "component/ca_address_identifier.comp")) {
            // The rows are an exact match, a municipality alias, civic number 127 (only 123 and
            // 125 exist on Main), and an address absent from every file. The chain returns the
            // last step's outputs, and "out" is taken.
            List<Map<String, Object>> out = comp.chain(List.of(
                    row("src_address_line_1", "123 main street", "src_municipality", "Toronto", "src_province_code", "on", "src_postal_code", "m5v2t6"),
                    row("src_address_line_1", "8 King St W", "src_municipality", "Bytown", "src_province_code", "ON", "src_postal_code", "K1A 0B1"),
                    row("src_address_line_1", "127 Main St", "src_municipality", "Toronto", "src_province_code", "ON", "src_postal_code", "M5V 2T6"),
                    row("src_address_line_1", "1 Nowhere Rd", "src_municipality", "Halifax", "src_province_code", "NS", "src_postal_code", "B3H 0A0")),
                    "parse", "streetType", "civic", "postalCode", "assess").get("out");
            // Row 3 matches only by postal code because no record has civic number 127.
            assertEquals(List.of("ADDRESS", "ADDRESS", "POSTAL_CODE", "NONE"), column(out, "address_validity_level"));
            assertEquals(List.of("VALID", "CORRECTED", "CORRECTED", "INVALID"), column(out, "address_status"));
            // The scores follow the row order: 0 valid, 50 corrected by alias, 500 postal-code
            // match only, 1000 not found.
            assertEquals(List.of(0, 50, 500, 1000), column(out, "sco_address"));
            // The label uses upper case, the standard type ST, and two spaces before the postal
            // code.
            assertEquals("123 MAIN ST, TORONTO ON  M5V 2T6", out.get(0).get("address_label"));
            // Civic number " 8 " and suffix "A" are joined as 8A, and the type and direction take
            // their standard forms.
            assertEquals("8A KING ST W", out.get(1).get("out_address_line_1"));
            assertEquals("OTTAWA", out.get(1).get("out_municipality"));
            assertEquals("CA_ADDRESS_FOUND CA_MUNICIPALITY_CORRECTED", out.get(1).get("exp_address"));
            assertEquals("TORONTO", out.get(2).get("std_municipality"));
            // No street name is set when only the postal code matched.
            assertEquals(null, out.get(2).get("std_street_name"));
        }
    }

    @Test
    void streetOfTheLineMustBeTheOneAtThatCivicNumber() throws Exception {
        postalFiles();
        CountryStepChecks.buildLookups(new CAAddressesBuildLookupData(), dir);
        try (BundledPlanSteps comp = new BundledPlanSteps(dir, "component/ca_address_identifier.comp")) {
            // right civic number and postal code, but another street, or the street with another known type;
            // a line without a type is matched on the street name
            List<Map<String, Object>> out = comp.chain(List.of(
                    row("src_address_line_1", "123 Queen St", "src_postal_code", "M5V 2T6"),
                    row("src_address_line_1", "123 Main Avenue", "src_postal_code", "M5V 2T6"),
                    row("src_address_line_1", "123 Main", "src_postal_code", "M5V 2T6")),
                    "parse", "streetType", "civic", "postalCode", "assess").get("out");
            // Queen is not the street at 123, and AVE differs from Main's type ST, so both fall
            // back to POSTAL_CODE. The bare "123 Main" matches on the name alone.
            assertEquals(List.of("POSTAL_CODE", "POSTAL_CODE", "ADDRESS"), column(out, "address_validity_level"));
        }
    }

    @Test
    void builderNamesEachMissingPostalFile() throws Exception {
        // Only ADD and DCR exist, with placeholder content, so the other five files must be named.
        write(dir, SRC + "ADD.csv", "x");
        write(dir, SRC + "DCR.csv", "x");
        CAAddressesBuildLookupData builder = new CAAddressesBuildLookupData();
        builder.setId("build");
        builder.setDataDir(dir.getPath());
        List<String> keys = CountryStepChecks.validate(builder, dir);
        assertTrue(keys.contains("license.stepNotLicenced"), keys.toString());
        // The missing files are expected in this exact order.
        assertEquals(List.of(SRC + "version.csv", SRC + "STD.csv", SRC + "MCR.csv", SRC + "SCR.csv", SRC + "LVR.csv"),
                CountryStepChecks.arguments(keys, "tasks.can_addresses.data_file_is_missing"));

        // a data folder that is not a folder gets one message and no file checks
        builder = new CAAddressesBuildLookupData();
        builder.setId("build");
        // write returns the created file, so the data folder points at a plain file.
        builder.setDataDir(write(dir, "plain.txt", "x").getPath());
        keys = CountryStepChecks.validate(builder, dir);
        assertTrue(keys.contains("tasks.can_addresses.data_directory_must_be_directory"), keys.toString());
        assertFalse(keys.stream().anyMatch(k -> k.startsWith("tasks.can_addresses.data_file_is_missing")), keys.toString());
    }

    @Test
    void identifierReportsMissingAndBrokenLookups() throws Exception {
        // civic.lkp exists but is not a lookup, so it is reported as broken rather than missing.
        write(dir, "ext/lkp/ca_address_identifier/civic.lkp", "not a lookup");
        CAAddressesIdentifier identifier = new CAAddressesIdentifier();
        identifier.setId("ca");
        identifier.setDataDir(dir.getPath());
        List<String> keys = CountryStepChecks.validate(identifier, dir);
        assertTrue(keys.contains("lookup_validator.not_valid_lookup_file:civic.lkp"), keys.toString());
        assertTrue(keys.contains("tasks.lookup_validator.lookup_file_is_missing:postal_code.lkp"), keys.toString());
        // Eleven lookups are absent, and civic.lkp is not among them since it carries the other
        // key.
        assertEquals(11, keys.stream().filter(k -> k.startsWith("tasks.lookup_validator.lookup_file_is_missing:")).count(), keys.toString());
    }

    @Test
    void interfaceHoldsEveryColumnTheStepMaps() throws Exception {
        CAAddressesIdentifier identifier = new CAAddressesIdentifier();
        identifier.setId("id");
        identifier.setDataDir(dir.getPath());
        // Every String setter of the three endpoints receives its own property name before the
        // step joins a model.
        CountryStepChecks.bindAllColumns(identifier, dir, identifier.getInEndPoint(), identifier.getOutEndPoint(), identifier.getCleansedEndPoint());
        // a column missing from AddressesInterface.xml fails here with "Column '...' not found."
        identifier.configureStep();
    }
}
