/*
 * Builds the GB lookups from five small semicolon-separated source files, checks that the
 * identifier finds them, then runs four addresses through the bundled component's steps in the
 * order given and checks match levels, scores and output fields. A second test writes only PAF.csv
 * and expects validation to name the other four source files as missing. A third binds every
 * column of the identifier's input and output endpoints before configuring it.
 */
package com.garnolor.dqc.components.addresses.gb;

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
 * The GB lookups built by the bundled plans from small PAF, alias and Ordnance Survey files, and
 * addresses identified against them by the bundled component, each step run behind the licence
 * check.
 */
class GBAddressesTest extends CountryStepChecks {

    /**
     * Path of the source files relative to the data dir; missing-file errors name files with this
     * prefix, as the second test expects.
     */
    private static final String SRC = "ext/lkp/gb_address_identifier/src/";

    @Test
    void lookupsAreBuiltFromPostalFilesAndAddressesIdentified() throws Exception {
        // Each file is a header line followed by data lines, with fields split by ';'.
        write(dir, SRC + "ALIAS.csv", "postcode;locality;post_town;county", "SW1A 1AA;Westminster;London;Greater London");
        write(dir, SRC + "PAF.csv", "udprn;building_number;building_name;thoroughfare_name;thoroughfare_descriptor;dependent_locality;post_town;postcode;po_box;dps",
                "23747771;10;;Downing;Street;;London;SW1A 2AA;;1A", "23747772;11;;Downing;Street;;London;SW1A 2AA;;1B",
                "8345621;;Rose Cottage;Mill;Lane;Little Hampden;Great Missenden;HP16 9PS;;1Z", "1000;;;;;;London;EC1A 1BB;500;9Z");
        // St and Street both map to STREET, so the first row's "10 Downing St" matches the PAF
        // thoroughfare. Rd maps to ROAD, so the third row does not match it.
        write(dir, SRC + "TH_DESCRIPTORS.csv", "variant;descriptor", "St;STREET", "Street;STREET", "Rd;ROAD", "Ln;LANE");
        // The OS postcode has no space; the first row's district WESTMINSTER comes from this line.
        write(dir, SRC + "OS_CODES.csv", "postcode;county;district;admin_code", "SW1A2AA;Greater London;Westminster;E09000033");
        write(dir, SRC + "COUNTIES.csv", "county_alias;county", "Bucks;Buckinghamshire");
        // The lookups must be built before the identifier, pointed at the same dir, checks for
        // them.
        CountryStepChecks.buildLookups(new GBAddressesBuildLookupData(), dir);
        GBAddressIdentifier identifier = new GBAddressIdentifier();
        identifier.setId("gb");
        identifier.setDataDir(dir.getPath());
        CountryStepChecks.assertLookupsFound(identifier, dir);

        try (BundledPlanSteps comp = new BundledPlanSteps(dir, "component/gb_address_identifier.comp")) {
            List<Map<String, Object>> out = comp.chain(List.of(
                    row("src_address_line1", "10 Downing St", "src_address_line2", "London", "src_postcode", "sw1a2aa"),
                    row("src_address_line1", "Rose Cottage Mill Lane", "src_postcode", "HP16 9PS"),
                    row("src_address_line1", "10 Downing Rd", "src_address_line2", "London", "src_postcode", "SW1A 2AA"),
                    row("src_address_line1", "1 High St", "src_postcode", "ZZ1 1ZZ")),
                    "parse", "descriptor", "address", "postcode", "admin", "assess").get("out");
            // Row 1 reaches ADDRESS, and rows 2 and 3 reach only POSTCODE. "ZZ1 1ZZ" is in no
            // file, so row 4 gets NONE. Scores fall as the match tightens: 0, 500, 500, 1000.
            assertEquals(List.of("ADDRESS", "POSTCODE", "POSTCODE", "NONE"), column(out, "address_validity_level"));
            assertEquals(List.of(0, 500, 500, 1000), column(out, "sco_address"));
            // The lower-case, unspaced input postcode comes out as "SW1A 2AA", and the street
            // descriptor is given in full.
            assertEquals("10 DOWNING STREET, LONDON, SW1A 2AA", out.get(0).get("address_label"));
            assertEquals("23747771", out.get(0).get("out_udprn"));
            assertEquals("WESTMINSTER", out.get(0).get("out_district"));
            assertEquals("LONDON", out.get(2).get("out_post_town"));
            // Row 3 matched only its postcode, so no UDPRN is given.
            assertEquals(null, out.get(2).get("out_udprn"));
        }
    }

    @Test
    void builderNamesEachMissingPostalFile() throws Exception {
        // Only the file's presence counts here, not its content.
        write(dir, SRC + "PAF.csv", "x");
        GBAddressesBuildLookupData builder = new GBAddressesBuildLookupData();
        builder.setId("build");
        builder.setDataDir(dir.getPath());
        // PAF.csv is left out of the list because it exists; the others follow in this order.
        assertEquals(List.of(SRC + "ALIAS.csv", SRC + "TH_DESCRIPTORS.csv", SRC + "OS_CODES.csv", SRC + "COUNTIES.csv"),
                CountryStepChecks.arguments(CountryStepChecks.validate(builder, dir), "tasks.gb_addresses.data_file_is_missing"));
    }

    @Test
    void interfaceHoldsEveryColumnTheStepMaps() throws Exception {
        GBAddressIdentifier identifier = new GBAddressIdentifier();
        identifier.setId("id");
        identifier.setDataDir(dir.getPath());
        CountryStepChecks.bindAllColumns(identifier, dir, identifier.getInEndPoint(), identifier.getOutEndPoint());
        // a column missing from AddressesInterface.xml fails here with "Column '...' not found."
        identifier.configureStep();
    }
}
