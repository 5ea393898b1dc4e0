/*
 * Builds a parser factory and a verifier factory from an XML element. The constructor finds the
 * parser-factory and verifier-factory children and creates each factory by reflection from its
 * className attribute, typed to the expected interface. It then hands each new factory its own
 * element. Any ReflectionException or CifConfigException propagates, so no half-built config is
 * returned.
 */
package com.garnolor.dqc.tasks.addresses.model;

import com.garnolor.dqc.addresses.v1.internal.util.ConfigUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.tasks.common.abp.parser.CifConfigException;

import org.w3c.dom.Element;

public class AddressIdentificationConfigImpl implements IAddressIdentificationConfig {

    private final IAddressParserFactory parserFactory;
    private final IAddressVerifierFactory verifierFactory;

    public AddressIdentificationConfigImpl(Element root) throws ReflectionException, CifConfigException {
        Element parserElem = ConfigUtil.getSingleChild(root, "parser-factory", true);
        Element verifierElem = ConfigUtil.getSingleChild(root, "verifier-factory", true);

        this.parserFactory = ReflectionUtil.createClassInstance(
                ConfigUtil.getAttributeValueNotNull(parserElem, "className"), IAddressParserFactory.class);
        // The parser factory is created and loaded before the verifier class is instantiated. If
        // loading fails, no verifier factory is created.
        this.parserFactory.load(parserElem);

        this.verifierFactory = ReflectionUtil.createClassInstance(
                ConfigUtil.getAttributeValueNotNull(verifierElem, "className"), IAddressVerifierFactory.class);
        this.verifierFactory.init(verifierElem);
    }

    /**
     * @see IAddressIdentificationConfig#getParserFactory()
     */
    @Override
    public IAddressParserFactory getParserFactory() {
        return this.parserFactory;
    }

    /**
     * @see IAddressIdentificationConfig#getVerifierFactory()
     */
    @Override
    public IAddressVerifierFactory getVerifierFactory() {
        return this.verifierFactory;
    }
}
