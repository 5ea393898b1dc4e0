/*
 * Compiles a component's pattern once and turns each match in an input string into an occurrence.
 * Each occurrence carries a value recomposed from the component's template, together with the
 * matched text and its position.
 */
package com.garnolor.dqc.addresses.commons.runtime.components;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.components.RegexpEntityComponent;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;
import com.garnolor.dqc.model.environment.IProcessContext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Address component implementation for regexp components.
 */
public class RegexpAddressComponentRuntime extends AddressComponentRuntimeBase {

    private final Pattern patternInstance;
    private final RegexpRecomposer recomposer;

    public RegexpAddressComponentRuntime(RegexpEntityComponent config, EntityComponentUsage componentUsage, ReferenceDataDefinition referenceDataDefinition, IAddressComponentFactory componentFactory, IProcessContext ctx) {
        super(config, componentUsage, componentFactory, ctx);
        this.patternInstance = Pattern.compile(config.getPattern());
        this.recomposer = new RegexpRecomposer(config.doGetTemplate());
    }

    /**
     * Finds all occurrences of the pattern in the value, each with its recomposed value.
     */
    public ValueOccurence[] parse(String value) {
        // A null input yields an empty array rather than an error.
        if (value == null) return new ValueOccurence[0];
        Matcher matcher = patternInstance.matcher(value);
        List<ValueOccurence> occurrences = new ArrayList<ValueOccurence>();
        while (matcher.find()) occurrences.add(new ValueOccurence(this, recomposer.getValue(matcher), matcher.group(), matcher.start(), matcher.end()));
        return occurrences.toArray(new ValueOccurence[occurrences.size()]);
    }
}
