/*
 * Builds an ExactAddressIdentifier with one pattern group holding one pattern and runs three
 * addresses through StepRuntimeDriver. For each record it checks the matched group and rule, two
 * output components, the address id and the explanation. The dictionary comes from the shared
 * builder of the generator test and is written into the temporary folder. explainAll() is shared
 * with the postal address test and makes each scored key appear in the explanation column.
 */
package com.garnolor.dqc.tasks.addresses;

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
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScoringEntry;
import com.garnolor.dqc.tasks.addresses.parser2.AddressPattern;
import com.garnolor.dqc.tasks.addresses.parser2.AddressPatternGroup;
import com.garnolor.dqc.tasks.addresses.uiradr.UirAdrGeneratorRuntimeTest;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The exact Czech address identification driven through its filter: the address is parsed by the
 * pattern group, looked up in the indices of a dictionary built from a small RUIAN extract, and
 * scored found, not found or unparsed.
 */
class ExactAddressIdentifierRuntimeTest {

    @TempDir
    Path tmp;

    @Test
    void identifiesOnlyExactAddressesOfDictionary() throws Exception {
        File dict = UirAdrGeneratorRuntimeTest.buildDictionary(tmp);

        StandardRecordFormat fmt = new StandardRecordFormat();
        // The input address, the group and rule names, two components and the id share one format
        // of read-write strings.
        for (String c : new String[] {"address", "group", "rule", "street", "zip", "addressId", "explanation"}) {
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, c, AccessMode.RW));
        }
        fmt.lock();

        ExactAddressIdentifier cfg = new ExactAddressIdentifier();
        cfg.getEndpoints()[0].setRecordFormat(fmt);
        cfg.setReferenceFolder(dict.getAbsolutePath());
        // The expression reads the address column; its property context ties it to the step
        // property it is set on.
        ExpressionWrapper address = new ExpressionWrapper("address");
        address.setPropertyContext(cfg, "/addressExpression");
        cfg.setAddressExpression(address);
        AddressPattern pattern = new AddressPattern();
        pattern.setRuleName("street");
        // Only text of this shape is parsed, so a lone city name matches no pattern and is scored
        // as unparsed.
        pattern.setDefinition("{STREET} {LRN}/{SN}, {ZIP} {CITY}");
        AddressPatternGroup group = new AddressPatternGroup();
        group.setName("full");
        group.setPatterns(new AddressPattern[] {pattern});
        cfg.setPatternGroups(new AddressPatternGroup[] {group});
        // These columns receive the name of the matched group and then the name of the rule.
        cfg.setPatternGroupName("group");
        cfg.setParserRuleName("rule");
        cfg.getOutputComponents().setStreet("street");
        cfg.getOutputComponents().setPostalCode("zip");
        cfg.getOutputComponents().setAddressId("addressId");
        explainAll(cfg.getScorer(), "explanation");

        EndPoint in = cfg.getEndpoints()[0];
        List<IRecord> recs = new ArrayList<>();
        recs.add(StepRuntimeDriver.record(in, Map.of("address", "Kounicova 684/20, 60200 Brno")));
        // parsed, but the house numbers belong to no address of the dictionary
        recs.add(StepRuntimeDriver.record(in, Map.of("address", "Kounicova 999/7, 60200 Brno")));
        recs.add(StepRuntimeDriver.record(in, Map.of("address", "Brno")));
        List<String> out = new ArrayList<>();
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            for (IRecord r : driver.create(cfg).run(Map.of("in", recs)).get("out")) {
                Map<String, Object> v = StepRuntimeDriver.values(fmt, r);
                out.add(v.get("group") + "|" + v.get("rule") + "|" + v.get("street") + "|" + v.get("zip")
                        + "|" + v.get("addressId") + "|" + v.get("explanation"));
            }
        }
        // An address that parses but is missing from the dictionary fills no column, not even the
        // group and rule, so a pattern match alone writes nothing.
        assertEquals(List.of(
                "full|street|Kounicova|60200|19063270|EAI_FOUND",
                "null|null|null|null|null|EAI_NOT_FOUND",
                "null|null|null|null|null|EAI_NO_PATTERN"), out);
    }

    /**
     * Lets the scorer write the key of every explanation it scores into the given column.
     */
    static void explainAll(Scorer scorer, String column) {
        // Builds one entry per possible explanation, keyed by its key and with explaining switched
        // on, and replaces whatever entries the scorer had, so every explanation the scorer can
        // give is written to the column.
        ScoreExplanation[] ses = scorer.getPossibleExplanations();
        ScoringEntry[] entries = new ScoringEntry[ses.length];
        for (int i = 0; i < ses.length; i++) {
            entries[i] = new ScoringEntry();
            entries[i].setKey(ses[i].getKey());
            entries[i].setExplain(true);
        }
        scorer.setScoringEntries(entries);
        scorer.setExplanationColumn(column);
    }
}
