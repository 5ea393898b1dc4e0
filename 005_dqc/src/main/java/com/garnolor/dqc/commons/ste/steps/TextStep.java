/*
 * A template step holding literal text, which it appends unchanged on every evaluation and returns
 * from toString; it has no templates to resolve.
 */
package com.garnolor.dqc.commons.ste.steps;

import com.garnolor.dqc.commons.ste.SimpleTemplate;
import com.garnolor.dqc.commons.ste.TemplateContext;
import com.garnolor.dqc.commons.ste.TemplateException;

import java.util.Map;

/**
 * Text output template.
 * </p>
 */
public class TextStep implements ISimpleTemplateStep {

    private String value;

    public TextStep(String value) {
        this.value = value;
    }

    @Override
    public void resolveTemplates(Map<String, SimpleTemplate> templates) throws TemplateException {

    }

    @Override
    public void evaluate(Object contextNode, TemplateContext context, StringBuilder out) {
        // A null value would append the text "null".
        out.append(value);
    }

    @Override
    public String toString() {
        return value;
    }

}
