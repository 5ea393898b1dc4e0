/*
 * Loads the RUIAN model once in setup, from the options' ruianModel path, into a field that
 * subclasses read; overriding readRuianModel changes how it is loaded.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer;

import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.ruian.RuianModel;

public abstract class ConsumerBase implements IConsumer {
    protected RuianModel ruianModel;
    
    protected void setup(RuianOptions options) throws Exception {
        ruianModel = readRuianModel(options.getRuianModelDefinition());
    }

    protected RuianModel readRuianModel(String path) throws Exception {
        return RuianModel.createRuianModel(path);
    }
    
}
