package com.garnolor.dqc.tasks.common.abp.components.commonComponents;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentBase;
import com.garnolor.dqc.tasks.common.abp.parser.components.SingleTokenComponentInstance;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;

/**
 * Component named "ROMAN_NUMBER", matching exactly one token made only of the Roman numeral letters
 * I, V, X, L, C, D and M (in either case).
 */
public class RomanNumber extends ComponentBase {
    private static final String ROMAN_DIGITS = "IVXLCDM";

    public RomanNumber() {
        super("ROMAN_NUMBER");
    }

    @Override
    public IGenericComponentInstance createInstance(IGenericComponentInstance parent, IProcessContext environment) {
        return new TheInstance();
    }

    private static class TheInstance extends SingleTokenComponentInstance {

        @Override
        public boolean accept(String word) {
            if (word == null || word.length() == 0) {
                return false;
            }
            String upper = word.toUpperCase();
            for (int i = 0; i < upper.length(); i++) {
                if (ROMAN_DIGITS.indexOf(upper.charAt(i)) < 0) {
                    return false;
                }
            }
            return true;
        }
    }
}
