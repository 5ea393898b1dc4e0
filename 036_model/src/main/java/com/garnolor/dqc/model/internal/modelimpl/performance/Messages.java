/*
 * Collects the outcome of parsing one piece of performance settings XML. Every message is logged
 * immediately at warn level, whatever its severity, and the only thing kept is a flag recording
 * whether any ERROR or FATAL message was added. Sub-results are merged by carrying their flag
 * upward.
 */
package com.garnolor.dqc.model.internal.modelimpl.performance;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;

class Messages {

    private boolean fatal = false;
    private final ILogger logger;
    private final IMessageResources msgResources;
    
    
    public Messages(ILogger logger, IMessageResources msgResources) {
        this.logger = logger;
        this.msgResources = msgResources;
    }

    public boolean isFatal() {
        return fatal;
    }

    public void addMessage(Severity severity, String msgKey, Object[] pars, Exception e) {
        // ERROR and FATAL set the flag. WARN messages are logged but leave isFatal false.
        if (Severity.ERROR.equals(severity) || Severity.FATAL.equals(severity)) {
            fatal = true;
        }
        if (e != null) {
            logger.warn(msgResources.getMessage(msgKey, pars), e);
        } else {
            logger.warn(msgResources.getMessage(msgKey, pars));
        }
    }

    /**
     * Only the flag is merged, because the sub-messages were already logged when they were added.
     */
    public void addSubMessages(Messages subMsgs) {
        if (subMsgs.isFatal()) {
            this.fatal = true;
        }
    }

}
