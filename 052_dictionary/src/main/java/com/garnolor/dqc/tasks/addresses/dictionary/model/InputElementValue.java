/*
 * Holds one input element's value together with its start offset in the proto address's linear
 * form. It also answers whether the element stands for a given component, either directly or
 * through a union component on either side.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentReference;
import com.garnolor.dqc.addresses.commons.model.components.UnionEntityComponent;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.tasks.addresses.dictionary.InputElement;

/**
 * Pair of input element - value for it.
 *
 */
public class InputElementValue {
    private final String value;
    private final String valueSafe;
    private final InputElement addressElement;
    private final int start;

    public InputElementValue(String value, int start, InputElement addressElement) {
        this.value = value;
        // getValueSafe gives "" for a null value so callers can use string methods without a null
        // check, while getValue keeps the null.
        this.valueSafe = (value == null) ? "" : value;
        this.start = start;
        this.addressElement = addressElement;
    }

    public int getStart() {
        return start;
    }

    public String getValue() {
        return value;
    }

    public String getValueSafe() {
        return valueSafe;
    }

    public InputElement getAddressElement() {
        return addressElement;
    }

    /**
     * Runs three tests in order: the ids match; component is a union listing the element's
     * component; or the element's component, resolved in etalon, is a union listing component.
     * Example: an element on street and a union component referencing street give true at the
     * second test.
     */
    public boolean containsComponent(EntityComponent component, ReferenceDataDefinition etalon) {
        if (component.getId().equals(addressElement.getComponent())) {
            return true;
        } else if (component instanceof UnionEntityComponent) {
            UnionEntityComponent uec = (UnionEntityComponent) component;
            EntityComponentReference[] refs = uec.getComponents();
            for (int i = 0; i < refs.length; i++) {
                if (refs[i].getId().equals(addressElement.getComponent())) {
                    return true;
                }
            }
        }

        String comp = addressElement.getComponent();
        EntityComponent ec = etalon.doGetComponentById(comp);

        // Also false when etalon does not resolve the id at all, since instanceof fails on null.
        if (!(ec instanceof UnionEntityComponent)) {
            return false;
        }

        UnionEntityComponent uec = (UnionEntityComponent) ec;
        EntityComponentReference[] refs = uec.getComponents();
        for (int i = 0; i < refs.length; i++) {
            if (component.getId().equals(refs[i].getId())) {
                return true;
            }
        }

        return false;
    }
}
