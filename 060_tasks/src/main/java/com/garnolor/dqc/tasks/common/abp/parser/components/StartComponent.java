/*
 * Defines the component that opens a captured span of tokens. Its instance records the token index
 * where it begins and lets the parser continue through extend(). It then takes the marked tokens
 * from that index, clears the mark and hands the text to the parent instance's accept(). It is
 * paired with a StopComponent through the stop setter and getter.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;

public class StartComponent extends ComponentBase {

    private StopComponent stop;

    public static class TheInstance implements IGenericComponentInstance {

        private IGenericComponentInstance parentInstance;

        public TheInstance(IGenericComponentInstance parent) {
            this.parentInstance = parent;
        }

        @Override
        public boolean parse(IParserContext ctx) {
            int start = ctx.getCurrentTokenIndex();
            // If the rest of the parse cannot continue, no text is captured and the parent is
            // never called.
            if (!ctx.extend()) {
                return false;
            }
            String markedTokens = ctx.getMarkedTokens(start);
            // The mark is cleared after the text is read, so a later capture starts without it.
            ctx.clearMark();
            return parentInstance.accept(markedTokens, ctx);
        }

        @Override
        public boolean accept(String result, IParserContext ctx) {
            return true;
        }

        public IGenericComponentInstance getParentInstance() {
            return parentInstance;
        }

    }

    public StartComponent() {
        super("(START)");
    }

    public IGenericComponentInstance createInstance(IGenericComponentInstance parent, IProcessContext ctx) {
        // A parent is required because parse() always forwards the captured text to it.
        AssertUtil.assertNotNull(parent, "CODE: parent component cannot be null.");
        return new TheInstance(parent);
    }

    public StopComponent getStopComponent() {
        return stop;
    }

    public void setStopComponent(StopComponent stop) {
        this.stop = stop;
    }

}
