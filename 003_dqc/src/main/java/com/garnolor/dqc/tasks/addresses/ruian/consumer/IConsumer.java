/*
 * Consumer that can be set up and give help, and hands out the worker that does its processing.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer;

import com.garnolor.dqc.tasks.addresses.ruian.IHelp;
import com.garnolor.dqc.tasks.addresses.ruian.ISetup;

public interface IConsumer extends ISetup, IHelp {
    
    static final String INIT_PARAM = "C";

    IConsumerWorker getWorker();
    
}
