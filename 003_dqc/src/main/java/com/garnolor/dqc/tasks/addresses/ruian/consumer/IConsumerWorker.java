/*
 * Callbacks a worker receives: reset, the RUIAN header, a block-name interest test, DOM elements
 * to consume, batch end and creation of a per-thread copy.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer;

import com.garnolor.dqc.tasks.addresses.ruian.header.IRuianHeader;

import org.w3c.dom.Element;

public interface IConsumerWorker {

    void reset();
    
    void consumeHeader(IRuianHeader header);
    
    boolean interested(String blockName);
    
    void consumeElement(Element e);
    
    void finishBatch();

    IConsumerWorker createPerThreadInstance();

}
