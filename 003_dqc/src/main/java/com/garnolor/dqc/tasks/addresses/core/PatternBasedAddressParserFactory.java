/*
 * Builds address parsers from an XML configuration of lookup components and prioritized address
 * patterns. load must run first: it turns each component element into a LookupComponent, registers
 * it in the shared componentFactory, reads the pattern elements sorted by descending priority, and
 * builds the parserCreator over that same factory. createParser then hands the sorted patterns and
 * the process context to that creator. validate reports duplicate or missing components, unusable
 * lookup file names and patterns that fail to compile or reference unknown components, and skips
 * the checks that need loaded data when load has not run.
 */
package com.garnolor.dqc.tasks.addresses.core;

import com.garnolor.dqc.addresses.v1.internal.util.ConfigUtil;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.addresses.components.LookupComponent;
import com.garnolor.dqc.tasks.addresses.model.IAddressParser;
import com.garnolor.dqc.tasks.addresses.model.IAddressParserFactory;
import com.garnolor.dqc.tasks.addresses.parser2.AddressParserCreator;
import com.garnolor.dqc.tasks.addresses.parser2.AddressPattern;
import com.garnolor.dqc.tasks.addresses.parser2.components.AddressComponentFactory;
import com.garnolor.dqc.tasks.addresses.parser2.components.config.AddressComponentInfoBase;
import com.garnolor.dqc.tasks.addresses.parser2.components.config.AddressLookupComponentInfo;
import com.garnolor.dqc.tasks.addresses.parser2.components.config.IAddressComponentCreator;
import com.garnolor.dqc.tasks.addresses.parser2.components.config.MissingComponentInfo;
import com.garnolor.dqc.tasks.common.abp.parser.CifConfigException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

public class PatternBasedAddressParserFactory implements IAddressParserFactory {

    /**
     * Element and attribute names read from the configuration; the first group describes
     * address-pattern elements, the second describes component elements.
     */
    private static final String PROP_ADDRESS_PATTERN = "address-pattern";
    private static final String PROP_DEFINITION = "definition";
    private static final String PROP_PRIORITY = "priority";
    private static final String PROP_RULE_NAME = "ruleName";

    private static final String PROP_COMPONENT = "component";
    private static final String PROP_COMPONENT_NAME = "name";
    private static final String PROP_FILENAME = "filename";

    /**
     * One instance is shared by loading (registration), validation (getComponents) and the parser
     * creator, so all three see the same component set.
     */
    private final AddressComponentFactory componentFactory = new AddressComponentFactory();
    private AddressParserCreator parserCreator;

    private AddressPattern[] addressDefinitions;
    private LookupComponent[] lookupComponents;

    @Override
    public IAddressParser createParser(IProcessContext environment) {
        // Requires a prior load, since parserCreator and addressDefinitions are only assigned
        // there.
        return parserCreator.createParser(addressDefinitions, environment);
    }

    @Override
    public void load(Element configRoot) throws CifConfigException {
        // Components are registered in componentFactory before the creator is built on that same
        // factory instance.
        lookupComponents = loadComponents(configRoot);
        addressDefinitions = loadAddressDefinitions(configRoot);

        parserCreator = new AddressParserCreator(componentFactory);
    }

    @Override
    public void validate(IValidationContext context, PathContext pathContext) {
        validateComponents(context, pathContext.addProperty("components"));
        validatePatterns(context, pathContext.addProperty("patterns"));
    }

    /**
     * Runs three passes: duplicate names, lookup file names, then placeholders for missing
     * components.
     */
    private void validateComponents(IValidationContext context, PathContext path) {
        AddressComponentInfoBase[] components = componentFactory.getComponents();

        Set<String> names = new HashSet<String>();
        for (int i = 0; i < components.length; i++) {
            // HashSet.add returns false on a repeat, so for names A, B, A only index 2 is
            // reported.
            if (!names.add(components[i].getName())) {
                context.addMessage(Severity.ERROR, "uiradr.parser.component.duplicite",
                        new Object[] {components[i].getName()}, path.addIndex(i).getPath());
            }
        }

        // A PathException from getFile marks a filename that the model's file system cannot
        // resolve.
        IFileSystem fs = context.getValidateContext().getModelContext().getFileSystem();
        // Before load has run, lookupComponents is null and there are no files to check.
        for (int i = 0; lookupComponents != null && i < lookupComponents.length; i++) {
            PathContext pathFilename = path.addIndex(i).addProperty(PROP_FILENAME);
            LookupComponent lc = lookupComponents[i];
            // The filename attribute is optional during parsing, so a component without one is
            // caught here instead of at load.
            if (lc.getFilename() == null) {
                context.addMessage(Severity.ERROR, "uiradr.parser.componentLookupFile.emptyFilename", null,
                        pathFilename.getPath());
            } else {
                try {
                    fs.getFile(lc.getFilename());
                } catch (PathException e) {
                    context.addMessage(Severity.ERROR, "uiradr.parser.componentLookupFile.invalid",
                            new Object[] {lc.getFilename()}, pathFilename.getPath());
                }
            }
        }

        for (int i = 0; i < components.length; i++) {
            // Missing components are reported at the components path itself, without an index.
            if (components[i] instanceof MissingComponentInfo) {
                context.addMessage(Severity.ERROR, "uiradr.parser.component.missing",
                        new Object[] {components[i].getName()}, path.getPath());
            }
        }
    }

    private void validatePatterns(IValidationContext context, PathContext path) {
        if (addressDefinitions == null) {
            // not initialized yet
            return;
        }

        // An empty pattern list is only a warning, and the loop below is then skipped.
        if (addressDefinitions.length == 0) {
            context.addMessage(Severity.WARNING, "uiradr.parser.noPattern", null, path.getPath());
            return;
        }

        for (int i = 0; i < addressDefinitions.length; i++) {
            try {
                // Compiling each definition turns its component references into creators; a
                // MissingComponentCreator stands for a name the factory does not know.
                IAddressComponentCreator[] comps = parserCreator.compileDefinition(addressDefinitions[i]
                        .getDefinition());
                for (int j = 0; j < comps.length; j++) {
                    if (comps[j] instanceof MissingComponentInfo.MissingComponentCreator) {
                        String cName = ((MissingComponentInfo.MissingComponentCreator) comps[j]).getComponent().getName();

                        context.addMessage(Severity.ERROR, "uiradr.parser.component.missing",
                                new Object[] {cName}, path.addIndex(i).addProperty(PROP_DEFINITION).getPath());
                    }
                }
            } catch (CifConfigException e) {
                // A definition that fails to compile is reported with its own text at that
                // pattern's definition path, and checking continues with the next pattern.
                context.addMessage(Severity.ERROR, "uiradr.parser.invalidPattern",
                        new Object[] {addressDefinitions[i].getDefinition()},
                        path.addIndex(i).addProperty(PROP_DEFINITION).getPath());
            }
        }
    }

    /**
     * Besides returning the components in document order, registers each one in componentFactory
     * as a side effect.
     */
    public LookupComponent[] loadComponents(Element configRoot) throws CifConfigException {
        List<LookupComponent> comps = new ArrayList<LookupComponent>();
        Element[] elemComponents = ConfigUtil.getChildElementsByTagName(configRoot, PROP_COMPONENT);
        for (int i = 0; i < elemComponents.length; i++) {
            LookupComponent lc = parseComponent(elemComponents[i]);
            componentFactory.registerComponent(new AddressLookupComponentInfo(lc.getName(), lc.getFilename()));
            comps.add(lc);
        }

        return comps.toArray(new LookupComponent[comps.size()]);
    }

    private AddressPattern[] loadAddressDefinitions(Element configRoot) {
        Element[] addresses = ConfigUtil.getChildElementsByTagName(configRoot, PROP_ADDRESS_PATTERN);
        AddressPattern[] defs = new AddressPattern[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            defs[i] = parsePattern(addresses[i]);
        }

        // Sorted highest priority first; priorities 0, 5, 2 become 5, 2, 0, and because
        // Arrays.sort on objects is stable, equal priorities keep document order.
        Arrays.sort(defs, AddressPattern.PRIORITY_ORDER_HI_TO_LO);
        return defs;
    }

    private LookupComponent parseComponent(Element element) {
        // The name must be present, while the filename may be absent and is checked later by
        // validateComponents.
        String name = ConfigUtil.getAttributeValueNotNull(element, PROP_COMPONENT_NAME);
        String filename = ConfigUtil.getAttributeValue(element, PROP_FILENAME);

        return new LookupComponent(name, filename);
    }

    public AddressPattern parsePattern(Element element) {
        // ruleName defaults to "(no name)" and priority to 0; only the definition attribute is
        // mandatory.
        String ruleName = ConfigUtil.getAttributeValue(element, PROP_RULE_NAME, "(no name)");
        int priority = ConfigUtil.getAttributeValueAsInt(element, PROP_PRIORITY, 0);
        String definition = ConfigUtil.getAttributeValueNotNull(element, PROP_DEFINITION);

        return new AddressPattern(ruleName, priority, definition);
    }
}
