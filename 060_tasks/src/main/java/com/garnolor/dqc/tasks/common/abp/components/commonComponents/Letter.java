/*
 * Component named LETTER that matches one token made of a single letter and then extends the parse
 * from the next token.
 */
package com.garnolor.dqc.tasks.common.abp.components.commonComponents;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentBase;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentInstanceBase;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;

public class Letter extends ComponentBase {
    public Letter() {
        super("LETTER");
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

    private class TheInstance extends ComponentInstanceBase {


        /**
         * Fails without moving at the end of input or on any other token; on success exactly one
         * token is consumed before extend.
         */
        @Override
        public boolean parse(IParserContext ctx) {
            if (ctx.isAtTheEnd()) {
                return false;
            }

            String token = ctx.getCurrentToken();
            if (!isLetter(token))  {
                return false;
            }
            ctx.nextToken();
            return ctx.extend();
        }

        private boolean isLetter(String token) {
            // Character.isLetter follows Unicode, so accented and non-Latin letters qualify, while
            // a single digit or punctuation mark does not.
            return token != null && token.length() == 1 && Character.isLetter(token.charAt(0));
        }

        /**
         * Same test as parse, applied to a finished result string, so "ab" or "" is rejected.
         */
        @Override
        public boolean accept(String result, IParserContext ctx) {
            return isLetter(result);
        }

    }
}
