/*
 * Decides which XML blocks a worker wants. At construction it turns each model entity's path into
 * a block name through NamingUtil and stores the names in a set; interested then answers by set
 * membership. The model must be assigned before setupInterest runs, and a subclass override of
 * setupInterest runs before that subclass's own fields are initialized.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer;

import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.ruian.RuianEntity;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.ruian.RuianModel;
import com.garnolor.dqc.tasks.addresses.ruian.tools.NamingUtil;

import java.util.HashSet;
import java.util.Set;

public abstract class ConsumerWorkerBase implements IConsumerWorker {
    private final Set<String> interested = new HashSet<>();
    private final RuianModel ruianModel;
    

    public ConsumerWorkerBase(RuianModel ruianModel) {
        super();
        this.ruianModel = ruianModel;
        setupInterest(interested);
    }

    protected void setupInterest(Set<String> set) {
        for (RuianEntity entity : ruianModel.getEntities()) {
            String blockName = NamingUtil.getBlockName(entity.getPath());
            set.add(blockName);
        }
    }
    

    @Override
    public boolean interested(String blockName) {
        return interested.contains(blockName);
    }
}
