/*
 * Recognises a word written as single characters separated by single whitespace, such as "A B C",
 * and collects the characters into one name. The allowed characters come from the component's
 * getChars through WordInstanceBase, and the name needs at least minLength characters. CLEANER
 * supplies a string translator built on TextUtils.removeSpaces for such values.
 */
package com.garnolor.dqc.tasks.common.abp.components.commonComponents;

import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.cleaner.ICleanerConfig;
import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;
import com.garnolor.dqc.tasks.common.abp.parser.Token;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;
import com.garnolor.dqc.tasks.common.strings.IStringTranslator;

public class InterlacedWord extends WordBase {

    /**
     * Counts collected characters only; separators are not added to the buffer.
     */
    private int minLength = 3; // minimum pocet pismen v nazvu
    public static final ICleanerConfig CLEANER = new InterlacedWordCleanerConfig();

    public InterlacedWord() {
        super("INTERLACED_WORD");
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

    private class TheInstance extends WordInstanceBase {

        private TheInstance() {
            super(InterlacedWord.this.getChars());
        }


        @Override
        public boolean parse(IParserContext parseCtx) {

            FastStringBuffer sb = new FastStringBuffer();
            if (parseCtx.isAtTheEnd()) {
                return false;
            }
            // Each pass takes one allowed single-character token and then demands a one-character
            // whitespace token after it. The loop stops at the first token that breaks this
            // pattern, at the end of input, or after a missing separator.
            do {


                String t = parseCtx.getCurrentToken();
                if (t == null || t.length() != 1 || !isAllowableChar(t.charAt(0))) {
                    break;
                }
                sb.append(t);

                parseCtx.nextTokenAny();

                if (parseCtx.isAtTheEnd()) {
                    break;
                }

                Token tt = parseCtx.getCurrentTokenToken();

                // single-character letters must be separated by exactly one whitespace character
                String rsep = tt.getValue();
                // tt is read before skipWhitespace, so the check looks at the separator itself
                // while the position has already moved past it.
                parseCtx.skipWhitespace();
                if (!tt.isWhitespace() || rsep.length() != 1) {
                    break;
                }

            } while (true);


            String name = sb.toString();

            // Example: "A B" gives "AB", two characters, and is rejected; "A B C" gives "ABC" and
            // passes.
            if (name.length() < minLength) {
                // Do not accept names shorter than this
                return false;
            }

            if (!parseCtx.extend()) {
                return false;
            }
            return accept(sb.toString(), parseCtx);
        }

        /**
         * Always true, so the shape check in parse is the only filter.
         */
        @Override
        public boolean accept(String result, IParserContext ctx) {
            return true;
        }

    }

    private static class InterlacedWordCleanerConfig implements ICleanerConfig {
        /**
         * Shared stateless translator, returned for every createInstance call.
         */
        private static final IStringTranslator INSTANCE =
                str -> new IStringTranslator.Result(TextUtils.removeSpaces(str));

        @Override
        public IStringTranslator createInstance() {
            return INSTANCE;
        }
    }


}
