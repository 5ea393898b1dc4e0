/*
 * Holds the Value entries parsed from one ScoringEngineCase value string and answers set questions
 * over them. validate parses the string and reports every problem to the validation context
 * without keeping any entries. init parses it again, throws IllegalStateException on bad input and
 * fills the list, so validation is expected to pass before init. contains, isEmpty and intersects
 * treat the list as the union of its entries.
 */
package com.garnolor.dqc.tasks.scoring;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.parse.IParseStrategy;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.parse.DataFormatParametersUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Values {
    private List<Value> values = new ArrayList<Value>();

    public void init(ScoringEngineCase cfgValue, RuntimeDataType conditionType) {

        // A default case keeps an empty list, so contains is false and isEmpty is true for it.
        if (cfgValue.isDefaultCase())
            return;

        IParseStrategy parseStrategy = getParseStrategy(conditionType);
        ValueParser.ParsedValues parsedValues = new ValueParser(cfgValue.getValue()).parse();
        if (parsedValues.error != null) {
            throw new IllegalStateException("Error on position:" + parsedValues.error);
        }

        ValueParser.ParsedValue[] pvs = parsedValues.getValues();
        for (int i = 0; i < pvs.length; i++) {
            Value v = new Value();
            v.init(pvs[i], cfgValue, conditionType, parseStrategy);
            values.add(v);
        }
    }

    static IParseStrategy getParseStrategy(RuntimeDataType ct) {
        // Value.getParseStrategy delegates here, so validation and init parse with the same
        // strategy, built from the default writing format parameters.
        return DataFormatParametersUtils.getParseStrategy(ct, DataFormatParameters.createDefaultWritingDFP(), false);
    }

    boolean validate(IValidationContext ctx, String path, ScoringEngineCase cfgValue,
        RuntimeDataType conditionType) {

        // A blank value is allowed only on the default case; any other case stops here with an
        // error.
        if (StringUtil.trimToNull(cfgValue.getValue()) == null) {
            if (!cfgValue.isDefaultCase()) {
                ctx.addMessage(Severity.ERROR, "tasks.scoreEngine.no_value_no_default_case", new Object[]{}, path);
                return false;
            }
        }
        ValueParser.ParsedValues parsedValues = new ValueParser(cfgValue.getValue()).parse();
        if (parsedValues.error != null) {
            ctx.addMessage(Severity.ERROR, "tasks.scoreEngine.problem_when_parsing_value", new Object[]{cfgValue.getValue(),
                parsedValues.error}, path);
            return false;
        }
        ValueParser.ParsedValue[] pvs = parsedValues.getValues();
        boolean problem = false;
        // Every entry is checked rather than stopping at the first failure, so each bad entry gets
        // its own message.
        for (int i = 0; i < pvs.length; i++) {
            Value v = new Value();

            if (!v.validate(pvs[i], ctx, path, cfgValue, conditionType))
                problem = true;
        }
        return !problem;
    }

    public boolean isEmpty() {
        // An empty list, or one whose entries are all empty, matches no value.
        if (values.size() == 0) return true;
        Iterator<Value> it = values.iterator();
        while (it.hasNext()) {
            Value v = it.next();
            if (!v.isEmpty())
                return false;
        }
        return true;
    }

    public boolean contains(Object value) {
        Iterator<Value> it = values.iterator();
        while (it.hasNext()) {
            Value v = it.next();
            if (v.contains(value))
                return true;
        }
        return false;
    }

    /**
     * Two lists intersect when any entry of this list overlaps any entry of the other. The private
     * overload checks one entry against the whole other list.
     */
    public boolean intersects(Values values) {
        Iterator<Value> it = this.values.iterator();
        while (it.hasNext()) {
            Value v = it.next();
            if (values.intersects(v))
                return true;
        }
        return false;
    }

    private boolean intersects(Value value) {
        Iterator<Value> it = values.iterator();
        while (it.hasNext()) {
            Value v = it.next();
            if (v.intersects(value))
                return true;
        }
        return false;
    }
}
