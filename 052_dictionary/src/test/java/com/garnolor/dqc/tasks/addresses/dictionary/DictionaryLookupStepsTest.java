/*
 * Each test first builds the dictionary "dict" into its own temporary folder through the builder
 * step, from rows of id, city and street. The reader test reads every entry back and compares the
 * entries sorted. Two identifier tests look entries up by city and street, and the second also
 * scores a record whose extra city element conflicts. The last test expects building to stop on a
 * repeated id. Reader and identifier are attached to a model over the driver's model context and
 * then get onPropertiesChanged; only after that is the step created and run.
 */
package com.garnolor.dqc.tasks.addresses.dictionary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garnolor.dqc.addresses.commons.model.SupportingVectorCase;
import com.garnolor.dqc.addresses.commons.model.SupportingVectorDefinition;
import com.garnolor.dqc.addresses.commons.model.components.ComponentMapping;
import com.garnolor.dqc.addresses.commons.model.components.DictionaryEntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelImpl;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.Scoring;
import com.garnolor.dqc.tasks.common.io.error.StopProcessingException;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The dictionary lookup steps driven through their runtimes: the builder turns records into a
 * dictionary folder, the reader writes every entry of that folder back as a record, and the
 * identifier finds the entry that the input elements of a record name.
 */
class DictionaryLookupStepsTest {

    /**
     * The folder is both the root of each driver and the place where "dict" is built, so each test
     * starts with no dictionary.
     */
    @TempDir
    Path tmp;

    @Test
    void builtDictionaryReadsBackItsEntries() throws Exception {
        // The dictionary must exist before the reader is set up.
        build();
        DictionaryLookupReader reader = new DictionaryLookupReader();
        reader.setDictionaryFolder("dict");
        List<String> out = new ArrayList<>();
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            // The reader finds its folder through the plan's model, and its output format follows
            // the dictionary's components.
            reader.onAttachedToModel(new DefaultModelImpl(driver.getProcessContext().getModelContext(), tmp.toFile()));
            // Called after attaching, so the reader can reach "dict" through the model.
            reader.onPropertiesChanged();
            // The reader has no input endpoint to feed, so it runs on an empty map.
            for (IRecord r : driver.create(reader).run(Collections.emptyMap()).get("out")) {
                Map<String, Object> v = StepRuntimeDriver.values(reader.getEndpoints()[0].getRecordFormat(), r);
                out.add(v.get("id") + "|" + v.get("city") + "|" + v.get("street"));
            }
        }
        // Sorting makes the check independent of the order in which entries are read; ids 1 to 3
        // lead each string, so they set the order.
        Collections.sort(out);
        assertEquals(List.of("1|Praha|Vodičkova", "2|Brno|Husova", "3|Praha|Husova"), out);
    }

    @Test
    void identifierFindsEntryOfInputElements() throws Exception {
        build();
        StandardRecordFormat fmt = format("in_city", "in_street", "out_id", "out_city", "out_street");
        DictionaryLookupIdentifier cfg = new DictionaryLookupIdentifier();
        EndPoint in = cfg.getEndpoints()[0];
        in.setRecordFormat(fmt);
        cfg.setReferenceData("dict");
        // Both city and street are used as inputs of the search.
        cfg.setComponents(new EntityComponentUsage[] {usage("city"), usage("street")});
        // Indices 0 and 1 match the elements' positions, which element() writes into their
        // property paths.
        cfg.getInputLayout().setElements(new InputElement[] {element(cfg, 0, "city", "in_city"), element(cfg, 1, "street", "in_street")});
        // The matched entry's id, city and street land in the out_ columns.
        cfg.setComponentOutputMapping(new ComponentMapping[] {mapping("id", "out_id"), mapping("city", "out_city"), mapping("street", "out_street")});
        SupportingVectorCase svc = new SupportingVectorCase();
        // The case name matches the "city_street" supporting vector that the builder defines over
        // city and street.
        svc.setName("city_street");
        // Only the when expression gets a property context here; no expression text is set for it.
        svc.getWhen().setPropertyContext(cfg, "/supportingVectorCases[0]/when");
        cfg.setSupportingVectorCases(new SupportingVectorCase[] {svc});

        List<IRecord> recs = new ArrayList<>();
        // Husova is in both Praha (id 3) and Brno (id 2), so the city decides: Praha with Husova
        // gives 3, and Brno with Husova gives 2.
        recs.add(StepRuntimeDriver.record(in, Map.of("in_city", "Praha", "in_street", "Husova")));
        recs.add(StepRuntimeDriver.record(in, Map.of("in_city", "Brno", "in_street", "Husova")));
        List<String> out = new ArrayList<>();
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            cfg.onAttachedToModel(new DefaultModelImpl(driver.getProcessContext().getModelContext(), tmp.toFile()));
            cfg.onPropertiesChanged();
            for (IRecord r : driver.create(cfg).run(Map.of("in", recs)).get("out")) {
                Map<String, Object> v = StepRuntimeDriver.values(fmt, r);
                out.add(v.get("out_id") + "|" + v.get("out_city") + "|" + v.get("out_street"));
            }
        }
        // Results follow input order: 3 for the first record, then 2.
        assertEquals(List.of("3|Praha|Husova", "2|Brno|Husova"), out);
    }

    @Test
    void onlyConflictingElementStaysUnexplained() throws Exception {
        build();
        // No output mapping is set, so only the explanation column "expl" is checked.
        StandardRecordFormat fmt = format("in_city", "in_street", "in_city2", "expl");
        DictionaryLookupIdentifier cfg = new DictionaryLookupIdentifier();
        EndPoint in = cfg.getEndpoints()[0];
        in.setRecordFormat(fmt);
        cfg.setReferenceData("dict");
        cfg.setExplanation("expl");
        cfg.setComponents(new EntityComponentUsage[] {usage("city"), usage("street")});
        // Two elements name the city; only the second, which the proposal does not explain, is
        // left unexplained.
        InputElement city2 = element(cfg, 2, "city", "in_city2");
        // element() names each element after its component, so this one is renamed to tell it
        // apart from the first city element.
        city2.setName("city2");
        cfg.getInputLayout().setElements(new InputElement[] {element(cfg, 0, "city", "in_city"), element(cfg, 1, "street", "in_street"), city2});
        SupportingVectorCase svc = new SupportingVectorCase();
        svc.setName("city_street");
        svc.getWhen().setPropertyContext(cfg, "/supportingVectorCases[0]/when");
        cfg.setSupportingVectorCases(new SupportingVectorCase[] {svc});
        Scoring sc = new Scoring();
        // With when "true" and score "0", the single scoring rule applies to every proposal, and
        // its explanation expression fills "expl".
        sc.setWhen(new ExpressionWrapper("true"));
        sc.setScore(new ExpressionWrapper("0"));
        // The test expects this expression to yield the value of the unexplained element, "Xyz".
        sc.setExplanation(new ExpressionWrapper("unexpl.total"));
        sc.getWhen().setPropertyContext(cfg, "/scoring[0]/when");
        sc.getScore().setPropertyContext(cfg, "/scoring[0]/score");
        sc.getExplanation().setPropertyContext(cfg, "/scoring[0]/explanation");
        cfg.setScoring(new Scoring[] {sc});

        // Praha with Husova matches entry 3, which explains in_city and in_street but leaves
        // in_city2 "Xyz" unexplained.
        List<IRecord> recs = List.of(StepRuntimeDriver.record(in, Map.of("in_city", "Praha", "in_street", "Husova", "in_city2", "Xyz")));
        List<Object> out = new ArrayList<>();
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            cfg.onAttachedToModel(new DefaultModelImpl(driver.getProcessContext().getModelContext(), tmp.toFile()));
            cfg.onPropertiesChanged();
            for (IRecord r : driver.create(cfg).run(Map.of("in", recs)).get("out")) {
                out.add(StepRuntimeDriver.values(fmt, r).get("expl"));
            }
        }
        assertEquals(List.of("Xyz"), out);
    }

    @Test
    void buildFailsOnDuplicatePrimaryKey() {
        // Both rows carry id "1", and the builder stops with StopProcessingException while running
        // the build.
        assertThrows(StopProcessingException.class,
            () -> build(row("1", "Praha", "Vodičkova"), row("1", "Brno", "Husova")));
    }

    /**
     * Builds the dictionary "dict" of three streets, keyed by "id" and searched by city and street.
     */
    private void build() throws Exception {
        build(row("1", "Praha", "Vodičkova"), row("2", "Brno", "Husova"), row("3", "Praha", "Husova"));
    }

    @SafeVarargs
    private void build(Map<String, Object>... rows) throws Exception {
        DictionaryLookupBuilder builder = new DictionaryLookupBuilder();
        EndPoint in = builder.getEndpoints()[0];
        // The builder reads id, city and street as string columns.
        in.setRecordFormat(format("id", "city", "street"));
        ReferenceDataDefinition rd = builder.getReferenceData();
        // Relative folder "dict", the same name that the reader and the identifier are given.
        rd.setFolder("dict");
        // The id component is the primary key, which is what the duplicate-key test runs into.
        rd.setPrimaryKeyComponentId("id");
        // Word lookups are built along with the dictionary.
        rd.setCreateWordLookups(true);
        // Declares the supporting vector "city_street" over city and street, the one the
        // identifier's case names.
        rd.setSupportingVectors(new SupportingVectorDefinition[] {new SupportingVectorDefinition("city_street", new String[] {"city", "street"})});
        rd.setComponents(new EntityComponent[] {
            new DictionaryEntityComponent("id"), new DictionaryEntityComponent("city"), new DictionaryEntityComponent("street")});
        // Each component reads the column of the same name.
        builder.setComponentMappings(new ComponentMapping[] {mapping("id", "id"), mapping("city", "city"), mapping("street", "street")});

        List<IRecord> recs = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            recs.add(StepRuntimeDriver.record(in, row));
        }
        // The build's output records are ignored, and the driver is closed once the run returns.
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            driver.create(builder).run(Map.of("in", recs));
        }
    }

    /**
     * Every column is a read-write STRING added in the given order, and the format is locked
     * before it is returned.
     */
    private static StandardRecordFormat format(String... columns) {
        StandardRecordFormat fmt = new StandardRecordFormat();
        for (String c : columns) {
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, c, AccessMode.RW));
        }
        fmt.lock();
        return fmt;
    }

    /**
     * Pairs a component id with a column; it serves both as builder input and as identifier
     * output.
     */
    private static ComponentMapping mapping(String id, String column) {
        ComponentMapping m = new ComponentMapping();
        m.setComponentId(id);
        m.setColumn(column);
        return m;
    }

    /**
     * Marks the component as an input of the search.
     */
    private static EntityComponentUsage usage(String id) {
        EntityComponentUsage u = new EntityComponentUsage();
        u.setId(id);
        u.setInput(true);
        return u;
    }

    /**
     * Both name and component get the component id, and the expression is just the column name,
     * bound to the element's property path at index i.
     */
    private static InputElement element(DictionaryLookupIdentifier cfg, int i, String component, String column) {
        ExpressionWrapper expr = new ExpressionWrapper(column);
        // As the plan loader does, the expression learns its step and property.
        expr.setPropertyContext(cfg, "/inputLayout/elements[" + i + "]/expression");
        InputElement e = new InputElement();
        e.setName(component);
        e.setComponent(component);
        e.setExpression(expr);
        return e;
    }

    /**
     * One builder record; LinkedHashMap keeps the id, city, street order.
     */
    private static Map<String, Object> row(String id, String city, String street) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("city", city);
        m.put("street", street);
        return m;
    }
}
