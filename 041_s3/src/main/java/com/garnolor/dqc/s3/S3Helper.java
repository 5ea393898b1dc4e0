/*
 * Static helpers that look up a named S3 configuration, build addresses under it, and reach
 * objects through an S3ResourceProvider. Stream and delete calls turn the full address into a path
 * relative to the provider's configuration via S3Address.diff, so the path is the part of the
 * address's key beyond the configured base key.
 */
package com.garnolor.dqc.s3;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.IModelElement;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.s3.config.IS3Support;
import com.garnolor.dqc.s3.config.S3Resource;
import com.garnolor.dqc.s3.resource.S3ResourceProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class S3Helper {

    public static S3Resource getS3Resource(IModelElement modelElement, String s3ResourceName) {
        IS3Support s3Support = modelElement.getModel().getModelContext().getContributedSupport(IS3Support.class);
        return s3Support.getS3ByName(s3ResourceName);
    }

    /**
     * objectAppend must be non-null here, as appendObject() calls startsWith on it; an empty
     * string adds no segment.
     */
    public static S3Address createAddress(S3Resource resource, String objectAppend) {
        return S3Address.builder()
                .withResource(resource)
                .appendObject(objectAppend)
                .build();
    }

    /**
     * A null objectAppend becomes an empty string, which leaves the copied address's object
     * unchanged.
     */
    public static S3Address createAddress(S3Address address, String objectAppend) {
        return S3Address.builder()
                .withAddress(address)
                .appendObject(StringUtil.nvl(objectAppend, ""))
                .build();
    }

    public static InputStream createInputStream(S3Resource resource, S3Address address) throws IOException {
        return getResource(resource, address).getInputStream();
    }

    public static OutputStream createOutputStream(S3Resource resource, S3Address address) throws IOException {
        return getResource(resource, address).getOutputStream();
    }

    /**
     * One provider serves the whole list; deletion goes in list order and stops at the first
     * IOException, leaving earlier deletions in place.
     */
    public static void deleteFiles(S3Resource resource, List<S3Address> files) throws IOException {
        S3ResourceProvider provider = new S3ResourceProvider(resource);
        for (S3Address file : files) {
            deleteFile(provider, file);
        }
    }

    private static void deleteFile(S3ResourceProvider provider, S3Address address) throws IOException {
        getResource(provider, address).delete();
    }

    private static IResource getResource(S3Resource resource, S3Address address) {
        S3ResourceProvider provider = new S3ResourceProvider(resource);
        return getResource(provider, address);
    }

    private static IResource getResource(S3ResourceProvider provider, S3Address address) {
        // For example a configured base key "base" and an address key "base/dir/f" give the path
        // "/dir/f".
        String diff = address.diff(provider.getConfig());
        return provider.getResource(new Path(diff));
    }
}
