/*
 * Matches one literal token. parse() succeeds only when the current token equals the expected
 * string, then advances and continues with extend(). accept() checks a passed result against the
 * same string.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResult;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;

/**
 * A helper component - wraps string constants.
 *
 */
public final class StringComponent extends ComponentBase implements IGenericComponentInstance {

    private String expected;

    public StringComponent(String expected) {
        super("(STRING)");
        this.expected = expected;
    }

    @Override
    public IGenericComponentInstance createInstance(IGenericComponentInstance parent, IProcessContext ctx) {
        // The component serves as its own instance because its only state is the fixed expected
        // string, so one object is reused for every parent.
        return this;
    }

    @Override
    public boolean parse(IParserContext ctx) {
        // At the end of input there is no token to compare, so the match fails before
        // getCurrentToken is called.
        if (ctx.isAtTheEnd()) {
            return false;
        }
        String token = ctx.getCurrentToken();
        if (!expected.equals(token)) {
            return false;
        }
        ctx.nextToken();
        return ctx.extend();
    }

    @Override
    public boolean accept(String result, IParserContext ctx) {
        return expected.equals(result);
    }

    public void score(IRecord record, ParserResult result) {

    }

}
