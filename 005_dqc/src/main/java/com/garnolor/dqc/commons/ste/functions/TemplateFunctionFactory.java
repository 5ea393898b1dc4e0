package com.garnolor.dqc.commons.ste.functions;

import com.garnolor.dqc.commons.ste.ITemplateExpression;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the built-in template functions, looked up by name.
 * <p/>
 */
public class TemplateFunctionFactory {
    /**
     * Filled once by the static block below and only read afterwards.
     */
    private static Map<String, ITemplateFunctionFactory> functions = new HashMap<String, ITemplateFunctionFactory>();

    static {
        registerFunction(new UpperFunction());
        registerFunction(new LowerFunction());
        registerFunction(new SubstringFunction());
        registerFunction(new EscapeXmlFunction());
        registerFunction(new DateFormatFunction());
        registerFunction(new NumberFormatFunction());
    }

    private static void registerFunction(ITemplateFunctionFactory factory) {
        // A later registration with the same name replaces an earlier one.
        functions.put(factory.getName(), factory);
    }

    /**
     * Create function instance for given name and arguments.
     *
     * @param name function name
     * @param params arguments
     * @return return null if not found function with given arguments
     */
    public static ITemplateFunction createFunction(String name, ITemplateExpression[] params) {
        ITemplateFunctionFactory factory = functions.get(name);
        // Null either when the name is unknown or when that function rejects the argument count;
        // callers cannot tell the two apart.
        return factory != null ? factory.createInstance(params) : null;
    }
}
