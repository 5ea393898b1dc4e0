/*
 * Configures three steps that work on record groups: a representative creator, a group classifier
 * and a repository key converter. Each is checked on the same five rows. Every check goes through
 * run, which gives the step one shared string format, turns DATA into input records, drives the
 * step's runtime in a driver rooted at the temporary folder and flattens the chosen output columns
 * into space-separated lines. Expressions are bound to their step and property path by expr before
 * run calls onPropertiesChanged.
 */
package com.garnolor.dqc.tasks.identify;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.common.column.ColumnRef;
import com.garnolor.dqc.tasks.common.components.KeyComponent;
import com.garnolor.dqc.tasks.common.group.KeyGroupingStrategy;
import com.garnolor.dqc.tasks.identify.bob.AttributeCfgRepr;
import com.garnolor.dqc.tasks.identify.bob.AttributeSetCfg;
import com.garnolor.dqc.tasks.identify.bob.RepresentativeCreator;
import com.garnolor.dqc.tasks.identify.bob.Rule;
import com.garnolor.dqc.tasks.identify.groupClassification.ColumnSet;
import com.garnolor.dqc.tasks.identify.groupClassification.SimpleGroupClassifier;
import com.garnolor.dqc.tasks.identify.grouping.IGroupingMethod;
import com.garnolor.dqc.tasks.identify.grouping.SimpleKey;
import com.garnolor.dqc.tasks.identify.repository.convert.RepositoryKeyConverter;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Steps over groups of records driven through their runtimes on records of group "g", value "v"
 * and unification role "role".
 */
class GroupStepsTest {

    /**
     * Each row holds g, v and role in that order. Groups a and b hold two records each and c holds
     * one. Group a repeats its value x, while group b has the two different values y and z.
     */
    private static final Object[][] DATA = {{"a", "x", "M"}, {"a", "x", "S"}, {"b", "y", "I"}, {"b", "z", "S"}, {"c", "w", "N"}};

    /**
     * Working folder handed to each runtime driver; JUnit creates it before the test and removes
     * it afterwards.
     */
    @TempDir
    Path tmp;

    @Test
    void representativeClassificationAndRepositoryKeys() throws Exception {
        // The creator groups by g and takes the greatest v of each group as attribute top. For
        // group b the values y and z give z, which is why z is second in the expected list.
        RepresentativeCreator repr = new RepresentativeCreator();
        KeyGroupingStrategy grouping = new KeyGroupingStrategy();
        KeyComponent byGroup = new KeyComponent();
        byGroup.setExpression(expr(repr, "g", "/groupingStrategy/groupBy/expression"));
        grouping.setGroupBy(new KeyComponent[] {byGroup});
        repr.setGroupingStrategy(grouping);
        AttributeCfgRepr top = new AttributeCfgRepr();
        top.setName("top");
        top.setExpression(expr(repr, "maximum(v)", "/rules/attributeSets/representativeAttributes/expression"));
        AttributeSetCfg set = new AttributeSetCfg();
        set.setRepresentativeAttributes(new AttributeCfgRepr[] {top});
        Rule rule = new Rule();
        rule.setAttributeSets(new AttributeSetCfg[] {set});
        repr.setRules(new Rule[] {rule});
        // one merged record per group (a, b, c) with the greatest value
        assertEquals(List.of("x", "z", "w"), run(repr, "out_merged", "top"));

        // The classifier reads the group from g, compares records on the column set holding v and
        // writes its verdict into out. Group a has x twice and gets A on both records, group b
        // with y and z gets M, and the lone c gets U.
        SimpleGroupClassifier classifier = new SimpleGroupClassifier();
        classifier.setGroupIdColumn(expr(classifier, "g", "/groupIdColumn"));
        classifier.setRoleColumn("out");
        ColumnSet columns = new ColumnSet();
        ColumnRef v = new ColumnRef();
        v.setName("v");
        columns.setColumns(new ColumnRef[] {v});
        classifier.setColumnSets(new ColumnSet[] {columns});
        // equal values unify automatically, differing ones need a person, a single record is unique
        assertEquals(List.of("a x A", "a x A", "b y M", "b z M", "c w U"), run(classifier, "out", "g", "v", "out"));

        // The converter keys each record by v alone through a single SimpleKey, writes the key
        // into out and reads the role filled from DATA. With one grouping method the index prefix
        // is 0, so row b, y gives 0:y.
        RepositoryKeyConverter converter = new RepositoryKeyConverter();
        KeyComponent byValue = new KeyComponent();
        byValue.setExpression(expr(converter, "v", "/groups/components/expression"));
        SimpleKey key = new SimpleKey();
        key.setComponents(new KeyComponent[] {byValue});
        converter.setGroups(new IGroupingMethod[] {key});
        converter.setKeyColumn("out");
        converter.setUnificationRoleColumn("role");
        converter.setMergeSurvivorRoleColumn("msr");
        // the key is prefixed with its group's index; the merge survivor role follows the unification role
        assertEquals(List.of("M 0:x ST", "S 0:x NN", "I 0:y NT", "S 0:z NN", "N 0:w ST"), run(converter, "out", "role", "out", "msr"));
    }

    /**
     * The path names the configuration property the expression is set on, such as /groupIdColumn
     * for the classifier's group id.
     */
    private static ExpressionWrapper expr(IProcessStepConfig step, String text, String path) {
        ExpressionWrapper ew = new ExpressionWrapper(text);
        // As the plan loader does, the expression learns its step and property.
        ew.setPropertyContext(step, path);
        return ew;
    }

    /**
     * Feeds DATA to the step's input "in", runs it and returns the named columns of the output's
     * records, one line per record.
     */
    private List<String> run(IProcessStepConfig cfg, String output, String... columns) throws Exception {
        // All five columns are read-write STRING columns, so every step reads its inputs and
        // writes out and msr in the same format. Only g, v and role get values below.
        StandardRecordFormat fmt = new StandardRecordFormat();
        for (String c : new String[] {"g", "v", "role", "out", "msr"}) {
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, c, AccessMode.RW));
        }
        // The format is locked before it is set on the first endpoint, which is taken as the input
        // named in.
        fmt.lock();
        EndPoint in = cfg.getEndpoints()[0];
        in.setRecordFormat(fmt);
        // Properties are reported changed only after the input format is in place.
        cfg.onPropertiesChanged();
        List<IRecord> recs = new ArrayList<>();
        for (Object[] row : DATA) {
            Map<String, Object> values = new HashMap<>();
            values.put("g", row[0]);
            values.put("v", row[1]);
            values.put("role", row[2]);
            recs.add(StepRuntimeDriver.record(in, values));
        }
        List<String> out = new ArrayList<>();
        // The driver works in tmp and is closed by try-with-resources once the output lines are
        // collected.
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            StepRuntimeDriver.StepRuntime runtime = driver.create(cfg);
            EndPoint outEp = null;
            // The output endpoint is looked up by name so that its format can decode the records
            // returned under that name. With several matches the last one is used.
            for (EndPoint ep : cfg.getEndpoints()) {
                if (ep.getName().equals(output)) {
                    outEp = ep;
                }
            }
            // The runtime takes input lists by endpoint name and returns output lists by name.
            // Lines keep the order of the returned records.
            for (IRecord rec : runtime.run(Map.of("in", recs)).get(output)) {
                Map<String, Object> v = StepRuntimeDriver.values(outEp.getRecordFormat(), rec);
                StringBuilder sb = new StringBuilder();
                for (String c : columns) {
                    // Columns are joined by single spaces with none in front, and a missing value
                    // prints as null.
                    sb.append(sb.length() == 0 ? "" : " ").append(v.get(c));
                }
                out.add(sb.toString());
            }
        }
        return out;
    }
}
