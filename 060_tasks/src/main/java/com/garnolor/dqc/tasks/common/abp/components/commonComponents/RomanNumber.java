package com.garnolor.dqc.tasks.common.abp.components.commonComponents;

import com.garnolor.dqc.commons.util.NumberUtil;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentBase;
import com.garnolor.dqc.tasks.common.abp.parser.components.SingleTokenComponentInstance;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;

/**
 * Component named "ROMAN_NUMBER", matching exactly one token that is a well-formed Roman number (in
 * either case).
 */
public class RomanNumber extends ComponentBase {

    public RomanNumber() {
        // This name is the id used in pattern definitions, e.g. "{ROMAN_NUMBER}".
        super("ROMAN_NUMBER");
    }

    @Override
    public IGenericComponentInstance createInstance(IGenericComponentInstance parent, IProcessContext environment) {
        // Each call returns its own instance, so no match state is shared between parses.
        return new TheInstance();
    }

    private static class TheInstance extends SingleTokenComponentInstance {

        @Override
        public boolean accept(String word) {
            // only a well-formed roman number, not any word of roman letters (e.g. "MIX")
            return NumberUtil.isRomanNumber(word);
        }
    }
}
