/*
 * Defines the component that closes a span. Its instance continues parsing through extend() and,
 * only if that succeeds, sets the context mark that StartComponent's instance later reads with
 * getMarkedTokens. It keeps a back reference to its StartComponent and needs no parent.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;

public class StopComponent extends ComponentBase {

    private StartComponent start;

    public static class TheInstance implements IGenericComponentInstance {

        @Override
        public boolean parse(IParserContext ctx) {
            if (!ctx.extend()) {
                return false;
            }
            // Marking only after a successful extend() means a failed branch leaves no mark
            // behind.
            ctx.mark();
            return true;
        }

        @Override
        public boolean accept(String result, IParserContext ctx) {
            return true;
        }
    }

    public StopComponent() {
        super("(STOP)");
    }

    public void setStartComponent(StartComponent start) {
        this.start = start;
    }

    public IGenericComponentInstance createInstance(IGenericComponentInstance parent, IProcessContext ctx) {
        return new TheInstance();
    }

    public StartComponent getStartComponent() {
        return start;
    }
}
