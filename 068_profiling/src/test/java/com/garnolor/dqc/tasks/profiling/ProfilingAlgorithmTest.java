/*
 * Runs the profiling step end to end through a StepRuntimeDriver. Each test builds a configuration
 * with step(), attaches profiled data, expressions and analyses whose property paths point into
 * that configuration, and feeds the PEOPLE rows (plus a city list in the two-input case) through
 * run(). It then reads back the XML or JSON export, the result file or an H2 database and checks
 * the computed numbers. The driver works in the per-test directory tmp, so relative output names
 * such as out/people.xml resolve under it. step() must come first, because data(), expr() and
 * people() all use the configuration and the endpoints it creates. One test calls the range
 * strategies directly and does not run the step.
 */
package com.garnolor.dqc.tasks.profiling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.common.components.KeyComponent;
import com.garnolor.dqc.tasks.common.text.CharacterGroup;
import com.garnolor.dqc.tasks.profiling.common.IRangeStrategy;
import com.garnolor.dqc.tasks.profiling.common.ProfilingUtil;
import com.garnolor.dqc.tasks.profiling.common.RangeStrategy;
import com.garnolor.dqc.tasks.profiling.config.BusinessRule;
import com.garnolor.dqc.tasks.profiling.config.DependencyAnalysis;
import com.garnolor.dqc.tasks.profiling.config.FkAnalysis;
import com.garnolor.dqc.tasks.profiling.config.FkComponent;
import com.garnolor.dqc.tasks.profiling.config.MaskCfg;
import com.garnolor.dqc.tasks.profiling.config.PkAnalysis;
import com.garnolor.dqc.tasks.profiling.config.ProfiledData;
import com.garnolor.dqc.tasks.profiling.config.ProfilingInput;
import com.garnolor.dqc.tasks.profiling.config.RangeCfg;
import com.garnolor.dqc.tasks.profiling.config.RollUp;
import com.garnolor.profiling.results.model.RangeIntervalUnit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * The profiling step over one and over two inputs: statistics, frequencies, masks, domains,
 * PK/FK analysis, business rules, dependencies and roll-ups, written to the result file and
 * exported as XML or JSON; drill-through tables go to an H2 database.
 */
class ProfilingAlgorithmTest {

    /**
     * The expected values in the assertions follow from these rows: Ann occurs twice, so there are
     * 3 distinct names; the ages sum to 34 + 17 + 40 + 25 = 116; three rows are in Brno and one in
     * Praha; and three of the four ages are at least 18.
     */
    private static final String[][] PEOPLE = {{"Ann", "34", "Brno"}, {"Bob", "17", "Praha"}, {"Ann", "40", "Brno"},
        {"Cyril", "25", "Brno"}};

    /**
     * JUnit gives each test a fresh directory. run() hands it to the driver as its working
     * directory, and the assertions resolve the relative output file names against it.
     */
    @TempDir
    Path tmp;

    @Test
    void profilesOneInputIntoResultFileAndXmlExport() throws Exception {
        // One input with every per-input analysis: a mask on name, a business rule, a PK, a
        // dependency and a roll-up, all checked in the XML export.
        ProfilingAlgorithm cfg = step("people");
        ProfilingInput in = cfg.getInputs()[0];
        // The single character group maps every letter to the symbol A, so the masked form of
        // Cyril is AAAAA, which the export is expected to contain.
        MaskCfg mask = new MaskCfg();
        mask.setName("letters");
        CharacterGroup letters = new CharacterGroup();
        letters.setCharacters("[:letter:]");
        letters.setSymbol("A");
        mask.setCharacterGroups(new CharacterGroup[] {letters});
        cfg.setMasks(new MaskCfg[] {mask});
        // Only name gets the mask; age is profiled as a second column without one.
        ProfiledData name = data(cfg, 0, 0, "name");
        name.setMaskName("letters");
        in.setDataToProfile(new ProfiledData[] {name, data(cfg, 0, 1, "age")});
        BusinessRule rule = new BusinessRule();
        rule.setName("adult");
        // Each expression's property path names the array slot the object is put into, here the
        // first business rule of the first input.
        rule.setExpression(expr(cfg, "/inputs[0]/businessRules[0]/expression", "age >= 18"));
        in.setBusinessRules(new BusinessRule[] {rule});
        PkAnalysis pk = new PkAnalysis();
        pk.setName("pk_name");
        // Ann appears twice as a key value, so the PK analysis should report exactly one
        // non-unique key.
        pk.setComponents(new KeyComponent[] {key(cfg, "/inputs[0]/pkAnalysis[0]/components[0]/expression", "name")});
        in.setPkAnalysis(new PkAnalysis[] {pk});
        DependencyAnalysis dep = new DependencyAnalysis();
        dep.setName("name_city");
        // name is the determinant and city the dependant; both Ann rows share Brno, so the
        // dependency holds.
        dep.setDeterminant(new KeyComponent[] {key(cfg, "/inputs[0]/dependencies[0]/determinant[0]/expression", "name")});
        DependencyAnalysis.Dependant city = new DependencyAnalysis.Dependant();
        city.setExpression(expr(cfg, "/inputs[0]/dependencies[0]/dependants[0]/expression", "city"));
        dep.setDependants(new DependencyAnalysis.Dependant[] {city});
        in.setDependencies(new DependencyAnalysis[] {dep});
        RollUp ru = new RollUp();
        ru.setName("by_city");
        // Rolling up by city splits the four rows into a Brno group of three and a Praha group of
        // one.
        ru.setExpression(expr(cfg, "/inputs[0]/rollUps[0]/expression", "city"));
        in.setRollUps(new RollUp[] {ru});
        cfg.setOutputFile("out/people.prf");
        cfg.setExportFile("out/people.xml");

        // The runtime configuration has no data source here, which is enough since no
        // drill-through is asked for; the input map is keyed by the input name.
        run(cfg, RuntimeConfigurationHelper.createConfiguration(), Map.of("people", people(cfg, 0)));

        // The result file is checked only for being non-empty; the detailed checks read the XML
        // export.
        assertTrue(new File(tmp.toFile(), "out/people.prf").length() > 0);
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(tmp.resolve("out/people.xml").toFile());
        XPath xp = XPathFactory.newInstance().newXPath();
        // XPath prefix for the column analyses of the people input, narrowed below by expression.
        String da = "/profile/input[name='people']/result/dataAnalysis";
        assertEquals("3", xp.evaluate(da + "[expression='name']/statistic[type='DISTINCT']/value", xml));
        // SUM over age is 34 + 17 + 40 + 25 = 116.
        assertEquals("116", xp.evaluate(da + "[expression='age']/statistic[type='SUM']/value", xml));
        // The first frequency item is Ann, the only name seen twice, with count 2.
        assertEquals("Ann", xp.evaluate(da + "[expression='name']/frequencies/item[1]/from", xml));
        assertEquals("2", xp.evaluate(da + "[expression='name']/frequencies/item[1]/count", xml));
        assertTrue(xml.getDocumentElement().getTextContent().contains("AAAAA"), "masked frequency of Cyril");
        // With enum domain analysis active, the suggested type lists both enum and pattern.
        assertEquals("enum pattern", xp.evaluate(da + "[expression='name']/suggestType", xml));
        String result = "/profile/input/result/";
        // The rule age >= 18 is true for 34, 40 and 25 and false for 17, giving 3.
        assertEquals("3", xp.evaluate(result + "businessRule[name='adult']/countTrue", xml));
        assertEquals("1", xp.evaluate(result + "pkAnalysis[name='pk_name']/countNonUnique", xml));
        // Ann always lives in Brno: one dependent value over two records, nothing violates it
        assertEquals("1 2 0", xp.evaluate(result + "dependency[name='name_city']/target/dependentValues", xml) + " "
                + xp.evaluate(result + "dependency[name='name_city']/target/dependentRecords", xml) + " "
                + xp.evaluate(result + "dependency[name='name_city']/target/violateValues", xml));
        // The export names the roll-up ru_by_city although it was configured as by_city, and it
        // holds one item per city value.
        assertEquals("2", xp.evaluate("count(/profile/input/rollUp[name='ru_by_city']/item)", xml), "Brno and Praha");
        // Inside the Brno item, age is analysed again over just its three records, so COUNT is 3.
        assertEquals("3", xp.evaluate("/profile/input/rollUp/item[value='Brno']/result/dataAnalysis[expression='age']"
                + "/statistic[type='COUNT']/value", xml));
    }

    @Test
    void profilesTwoInputsWithForeignKeyIntoJsonAndDrillThroughTables() throws Exception {
        // Two inputs joined by an FK analysis on city, with drill-through on people into an H2
        // data source and a JSON export.
        ProfilingAlgorithm cfg = step("people", "cities");
        ProfilingInput people = cfg.getInputs()[0];
        people.setDataToProfile(new ProfiledData[] {data(cfg, 0, 0, "city")});
        // Drill-through is enabled only for people; it needs the data source named h2, which the
        // runtime configuration written by runtimeConfig defines.
        people.setDrillThrough(true);
        cfg.getInputs()[1].setDataToProfile(new ProfiledData[] {data(cfg, 1, 0, "city")});
        FkAnalysis fk = new FkAnalysis();
        fk.setName("people_city");
        fk.setLeftInputName("people");
        fk.setRightInputName("cities");
        FkComponent comp = new FkComponent();
        comp.setLeftColumn(expr(cfg, "/fkAnalysis[0]/components[0]/leftColumn", "city"));
        comp.setRightColumn(expr(cfg, "/fkAnalysis[0]/components[0]/rightColumn", "city"));
        fk.setComponents(new FkComponent[] {comp});
        cfg.setFkAnalysis(new FkAnalysis[] {fk});
        cfg.setDataSource("h2");
        cfg.setOutputFile("out/two.prf");
        // Apart from its name this export is set up like the XML ones, yet the file read back
        // below is checked to be JSON.
        cfg.setExportFile("out/two.JSON");
        // A file-based H2 database under tmp; backslashes become slashes so that a Windows path
        // still forms a valid JDBC URL.
        String url = "jdbc:h2:" + tmp.resolve("dd").toAbsolutePath().toString().replace('\\', '/');

        // The cities rows use the same three-column format with filler name and age; only city
        // matters. Brno is the one value both sides share, Ostrava appears only here and Praha
        // only in people.
        List<IRecord> cities = new ArrayList<>();
        for (String c : new String[] {"Brno", "Ostrava"}) {
            cities.add(StepRuntimeDriver.record(cfg.getEndpoints()[1], Map.of("name", "-", "age", 0, "city", c)));
        }
        // This runtime configuration is loaded from the generated XML file so that the step can
        // resolve the h2 data source.
        run(cfg, RuntimeConfigurationHelper.createConfiguration(runtimeConfig(url)),
                Map.of("people", people(cfg, 0), "cities", cities));

        String json = Files.readString(tmp.resolve("out/two.JSON"), StandardCharsets.UTF_8);
        assertTrue(json.trim().startsWith("{"), json);
        assertTrue(json.contains("\"name\": \"people_city\""), json);
        // Brno is the one key on both sides: 3 people records, 1 city record
        assertTrue(Pattern.compile("\"keys\": 1,\\s*\"leftRecords\": 3,\\s*\"rightRecords\": 1").matcher(json).find(), json);
        // The same credentials as in the generated runtime configuration, so the test reads the
        // database the step wrote.
        try (Connection con = DriverManager.getConnection(url, "sa", "")) {
            // PROF_META gives the content table prefix in its first column and a table count in
            // its third; the test expects that count to be positive and to match the number of
            // tables whose names start with the prefix.
            ResultSet meta = con.createStatement().executeQuery("SELECT tprefix, tnum, trange FROM PROF_META");
            assertTrue(meta.next());
            assertTrue(meta.getInt(3) > 0, "content tables written");
            // The prefix is upper-cased because H2 keeps unquoted table names in upper case, so
            // LIKE would otherwise miss them.
            ResultSet tables = con.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME LIKE '"
                    + meta.getString(1).toUpperCase() + "%'");
            tables.next();
            assertEquals(meta.getInt(3), tables.getInt(1));
        }
    }

    @Test
    void drillThroughThatCannotStartLeavesTheProfileWithoutIt() throws Exception {
        // Drill-through is requested, but the database it points to does not exist and may not be
        // created.
        ProfilingAlgorithm cfg = step("people");
        cfg.getInputs()[0].setDataToProfile(new ProfiledData[] {data(cfg, 0, 0, "name")});
        cfg.getInputs()[0].setDrillThrough(true);
        cfg.setDataSource("h2");
        cfg.setExportFile("out/people.xml");
        cfg.setOutputFile("out/people.prf");
        // IFEXISTS refuses to create the database, so the drill-through cannot open it
        String url = "jdbc:h2:" + tmp.resolve("missing").toAbsolutePath().toString().replace('\\', '/') + ";IFEXISTS=TRUE";

        // The run must finish without throwing even though drill-through fails.
        run(cfg, RuntimeConfigurationHelper.createConfiguration(runtimeConfig(url)), Map.of("people", people(cfg, 0)));

        String xml = Files.readString(tmp.resolve("out/people.xml"), StandardCharsets.UTF_8);
        // The column analysis is still exported, so the profile itself was produced.
        assertTrue(xml.contains("<expression>name</expression>"), xml);
        // The IFEXISTS setting kept H2 from creating the database file.
        assertFalse(new File(tmp.toFile(), "missing.mv.db").exists());
    }

    @Test
    void inactiveDomainAnalysisIsLeftOut() throws Exception {
        // Same single input as the first test, but with the enum domain switched off.
        ProfilingAlgorithm cfg = step("people");
        cfg.getInputs()[0].setDataToProfile(new ProfiledData[] {data(cfg, 0, 0, "name")});
        // The default configuration already holds an enum domain entry, so it only needs to be
        // switched off here.
        cfg.getDomains().getEnum().setActive(false);
        cfg.setExportFile("out/people.xml");

        run(cfg, RuntimeConfigurationHelper.createConfiguration(), Map.of("people", people(cfg, 0)));

        String xml = Files.readString(tmp.resolve("out/people.xml"), StandardCharsets.UTF_8);
        // Where the first test suggested enum pattern, only pattern remains, and no enum domain
        // result is exported.
        assertTrue(xml.contains("<suggestType>pattern</suggestType>"), xml);
        assertFalse(xml.contains("<name>enum</name>"), xml);
    }

    @Test
    void valuesBelowZeroFallIntoTheRangeBelowThem() {
        RangeCfg range = new RangeCfg();
        // With width 5 the lower bound of -3 is -5, not 0, so negative values round down rather
        // than toward zero.
        range.setInterval(5);
        RuntimeDataType integer = RuntimeDataType.valueOf(DataTypeEnum.INTEGER);
        IRangeStrategy numbers = RangeStrategy.createStrategy(range, integer, ProfilingUtil.getStrategy(integer, null));
        assertEquals(-5, numbers.getLowerValue(-3));
        // The same RangeCfg is reused, now with a one-day width for datetimes.
        range.setInterval(1);
        range.setIntervalUnit(RangeIntervalUnit.DAYS);
        RuntimeDataType datetime = RuntimeDataType.valueOf(DataTypeEnum.DATETIME);
        IRangeStrategy days = RangeStrategy.createStrategy(range, datetime, ProfilingUtil.getStrategy(datetime, null));
        // one second before the epoch lies in the day that starts one day before it
        assertEquals(new Date(-86400000L), days.getLowerValue(new Date(-1000L)));
    }

    @Test
    void rangedFrequencyCountsValuesWhenNothingNeedsSortedInput() throws Exception {
        // Only a ranged frequency analysis is left on age, the case named in the test, in which no
        // other analysis needs sorted input.
        ProfilingAlgorithm cfg = step("people");
        ProfiledData age = data(cfg, 0, 0, "age");
        // Domain analysis, standard statistics and group sizes are turned off so that nothing else
        // runs on the column.
        age.setAnalyseDomain(false);
        age.getStandardStats().setCalculate(false);
        age.getGroupSizeAnalysis().setCalculate(false);
        RangeCfg range = new RangeCfg();
        // Width 20 puts the ages into buckets starting at 0, 20 and 40.
        range.setInterval(20);
        age.getFrequencyAnalysis().setRange(range);
        cfg.getInputs()[0].setDataToProfile(new ProfiledData[] {age});
        cfg.setExportFile("out/people.xml");

        run(cfg, RuntimeConfigurationHelper.createConfiguration(), Map.of("people", people(cfg, 0)));

        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(tmp.resolve("out/people.xml").toFile());
        XPath xp = XPathFactory.newInstance().newXPath();
        String items = "/profile/input[name='people']/result/dataAnalysis[expression='age']/frequencies/item";
        // 17 lies in 0-20, 34 and 25 in 20-40, 40 in 40-60
        assertEquals("3", xp.evaluate("count(" + items + ")", xml));
        // The second bucket starts at 20 and holds 34 and 25.
        assertEquals("20 2", xp.evaluate(items + "[2]/from", xml) + " " + xp.evaluate(items + "[2]/count", xml));
    }

    @Test
    void averageDrillsDownToTheValueNearestToIt() throws Exception {
        // Default analyses on age; only the AVG drill-down index is checked.
        ProfilingAlgorithm cfg = step("people");
        cfg.getInputs()[0].setDataToProfile(new ProfiledData[] {data(cfg, 0, 0, "age")});
        cfg.setExportFile("out/people.xml");

        run(cfg, RuntimeConfigurationHelper.createConfiguration(), Map.of("people", people(cfg, 0)));

        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(tmp.resolve("out/people.xml").toFile());
        // ages 17, 25, 34, 40 average 29, which lies nearer to 25 (sorted position 1) than to 34
        assertEquals("1", XPathFactory.newInstance().newXPath().evaluate(
                "/profile/input/result/dataAnalysis[expression='age']/statistic[type='AVG']/drillDownIndex", xml));
    }

    /**
     * The driver is closed by try-with-resources once the run ends; the map gives the records for
     * each input, keyed by input name.
     */
    private void run(ProfilingAlgorithm cfg, com.garnolor.dqc.processor.bin.config.RuntimeConfiguration rtc,
            Map<String, List<IRecord>> in) throws Exception {
        try (StepRuntimeDriver driver = new StepRuntimeDriver(rtc, tmp.toFile())) {
            driver.create(cfg).run(in);
        }
    }

    /**
     * Writes runtime.xml into tmp with a single data source named h2, matching the name the tests
     * set through setDataSource, and returns the file for createConfiguration.
     */
    private File runtimeConfig(String url) throws Exception {
        File f = tmp.resolve("runtime.xml").toFile();
        Files.writeString(f.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<runtimeConfig>\n  <dataSources>\n"
                + "    <dataSource name=\"h2\" driverClass=\"org.h2.Driver\" url=\"" + url + "\" user=\"sa\" password=\"\"/>\n"
                + "  </dataSources>\n</runtimeConfig>\n", StandardCharsets.UTF_8);
        return f;
    }

    /**
     * A profiling step with the named inputs, each of format (name, age, city).
     */
    private static ProfilingAlgorithm step(String... names) {
        ProfilingAlgorithm cfg = new ProfilingAlgorithm();
        cfg.setId("profiling");
        ProfilingInput[] inputs = new ProfilingInput[names.length];
        for (int i = 0; i < names.length; i++) {
            inputs[i] = new ProfilingInput();
            inputs[i].setName(names[i]);
        }
        cfg.setInputs(inputs);
        // Called after setInputs and before the endpoints are read; the tests index the endpoints
        // by input position.
        cfg.onPropertiesChanged();
        for (EndPoint ep : cfg.getEndpoints()) {
            // Each endpoint gets its own format with the columns name (STRING), age (INTEGER) and
            // city (STRING), in that order.
            StandardRecordFormat fmt = new StandardRecordFormat();
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
            fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "age", AccessMode.RW));
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "city", AccessMode.RW));
            fmt.lock();
            ep.setRecordFormat(fmt);
        }
        return cfg;
    }

    /**
     * Turns PEOPLE into records for the endpoint at the given input index; age is parsed to
     * Integer to suit the INTEGER column.
     */
    private static List<IRecord> people(ProfilingAlgorithm cfg, int input) {
        List<IRecord> recs = new ArrayList<>();
        for (String[] r : PEOPLE) {
            recs.add(StepRuntimeDriver.record(cfg.getEndpoints()[input], Map.of("name", r[0], "age", Integer.valueOf(r[1]), "city", r[2])));
        }
        return recs;
    }

    /**
     * The path holds the input index and the slot index, so the caller must place the returned
     * object at that slot. Domain analysis is on by default here, and one test turns it off again.
     */
    private static ProfiledData data(ProfilingAlgorithm cfg, int input, int idx, String column) {
        ProfiledData pd = new ProfiledData();
        pd.setExpression(expr(cfg, "/inputs[" + input + "]/dataToProfile[" + idx + "]/expression", column));
        pd.setAnalyseDomain(true);
        return pd;
    }

    private static KeyComponent key(ProfilingAlgorithm cfg, String path, String column) {
        KeyComponent kc = new KeyComponent();
        kc.setExpression(expr(cfg, path, column));
        return kc;
    }

    /**
     * Wraps the expression text and binds it to the configuration at the given property path.
     */
    private static ExpressionWrapper expr(ProfilingAlgorithm cfg, String path, String text) {
        ExpressionWrapper ew = new ExpressionWrapper(text);
        ew.setPropertyContext(cfg, path);
        return ew;
    }
}
