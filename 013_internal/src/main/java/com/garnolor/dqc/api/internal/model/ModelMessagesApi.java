/*
 * Presents a core ModelMessages collection as API messages, wrapping each core message on demand
 * and giving every wrapper the same parent message, which stays null when the one-argument
 * constructor is used.
 */
package com.garnolor.dqc.api.internal.model;

import com.garnolor.dqc.api.messages.IModelMessageApi;
import com.garnolor.dqc.api.messages.IModelMessagesApi;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;

public class ModelMessagesApi implements IModelMessagesApi {
    private ModelMessages coreModelMessages = new ModelMessages();
    private ModelMessageApi parent;

    ModelMessagesApi(ModelMessages coreModelMessages) {
        this.coreModelMessages = coreModelMessages;
    }

    public ModelMessagesApi(ModelMessages subMessages, ModelMessageApi modelMessageApi) {
        this(subMessages);
        parent = modelMessageApi;
    }

    /**
     * Each given message must be a ModelMessageApi, because its core message is what gets added to
     * the wrapped core collection.
     */
    public void addMessages(IModelMessagesApi msgs) {
        IModelMessageApi[] msgsAr = msgs.getMessages();
        for (int i = 0; i < msgsAr.length; i++) {
            coreModelMessages.addMessage(((ModelMessageApi) msgsAr[i]).getCoreMessage());
        }
    }

    /**
     * New wrappers are built on every call, so two calls give distinct objects for the same core
     * message.
     */
    public IModelMessageApi[] getMessages() {
        ModelMessage[] coreMessages = coreModelMessages.getMessages();
        IModelMessageApi[] msgs = new IModelMessageApi[coreMessages.length];

        for (int i = 0; i < coreMessages.length; i++) {
            msgs[i] = new ModelMessageApi(coreMessages[i], parent);
        }

        return msgs;

    }
}
