/*
 * Adapts an API-level customizer to the core writer's customizer interface: walker() wraps
 * whatever walker the API customizer returns in a CoreCustomizerWalker, which rejects a null
 * walker.
 */
package com.garnolor.dqc.api.internal.beanwriter;

import com.garnolor.dqc.api.beanwriter.ICustomizerApi;
import com.garnolor.dqc.commons.beanwriter.ICustomizerWalker;
import com.garnolor.dqc.commons.beanwriter.IXmlBeanWriterCustomizer;

public class CoreCustomizer implements IXmlBeanWriterCustomizer {
    private ICustomizerApi customizerApi;

    public CoreCustomizer (ICustomizerApi customizerApi) {
        this.customizerApi = customizerApi;
    }

    public ICustomizerWalker walker () {
        return new CoreCustomizerWalker(customizerApi.walker());
    }
}
