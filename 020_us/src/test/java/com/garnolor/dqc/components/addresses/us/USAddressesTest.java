/*
 * Builds the US lookups from four small semicolon-separated files, checks that the identifier
 * finds them, and runs three addresses through the bundled component's steps in the order given,
 * checking match level, score and output fields. A second test writes only ZIP4.csv and SUFFIX.csv
 * and expects the other two files to be named as missing. A third binds every column of the input,
 * output and cleansed endpoints before configuring the identifier.
 */
package com.garnolor.dqc.components.addresses.us;

import static com.garnolor.dqc.components.addresses.BundledPlanSteps.column;
import static com.garnolor.dqc.components.addresses.BundledPlanSteps.row;
import static com.garnolor.dqc.components.addresses.CountryStepChecks.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.components.addresses.BundledPlanSteps;
import com.garnolor.dqc.components.addresses.CountryStepChecks;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The US lookups built by the bundled plans from small ZIP+4 and City-State files, and addresses
 * identified against them by the bundled component, each step run behind the licence check.
 */
class USAddressesTest extends CountryStepChecks {

    private static final String SRC = "ext/lkp/us_address_identifier/src/";

    @Test
    void lookupsAreBuiltFromPostalFilesAndAddressesIdentified() throws Exception {
        // Four ZIP+4 records of different record types; the first, zip 20500 with zip4 0003, is
        // the street the first two rows aim at.
        write(dir, SRC + "ZIP4.csv", "record_type;zip;zip4;primary_number;predirection;street_name;suffix;postdirection;unit_designator;unit",
                "S;20500;0003;1600;;Pennsylvania;Ave;NW;;", "H;10001;2062;350;;5th;Ave;;STE;100",
                "P;20500;0001;42;;;;;;", "G;99999;9998;;;;;;;");
        write(dir, SRC + "CTYSTATE.csv", "zip;city;state;county", "20500;Washington;DC;District of Columbia", "10001;New York;NY;New York");
        write(dir, SRC + "ALIAS.csv", "zip;alias_street;street_name", "20500;Penn;Pennsylvania");
        // Avenue and Ave both map to AVE, so the first row matches the ZIP+4 street. Street maps
        // to ST, so the second row falls back to its ZIP.
        write(dir, SRC + "SUFFIX.csv", "variant;suffix", "Avenue;AVE", "Ave;AVE", "Street;ST");
        CountryStepChecks.buildLookups(new USAddressesBuildLookupData(), dir);
        USAddressesIdentifier identifier = new USAddressesIdentifier();
        identifier.setId("us");
        identifier.setDataDir(dir.getPath());
        CountryStepChecks.assertLookupsFound(identifier, dir);

        try (BundledPlanSteps comp = new BundledPlanSteps(dir, "component/us_address_identifier.comp")) {
            List<Map<String, Object>> out = comp.chain(List.of(
                    row("src_address_line1", "1600 Pennsylvania Avenue NW", "src_address_line2", "Washington DC", "src_zip", "20500"),
                    row("src_address_line1", "1600 Pennsylvania Street", "src_zip", "20500-0003"),
                    row("src_address_line1", "1 Main St", "src_zip", "00000")),
                    "parse", "suffix", "street", "zip", "assess").get("out");
            // Scores follow the levels: ADDRESS gives 0, ZIP gives 500 and NONE gives 1000. Zip
            // 00000 is in no file.
            assertEquals(List.of("ADDRESS", "ZIP", "NONE"), column(out, "address_validity_level"));
            assertEquals(List.of(0, 500, 1000), column(out, "sco_address"));
            // The full match adds zip4 0003 from the ZIP+4 record to the label.
            assertEquals("1600 PENNSYLVANIA AVE NW, WASHINGTON DC 20500-0003", out.get(0).get("address_label"));
            // The county comes from CTYSTATE.csv, upper-cased, and the input "20500-0003" is
            // reduced to its five-digit ZIP.
            assertEquals("DISTRICT OF COLUMBIA", out.get(1).get("out_county"));
            assertEquals("20500", out.get(1).get("out_zip"));
            assertEquals("US_NOT_FOUND", out.get(2).get("exp_address"));
        }
    }

    @Test
    void builderNamesEachMissingPostalFile() throws Exception {
        write(dir, SRC + "ZIP4.csv", "x");
        write(dir, SRC + "SUFFIX.csv", "x");
        USAddressesBuildLookupData builder = new USAddressesBuildLookupData();
        builder.setId("build");
        builder.setDataDir(dir.getPath());
        // ZIP4.csv and SUFFIX.csv exist, so only the other two are named, in this order.
        assertEquals(List.of(SRC + "CTYSTATE.csv", SRC + "ALIAS.csv"),
                CountryStepChecks.arguments(CountryStepChecks.validate(builder, dir), "tasks.us_addresses.data_file_is_missing"));
    }

    @Test
    void interfaceHoldsEveryColumnTheStepMaps() throws Exception {
        USAddressesIdentifier identifier = new USAddressesIdentifier();
        identifier.setId("id");
        identifier.setDataDir(dir.getPath());
        CountryStepChecks.bindAllColumns(identifier, dir, identifier.getInput(), identifier.getOutput(), identifier.getCleansed());
        // a column missing from AddressesInterface.xml fails here with "Column '...' not found."
        identifier.configureStep();
    }
}
