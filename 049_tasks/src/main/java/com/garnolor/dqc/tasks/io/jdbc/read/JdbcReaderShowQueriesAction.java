/*
 * Provides a step action, with the id showQueries, that collects each given step's before script,
 * after script and query into a JdbcReaderQueryInfo. run returns an array that matches the steps
 * array index for index, and it casts every step to JdbcReaderInstance, so each step passed in
 * must be one. The action takes no configuration: newConfigObject returns null and run never reads
 * its parameters argument.
 */
package com.garnolor.dqc.tasks.io.jdbc.read;

import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.elements.steps.IStepAction;

public class JdbcReaderShowQueriesAction implements IStepAction {

    /**
     * Plain holder for the three texts, with a no-argument constructor and setters as well as the
     * constructor that fills all three.
     */
    public static class JdbcReaderQueryInfo {
        private String beforeScript;
        private String afterScript;
        private String query;

        public JdbcReaderQueryInfo() {

        }

        public JdbcReaderQueryInfo(String before, String after, String qry) {
            this.beforeScript = before;
            this.afterScript = after;
            this.query = qry;
        }

        /**
         * @return the beforeScript
         */
        public String getBeforeScript() {
            return beforeScript;
        }

        /**
         * @param beforeScript
         *            the beforeScript to set
         */
        public void setBeforeScript(String beforeScript) {
            this.beforeScript = beforeScript;
        }

        /**
         * @return the afterScript
         */
        public String getAfterScript() {
            return afterScript;
        }

        /**
         * @param afterScript
         *            the afterScript to set
         */
        public void setAfterScript(String afterScript) {
            this.afterScript = afterScript;
        }

        /**
         * @return the query
         */
        public String getQuery() {
            return query;
        }

        /**
         * @param query
         *            the query to set
         */
        public void setQuery(String query) {
            this.query = query;
        }

    }

    @Override
    public String getDescriptionKey() {
        return "jdbc.reader.action.desc.showQueries";
    }

    @Override
    public String getId() {
        return "showQueries";
    }

    @Override
    public String getLabelKey() {
        return "jdbc.reader.action.desc.showLabel";
    }

    private Object runOverInstance(JdbcReaderInstance instance) {
        // The values are those the instance resolved at construction: blank scripts are null, and
        // the query is the cleaned text before placeholder replacement.
        return new JdbcReaderQueryInfo(instance.getBeforeScriptValue(), instance.getAfterScriptValue(), instance.getQueryStringValue());
    }

    @Override
    public Object run(Object parameters, IProcessStep[] steps) {
        // Result entry i belongs to steps[i]; an empty steps array gives an empty result.
        JdbcReaderQueryInfo[] result = new JdbcReaderQueryInfo[steps.length];

        for (int i = 0; i < steps.length; i++) {
            // A step of any other type ends the action with a ClassCastException.
            result[i] = (JdbcReaderQueryInfo) runOverInstance((JdbcReaderInstance) steps[i]);
        }

        return result;
    }

    @Override
    public Object newConfigObject() {
        return null;
    }

}
