/*
 * Wraps one core model message for API callers, reading key, arguments, path and element id
 * straight from it and mapping severity to the API enum. Sub-messages come back wrapped with this
 * object as their parent, so callers can walk up the message tree through getParentMessage.
 */
package com.garnolor.dqc.api.internal.model;

import com.garnolor.dqc.api.enums.ISeverityEnum;
import com.garnolor.dqc.api.internal.ApiMessageSupport;
import com.garnolor.dqc.api.internal.enums.EnumProxy;
import com.garnolor.dqc.api.messages.IMessageSupportApi;
import com.garnolor.dqc.api.messages.IModelMessageApi;
import com.garnolor.dqc.api.messages.IModelMessagesApi;
import com.garnolor.dqc.model.messages.ModelMessage;

public class ModelMessageApi implements IModelMessageApi {
    private ModelMessage coreMessage;
    private final ModelMessageApi parent;

    ModelMessageApi(ModelMessage coreMessage, ModelMessageApi parent) {
        this.coreMessage = coreMessage;
        this.parent = parent;
    }

    public Object[] getArgs() {
        return coreMessage.getArgs();
    }

    public String getKey() {
        return coreMessage.getKey();
    }


    public String getModelElementId() {
        return coreMessage.getModelElement().getId();
    }

    public String getPath() {
        return coreMessage.getPath();
    }

    public ISeverityEnum getSeverity() {
        return (ISeverityEnum) EnumProxy.getApiEnum(coreMessage.getSeverity());
    }

    /**
     * The support object must be an ApiMessageSupport, since its core message resources are handed
     * to the core message for formatting; any other implementation fails the cast.
     */
    public String toString(IMessageSupportApi rss) {
        return coreMessage.toString(((ApiMessageSupport) rss).getCoreMessageResources());
    }

    ModelMessage getCoreMessage() {
        return coreMessage;
    }

    public IModelMessagesApi getSubMessages() {
        return new ModelMessagesApi(coreMessage.getSubMessages(), this);
    }

    public IModelMessageApi getParentMessage() {
        return parent;
    }

    public String toString() {
        return getModelElementId() + " : " + getPath() + " : " + getSeverity() + " : " + getKey();
    }
}
