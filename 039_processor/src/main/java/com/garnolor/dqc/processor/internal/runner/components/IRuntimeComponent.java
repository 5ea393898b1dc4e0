package com.garnolor.dqc.processor.internal.runner.components;

import com.garnolor.dqc.commons.annotations.SerializedByReflection;
import com.garnolor.dqc.communication.rpc.common.INamingContainer;
import com.garnolor.dqc.processor.internal.runner.IProcessor;

/**
 * Base interface for runtime component implementations.
 */
@SerializedByReflection
public interface IRuntimeComponent {

    /**
     * Adds THIS instance to processor.
     */
    void selfRegister(IProcessor processor);

    /**
     * Validates processor configuration and throws RuntimeException with error details if necessary.
     */
    void validate();

    /**
     * Adds more services to naming container than just basic "selfRegister".
     */
    void registerAdditionalServices(INamingContainer namingContainer);

    /**
     * NOT IMPLEMENTED!
     */
    void setInfo(String processId);
}
