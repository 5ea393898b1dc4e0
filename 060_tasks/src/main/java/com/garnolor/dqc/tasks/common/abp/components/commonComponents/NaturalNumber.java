package com.garnolor.dqc.tasks.common.abp.components.commonComponents;

import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;
import com.garnolor.dqc.tasks.common.abp.parser.Token;
import com.garnolor.dqc.tasks.common.abp.parser.components.AcceptingComponentInstanceBase;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentBase;
import com.garnolor.dqc.tasks.common.abp.parser.components.IAcceptor;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;

/**
 * The number without decimal point and sign. When separators are accepted, the number can span tokens separated by the
 * separator character.
 */
public class NaturalNumber extends ComponentBase {
    private int minLength = 2; // This should define minimum length of the result
    private int maxLength = Integer.MAX_VALUE; // The same as above for maximum
    private boolean acceptSeparators = false;
    private char separatorChar = ' ';

    public NaturalNumber() {
        super("NUMBER");
    }

    @Override
    public String getFullDefinition() {
        // The definition string is fixed text; the real default maxLength is Integer.MAX_VALUE.
        return getName() + ":minLength=2,maxLength=100000,acceptSeparators=false,separatorChar=' '";
    }


    @Override
    public IGenericComponentInstance createInstance(IGenericComponentInstance anOwner, IProcessContext ctx) {
        return new TheInstance();
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public boolean isAcceptSeparators() {
        return acceptSeparators;
    }

    public void setAcceptSeparators(boolean acceptSeparators) {
        this.acceptSeparators = acceptSeparators;
    }

    public char getSeparatorChar() {
        return separatorChar;
    }

    public void setSeparatorChar(char separatorChar) {
        this.separatorChar = separatorChar;
    }

    public class TheInstance extends AcceptingComponentInstanceBase implements IAcceptor {

        @Override
        public boolean accept(String str) {
            str = StringUtil.trimToNull(str);
            if (str == null) {
                return false;
            }
            char[] cc = str.toCharArray();
            if (!isNumber(cc, 0, cc.length)) {
                return false;
            }
            // Only digits are counted against minLength and maxLength; separators add no length.
            return checkLength(str, 0);
        }

        /**
         * Tests the length of given number string. It takes into account configuration of the component (number of digits has to
         * be in bounds) and starting point.
         *
         * @param value String containing potential number
         * @param startOffset Position where the number starts (0 for its start)
         * @return true if the length of the given number is acceptable
         */
        protected boolean checkLength(String value, int startOffset) {
            int l = 0;
            char cc[] = value.toCharArray();
            // only digits are counted
            for (int i = startOffset; i < cc.length; i++) {
                if (Character.isDigit(cc[i]))
                    ++l;
            }
            return (minLength <= l && l <= maxLength);
        }

        /**
         * Is the given character supported in this component?
         *
         * @param c A given character to test
         * @return true if the char is supported
         */
        protected boolean isCharSupported(char c) {
            return Character.isDigit(c) || (acceptSeparators && (c == separatorChar));
        }

        /**
         * The substring of given string provided is a basic validation which only requires digits as the components have minimum
         * and maximum number length attribute (which is important because of separators...)
         *
         * @param cc A array of characters to test
         * @param start Start index where to start the test
         * @param end End index where to finish the test
         * @return true if given substring is a number
         */
        protected boolean isNumber(char[] cc, int start, int end) {
            if (start == end)
            {
                return false;
            }
            // end is clamped to the array length, but start is not checked against it.
            end = Math.min(end, cc.length);
            if (!isCharSupported(cc[start])) {
                return false;
            }
            // Starts as true when separators are off, so any separatorChar then fails; with
            // separators on, two separators in a row fail.
            boolean wasSeparator = !acceptSeparators;
            for (int i = start + 1; i < end; i++) {
                if (cc[i] == separatorChar) {
                    if (wasSeparator) {
                        return false;
                    }
                    wasSeparator = true;
                } else if (!Character.isDigit(cc[i])) {
                    return false;
                } else {
                    wasSeparator = !acceptSeparators;
                }
            }
            return true;
        }

        @Override
        public boolean parse(IParserContext ctx) {
            if (ctx.isAtTheEnd()) {
                return false;
            }
            Token tt = ctx.getCurrentTokenToken();
            String t = tt.getValue();
            try {
                ctx.nextTokenAny();

                if (!acceptSeparators) {
                    // Without separators, the number must be exactly one token.
                    return acceptAndExtend(ctx, t);
                }

                // Separators are accepted -> try to find some suitable number
                if (!checkNumberStart(t)) {
                    return false; // we really won't find any number here => probably some mistake
                }

                FastStringBuffer numberSoFar = new FastStringBuffer(t);
                // Every continuation is tried and the buffer is cut back on failure, so the
                // longest sequence of tokens whose joined text extend() accepts wins.
                return parseSuffix(ctx, numberSoFar, t.length(), false);
            } finally {
                ctx.unreadTokenAny();
            }
        }

        /**
         * The current token assumes that it could be a suffix of the number being composed. Try to extend the number given.
         * @param ctx A parsing context to use
         * @param numberSoFar A string buffer holding current value
         * @param length A current length of string buffer holding actual value
         * @param afterWhitespace True if last token was whitespace. In this case the number may not end before the current token
         * @return true if rest of the parse is accepted by this component
         */
        private boolean parseSuffix(IParserContext ctx, FastStringBuffer numberSoFar, int length, boolean afterWhitespace) {
            if (ctx.isAtTheEnd()) {
                return acceptAndExtend(ctx, numberSoFar.toString());
            }
            Token tt = ctx.getCurrentTokenToken();
            String t = tt.getValue();
            numberSoFar.append(t);

            // The joined text is trimmed before the check, so whitespace tokens between digit
            // groups pass even when the separator is not a space.
            if (checkNumberStart(numberSoFar.toString())) {
                try {
                    // We can continue with the new sequence
                    ctx.nextTokenAny();
                    if (parseSuffix(ctx, numberSoFar, numberSoFar.length(), tt.isWhitespace())) {
                        return true;
                    }
                    // a number may not end with whitespace
                    if (afterWhitespace) {
                        return false;
                    }
                } finally {
                    ctx.unreadTokenAny(); // unread the current token
                }
            }
            numberSoFar.setLength(length);
            if (afterWhitespace) {
                return false;
            }
            return acceptAndExtend(ctx, numberSoFar.toString());
        }

        /**
         * Is the given string number start? This checks testing separator characters if they are accepted by configuration of
         * this component.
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
            for (int i = 0; i < cc.length; i++) {
                if (!isCharSupported(cc[i])) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean accept(String s, IParserContext ctx) {
            return accept(s);
        }

    }

}
