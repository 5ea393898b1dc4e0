/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.config;

import com.garnolor.dqc.commons.type.DataTypeEnum;

/**
 * Variables of a workflow: configured ones with a fixed value and derived ones computed by an
 * expression over the others.
 */
public class EwfVariables {

    private EwfVariable[] variables = new EwfVariable[0];
    private EwfDerivedVariable[] derivedVariables = new EwfDerivedVariable[0];

    public EwfVariable[] getVariables() {
        return variables;
    }

    public void setVariables(EwfVariable[] variables) {
        this.variables = variables;
    }

    public EwfDerivedVariable[] getDerivedVariables() {
        return derivedVariables;
    }

    public void setDerivedVariables(EwfDerivedVariable[] derivedVariables) {
        this.derivedVariables = derivedVariables;
    }

    /**
     * Variable with a type and a value given as text.
     */
    public static class EwfVariable {
        private String name;
        private DataTypeEnum type = DataTypeEnum.STRING;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public DataTypeEnum getType() {
            return type;
        }

        public void setType(DataTypeEnum type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Variable whose value is the result of an expression.
     */
    public static class EwfDerivedVariable {
        private String name;
        private String expression;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getExpression() {
            return expression;
        }

        public void setExpression(String expression) {
            this.expression = expression;
        }
    }
}
