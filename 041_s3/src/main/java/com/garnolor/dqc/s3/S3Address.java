/*
 * Builds and represents an S3 location as a bucket, an object key and a scheme type. A Builder
 * takes a base location from a URL, a resource configuration or another address, and appends key
 * segments. build() then picks the scheme and joins the segments with slashes into an immutable
 * S3Address. The address renders itself as a scheme URL or an HTTP virtual-host URL. diff() yields
 * the part of one object key beyond another's, which callers use to turn a full address into a
 * path relative to a resource.
 */
package com.garnolor.dqc.s3;

import com.garnolor.dqc.s3.config.S3Resource;
import com.garnolor.dqc.s3.hadoop.S3Compatible;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class S3Address {
    // used to recognize amazon addresses, including the scheme://s3.../bucket/path format
    private static final String AMAZON_AWS_ADDRESS = "amazonaws.com";

    public enum Type {
        S3("s3"),
        S3N("s3n"),
        S3A("s3a");

        public static final Type DEFAULT_HADOOP = S3A;
        public static final Type DEFAULT_REDSHIFT = S3;

        private final String name;

        Type(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static class Builder {
        private String bucket;
        private String mainObject;
        /**
         * Segments added by appendObject(), joined onto mainObject in insertion order by build().
         */
        private List<String> objects;
        private S3Address.Type type = null;
        private boolean hadoop;

        private Builder() {
            this.objects = new ArrayList<>();
            this.hadoop = false;
        }

        public Builder withType(S3Address.Type type) {
            this.type = type;
            return this;
        }

        public Builder withBucket(String bucket) {
            this.bucket = stripSlashes(bucket);
            return this;
        }

        public Builder appendObject(String object) {
            if (object.startsWith(".")) {
                object = object.substring(1);//remove redundant dot in case file path references cwd
            }
            objects.add(stripSlashes(object));
            return this;
        }

        /**
         * Keeps a type already set by withType(); bucket and base object are always overwritten,
         * while appended segments are kept whether added before or after.
         */
        public Builder withAddress(S3Address address) {
            if (type == null) {
                type = address.getType();
            }
            bucket = address.getBucket();
            mainObject = address.getObject();
            return this;
        }

        public Builder withUrl(String url) {
            this.parseUrl(url);
            return this;
        }

        public Builder withResource(S3Resource resource) {
            // AWS resources carry their location in the URL; other providers give only a bucket,
            // so the base object is empty. The bucket is taken as given, without stripSlashes().
            if (S3Compatible.AWS.equals(resource.getS3Compatible())) {
                parseUrl(resource.getUrl());
            } else {
                this.bucket = resource.getBucket();
                this.mainObject = "";
            }
            return this;
        }

        public Builder isHadoop(boolean hadoop) {
            this.hadoop = hadoop;
            return this;
        }

        public S3Address build() {
            Type t = this.type;
            if (t == null || (hadoop && !isAllowedHadoopType(t))) {
                t = Type.DEFAULT_HADOOP;
            }

            String object = mainObject;
            for (String obj : objects) {
                object = S3Address.append(object, obj);
            }

            return new S3Address(bucket, object, t);
        }

        private void parseUrl(String url) {
            try {
                URI uri = new URI(url);
                mainObject = uri.getPath();
                bucket = uri.getHost();
                // Virtual-host style "mybucket.s3.amazonaws.com" has its last "s3" at 9, so the
                // bucket is the text before the dot, "mybucket"; path style host
                // "s3.amazonaws.com" has "s3" at 0, so the bucket is the first path segment and
                // the object the rest, "/dir", trimmed below to "dir".
                if (bucket.contains(S3Address.AMAZON_AWS_ADDRESS)) {
                    int s3Position = bucket.lastIndexOf("s3");
                    if (s3Position != 0) {
                        bucket = bucket.substring(0, s3Position - 1);
                    } else {
                        bucket = mainObject.split("/")[1];
                        mainObject = mainObject.substring(bucket.length() + 1);
                    }
                }

                if (type == null) {
                    if (uri.getScheme().startsWith("s3n")) {
                        type = Type.S3N;
                    } else if (uri.getScheme().startsWith("s3a")) {
                        type = Type.S3A;
                    }
                }
                bucket = stripSlashes(bucket);
                mainObject = stripSlashes(mainObject);
            } catch (Exception e) {
                bucket = "";
                mainObject = "";
            }
        }

        /**
         * Removes at most one trailing and one leading slash, so "//a//" becomes "/a/"; a null
         * value throws.
         */
        private String stripSlashes(String value) {

            if (value.endsWith("/"))
                value = value.substring(0, value.length() - 1);
            if (value.startsWith("/"))
                value = value.substring(1, value.length());

            return value;
        }

        private boolean isAllowedHadoopType(Type type) {
            return Type.S3N.equals(type) || Type.S3A.equals(type);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    private String bucket;
    private String object;
    private S3Address.Type type;

    private S3Address(String bucket, String object, S3Address.Type type) {
        this.bucket = bucket;
        this.object = object;
        this.type = type;
    }

    public String getBucket() {
        return bucket;
    }

    public String getObject() {
        return object;
    }

    public S3Address.Type getType() {
        return type;
    }

    public String getS3Url() {
        return getScheme() + append(getBucket(), getObject());
    }

    public String getHttpUrl() {
        return "http://" + append(getBucket() + ".s3." + AMAZON_AWS_ADDRESS, getObject());
    }

    public String diff(S3Address address) {
        return StringUtils.difference(this.getObject(), address.getObject());
    }

    /**
     * The resource's base object is the prefix: with base "base" and this object "base/dir/f", the
     * result is "/dir/f".
     */
    public String diff(S3Resource resource) {
        S3Address address = S3Address.builder().withResource(resource).build();
        return address.diff(this);
    }

    private String getScheme() {
        return type + "://";
    }

    /**
     * A null or empty child leaves parent unchanged; otherwise a slash goes only between two
     * non-empty parts, e.g. ("b", "x/y") gives "b/x/y" and ("", "x") gives "x".
     */
    private static String append(String parent, String child) {
        if (parent == null) {
            parent = "";
        }
        if (child != null && !child.isEmpty()) {
            if(!parent.isEmpty()) {
                parent += "/";
            }
            parent += child;
        }

        return parent;
    }

}
