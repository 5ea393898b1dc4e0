/*
 * Instance that matches exactly one token: at the end of input it fails, otherwise it tests the
 * current token, moves past it and extends the context.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;

public abstract class SingleTokenComponentInstance extends ComponentInstanceBase implements IAcceptor {

    public boolean parse(IParserContext ctx) {
        if(ctx.isAtTheEnd()) {
            return false;
        }

        String token = ctx.getCurrentToken();
        if(!accept(token)) {
            return false;
        }

        ctx.nextToken();

        return ctx.extend();
    }

    public abstract boolean accept(String word);

    /**
     * Checking a result reuses the single-token test and ignores the context.
     */
    public boolean accept(String result, IParserContext ctx) {
        return accept(result);
    }
}
