/*
 * Runs both string values through a translator before delegating to another matcher function, so
 * the parent scores the translated forms instead of the raw input.
 */
package com.garnolor.dqc.tasks.identify.matcher.runtime.functions;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.common.strings.IStringTranslator;
import com.garnolor.dqc.tasks.identify.matcher.runtime.IMatcherFunction;

public class TranslateMatcherFunction implements IMatcherFunction {
    private final IMatcherFunction parent;
    private final IStringTranslator translator;

    public TranslateMatcherFunction(IMatcherFunction parent, IStringTranslator translator) {
        this.parent = parent;
        this.translator = translator;
    }

    @Override
    public double evaluate(Object master, Object slave, boolean relative) {
        // Both translations happen on every call, master first, only their result field is used,
        // and the relative flag is forwarded unchanged.
        return parent.evaluate(
                translator.translate((String) master).result,
                translator.translate((String) slave).result,
                relative);
    }

    @Override
    public boolean supportsInput(RuntimeDataType columnType) {
        return columnType.isString();
    }
}
