/*
 * Adapts an IS3SupportApi to the core IS3Support contract by forwarding each lookup to the API
 * object and turning every IS3ResourceApi it returns into an S3Resource through
 * S3SupportConvertor.S3ResourceConvertor.resourceApiToResource. Named-resource lookups then wrap
 * that S3Resource in an S3ResourceProvider.S3ResourceConfig, so the S3-specific and the generic
 * views read the same API data, fetched again on each call.
 */
package com.garnolor.dqc.s3.internal.api;

import com.garnolor.dqc.api.internal.resources.ApiProvidedNamedResourceProviderBase;
import com.garnolor.dqc.api.model.environment.INamedResourceConfigApi;
import com.garnolor.dqc.api.model.environment.IS3ResourceApi;
import com.garnolor.dqc.api.model.environment.IS3SupportApi;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.resources.namedResources.INamedResourceConfig;
import com.garnolor.dqc.s3.config.IS3Support;
import com.garnolor.dqc.s3.config.S3Resource;
import com.garnolor.dqc.s3.resource.S3ResourceProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * S3 support backed by API
 */
public class ApiProvidedS3Support extends ApiProvidedNamedResourceProviderBase implements IS3Support {

    /**
     * The same API object that is handed to the base class, kept here for the S3-specific calls.
     */
    private final IS3SupportApi s3SupportApi;

    public ApiProvidedS3Support(IS3SupportApi s3SupportApi) {
        super(s3SupportApi);
        this.s3SupportApi = s3SupportApi;
    }

    /** {@inheritDoc} */
    public Class<? extends IContributedSupport> getType() {
        return IS3Support.class;
    }

    /** {@inheritDoc} */
    @Override
    public S3Resource getS3ByName(String name) {
        IS3ResourceApi api = s3SupportApi.getS3ResourceByName(name);
        // The API gives null for an unknown name, and it is passed on as null because converting
        // it would fail on the first getter.
        if (api == null) return null;
        return S3SupportConvertor.S3ResourceConvertor.resourceApiToResource(api);
    }

    /** {@inheritDoc} */
    public INamedResourceConfig[] getResourceConfigs() {
        INamedResourceConfigApi[] aryApi = s3SupportApi.getResourceConfigs();
        // The result has the same length and order as the API array, so an empty API array gives
        // an empty result.
        INamedResourceConfig[] ary = new INamedResourceConfig[aryApi.length];
        for (int i = 0; i < aryApi.length; ++i) {
            // Every element must be an IS3ResourceApi, because any other config type fails this
            // cast with a ClassCastException.
            IS3ResourceApi api = (IS3ResourceApi) aryApi[i];
            S3Resource s3 = S3SupportConvertor.S3ResourceConvertor.resourceApiToResource(api);
            ary[i] = new S3ResourceProvider.S3ResourceConfig(s3);
        }
        return ary;
    }

    /** {@inheritDoc} */
    public INamedResourceConfig getResourceConfigByName(String name) {
        // An unknown name gives null, as the map-backed support does.
        S3Resource s3 = getS3ByName(name);
        if (s3 == null) return null;
        return new S3ResourceProvider.S3ResourceConfig(s3);
    }

    /** {@inheritDoc} */
    @Override
    public Set<String> getRegisteredS3ResourcesNames() {
        IS3ResourceApi[] resources = s3SupportApi.getS3Resources();
        // Because this is a set, two resources with the same name give one entry, and the order of
        // the API array is not kept.
        Set<String> out = new HashSet<String>();
        for (IS3ResourceApi res : resources) {
            out.add(res.getName());
        }
        return out;
    }

}
