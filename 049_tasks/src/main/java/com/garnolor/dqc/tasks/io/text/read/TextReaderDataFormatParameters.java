package com.garnolor.dqc.tasks.io.text.read;

import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;

/**
 * Data format parameters specific to this task.
 */
public class TextReaderDataFormatParameters extends DataFormatParameters {

    private String whitespaceReplacementString;

    /**
     * Copies the base reading defaults into the subclass instance, because the base factory
     * returns a plain DataFormatParameters. The whitespace replacement string is left null.
     */
    public static TextReaderDataFormatParameters createDefaultReadingDFP() {
        final DataFormatParameters par = DataFormatParameters.createDefaultReadingDFP();
        final TextReaderDataFormatParameters ret = new TextReaderDataFormatParameters();

        ret.setDayFormat(par.getDayFormat());
        ret.setDateTimeFormat(par.getDateTimeFormat());
        ret.setDateFormatLocale(par.getDateFormatLocale());
        ret.setDecimalSeparator(par.getDecimalSeparator());
        ret.setThousandsSeparator(par.getThousandsSeparator());
        ret.setTrueValue(par.getTrueValue());
        ret.setFalseValue(par.getFalseValue());

        return ret;
    }

    public String getWhitespaceReplacementString() {
        return whitespaceReplacementString;
    }

    public void setWhitespaceReplacementString(String whitespaceReplacementString) {
        this.whitespaceReplacementString = whitespaceReplacementString;
    }
}
