/*
 * Drives the four adapter steps (reader, execute, select and writer) through StepRuntimeDriver
 * against GreetingAdapter. Each test builds a driver whose runtime configuration supplies the
 * "greeter" source: the first test reads it from runtime.xml, the others get it from an in-code
 * factory. attach must run before run, since it sets the adapter, the service and the input
 * format. Inputs are records with a single "name" column, and outputs are checked through their
 * "greeting" values. GreetingAdapter.RECEIVED is a static list shared across tests.
 */
package com.garnolor.dqc.tasks.iway.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.adapter.AdapterServiceMappings;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelImpl;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.iway.adapter.execute.AdapterExecute;
import com.garnolor.dqc.tasks.iway.adapter.read.AdapterReader;
import com.garnolor.dqc.tasks.iway.adapter.select.AdapterSelect;
import com.garnolor.dqc.tasks.iway.adapter.step.AdapterStep;
import com.garnolor.dqc.tasks.iway.adapter.write.AdapterWriter;
import com.garnolor.dqc.tasks.iway.adapters.support.AdapterServiceConfig;
import com.garnolor.dqc.tasks.iway.adapters.support.DefaultAdapterSupport;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The four adapter steps driven through their runtimes against {@link GreetingAdapter}, registered as adapter source
 * "greeter" with service "greet": request rows carry a "name", response rows a "greeting".
 */
class AdapterStepsTest {

    /**
     * A fresh directory per test, used as the working directory of both the model and the driver.
     */
    @TempDir
    Path tmp;

    /**
     * Here the adapter source comes from the runtime configuration's adapter support factory (runtime.xml).
     */
    @Test
    void readerEmitsTheRowsOfOneCallWithoutRequestRecords() throws Exception {
        AdapterReader cfg = new AdapterReader();
        File runtimeXml = new File(AdapterStepsTest.class.getResource("runtime.xml").toURI());
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createFrom(runtimeXml), tmp.toFile())) {
            attach(cfg, driver);
            // The reader has no "in" endpoint, so run hands it an empty input map and its rows
            // come from the service alone.
            assertEquals(List.of("Hello, Ann", "Hello, Bob"), greetings(run(driver, cfg, List.of()).get("out")));
        }
    }

    @Test
    void executeMergesTheFirstResponseRecordWithTheInput() throws Exception {
        AdapterExecute cfg = new AdapterExecute();
        try (StepRuntimeDriver driver = driver()) {
            attach(cfg, driver);
            // "Cid,Dan" yields two response rows, but execute keeps only the first ("Hello, Cid")
            // and merges it with the whole input value.
            List<IRecord> out = run(driver, cfg, List.of("Cid,Dan", "Eve")).get("out");
            assertEquals(List.of("Hello, Cid", "Hello, Eve"), greetings(out));
            assertEquals("Cid,Dan", value(out.get(0), "name"));
        }
    }

    @Test
    void executePassesTheInputOnWhenTheResponseIsEmpty() throws Exception {
        AdapterExecute cfg = new AdapterExecute();
        try (StepRuntimeDriver driver = driver()) {
            attach(cfg, driver);
            // The service answers "nobody" with no rows, so the input record passes on unchanged
            // and its greeting column stays null.
            List<IRecord> out = run(driver, cfg, List.of("nobody")).get("out");
            assertEquals(1, out.size());
            assertEquals("nobody", value(out.get(0), "name"));
            assertNull(value(out.get(0), "greeting"));
        }
    }

    @Test
    void selectEmitsEveryResponseRecord() throws Exception {
        AdapterSelect cfg = new AdapterSelect();
        try (StepRuntimeDriver driver = driver()) {
            attach(cfg, driver);
            // Unlike execute, select emits one record per response row, and each of them carries
            // the same input value.
            List<IRecord> out = run(driver, cfg, List.of("Cid,Dan")).get("out");
            assertEquals(List.of("Hello, Cid", "Hello, Dan"), greetings(out));
            assertEquals("Cid,Dan", value(out.get(1), "name"));
        }
    }

    /**
     * A reader and an execute step on the same service: each builds its output format from a copy of the service's
     * format, so the second does not meet a locked format and the execute's input column stays out of the service's.
     */
    @Test
    void twoStepsOnOneServiceLeaveTheServiceFormatAlone() throws Exception {
        AdapterReader reader = new AdapterReader();
        AdapterExecute execute = new AdapterExecute();
        try (StepRuntimeDriver driver = driver()) {
            attach(reader, driver);
            attach(execute, driver);
            // Both steps are attached at this point, yet the service's response format still lacks
            // the execute step's input column "name".
            assertNull(driver.getProcessContext().getModelContext().getAdapterSupport().getSourceByName("greeter")
                    .getServiceByName("greet").getResponseFormat().getColumnByName("name"));
            List<IRecord> out = run(driver, execute, List.of("Cid")).get("out");
            assertEquals(List.of("Hello, Cid"), greetings(out));
            assertEquals("Cid", value(out.get(0), "name"));
        }
    }

    @Test
    void writerSendsOneRequestPerRecord() throws Exception {
        AdapterWriter cfg = new AdapterWriter();
        AdapterWriter.ColumnMapping mapping = new AdapterWriter.ColumnMapping();
        mapping.setName("name");
        mapping.setRequestColumn("name");
        cfg.setColumnMappings(new AdapterWriter.ColumnMapping[] {mapping});
        // Cleared first because the list is static and would otherwise hold requests from earlier
        // runs.
        GreetingAdapter.RECEIVED.clear();
        try (StepRuntimeDriver driver = driver()) {
            attach(cfg, driver);
            run(driver, cfg, List.of("Fay", "Gus"));
        }
        // Checked after the driver is closed: one request per input record, in input order.
        assertEquals(List.of("Fay", "Gus"), GreetingAdapter.RECEIVED);
    }

    private StepRuntimeDriver driver() throws Exception {
        RuntimeConfiguration rtc = RuntimeConfigurationHelper.createConfiguration();
        // The factory builds the source in code instead of from runtime.xml: "greet" maps response
        // rows under "row" to "greeting", and request column "name" under "/request/row" with the
        // location "/request/@location". The source gets the parameter names=Ann,Bob and no stored
        // settings.
        rtc.setAdapterSupportFactory(() -> {
            DefaultAdapterSupport support = new DefaultAdapterSupport();
            AdapterServiceConfig greet = new AdapterServiceConfig("greet", mappings("row", null, "greeting"),
                    mappings("/request/row", "/request/@location", "name"));
            support.createAdapterSource("greeter", Map.of("names", "Ann,Bob"), new AdapterServiceConfig[] {greet},
                    GreetingAdapter.class, Map.of());
            return support;
        });
        return new StepRuntimeDriver(rtc, tmp.toFile());
    }

    /**
     * Builds a mapping with a single string column whose XPath is the column name itself, taken
     * relative to rootXpath.
     */
    private static AdapterServiceMappings mappings(String rootXpath, String locationXPath, String column) {
        AdapterServiceMappings m = new AdapterServiceMappings();
        m.setRootXpath(rootXpath);
        m.setLocationXPath(locationXPath);
        AdapterServiceMappings.MappingBean bean = new AdapterServiceMappings.MappingBean();
        bean.setName(column);
        bean.setType(new StringType());
        bean.setXpath(column);
        m.setMappings(new AdapterServiceMappings.MappingBean[] {bean});
        return m;
    }

    /**
     * Attaches the step to a model of the driver's context, so it finds the adapter source, then sets the adapter,
     * the service, and for steps with input the input format (one string column "name") and its mapping.
     */
    private void attach(IProcessStepConfig cfg, StepRuntimeDriver driver) {
        cfg.onAttachedToModel(new DefaultModelImpl(driver.getProcessContext().getModelContext(), tmp.toFile()));
        // The reader and the writer are set up through their own setters. Any other step is cast
        // to AdapterStep, which here means execute or select, and gets a mapping from step column
        // "name" to request column "name".
        if (cfg instanceof AdapterReader) {
            ((AdapterReader) cfg).setAdapterName("greeter");
            ((AdapterReader) cfg).setServiceName("greet");
        } else if (cfg instanceof AdapterWriter) {
            ((AdapterWriter) cfg).setAdapterName("greeter");
            ((AdapterWriter) cfg).setServiceName("greet");
        } else {
            AdapterStep step = (AdapterStep) cfg;
            step.setAdapterName("greeter");
            step.setServiceName("greet");
            AdapterStep.ColumnMapping mapping = new AdapterStep.ColumnMapping();
            mapping.setName("name");
            mapping.setRequestColumn("name");
            step.setMapping(new AdapterStep.ColumnMapping[] {mapping});
        }
        EndPoint in = endpoint(cfg, "in");
        // Only steps with an "in" endpoint get an input format, and it is locked before it is set.
        if (in != null) {
            StandardRecordFormat fmt = new StandardRecordFormat();
            fmt.addColumn(new ColumnInfo(new StringType(), "name", AccessMode.RW));
            fmt.lock();
            in.setRecordFormat(fmt);
        }
        // Called last, after the adapter, service, mapping and input format are all in place, so
        // the step works from the complete configuration.
        cfg.onPropertiesChanged();
    }

    private static Map<String, List<IRecord>> run(StepRuntimeDriver driver, IProcessStepConfig cfg, List<String> names) throws Exception {
        StepRuntimeDriver.StepRuntime runtime = driver.create(cfg);
        // In is null for the reader; that case stays safe only because the reader gets an empty
        // name list, so record is never called.
        EndPoint in = endpoint(cfg, "in");
        List<IRecord> recs = new ArrayList<>();
        for (String name : names) {
            recs.add(StepRuntimeDriver.record(in, Map.of("name", name)));
        }
        return runtime.run(in == null ? Map.of() : Map.of("in", recs));
    }

    /**
     * Returns null when the step has no endpoint with that name, as for the reader's "in".
     */
    private static EndPoint endpoint(IProcessStepConfig cfg, String name) {
        for (EndPoint ep : cfg.getEndpoints()) {
            if (ep.getName().equals(name)) {
                return ep;
            }
        }
        return null;
    }

    private static List<String> greetings(List<IRecord> recs) {
        List<String> out = new ArrayList<>();
        for (IRecord rec : recs) {
            out.add(value(rec, "greeting"));
        }
        return out;
    }

    private static String value(IRecord rec, String column) {
        // Reads the column by name through the record's own format, so records of different
        // formats can be read alike.
        return (String) rec.getRecordFormat().createBinding(column, AccessMode.READ).get(rec);
    }
}
