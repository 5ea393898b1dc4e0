/*
 * Extends a parent semantic context with the state of a code sequence: its Variables and the
 * functions defined inside the sequence. Function names are looked up here first,
 * case-insensitively, before the parent. Identifiers are checked against variable assignments,
 * where a literal value is inlined and anything else becomes a source that reads the variable when
 * evaluated.
 */
package com.garnolor.dqc.expressions.model;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.compile.IFunctionCreator;
import com.garnolor.dqc.expressions.compile.ISemanticContext;
import com.garnolor.dqc.expressions.compile.SemanticContextDecorator;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.DefinedFunction;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.elements.SimpleValueSource;
import com.garnolor.dqc.expressions.model.elements.Variables;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IVariableData;

import java.util.HashMap;
import java.util.Map;

/**
 * Context for code sequence<br>
 * Supports {@link Variables}
 */
public class SequenceSemanticContext extends SemanticContextDecorator {
    private final Variables variables;
    private final Map<String, DefinedFunction> definedFunctions = new HashMap<String, DefinedFunction>();

    public SequenceSemanticContext(Variables variables, ISemanticContext parent) {
        super(parent);
        this.variables = variables;
    }

    public Variables getVariables() {
        return variables;
    }

    /**
     * register function
     * 
     * @param name - function name
     * @param function - function implementation
     */
    public void registerFunction(String name, DefinedFunction function) {
        // Keys are upper-cased, so "Foo" and "FOO" name the same function, and a later
        // registration replaces the earlier one; name must not be null.
        definedFunctions.put(name.toUpperCase(), function);
    }

    /**
     * @see com.garnolor.dqc.expressions.compile.SemanticContextDecorator#getFunctionCreator(java.lang.String)
     */
    @Override
    public IFunctionCreator getFunctionCreator(String name) {
        // A defined function hides any parent function or functor of the same name.
        IFunctionCreator out = definedFunctions.get(name.toUpperCase());
        if (out == null)
            out = super.getFunctionCreator(name);
        return out;
    }

    /**
     * @see com.garnolor.dqc.expressions.compile.SemanticContextDecorator#getValueSource(java.lang.String)
     */
    @Override
    public IGeneralExpression getValueSource(String ident) throws ExpressionConfigException {
        Variables.VariableAssign va = variables.getVariableAssign(ident);
        if (va != null) {
            // A literal assignment is returned itself, so the constant is inlined instead of read
            // at run time.
            if (va.getExpression() instanceof Literal)
                return (Literal) va.getExpression();
            return new VariableSource(va);
        }
        return super.getValueSource(ident);
    }

    private static class VariableSource extends SimpleValueSource {
        private final Variables.VariableAssign va;

        private VariableSource(Variables.VariableAssign va) {
            this.va = va;
        }
        
        @Override
        public RuntimeDataType getType() {
            // The type comes from the assignment and is known at compile time.
            return va.getType();
        }

        @Override
        public Object evaluate(IObject[] rec, IExpressionEvaluationContext context) {
            // The evaluation context chain must adapt to VariablesEvaluationContext; the value is
            // then read by the assignment's index from that context's data.
            VariablesEvaluationContext vec = context.adapt(VariablesEvaluationContext.class);
            IVariableData data = vec.getData();
            return data.getVariable(va.getIndex(), rec, vec);
        }
    }
}
