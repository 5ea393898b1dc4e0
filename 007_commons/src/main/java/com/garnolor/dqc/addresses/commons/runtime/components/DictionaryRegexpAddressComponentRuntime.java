/*
 * Combines a file-backed dictionary component with regular-expression parsing. Dictionary behavior
 * is inherited, while parse is forwarded to an internal RegexpAddressComponentRuntime built from
 * the same component's id, pattern and template. The delegate shares the factory, reference data
 * and context but has no component usage. Equality and hashing add the delegate to the inherited
 * dictionary comparison.
 */
package com.garnolor.dqc.addresses.commons.runtime.components;

import com.garnolor.dqc.addresses.commons.model.IDataDescriptor;
import com.garnolor.dqc.addresses.commons.model.components.DictionaryRegularExpressionComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.components.RegexpEntityComponent;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.model.environment.IProcessContext;

/**
 * Dictionary address component that can also parse values by a regular expression - all parsing functionality is delegated
 * internally to RegexpAddressComponentRuntime.
 * 
 */
public class DictionaryRegexpAddressComponentRuntime extends DictionaryAddressComponentRuntime {

    private final RegexpAddressComponentRuntime parsingDelegate;

    /**
     * Constructor.
     * 
     * @param config
     * @param componentUsage
     * @param referenceDataDefinition
     * @param componentFactory
     * @param ctx 
     */
    public DictionaryRegexpAddressComponentRuntime(EntityComponent config, EntityComponentUsage componentUsage, ReferenceDataDefinition referenceDataDefinition, IAddressComponentFactory componentFactory, IProcessContext ctx) {
        super(config, componentUsage, referenceDataDefinition, componentFactory, ctx);
        // The cast requires the configuration to be a DictionaryRegularExpressionComponent. The
        // delegate compiles the pattern and parses the template right away, so an invalid pattern
        // or a null template makes construction fail.
        this.parsingDelegate = new RegexpAddressComponentRuntime(getParsingConfig((DictionaryRegularExpressionComponent) config), null, referenceDataDefinition, componentFactory, ctx);
    }

    private RegexpEntityComponent getParsingConfig(DictionaryRegularExpressionComponent config) {
        return new RegexpEntityComponent(config.getId(), config.getPattern(), config.getTemplate());
    }

    /**
     * Returns {@code FileDataDescriptor} for the current component.
     */
    @Invisible
    @Override
    public IDataDescriptor getDataDescriptor(Class type) {
        // Behaves exactly like the inherited method: it returns the file descriptor for
        // FileDataDescriptor.class and null for any other type.
        return super.getDataDescriptor(type);
    }

    public ValueOccurence[] parse(String value) {
        // The returned occurrences name the delegate, not this object, as their component, because
        // the delegate passes itself when it creates them.
        return parsingDelegate.parse(value);
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        hash += 31 * hash + parsingDelegate.hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        DictionaryRegexpAddressComponentRuntime rtm = (DictionaryRegexpAddressComponentRuntime) obj;
        // The delegate's base equals compares its freshly built RegexpEntityComponent, so two
        // instances match only if those configurations are also equal.
        return parsingDelegate.equals(rtm.parsingDelegate);
    }
}
