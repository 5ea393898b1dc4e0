/*
 * Converts API-side Google objects into their core counterparts. The outer convertor wraps a whole
 * support API in ApiProvidedGoogleSupport, and the nested convertor turns one resource API object
 * into a GoogleResourceConfig. Both report their core and API classes through getCoreType and
 * getApiType.
 */
package com.garnolor.dqc.google.internal.api;

import com.garnolor.dqc.api.model.environment.IApiCoreConvertor;
import com.garnolor.dqc.api.model.environment.IGoogleResourceApi;
import com.garnolor.dqc.api.model.environment.IGoogleSupportApi;
import com.garnolor.dqc.google.config.GoogleConfig;
import com.garnolor.dqc.google.resource.GoogleResourceProvider;
import com.garnolor.dqc.google.support.IGoogleSupport;

public class GoogleSupportConvertor implements IApiCoreConvertor<IGoogleSupportApi, IGoogleSupport> {

    public IGoogleSupport convertToCore(IGoogleSupportApi apiObject) {
        // A missing support object converts to null rather than to an empty wrapper.
        if (apiObject == null) {
            return null;
        }
        return new ApiProvidedGoogleSupport(apiObject);
    }

    @Override
    public Class<IGoogleSupport> getCoreType() {
        return IGoogleSupport.class;
    }

    @Override
    public Class<IGoogleSupportApi> getApiType() {
        return IGoogleSupportApi.class;
    }


    public static class GoogleResourceConvertor implements IApiCoreConvertor<IGoogleResourceApi, GoogleResourceProvider.GoogleResourceConfig> {

        @Override
        public GoogleResourceProvider.GoogleResourceConfig convertToCore(IGoogleResourceApi apiObject) {
            // Copies the four fields in the constructor's order (name, project id, bucket, key
            // file); the result keeps no link to the API object.
            GoogleConfig cfg = new GoogleConfig(apiObject.getName(), apiObject.getProjectId(), apiObject.getBucket(), apiObject.getKeyFile());
            return new GoogleResourceProvider.GoogleResourceConfig(cfg);
        }

        @Override
        public Class<GoogleResourceProvider.GoogleResourceConfig> getCoreType() {
            return GoogleResourceProvider.GoogleResourceConfig.class;
        }

        @Override
        public Class<IGoogleResourceApi> getApiType() {
            return IGoogleResourceApi.class;
        }

    }
}
