/*
 * Upper-cases each character, using a precomputed table for codes below 128 and String.toUpperCase
 * for the rest. A character whose upper form has several chars, such as 'ß' giving "SS", is
 * forwarded as several characters that share one source position.
 */
package com.garnolor.dqc.tasks.common.strings;

import com.garnolor.dqc.commons.util.FastStringBuffer;

/**
 * Convert to upper case.
 */
public class ToUpperCaseFilter extends CharacterFilterBase {

    public static final String UPPERCASE_FORM;
    static {
        // String.toUpperCase uses the default locale, so the table is built from that locale's
        // rules when the class loads.
        FastStringBuffer buf = new FastStringBuffer(128);
        for (char i=0; i < 128; i++) {
            String upper = String.valueOf(i).toUpperCase();
            if (upper.length() == 1) {
                buf.append(upper);
            } else {
                // keep original value if the upper case version is more than one character
                buf.append(i);
            }
        }
        UPPERCASE_FORM = buf.toString();
    }

    public ToUpperCaseFilter(ICharacterSequenceReceiver receiver) {
        super(receiver);
    }

    @Override
    public void submit(char ch, int position) {
        if (ch < UPPERCASE_FORM.length()) {
            receiver.submit(UPPERCASE_FORM.charAt(ch), position);
        } else {
            char[] upper = String.valueOf(ch).toUpperCase().toCharArray();
            for (int i=0; i<upper.length; i++) {
                receiver.submit(upper[i], position);
            }
        }
    }

}
