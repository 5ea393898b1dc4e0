/*
 * Configures the AddressDoctor step over one eight-column string format with five input elements,
 * two output lines and a status column, then runs two records through a driver. The first record,
 * with country "cz", should come back with status N2, its street spaces collapsed to "Main Street
 * 12", and "110 00 Praha" as the locality line. The second record has no country. The engine's
 * configuration file is written into the temporary folder first, and that folder is also given as
 * the etalon folder.
 */
package com.garnolor.dqc.tasks.addressdoctor;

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
 * The AddressDoctor cleansing step driven through its filter: the input columns go into the
 * engine's address object, the result lines and the process status come back into the record, and
 * a record without a country is marked N1 and left without result.
 */
class AddressDoctorAlgorithmTest {

    @TempDir
    Path tmp;

    @Test
    void cleansesAddressesAndMarksThoseWithoutCountry() throws Exception {
        // An empty SetConfig element is written under the file name the singleton expects.
        Files.writeString(tmp.resolve(AddressDoctorSingleton.AD_CONFIG_FILE), "<SetConfig/>");
        StandardRecordFormat fmt = new StandardRecordFormat();
        // Input, output and status columns share one format, since the step writes its results
        // into the record it reads.
        for (String c : new String[] {"country", "street", "number", "city", "zip", "line1", "line2", "status"}) {
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, c, AccessMode.RW));
        }
        fmt.lock();

        AddressDoctorAlgorithm cfg = new AddressDoctorAlgorithm();
        cfg.getEndpoints()[0].setRecordFormat(fmt);
        cfg.setEtalonFolder(tmp.toString());
        // Each element's index must match its array position, because input() builds the element's
        // property path from it.
        cfg.setInputElements(new AddressInputElement[] {
            input(cfg, 0, InputElementName.COUNTRY, "country"),
            input(cfg, 1, InputElementName.STREET, "street"),
            input(cfg, 2, InputElementName.NUMBER, "number"),
            input(cfg, 3, InputElementName.LOCALITY, "city"),
            input(cfg, 4, InputElementName.POSTAL_CODE, "zip")});
        cfg.setOutputElements(new AddressOutputElement[] {
            output(OutputElementName.DELIVERY_ADDRESS_LINE, "line1"),
            output(OutputElementName.COUNTRY_SPECIFIC_LOCALITY_LINE, "line2")});
        // The status code, such as N1 or N2, goes into "status".
        cfg.setProcessStatus("status");

        EndPoint in = cfg.getEndpoints()[0];
        List<IRecord> recs = new ArrayList<>();
        // The leading and tripled spaces in the street must not survive into "line1".
        recs.add(StepRuntimeDriver.record(in, row("cz", " Main   Street", "12", "Praha", "110 00")));
        // A null country is the case the step marks N1 without producing any lines.
        recs.add(StepRuntimeDriver.record(in, row(null, "High Street", "5", "Leeds", "ls1 4ap")));
        List<String> out = new ArrayList<>();
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            for (IRecord r : driver.create(cfg).run(Map.of("in", recs)).get("out")) {
                Map<String, Object> v = StepRuntimeDriver.values(fmt, r);
                // Null lines concatenate as "null", which the expected value relies on.
                out.add(v.get("status") + "|" + v.get("line1") + "|" + v.get("line2"));
            }
        }
        assertEquals(List.of("N2|Main Street 12|110 00 Praha", "N1|null|null"), out);
    }

    /**
     * i goes into the "/inputElements[i]/column" path, so it has to be the element's position in
     * the array.
     */
    private static AddressInputElement input(AddressDoctorAlgorithm cfg, int i, InputElementName name, String column) {
        ExpressionWrapper expr = new ExpressionWrapper(column);
        // As the plan loader does, the expression learns its step and property.
        expr.setPropertyContext(cfg, "/inputElements[" + i + "]/column");
        AddressInputElement e = new AddressInputElement();
        e.setElementName(name);
        e.setColumn(expr);
        return e;
    }

    /**
     * Output elements take a plain column name, not an expression.
     */
    private static AddressOutputElement output(OutputElementName name, String column) {
        AddressOutputElement e = new AddressOutputElement();
        e.setElementName(name);
        e.setColumn(column);
        return e;
    }

    private static Map<String, Object> row(String country, String street, String number, String city, String zip) {
        // LinkedHashMap is used because Map.of rejects the null country of the second record.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("country", country);
        m.put("street", street);
        m.put("number", number);
        m.put("city", city);
        m.put("zip", zip);
        return m;
    }
}
