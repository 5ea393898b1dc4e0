/*
 * Wraps one input record's raw field values as a proto address. Each value is paired with its
 * layout element and with its character offset in a space-joined linear form, and both are built
 * once in the constructor.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model;

import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.tasks.addresses.dictionary.InputLayout;

/**
 * Record wrapper to have access to element information etc.
 *
 */
public class ElementAwareProtoAddress implements IProtoAddress {
    private final InputLayout layout;
    private final InputElementValue[] elemValues;
    private final String linearForm;

    public ElementAwareProtoAddress(InputLayout layout, String[] values) {
        this.layout = layout;
        // Runs after layout is assigned because convertValues reads layout.getElements() at the
        // same index as values, so the layout needs at least as many elements as there are values.
        this.elemValues = convertValues(values);
        this.linearForm = calculateLinearForm(values);
    }

    private String calculateLinearForm(String[] values) {
        FastStringBuffer fsb = new FastStringBuffer();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                fsb.append(values[i]).append(' ');
            }
        }
        return fsb.toString().trim();
    }

    private InputElementValue[] convertValues(String[] values) {
        InputElementValue[] aevs = new InputElementValue[values.length];
        int offset = 0;
        for (int i = 0; i < aevs.length; i++) {
            aevs[i] = new InputElementValue(values[i], offset, layout.getElements()[i]);
            // Offsets follow the linear form: values {"Main", null, "12"} give starts 0, 5, 5 and
            // the text "Main 12".
            offset += (values[i] == null) ? 0 : (values[i].length() + 1);
        }
        return aevs;
    }

    @Override
    public InputElementValue[] getElements() {
        return elemValues;
    }

    @Override
    public String getLinearForm() {
        return linearForm;
    }

    @Override
    public InputLayout getLayout() {
        return layout;
    }
}
