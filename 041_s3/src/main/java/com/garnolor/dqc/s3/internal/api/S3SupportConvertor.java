/*
 * Converts between the API and core models for S3. The outer converter wraps a whole IS3SupportApi
 * in an ApiProvidedS3Support, and the nested converter turns one IS3ResourceApi into an
 * S3Resource, which can be wrapped as an S3ResourceConfig. Each converter reports the pair of
 * classes it handles through getCoreType and getApiType.
 */
package com.garnolor.dqc.s3.internal.api;

import com.garnolor.dqc.api.model.environment.IApiCoreConvertor;
import com.garnolor.dqc.api.model.environment.IS3ResourceApi;
import com.garnolor.dqc.api.model.environment.IS3SupportApi;
import com.garnolor.dqc.s3.config.IS3Support;
import com.garnolor.dqc.s3.config.S3Resource;
import com.garnolor.dqc.s3.resource.S3ResourceProvider;

/**
 * Converter for {@link IS3Support}
 */
public class S3SupportConvertor implements IApiCoreConvertor<IS3SupportApi, IS3Support> {

    /** {@inheritDoc} */
    @Override
    public IS3Support convertToCore(IS3SupportApi apiObject) {
        // A null API object gives null rather than a support object that wraps null.
        if (apiObject == null) return null;
        return new ApiProvidedS3Support(apiObject);
    }

    /** {@inheritDoc} */
    public Class<IS3Support> getCoreType() {
        return IS3Support.class;
    }

    /** {@inheritDoc} */
    public Class<IS3SupportApi> getApiType() {
        return IS3SupportApi.class;
    }

    public static class S3ResourceConvertor implements IApiCoreConvertor<IS3ResourceApi, S3ResourceProvider.S3ResourceConfig> {

        /** {@inheritDoc} */
        @Override
        public S3ResourceProvider.S3ResourceConfig convertToCore(IS3ResourceApi apiObject) {
            // There is no null check here, so apiObject must be non-null because
            // resourceApiToResource reads its fields directly.
            return new S3ResourceProvider.S3ResourceConfig(resourceApiToResource(apiObject));
        }

        /** {@inheritDoc} */
        public Class<S3ResourceProvider.S3ResourceConfig> getCoreType() {
            return S3ResourceProvider.S3ResourceConfig.class;
        }

        /** {@inheritDoc} */
        public Class<IS3ResourceApi> getApiType() {
            return IS3ResourceApi.class;
        }

        /**
         * Each API field goes into the S3Resource constructor by position, so this argument order
         * must match that constructor's parameter order. A null api fails on the first getter,
         * which is why ApiProvidedS3Support checks for null before it calls this.
         */
        public static S3Resource resourceApiToResource(IS3ResourceApi api) {
            return new S3Resource(
                    api.getName(),
                    api.getUrl(),
                    api.getBucket(),
                    api.getEndpoint(),
                    api.getAccessKey(),
                    api.getSecretKey(),
                    api.getSessionToken(),
                    api.getSseType(),
                    api.getSseKey(),
                    api.getClientEncryptKey(),
                    api.getS3Compatible()
            );
        }

    }

}
