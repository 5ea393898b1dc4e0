/*
 * Configures the Loqate step by hand and runs it through StepRuntimeDriver over two records. The
 * data folder is the temporary folder with an empty loqate.ini, and the default country is "gb".
 * Three string columns feed the Address1, Address2 and PostalCode input elements through
 * expressions, and four columns receive Address, Thoroughfare, PremiseNumber and Country. The
 * expected output shows the first record cleansed, with extra spaces removed and the country GB,
 * while the blank second record keeps null in all four output columns.
 */
package com.garnolor.dqc.loqate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Loqate cleansing step driven through its filter: the input columns become the engine's
 * input fields, the first result's fields are written to the output columns, and a record the
 * engine gives no result for passes unchanged.
 */
class LoqateAlgorithmTest {

    @TempDir
    Path tmp;

    @Test
    void enrichesRecordsWithFirstResult() throws Exception {
        // An empty loqate.ini is created in the folder that is set as the step's data folder
        // below.
        Files.writeString(tmp.resolve("loqate.ini"), "");
        StandardRecordFormat fmt = new StandardRecordFormat();
        // Input and output columns share one format on the step's single endpoint.
        for (String c : new String[] {"line1", "line2", "zip", "address", "street", "number", "country"}) {
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, c, AccessMode.RW));
        }
        fmt.lock();

        LoqateAlgorithm cfg = new LoqateAlgorithm();
        cfg.getEndpoints()[0].setRecordFormat(fmt);
        cfg.setDataFolder(tmp.toString());
        cfg.setDefaultCountry("gb");
        cfg.setInputElements(new AddressInputElement[] {
            input(cfg, 0, "Address1", "line1"), input(cfg, 1, "Address2", "line2"), input(cfg, 2, "PostalCode", "zip")});
        cfg.setOutputElements(new AddressOutputElement[] {
            output("Address", "address"), output("Thoroughfare", "street"), output("PremiseNumber", "number"),
            output("Country", "country")});

        EndPoint in = cfg.getEndpoints()[0];
        List<IRecord> recs = new ArrayList<>();
        // The extra spaces in line1 are gone in the expected address "12 High Street, Leeds".
        recs.add(StepRuntimeDriver.record(in, row("  12 High   Street", "Leeds", "ls1 4ap")));
        // A null, blank, null record gets no result, so its output columns stay null and print as
        // "null|null|null|null".
        recs.add(StepRuntimeDriver.record(in, row(null, " ", null)));
        List<String> out = new ArrayList<>();
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            for (IRecord r : driver.create(cfg).run(Map.of("in", recs)).get("out")) {
                Map<String, Object> v = StepRuntimeDriver.values(fmt, r);
                // String concatenation prints a missing value as "null", giving one comparable
                // line per record.
                out.add(v.get("address") + "|" + v.get("street") + "|" + v.get("number") + "|" + v.get("country"));
            }
        }
        assertEquals(List.of("12 High Street, Leeds|High Street|12|GB", "null|null|null|null"), out);
    }

    private static AddressInputElement input(LoqateAlgorithm cfg, int i, String name, String column) {
        // The expression is just the column name, so the element reads that column's value.
        ExpressionWrapper expr = new ExpressionWrapper(column);
        // As the plan loader does, the expression learns its step and property.
        expr.setPropertyContext(cfg, "/inputElements[" + i + "]/column");
        AddressInputElement e = new AddressInputElement();
        e.setElementName(name);
        e.setColumn(expr);
        return e;
    }

    private static AddressOutputElement output(String name, String column) {
        AddressOutputElement e = new AddressOutputElement();
        e.setElementName(name);
        // Output elements take the column name as a plain string, not as an expression.
        e.setColumn(column);
        return e;
    }

    private static Map<String, Object> row(String line1, String line2, String zip) {
        // A LinkedHashMap is used because the rows hold nulls, which Map.of rejects.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("line1", line1);
        m.put("line2", line2);
        m.put("zip", zip);
        return m;
    }
}
