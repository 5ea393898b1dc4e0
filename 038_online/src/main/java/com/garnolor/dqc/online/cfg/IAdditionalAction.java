/*
 * Common contract for the extra actions a service can run, with JmsSendAction and HttpPostAction
 * listed as implementations. Each action has a name, which displays use through ${name}, and
 * builds an IAdditionalWriter through createWriter, which may fail with ServiceCreationException.
 */
package com.garnolor.dqc.online.cfg;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.online.OnlineServicesComponentInstance;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.io.IAdditionalWriter;

@AvailableImplementations({
    JmsSendAction.class,
    HttpPostAction.class
})
@DisplayExpression("${name}")
public interface IAdditionalAction {

    String getName();

    void setName(String name);

    IAdditionalWriter createWriter(OnlineServicesComponentInstance onlineComponent) throws ServiceCreationException;
}
