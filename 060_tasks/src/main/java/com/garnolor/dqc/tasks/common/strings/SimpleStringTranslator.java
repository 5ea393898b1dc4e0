package com.garnolor.dqc.tasks.common.strings;

import com.garnolor.dqc.commons.util.TextUtils;

/**
 * String translator based on simple normalization: optional accent removal and conversion to upper case.
 */
public class SimpleStringTranslator implements IStringTranslator {

    private boolean caseIns;
    private boolean diaIns;

    public SimpleStringTranslator(boolean caseIns, boolean diaIns) {
        this.caseIns = caseIns;
        this.diaIns = diaIns;
    }

    @Override
    public Result translate(String str) {
        // Null stays null rather than being normalized.
        if (str == null) {
            return new Result(null);
        }
        if (diaIns) {
            str = TextUtils.removeAccents(str);
        }
        // Accents are removed before upper-casing; toUpperCase uses the default locale.
        return new Result(caseIns ? str.toUpperCase() : str);
    }


}
