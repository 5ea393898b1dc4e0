/*
 * Web-facing service that exposes its configuration bean and handles a web request.
 */
package com.garnolor.dqc.online.core.service;

import com.garnolor.dqc.online.cfg.ServiceBean;
import com.garnolor.dqc.web.IWebRequest;

public interface IWebService {
    ServiceBean getServiceBean();
    void execute(IWebRequest request) throws Exception;
}
