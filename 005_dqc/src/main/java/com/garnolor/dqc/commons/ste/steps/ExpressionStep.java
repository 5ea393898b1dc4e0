/*
 * A template step that writes an expression's string value to the output, adjusted by a modifiers
 * map. "nullValue" supplies the text used when the value is null, and "escape" set to "xml" runs
 * the text through XmlWriter.normalize.
 */
package com.garnolor.dqc.commons.ste.steps;

import com.garnolor.dqc.commons.ste.ITemplateExpression;
import com.garnolor.dqc.commons.ste.SimpleTemplate;
import com.garnolor.dqc.commons.ste.TemplateContext;
import com.garnolor.dqc.commons.ste.TemplateException;
import com.garnolor.dqc.commons.util.xml.XmlWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Expression value step. Generates given expression value into output buffer.
 * </p>
 */
public class ExpressionStep implements ISimpleTemplateStep {

    private static final String ESCAPE = "escape";
    private static final String NULL_VALUE = "nullValue";

    private final ITemplateExpression expression;
    private final Map<String, String> modifiers;

    public ExpressionStep(ITemplateExpression expression, Map<String, String> modifiers) {
        this.expression = expression;
        this.modifiers = modifiers;
    }

    /**
     * These defaults map nullValue to an empty string, so a null expression writes nothing.
     * Without that entry and without escaping, modifiers.get returns null and append writes the
     * text "null".
     */
    public static Map<String, String> defaultModifiers() {
        Map<String, String> modifiers = new HashMap<String, String>();
        modifiers.put(NULL_VALUE, "");
        return modifiers;
    }

    @Override
    public void resolveTemplates(Map<String, SimpleTemplate> templates) throws TemplateException {
        // nothing to do
    }

    @Override
    public void evaluate(Object contextNode, TemplateContext context, StringBuilder out) {
        String value = expression.evaluateAsString(contextNode, context);
        if (value == null) {
            value = modifiers.get(NULL_VALUE);
        }
        String format = modifiers.get(ESCAPE);
        // Escaping comes after the null substitution, so the nullValue text is escaped as well.
        if ("xml".equals(format)) {
            value = XmlWriter.normalize(value);
        }
        out.append(value);
    }

    @Override
    public String toString() {
        return "<" + expression.toString() + ">";
    }

}
