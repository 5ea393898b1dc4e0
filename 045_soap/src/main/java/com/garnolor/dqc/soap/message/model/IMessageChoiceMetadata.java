package com.garnolor.dqc.soap.message.model;

import java.util.Collection;

/**
 * Description of a schema choice; each option is an element or nested node metadata.
 */
public interface IMessageChoiceMetadata extends IMessageNodeMetadata {

    /**
     * Get list of choice options (metadata).
     * @return Collection of element metadata representing options in the choice.
     */
    Collection<IMessageNodeMetadata> getOptions();

}
