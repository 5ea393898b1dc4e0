package com.garnolor.dqc.tasks.placeholders;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.io.jdbc.ScriptableJdbcStepInstanceBase;

import java.util.Arrays;
import java.util.regex.Matcher;

/**
 * A named SQL placeholder: its value expression is evaluated per record and the result replaces
 * begin+name+end in the query text.
 */
public class SQLPlaceholder {

    private String name;
    private ExpressionWrapper value;

    @Required
    @DisplayPriority(priority = 1)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Required
    @DisplayPriority(priority = 2)
    @Expression
    public ExpressionWrapper getValue() {
        return value;
    }

    public void setValue(ExpressionWrapper value) {
        this.value = value;
    }

    /**
     * ************************
     * PlaceholderTemplate - Wrapper around placeholder "begin"-"end" definition
     */
    public static class PlaceholderTemplate {

        /**
         * Default inner expression begin. Beginning characters defining placeholder names. Default "#".
         */
        public static final String INNER_EXPRESSION_BEGIN_DEFAULT = "#";

        /**
         * Default inner expression end. Ending characters defining placeholder names. Default "#".
         */
        public static final String INNER_EXPRESSION_END_DEFAULT = "#";

        private String begin;
        private String end;

        public PlaceholderTemplate() {
            begin = INNER_EXPRESSION_BEGIN_DEFAULT;
            end = INNER_EXPRESSION_END_DEFAULT;
        }

        public PlaceholderTemplate(String begin, String end) {
            this.begin = begin;
            this.end = end;
        }

        public String getBegin() {
            return begin;
        }

        public void setBegin(String begin) {
            this.begin = begin;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

    }

    /**
     * ********************
     * SQLPlaceholderRuntime - Wrapper around SQL query placeholder values. Contains placeholder value in defined datatype and name.
     */
    public static class SQLPlaceholderRuntime {

        private String name;
        private IExpression.IExpressionInstance valueRuntime;

        /**
         * Constructor and initializer of the Placeholder Runtime entity.
         *
         * @param processContext environment of the parent step
         * @param placeholder    Placeholder entity which will be compiled into runtime
         */
        public SQLPlaceholderRuntime(IProcessContext processContext, SQLPlaceholder placeholder) {
            this.name = placeholder.getName();
            // The value expression is compiled once here, so each record only evaluates the
            // prepared instance.
            this.valueRuntime = placeholder.getValue().compile().createInstance(processContext);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public IExpression.IExpressionInstance getValueRuntime() {
            return valueRuntime;
        }

        public void setValueRuntime(IExpression.IExpressionInstance valueRuntime) {
            this.valueRuntime = valueRuntime;
        }

        /**
         * Converts input array of Placeholders to Placeholder Runtimes on each of them.
         *
         * @param processContext environment of the parent step
         * @param placeholders   input array of Placeholders, which will be compiled into runtimes
         * @return array of Placeholder Runtime entities
         */
        public static SQLPlaceholderRuntime[] createPlaceholderRuntimes(IProcessContext processContext, SQLPlaceholder[] placeholders) {
            // Null or empty input gives an empty array, never null, so callers can iterate without
            // a check.
            return (placeholders != null && placeholders.length != 0) ? Arrays.stream(placeholders).map(placeholder -> new SQLPlaceholderRuntime(processContext, placeholder)).toArray(SQLPlaceholderRuntime[]::new) : new SQLPlaceholderRuntime[0];
        }


        /**
         * @param instance is the step runtime
         * @param record is current pipeline data row
         * @param queryToReplace is query, for which the placeholders should be replaced
         * @return query with 'placeholders' replaced
         */
        public static String createReplacedQuery(ScriptableJdbcStepInstanceBase instance, IRecord record,
                                                 String queryToReplace) {

            PlaceholderTemplate template = instance.getPhTemplate();
            // replace every placeholder in query
            for (SQLPlaceholderRuntime placeholder : instance.getPlaceholdersRuntimes()) {

                // The name is checked again at run time because it is concatenated into a regex; a
                // failing name aborts building the whole query.
                if (SQLPlaceholderValidator.isInvalid(placeholder.getName(), instance.getPhTemplate())) {
                    throw new RuntimeException(
                            "Not allowed pattern in placeholder with name='" + placeholder.getName() + ".");
                }

                // Begin and end are converted to regex form because nameToReplace is passed to
                // replaceAll; with the default "#" and the name tbl, the pattern covers "#tbl#".
                String begin = StringUtil.wildcardToRegexLoose(template.getBegin());
                String end = StringUtil.wildcardToRegexLoose(template.getEnd());

                String nameToReplace = begin + placeholder.getName() + end;

                // With no current record, the expression is evaluated with no arguments.
                final IRecord[] evalArgs = record != null
                        ? new IRecord[]{record}
                        : new IRecord[0];

                // The cast expects a String result; any other type throws ClassCastException.
                String valueToReplace = (String) placeholder.getValueRuntime().evaluate(evalArgs);
                // A null value leaves the placeholder text in the query unchanged.
                if (valueToReplace != null) {
                    // quoteReplacement makes '$' and '\' in the value literal, not group
                    // references.
                    queryToReplace = queryToReplace.replaceAll(nameToReplace, Matcher.quoteReplacement(valueToReplace));
                }
            }

            return queryToReplace;
        }
    }

}
