/*
 * Defines the one-argument "escapeXml" template function. It evaluates its argument as a string,
 * passes it through XmlWriter.normalize and appends the result; a null value appends nothing.
 */
package com.garnolor.dqc.commons.ste.functions;

import com.garnolor.dqc.commons.ste.ITemplateExpression;
import com.garnolor.dqc.commons.ste.TemplateContext;
import com.garnolor.dqc.commons.util.xml.XmlWriter;

/**
 * Escape value to XML.
 * <p/>
 */
public class EscapeXmlFunction implements ITemplateFunctionFactory {

    private static final String FUNCTION_NAME = "escapeXml";

    @Override
    public ITemplateFunction createInstance(ITemplateExpression[] params) {
        // Any argument count other than exactly one returns null, so CallStep reports an
        // unresolved name instead of binding this function.
        if (params == null || params.length != 1) {
            return null;
        }
        return new EscapeXmlFunctionInstance(params);
    }

    @Override
    public String getName() {
        return FUNCTION_NAME;
    }

    private class EscapeXmlFunctionInstance implements ITemplateFunction {

        private final ITemplateExpression[] params;

        public EscapeXmlFunctionInstance(ITemplateExpression[] params) {
            this.params = params;
        }

        @Override
        public void evaluate(Object contextNode, TemplateContext context, StringBuilder out) {
            String value = params[0].evaluateAsString(contextNode, context);
            if (value != null) {
                out.append(escapeXml(value));
            }
        }

        /**
         * The result is returned as Object, and StringBuilder.append writes its string form.
         */
        private Object escapeXml(String value) {
            return XmlWriter.normalize(value);
        }
    }
}
