/*
 * Provides one shared trash component whose instance only receives text. accept() prepends that
 * text to the trash of the current ParserResult. parse() is not supported, because trash text
 * reaches this instance through the definition components.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResult;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;

/**
 * Singleton implementation of trash component.
 * Accepted text is prepended to the trash of the parser result.
 */
public class TrashComponent extends ComponentBase {

    /**
     * Shared component, so every definition refers to the same trash object.
     */
    public final static IGenericComponent INSTANCE = new TrashComponent();

    private static class TheInstance extends ComponentInstanceBase {

        /**
         * The instance holds no state, so this one object is returned for every parent and
         * context.
         */
        private static final IGenericComponentInstance INSTANCE  = new TheInstance();
        @Override
        public boolean parse(IParserContext ctx) {
            throw new IllegalStateException("CODE: trash component is parsed using definition components.");
        }

        @Override
        public boolean accept(String result, IParserContext ctx) {
            ParserResult pr = ctx.getResult();
            pr.prependTrash(result);
            // The result is always true, so discarding text into the trash never rejects a parse.
            return true;
        }
    }

    public TrashComponent() {
        super("(TRASH)");
    }

    @Override
    public IGenericComponentInstance createInstance(IGenericComponentInstance parent,
            IProcessContext ctx) {
        return TheInstance.INSTANCE;
    }
}
