package com.garnolor.dqc.tasks.common.abp.components.commonComponents;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;

public class IntegerComponent extends NaturalNumber {
    public IntegerComponent() {
        super();
        // tady je vse stejne jako v kladnem cislu, kromze mohou obsahovat separatory
        setAcceptSeparators(true); // the only exception
    }


    /**
     * Vytvori novou instanci interface komponenty.
     *
     * @param environment datovy kontext
     * @param parent      nadrazena komponenta
     * @return nova instance
     */
    @Override
    public IGenericComponentInstance createInstance(IGenericComponentInstance parent, IProcessContext environment) {
        return new TheInstance();
    }

    /**
     * Reuses the natural number parsing, changing only the acceptance rules to allow one leading
     * sign.
     */
    private class TheInstance extends NaturalNumber.TheInstance {

        @Override
        public boolean accept(String str) {
            // Surrounding whitespace is ignored; a blank or null string is rejected before cc[0]
            // is read.
            str = StringUtil.trimToNull(str);
            if (str == null) {
                return false;
            }
            char[] cc = str.toCharArray();

            int start = 0;
            // A leading '+' or '-' is skipped so the remaining characters are checked as an
            // unsigned number, e.g. "-1 000" from index 1.
            if (cc[0] == '+') {
                start = 1; // preskakuju prvni char
            } else if (cc[0] == '-') {
                start = 1; // preskakuju prvni char
            }
            if (!isNumber(cc, start, cc.length)) {
                return false;
            }

            // The sign position is passed on so that the length limit counts digits only, not the
            // sign.
            return checkLength(str, start);

        }

        @Override
        protected boolean checkNumberStart(String str) {
            str = StringUtil.trimToNull(str);
            if (str == null) {
                return false;
            }
            char[] cc = str.toCharArray();

            int start = 0;
            if (cc[start] == '+') {
                start = 1; // preskakuju prvni char
            } else if (cc[start] == '-') {
                start = 1; // preskakuju prvni char
            }

            for (int i = start; i < cc.length; i++) {
                if (!isCharSupported(cc[i])) {
                    return false;
                }
            }
            return true;
        }
    }
}
