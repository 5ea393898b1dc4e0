/*
 * Component named DIGIT that matches exactly one token made of a single digit character and then
 * extends the parse from the following token.
 */
package com.garnolor.dqc.tasks.common.abp.components.commonComponents;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentBase;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentInstanceBase;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;

public class Digit extends ComponentBase {
    public Digit() {
        super("DIGIT");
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
         * Consumes only the current token; multi-character tokens such as "12" fail here.
         */
        @Override
        public boolean parse(IParserContext ctx) {
            if (ctx.isAtTheEnd()) {
                return false;
            }

            String t = ctx.getCurrentToken();
            if (!isDigit(t)) {
                return false;
            }
            ctx.nextToken();
            return ctx.extend();
        }

        private boolean isDigit(String str) {
            // The two length checks together require exactly one character; Character.isDigit also
            // accepts digits outside ASCII.
            return str != null && str.length() != 0 && str.length() <= 1 && Character.isDigit(str.charAt(0));
        }

        /**
         * Same rule as parse, applied to a finished result string.
         */
        @Override
        public boolean accept(String result, IParserContext ctx) {
            return isDigit(result);
        }

    }
}
