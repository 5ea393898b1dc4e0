package com.garnolor.dqc.tasks.common.abp.components.commonComponents;

import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;
import com.garnolor.dqc.tasks.common.abp.parser.components.AcceptingComponentInstanceBase;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentBase;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;

/**
 * The optionally signed number with an optional floating point, which may span several tokens.
 */
public class RealNumber extends ComponentBase {
    private char floatingPoint;

    public RealNumber() {
        this('.');
    }

    public RealNumber(char floatingPoint) {
        super("REAL_NUMBER");
        this.floatingPoint = floatingPoint;
    }

    @Override
    public String getFullDefinition() {
        return getName() + ":floatingPoint='.'";
    }

    @Override
    public IGenericComponentInstance createInstance(IGenericComponentInstance anOwner, IProcessContext ctx) {
        return new TheInstance();
    }

    public char getFloatingPoint() {
        return floatingPoint;
    }

    public void setFloatingPoint(char floatingPoint) {
        this.floatingPoint = floatingPoint;
    }

    private class TheInstance extends AcceptingComponentInstanceBase {

        /**
         * Tokens are joined with no added characters, so "1", ".", "5" form "1.5"; whitespace
         * tokens may also join if the trimmed text still checks out.
         */
        @Override
        public boolean parse(IParserContext ctx) {
            if (ctx.isAtTheEnd()) {
                return false;
            }

            String t = ctx.getCurrentToken();
            try {
                ctx.nextTokenAny();

                if (!checkNumberStart(t)) {
                    return false; // we really won't find any number here => probably some mistake
                }

                FastStringBuffer sb = new FastStringBuffer(t);
                // A sign alone such as "-" is a valid start; acceptAndExtend rejects it if no
                // digits follow.
                return parseSuffix(ctx, sb, t.length());
            } finally {
                ctx.unreadTokenAny();
            }
        }

        /**
         * The current token assumes that it could be a suffix of the number being composed. Try to extend the number given.
         * @param ctx A parsing context to use
         * @param numberSoFar A string buffer holding current value
         * @param length A current length of string buffer holding actual value
         * @return true if rest of the parse is accepted by this component
         */
        private boolean parseSuffix(IParserContext ctx, FastStringBuffer numberSoFar, int length) {
            if (ctx.isAtTheEnd()) {
                return acceptAndExtend(ctx, numberSoFar.toString());
            }
            String t = ctx.getCurrentToken();
            numberSoFar.append(t);
            if (checkNumberStart(numberSoFar.toString())) {
                try {
                    // We can continue with the new sequence
                    ctx.nextTokenAny();
                    if (parseSuffix(ctx, numberSoFar, numberSoFar.length())) {
                        return true;
                    }
                } finally {
                    ctx.unreadTokenAny(); // unread the current token
                }
            }
            numberSoFar.setLength(length);
            return acceptAndExtend(ctx, numberSoFar.toString());
        }

        @Override
        public boolean accept(String s, IParserContext ctx) {
            return accept(s);
        }

        @Override
        public boolean accept(String str) {
            str = StringUtil.trimToNull(str);
            if (str == null) {
                return false;
            }
            char cc[] = str.toCharArray();
            int start = 0;
            // A sign is allowed only as the first character; "+5" and "-1.2" are accepted.
            if (cc[0] == '+' || cc[0] == '-') {
                start = 1;
            }
            return isRealNumber(cc, start, cc.length, false);
        }

        /**
         * Check if given array of characters is a valid real number.
         *
         * @param cc An array of characters to check
         * @param start Start index
         * @param end End index
         * @param allowEmpty Is number empty string acceptable
         * @return true if given string is valid real number
         */
        private boolean isRealNumber(char cc[], int start, int end, boolean allowEmpty) {
            // allowEmpty lets checkNumberStart accept a lone sign; accept passes false, so a
            // complete number needs at least one digit.
            if (start == end) {
                return allowEmpty;
            }
            // A digit must come first after the sign, so ".5" is rejected while "5." is accepted.
            if (!Character.isDigit(cc[start])) {
                return false;
            }
            boolean pointPresent = false;
            for (int i = start + 1; i < end; i++) {
                if (cc[i] == floatingPoint) {
                    if (pointPresent) {
                        return false;
                    }
                    pointPresent = true;
                } else if (!Character.isDigit(cc[i])) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Is the given string number start? A lone sign is accepted as a start.
         *
         * @param str A string to test
         * @return true if given string is a number start. false if no number was found in this string
         */
        protected boolean checkNumberStart(String str) {
            str = StringUtil.trimToNull(str);
            if (str == null) {
                return false;
            }
            char cc[] = str.toCharArray();
            int start = 0;
            if (cc[0] == '+' || cc[0] == '-') {
                start = 1;
            }
            return isRealNumber(cc, start, cc.length, true);
        }

    }

}
