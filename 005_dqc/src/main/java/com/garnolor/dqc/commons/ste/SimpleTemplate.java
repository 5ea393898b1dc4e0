package com.garnolor.dqc.commons.ste;

import com.garnolor.dqc.commons.ste.steps.CallStep;
import com.garnolor.dqc.commons.ste.steps.DefineStep;
import com.garnolor.dqc.commons.ste.steps.ExpressionStep;
import com.garnolor.dqc.commons.ste.steps.ISimpleTemplateStep;
import com.garnolor.dqc.commons.ste.steps.IfStep;
import com.garnolor.dqc.commons.ste.steps.LoopStep;
import com.garnolor.dqc.commons.ste.steps.TextStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Simple template engine. A template is text with commands between the start and end delimiters
 * (by default '{' and '}'):
 * <ul>
 * <li><code>{expr}</code> - value of the expression; <code>{expr; nullValue="-", escape="xml"}</code> with
 * modifiers (a null value gives "" by default)</li>
 * <li><code>{name(arg1, arg2)}</code> - call of a named template or of a template function (upper, lower,
 * substr, escapeXml, dateFormat, numberFormat)</li>
 * <li><code>{#if expr}...{#elif expr}...{#else}...{#endif}</code> - branches</li>
 * <li><code>{#loop expr; itemVar="row", indexVar="i", separator=", "}...{#endloop}</code> - repeats the body for
 * each item of the expression's list (item variable "it" and index variable "idx" by default)</li>
 * <li><code>{#define name expr}</code> - sets a variable for the rest of the block</li>
 * <li><code>{{name(param1, param2)body}}</code> - defines a named template (top level only)</li>
 * </ul>
 * A backslash before a delimiter or a backslash makes it literal text. The text outside the named
 * templates is the main template, which {@link #evaluate(Object, TemplateContext)} of the parsed
 * template generates. Expressions are compiled by the given {@link ITemplateExpressionFactory}.
 * </p>
 */
public class SimpleTemplate {

    public static final char DEFAULT_START_DELIMITER = '{';
    public static final char DEFAULT_END_DELIMITER = '}';

    /**
     * The only names parseModifiers accepts after ';'. Any other name is an error, and a repeated
     * name overwrites the earlier value.
     */
    private static final String[] EXPRESSION_MODIFIERS = { "nullValue", "escape" };
    private static final String[] LOOP_MODIFIERS = { "itemVar", "indexVar", "separator" };

    /** Template name, null for the main template. */
    private final String name;
    /**
     * An empty array for the main template. For a named template, the parameter names in order of
     * definition.
     */
    private final String[] paramNames;
    private final List<ISimpleTemplateStep> steps;

    private SimpleTemplate(String name, String[] paramNames, List<ISimpleTemplateStep> steps) {
        this.name = name;
        this.paramNames = paramNames;
        this.steps = steps;
    }

    /**
     * Parses the template with the default delimiters.
     *
     * @param content template text
     * @param factory compiles the expressions
     * @return the main template
     * @throws TemplateException when the template is not valid or a called template/function does not exist
     */
    public static SimpleTemplate parse(String content, ITemplateExpressionFactory factory) throws TemplateException {
        return parse(content, factory, DEFAULT_START_DELIMITER, DEFAULT_END_DELIMITER);
    }

    /**
     * Parses the template.
     *
     * @param content template text
     * @param factory compiles the expressions
     * @param startChar start delimiter
     * @param endChar end delimiter
     * @return the main template
     * @throws TemplateException when the template is not valid or a called template/function does not exist
     */
    public static SimpleTemplate parse(String content, ITemplateExpressionFactory factory, char startChar, char endChar)
            throws TemplateException {
        TemplateParser parser = new TemplateParser();
        parser.setContent(content);
        parser.setDelimiters(startChar, endChar);
        return new Builder(parser, factory).build();
    }

    public String getName() {
        return name;
    }

    public String[] getParamNames() {
        return paramNames;
    }

    /**
     * Generates the template.
     *
     * @param contextNode context node of the expressions
     * @param context variables
     * @return generated text
     * @throws TemplateEvaluateException when an expression or function fails
     */
    public String evaluate(Object contextNode, TemplateContext context) throws TemplateEvaluateException {
        StringBuilder out = new StringBuilder();
        for (ISimpleTemplateStep step : steps) {
            // Steps append to one shared builder, so the first failing step stops generation.
            try {
                step.evaluate(contextNode, context, out);
            } catch (RuntimeException e) {
                throw new TemplateEvaluateException(context, out.toString(), e);
            }
        }
        return out.toString();
    }

    /**
     * Runs after every template is parsed, so a call may come before its definition, and templates
     * may call each other in any order.
     */
    private void resolveTemplates(Map<String, SimpleTemplate> templates) throws TemplateException {
        for (ISimpleTemplateStep step : steps) {
            step.resolveTemplates(templates);
        }
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        if (name != null) {
            out.append("<<").append(name).append("(").append(String.join(", ", paramNames)).append(")");
        }
        for (ISimpleTemplateStep step : steps) {
            out.append(step.toString());
        }
        if (name != null) {
            out.append(">>");
        }
        return out.toString();
    }

    /**
     * Builds the steps of all templates of one content.
     */
    private static class Builder {

        private final TemplateParser parser;
        private final ITemplateExpressionFactory factory;
        private final Map<String, SimpleTemplate> templates = new HashMap<String, SimpleTemplate>();

        Builder(TemplateParser parser, ITemplateExpressionFactory factory) {
            this.parser = parser;
            this.factory = factory;
        }

        SimpleTemplate build() throws TemplateException {
            List<ISimpleTemplateStep> mainSteps = new ArrayList<ISimpleTemplateStep>();
            Set<String> variables = new HashSet<String>();
            // Named template definitions may be mixed anywhere with main text. The main segments
            // are joined and share one variable set, so a #define stays visible across a
            // definition.
            while (!parser.isEof()) {
                if (parser.parseTemplateStart(false, false)) {
                    parseTemplateDefinition();
                    continue;
                }
                mainSteps.addAll(parseSteps(variables));
                // At top level, parseSteps can only stop legally at a template start. A stray
                // template end or a closing block command such as {#endif} is reported here.
                int position = parser.savePosition();
                if (!parser.isEof() && !parser.parseTemplateStart(false, false)) {
                    throw error("Unexpected command");
                }
                // Undoes the look-ahead, so the next loop pass consumes the template start itself.
                parser.revert(position);
            }

            SimpleTemplate main = new SimpleTemplate(null, new String[0], mainSteps);
            // Named templates resolve against the same map as the main template. Names are checked
            // only at this point, after all definitions are known.
            main.resolveTemplates(templates);
            for (SimpleTemplate template : templates.values()) {
                template.resolveTemplates(templates);
            }
            return main;
        }

        /**
         * Named template, after its two start delimiters.
         */
        private void parseTemplateDefinition() throws TemplateException {
            String name = parser.parseIdentifier(false, true);
            if (name == null) {
                throw error("Template name expected");
            }
            if (!parser.parseChar('(', false, true)) {
                throw error("'(' expected");
            }
            List<String> params = new ArrayList<String>();
            if (!parser.parseChar(')', false, true)) {
                do {
                    String param = parser.parseIdentifier(false, true);
                    if (param == null) {
                        throw error("Parameter name expected");
                    }
                    params.add(param);
                } while (parser.parseChar(',', false, true));
                if (!parser.parseChar(')', false, true)) {
                    throw error("')' expected");
                }
            }
            // The body sees only its parameters. Variables of the main template, including its
            // #define names, are not passed to compile.
            List<ISimpleTemplateStep> body = parseSteps(new HashSet<String>(params));
            if (!parser.parseTemplateEnd()) {
                throw error("End of template '" + name + "' expected");
            }
            // This is checked after the body is parsed, so the error reports the position at the
            // end of the duplicate definition.
            if (templates.containsKey(name)) {
                throw error("Template '" + name + "' is already defined");
            }
            templates.put(name, new SimpleTemplate(name, params.toArray(new String[params.size()]), body));
        }

        /**
         * Parses steps up to the end of content, the end or start of a named template, or a command
         * which closes a block (elif, else, endif, endloop); that is left unread.
         */
        private List<ISimpleTemplateStep> parseSteps(Set<String> variables) throws TemplateException {
            List<ISimpleTemplateStep> steps = new ArrayList<ISimpleTemplateStep>();
            while (!parser.isEof()) {
                String text = parser.parseText();
                if (text != null) {
                    steps.add(new TextStep(text));
                }
                if (parser.isEof()) {
                    break;
                }
                // Template boundaries are left unread, for build or parseTemplateDefinition to
                // consume.
                int position = parser.savePosition();
                if (parser.parseTemplateEnd() || parser.parseTemplateStart(false, false)) {
                    parser.revert(position);
                    break;
                }
                if (parser.parseCommandStart('#')) {
                    String command = parser.parseIdentifier(false, false);
                    if ("if".equals(command)) {
                        steps.add(parseIf(variables));
                    } else if ("loop".equals(command)) {
                        steps.add(parseLoop(variables));
                    } else if ("define".equals(command)) {
                        steps.add(parseDefine(variables));
                    } else if ("elif".equals(command) || "else".equals(command) || "endif".equals(command)
                            || "endloop".equals(command)) {
                        // Goes back to before the '#', so the enclosing parseIf or parseLoop reads
                        // the command again through parseBlockCommand.
                        parser.revert(position);
                        break;
                    } else {
                        throw error("Unknown command '" + command + "'");
                    }
                } else if (parser.parseCommandStart(null)) {
                    steps.add(parseExpressionOrCall(variables));
                } else {
                    throw error("Unexpected character");
                }
            }
            return steps;
        }

        private IfStep parseIf(Set<String> variables) throws TemplateException {
            IfStep step = new IfStep();
            ITemplateExpression condition = parseCondition(variables);
            // Each branch gets its own copy of the variables, so a #define inside a branch is not
            // visible after {#endif}.
            step.addExpression(condition, parseSteps(new HashSet<String>(variables)));
            while (true) {
                String command = parseBlockCommand("{#endif}");
                if ("elif".equals(command)) {
                    // elif conditions see only the variables from before the #if, never names
                    // defined in earlier branches.
                    condition = parseCondition(variables);
                    step.addExpression(condition, parseSteps(new HashSet<String>(variables)));
                } else if ("else".equals(command)) {
                    expectCommandEnd();
                    step.setFalseSteps(parseSteps(new HashSet<String>(variables)));
                    // After {#else} only {#endif} is accepted, so a further elif or else is an
                    // error.
                    if (!"endif".equals(parseBlockCommand("{#endif}"))) {
                        throw error("{#endif} expected");
                    }
                    expectCommandEnd();
                    return step;
                } else if ("endif".equals(command)) {
                    expectCommandEnd();
                    return step;
                } else {
                    throw error("{#endif} expected");
                }
            }
        }

        private ITemplateExpression parseCondition(Set<String> variables) throws TemplateException {
            String expression = parser.parseExpression(false, true);
            if (expression == null) {
                throw error("Condition expected");
            }
            expectCommandEnd();
            return compile(expression, variables);
        }

        private LoopStep parseLoop(Set<String> variables) throws TemplateException {
            String expression = parser.parseExpression(false, true, ';');
            if (expression == null) {
                throw error("Loop expression expected");
            }
            // Defaults come first and explicit modifiers overwrite them. For example,
            // itemVar="row" replaces the factory's default item name.
            Map<String, String> modifiers = LoopStep.defaultModifiers(factory.getDefaultVariableName());
            if (parser.parseChar(';', false, true)) {
                parseModifiers(modifiers, LOOP_MODIFIERS);
            }
            expectCommandEnd();
            // Compiled with the outer variables only, so the loop expression cannot refer to its
            // own item or index variable.
            ITemplateExpression compiled = compile(expression, variables);

            // The item and index names are visible only inside the body. The caller's set is not
            // changed.
            Set<String> bodyVariables = new HashSet<String>(variables);
            bodyVariables.add(modifiers.get("itemVar"));
            bodyVariables.add(modifiers.get("indexVar"));
            List<ISimpleTemplateStep> body = parseSteps(bodyVariables);
            if (!"endloop".equals(parseBlockCommand("{#endloop}"))) {
                throw error("{#endloop} expected");
            }
            expectCommandEnd();
            return new LoopStep(compiled, modifiers, body);
        }

        private DefineStep parseDefine(Set<String> variables) throws TemplateException {
            String name = parser.parseIdentifier(true, true);
            if (name == null) {
                throw error("Variable name expected");
            }
            String expression = parser.parseExpression(true, true);
            if (expression == null) {
                throw error("Expression expected");
            }
            expectCommandEnd();
            // Compiled before the name is added, so the expression sees the name only if it was
            // already defined.
            ITemplateExpression compiled = compile(expression, variables);
            // visible to the following steps of the block
            variables.add(name);
            return new DefineStep(name, compiled);
        }

        /**
         * <code>name(args)</code> alone is a call; anything else is an expression with optional
         * modifiers.
         */
        private ISimpleTemplateStep parseExpressionOrCall(Set<String> variables) throws TemplateException {
            // Tries the call form first. "{f(x)}" becomes a call, but "{f(x) + 1}" or "{f(x);
            // nullValue="-"}" fail the end check and are parsed again as an expression.
            int position = parser.savePosition();
            String name = parser.parseIdentifier(false, true);
            if (name != null && parser.parseChar('(', false, true)) {
                List<String> args = parseCallArguments();
                if (args != null && parser.parseCommandEnd(false, true)) {
                    ITemplateExpression[] params = new ITemplateExpression[args.size()];
                    for (int i = 0; i < params.length; i++) {
                        params[i] = compile(args.get(i), variables);
                    }
                    // The name is not checked here. resolveTemplates binds it after parsing, so an
                    // unknown name fails only then.
                    return new CallStep(name, params);
                }
            }
            parser.revert(position);

            String expression = parser.parseExpression(false, true, ';');
            if (expression == null) {
                throw error("Expression expected");
            }
            Map<String, String> modifiers = ExpressionStep.defaultModifiers();
            if (parser.parseChar(';', false, true)) {
                parseModifiers(modifiers, EXPRESSION_MODIFIERS);
            }
            expectCommandEnd();
            return new ExpressionStep(compile(expression, variables), modifiers);
        }

        /**
         * Arguments after the opening bracket, up to and including the closing one; null when they
         * do not form an argument list.
         */
        private List<String> parseCallArguments() {
            List<String> args = new ArrayList<String>();
            if (parser.parseChar(')', false, true)) {
                return args;
            }
            do {
                String arg = parser.parseExpression(false, true, ',', ')');
                if (arg == null) {
                    // A null result makes the caller fall back to parsing the whole command as an
                    // expression, instead of reporting an error.
                    return null;
                }
                args.add(arg);
            } while (parser.parseChar(',', false, true));
            return parser.parseChar(')', false, true) ? args : null;
        }

        /**
         * Modifiers: <code>name="value"</code> separated by commas. The value is a string literal
         * with the escapes \t, \r, \n, \" and \\.
         */
        private void parseModifiers(Map<String, String> modifiers, String[] allowed) throws TemplateException {
            do {
                String name = parser.parseIdentifier(false, true);
                if (name == null) {
                    throw error("Modifier name expected");
                }
                // An unknown name is rejected before its '=' and value are read.
                if (!Arrays.asList(allowed).contains(name)) {
                    throw error("Unknown modifier '" + name + "'");
                }
                if (!parser.parseChar('=', false, true)) {
                    throw error("'=' expected");
                }
                String value = parser.parseStringLiteral(false, true, false);
                if (value == null) {
                    throw error("String literal expected");
                }
                modifiers.put(name, value);
            } while (parser.parseChar(',', false, true));
        }

        /**
         * Reads the start of a block command and its name.
         */
        private String parseBlockCommand(String expected) throws TemplateException {
            if (!parser.parseCommandStart('#')) {
                throw error(expected + " expected");
            }
            // The result may be null when no name follows '#'. Callers then report the expected
            // closing command.
            return parser.parseIdentifier(false, false);
        }

        private void expectCommandEnd() throws TemplateException {
            if (!parser.parseCommandEnd(false, true)) {
                throw error("'" + parser.getEndDelimiter() + "' expected");
            }
        }

        private ITemplateExpression compile(String expression, Set<String> variables) throws TemplateException {
            try {
                // Each expression gets a copy of the set, so later #define names do not change
                // what an already compiled expression was given.
                return factory.compile(expression, Collections.unmodifiableSet(new HashSet<String>(variables)));
            } catch (RuntimeException e) {
                throw new TemplateException(parser.exceptionMessage("Invalid expression '" + expression + "'"), e);
            }
        }

        private TemplateException error(String message) {
            return new TemplateException(parser.exceptionMessage(message));
        }
    }

}
