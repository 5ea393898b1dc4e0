/*
 * Base for component instances whose acceptAndExtend tests a word with accept and only then asks
 * the parser context to extend.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;

public abstract class AcceptingComponentInstanceBase extends ComponentInstanceBase implements IAcceptor {

    protected boolean acceptAndExtend(IParserContext ctx, String word) {
        if(!accept(word)) {
            return false;
        }

        return ctx.extend();
    }
}
