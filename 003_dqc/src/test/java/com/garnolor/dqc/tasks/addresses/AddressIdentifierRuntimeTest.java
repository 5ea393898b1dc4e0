/*
 * Runs the address identifier step on two rows through StepRuntimeDriver and compares the columns
 * it writes, joined with pipes into one string per row. The configuration has one street pattern
 * and a verifier whose dataFolder is a dictionary that writeConfig builds in the temp folder. A
 * second test builds the parser and verifier factories from the same XML, creates a derived
 * verifier in a child driver that is closed at once, and checks that the parent verifier still
 * finds the address id. Both tests call writeConfig first, because each reads the XML and the
 * dictionary it writes.
 */
package com.garnolor.dqc.tasks.addresses;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.internal.modelimpl.StepInstanceProcessContext;
import com.garnolor.dqc.model.internal.refs.StepReference;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.addresses.core.PatternBasedAddressParserFactory;
import com.garnolor.dqc.tasks.addresses.core.UirAdrAddressVerifierFactory;
import com.garnolor.dqc.tasks.addresses.model.SimpleAddressPack;
import com.garnolor.dqc.tasks.addresses.parser2.AddressParser;
import com.garnolor.dqc.tasks.addresses.uiradr.UirAdrGeneratorRuntimeTest;
import com.garnolor.dqc.tasks.addresses.verifier.SimpleUirAdrAddressVerifier;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * The Czech address identification driven through its filter: the address text is parsed by the
 * configured pattern, verified against a dictionary built from a small RUIAN extract, and the
 * parsed, clean and id columns are written into the row.
 */
class AddressIdentifierRuntimeTest {

    @TempDir
    Path tmp;

    @Test
    void identifiesAddressInDictionary() throws Exception {
        writeConfig();

        StandardRecordFormat fmt = new StandardRecordFormat();
        // All eight columns are read-write strings, and the format is locked only after the last
        // one has been added.
        for (String c : new String[] {"address", "rule", "street", "streetClean", "zipClean", "cityClean", "addressId", "explanation"}) {
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, c, AccessMode.RW));
        }
        fmt.lock();

        AddressIdentifier cfg = new AddressIdentifier();
        cfg.getEndpoints()[0].setRecordFormat(fmt);
        cfg.setConfigFile(tmp.resolve("address.xml").toString());
        // The layout sends the address column's text to the parser.
        cfg.setAnalyzedAddressLayout("{address}");
        // The rule column receives the ruleName of the pattern that matched, here street.
        cfg.setParserRuleName("rule");
        cfg.setErrorExplanation("explanation");
        ComponentOutputInfo outs = cfg.getOutputComponents();
        outs.setStreetOrig("street");
        outs.setStreetClean("streetClean");
        outs.setPostalCodeClean("zipClean");
        outs.setLocalityClean("cityClean");
        outs.setAddressId("addressId");

        EndPoint in = cfg.getEndpoints()[0];
        List<IRecord> recs = new ArrayList<>();
        // This text fits the pattern {STREET} {LRN}/{SN}, {ZIP} {CITY} piece by piece, with
        // Kounicova, 684, 20, 60200 and Brno.
        recs.add(StepRuntimeDriver.record(in, Map.of("address", "Kounicova 684/20, 60200 Brno")));
        // no pattern reads this text, so nothing is parsed or identified
        recs.add(StepRuntimeDriver.record(in, Map.of("address", "Brno")));
        List<String> out = new ArrayList<>();
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            // Rows go in under the endpoint name in and are read back from out, in input order.
            for (IRecord r : driver.create(cfg).run(Map.of("in", recs)).get("out")) {
                Map<String, Object> v = StepRuntimeDriver.values(fmt, r);
                // Columns the step left empty appear as the text null through string
                // concatenation.
                out.add(v.get("rule") + "|" + v.get("street") + "|" + v.get("streetClean") + "|" + v.get("zipClean")
                        + "|" + v.get("cityClean") + "|" + v.get("addressId") + "|" + v.get("explanation"));
            }
        }
        // The part after the last pipe, the explanation, is cut off, so the first row is checked
        // on rule, street, clean values and address id only.
        assertEquals("street|Kounicova|Kounicova|60200|Brno|19063270", out.get(0).substring(0, out.get(0).lastIndexOf('|')));
        // For the unparsed row every column is null, and the explanation holds three codes
        // separated by spaces in this order.
        assertEquals("null|null|null|null|null|null|AI_NO_ADDRESS AI_NO_ADDRESS_ID AI_NO_PATTERN", out.get(1));
    }

    @Test
    void verifierKeepsWorkingWhenDerivedVerifierIsDisposed() throws Exception {
        // The root element is read from the file URL that writeConfig returns.
        Element root = XmlDomUtil.createRootElement(writeConfig().toUri().toURL());
        UirAdrAddressVerifierFactory vf = new UirAdrAddressVerifierFactory();
        vf.init(XmlDomUtil.getSingleChild(root, "verifier-factory", true));
        PatternBasedAddressParserFactory pf = new PatternBasedAddressParserFactory();
        pf.load(XmlDomUtil.getSingleChild(root, "parser-factory", true));
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            // The parent verifier is bound to the outer driver's context, which stays open for the
            // whole test.
            SimpleUirAdrAddressVerifier parent = (SimpleUirAdrAddressVerifier) vf.createVerifier(context(driver));
            try (StepRuntimeDriver child = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
                // The derived verifier is created in the child driver's context, and the try block
                // closes that driver right away.
                new SimpleUirAdrAddressVerifier(parent, 1, false, context(child));
            }
            AddressParser parser = (AddressParser) pf.createParser(context(driver));
            // The parser checks address components with the parent's component verifier.
            parser.setAddressComponentVerifier(parent.getComponentVerifier());
            // The parent must still validate the best proposal and give the address id after the
            // derived verifier's context has been closed.
            SimpleAddressPack ai = parent.validateAndExtendBestProposal(parser.getAddressProposals("Kounicova 684/20, 60200 Brno"));
            assertEquals("19063270", ai.getAddress().getAddressId());
        }
    }

    private static IProcessContext context(StepRuntimeDriver driver) {
        // Wraps the driver's process context with a reference to a new AddressIdentifier step.
        return new StepInstanceProcessContext(driver.getProcessContext(), new StepReference(new AddressIdentifier()));
    }

    private Path writeConfig() throws Exception {
        // The dictionary's absolute path goes into the dataFolder property of the verifier
        // factory.
        File dict = UirAdrGeneratorRuntimeTest.buildDictionary(tmp);
        // Returns the path it wrote, which the second test opens as a URL.
        return Files.writeString(tmp.resolve("address.xml"),
                "<address-config>\n"
                + "  <parser-factory className=\"com.garnolor.dqc.tasks.addresses.core.PatternBasedAddressParserFactory\">\n"
                + "    <address-pattern ruleName=\"street\" priority=\"10\" definition=\"{STREET} {LRN}/{SN}, {ZIP} {CITY}\"/>\n"
                + "  </parser-factory>\n"
                + "  <verifier-factory className=\"com.garnolor.dqc.tasks.addresses.core.UirAdrAddressVerifierFactory\">\n"
                + "    <property name=\"dataFolder\" value=\"" + dict.getAbsolutePath() + "\"/>\n"
                + "  </verifier-factory>\n"
                + "</address-config>\n");
    }
}
