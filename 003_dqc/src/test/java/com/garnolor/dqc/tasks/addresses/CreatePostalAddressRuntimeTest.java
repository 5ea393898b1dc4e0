/*
 * Runs the postal address step through StepRuntimeDriver on in-memory records. Each output record
 * is flattened to its top, middle and bottom lines plus the explanation column, joined by '|'.
 * config() builds the shared record format, the RUIAN mode, the line columns and a scorer that
 * explains every key, and each test then binds the input columns it needs. Only the id test builds
 * the dictionary in the temporary folder; the other works from address parts alone.
 */
package com.garnolor.dqc.tasks.addresses;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.addresses.commons.AddressModeType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.addresses.uiradr.UirAdrGeneratorRuntimeTest;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Czech postal address lines driven through the step's filter: an address id is resolved
 * through the dictionary built from a small RUIAN extract, and address parts are rendered as
 * they are given; what is missing is scored.
 */
class CreatePostalAddressRuntimeTest {

    /**
     * All columns are read-write strings: inputs, the three output lines and the explanation.
     * Columns a test does not bind stay null.
     */
    private static final String[] COLUMNS = {"addressId", "locality", "localityPart", "street", "lrn", "lrnType", "sn",
            "zip", "top", "middle", "bottom", "explanation"};

    @TempDir
    Path tmp;

    @Test
    void addressIdBecomesPostalLines() throws Exception {
        File dict = UirAdrGeneratorRuntimeTest.buildDictionary(tmp);
        CreatePostalAddress cfg = config();
        cfg.setAddressId("addressId");
        cfg.setDataFolder(dict.getAbsolutePath());

        // The three rows are an id found in the dictionary, an id that is not in it, and a row
        // with no value at all.
        List<String> out = run(cfg, row("addressId", "19063270"), row("addressId", "12345"), row());
        // A line that is not written prints as null, and several explanation keys are joined by a
        // space.
        assertEquals(List.of(
                "Kounicova 684/20|Veveří|60200 Brno|null",
                "null|null|null|CPA_INVALID_ADDR_ID CPA_CANNOT_GENERATE",
                "null|null|null|CPA_ADDR_ID_NULL CPA_CANNOT_GENERATE"), out);
    }

    @Test
    void partsAreRenderedOrReportedMissing() throws Exception {
        CreatePostalAddress cfg = config();
        cfg.setLocality("locality");
        cfg.setLocalityPart("localityPart");
        cfg.setStreet("street");
        cfg.setLandRegistryNumber("lrn");
        cfg.setLrnType("lrnType");
        cfg.setStreetNumber("sn");
        cfg.setPostalCode("zip");

        List<String> out = run(cfg,
                // no street: the land registry number goes to the middle line, with its type
                row("locality", "Lhota", "localityPart", "Lhota", "lrn", "12", "lrnType", "1", "zip", "53001"),
                // a street with only the land registry number may miss its street number
                row("locality", "Brno", "localityPart", "Veveří", "street", "Kounicova", "lrn", "684", "zip", "60200"),
                // a street number without the street cannot be written
                row("locality", "Brno", "localityPart", "Veveří", "sn", "20", "zip", "60200"));
        // Each missing value is reported under its own key. The last row has neither a street nor
        // a land registry number, so all three lines stay empty.
        assertEquals(List.of(
                "null|č.p. 12|53001 Lhota|null",
                "Kounicova 684|Veveří|60200 Brno|CPA_SN_NULL",
                "null|null|null|CPA_STREET_NULL CPA_LRN_NULL CPA_CANNOT_GENERATE"), out);
    }

    private CreatePostalAddress config() {
        StandardRecordFormat fmt = new StandardRecordFormat();
        for (String c : COLUMNS) {
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, c, AccessMode.RW));
        }
        fmt.lock();
        CreatePostalAddress cfg = new CreatePostalAddress();
        // The format goes to the first endpoint, and run() reads both input and output records
        // through this same format.
        cfg.getEndpoints()[0].setRecordFormat(fmt);
        cfg.setMode(AddressModeType.RUIAN);
        cfg.setTopRow("top");
        cfg.setMiddleRow("middle");
        cfg.setBottomRow("bottom");
        // Without this setup no explanation keys are written, and the expected lines compare them.
        ExactAddressIdentifierRuntimeTest.explainAll(cfg.getScorer(), "explanation");
        return cfg;
    }

    @SafeVarargs
    private List<String> run(CreatePostalAddress cfg, Map<String, Object>... rows) throws Exception {
        EndPoint in = cfg.getEndpoints()[0];
        List<IRecord> recs = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            // Values are given by column name; columns not named stay null.
            recs.add(StepRuntimeDriver.record(in, r));
        }
        List<String> out = new ArrayList<>();
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            // The records are fed under the name in and come back under out; the assertions rely
            // on them coming back in input order.
            for (IRecord r : driver.create(cfg).run(Map.of("in", recs)).get("out")) {
                Map<String, Object> v = StepRuntimeDriver.values(in.getRecordFormat(), r);
                out.add(v.get("top") + "|" + v.get("middle") + "|" + v.get("bottom") + "|" + v.get("explanation"));
            }
        }
        return out;
    }

    private static Map<String, Object> row(String... pairs) {
        Map<String, Object> m = new HashMap<>();
        // The arguments are read as name, value pairs. An empty call gives an empty map, and an
        // odd count throws ArrayIndexOutOfBoundsException at the last name.
        for (int i = 0; i < pairs.length; i += 2) {
            m.put(pairs[i], pairs[i + 1]);
        }
        return m;
    }
}
