/*
 * Gives no-op validate, registerAdditionalServices and setInfo, leaving selfRegister for each
 * concrete runtime component to implement.
 */
package com.garnolor.dqc.processor.internal.runner.components;

import com.garnolor.dqc.communication.rpc.common.INamingContainer;

public abstract class AbstractRuntimeComponentAdapter implements IRuntimeComponent {
    
    @Override
    public void validate() {

    }
    
    @Override
    public void registerAdditionalServices(INamingContainer container) {
        
    }
    
    @Override
    public void setInfo(String configFileName) {

    }

}
