/*
 * Recognises an alphanumeric word that may span several adjacent tokens, such as "AB" followed by
 * "12" giving "AB12". parse checks the first token, then parseSuffix appends the following tokens
 * recursively, trying the longest run of letters and digits first and falling back to shorter
 * ones. isANWord decides acceptance: at least two characters, only letters and digits, and at
 * least one of each.
 */
package com.garnolor.dqc.tasks.common.abp.components.commonComponents;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;
import com.garnolor.dqc.tasks.common.abp.parser.Token;
import com.garnolor.dqc.tasks.common.abp.parser.components.AcceptingComponentInstanceBase;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentBase;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;

public class AlphaNumWord extends ComponentBase {
    public AlphaNumWord() {
        super("ANWORD");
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

    public class TheInstance extends AcceptingComponentInstanceBase {

        /**
         * Fails at the end of input or when the first token holds anything but letters and digits;
         * otherwise consumes it and lets parseSuffix find the best length.
         */
        @Override
        public boolean parse(IParserContext ctx) {
            if (ctx.isAtTheEnd()) {
                return false;
            }
            Token tt = ctx.getCurrentTokenToken();
            String t = tt.getValue();
            if (!isPossibleANWord(t)) {
                return false;
            }
            try {
                ctx.nextTokenAny();
                StringBuffer sb = new StringBuffer(t);
                return parseSuffix(ctx, sb, sb.length()); // rekurzivne prohledat suffixy, pokud existuje delsi match
            } finally {
                // Every nextTokenAny is paired with an unreadTokenAny, so the context position on
                // return is the same as on entry, whether or not a match was found.
                ctx.unreadTokenAny();
            }
        }

        /**
         * length is the buffer length before this level's append, so the buffer can be cut back on
         * fallback. Example with tokens "AB", "12", "!" that count as reasonable: "AB12" is built,
         * "AB12!" fails the character check, so the deepest level restores length 4 and offers
         * "AB12" to acceptAndExtend.
         */
        private boolean parseSuffix(IParserContext ctx, StringBuffer wordSoFar, int length) {
            if (ctx.isAtTheEnd()) {
                // At the end of input the whole buffer is the candidate.
                return acceptAndExtend(ctx, wordSoFar.toString());
            }
            Token tt = ctx.getCurrentTokenToken();

            String t = tt.getValue();

            try {
                ctx.nextTokenAny();
                if (tt.isReasonableToken()) {
                    wordSoFar.append(t);

                    // A longer match found deeper in the recursion wins; a candidate rejected
                    // there falls through to the shorter word here.
                    if (isPossibleANWord(wordSoFar.toString()) && parseSuffix(ctx, wordSoFar, wordSoFar.length())) {
                        return true;
                    }
                }
            } finally {
                ctx.unreadTokenAny();
            }
            // Drops the token appended at this level, which is no longer consumed after the unread
            // above.
            wordSoFar.setLength(length);
            return acceptAndExtend(ctx, wordSoFar.toString());
        }

        /**
         * Example: "A1" is accepted, "AB" and "12" are rejected for lacking a digit or a letter,
         * and "A-1" is rejected for the hyphen.
         */
        private boolean isANWord(String str) {
            if (str != null)
                if (str.length() >= 2) {
                    boolean containsDigit = false;
                    boolean containsLetter = false;
                    for (int i = 0; i < str.length(); i++) {
                        char c = str.charAt(i);
                        if (Character.isLetter(c)) {
                            containsLetter = true;
                        } else if (Character.isDigit(c)) {
                            containsDigit = true;
                        } else {
                            return false;
                        }
                    }
                    return containsDigit && containsLetter;
                }

            return false;
        }

        /**
         * Only checks the characters, so an empty string passes; isANWord applies the length and
         * mix rules later.
         */
        private boolean isPossibleANWord(String str) {

            char[] cc = str.toCharArray();
            for (int i = 0; i < cc.length; i++) {
                char c = cc[i];
                if (!Character.isLetter(c) && !Character.isDigit(c)) {
                    return false; // special char or space in the middle of token
                }
            }
            return true;
        }

        @Override
        public boolean accept(String result, IParserContext ctx) {
            return isANWord(result);
        }

        /**
         * Both overloads use the same rule and ignore the context.
         */
        @Override
        public boolean accept(String str) {
            return isANWord(str);
        }
    }
}
