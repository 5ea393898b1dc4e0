/*
 * Converts an API SMTP support object into a core SmtpSupport by building one SmtpResource per API
 * resource and registering each under its name.
 */
package com.garnolor.dqc.api.internal.ext;

import com.garnolor.dqc.api.model.environment.IApiCoreConvertor;
import com.garnolor.dqc.api.model.environment.ISmtpResourceApi;
import com.garnolor.dqc.api.model.environment.ISmtpSupportApi;
import com.garnolor.dqc.commons.smtp.ISmtpResource;
import com.garnolor.dqc.commons.smtp.SmtpResource;
import com.garnolor.dqc.model.environment.contribution.ISmtpSupport;
import com.garnolor.dqc.model.internal.modelimpl.contribution.SmtpSupport;

public class SmtpResourceSupportConvertor implements IApiCoreConvertor<ISmtpSupportApi, ISmtpSupport> {

    @Override
    public ISmtpSupport convertToCore(ISmtpSupportApi apiObject) {
        // A null API object converts to null rather than to an empty support.
        if (apiObject == null) {
            return null;
        }

        SmtpSupport support = new SmtpSupport();
        for (ISmtpResourceApi api : apiObject.getSmtpResources()) {
            ISmtpResource res = createResource(api);
            // The registration key is the name stored in the new resource, which is the API
            // resource's name.
            support.register(res.getName(), res);
        }

        return support;
    }

    @Override
    public Class<ISmtpSupport> getCoreType() {
        return ISmtpSupport.class;
    }

    @Override
    public Class<ISmtpSupportApi> getApiType() {
        return ISmtpSupportApi.class;
    }

    private ISmtpResource createResource(ISmtpResourceApi api) {
        // Host, port, user and password are passed on exactly as the API object reports them.
        return new SmtpResource(api.getName(), api.getHost(), api.getPort(), api.getUser(), api.getPassword());
    }
}
