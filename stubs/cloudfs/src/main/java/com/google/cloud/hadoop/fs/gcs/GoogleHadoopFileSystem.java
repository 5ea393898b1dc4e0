/*
 * Stand-in for the Cloud Storage connector's Hadoop file system (gcs-connector), which only Google Cloud Storage
 * can answer: the Google resource names this class in fs.gs.impl. The objects of gs://<bucket>/<path> are the
 * files <root>/<bucket>/<path> of a local folder; the root is the setting fs.gs.local.root (Hadoop
 * configuration or system property; default <java.io.tmpdir>/gcs). Credentials and project settings are read by
 * the real connector only.
 */
package com.google.cloud.hadoop.fs.gcs;

import java.io.File;
import java.net.URI;

import org.apache.hadoop.conf.Configuration;

import com.garnolor.dqc.cloudfs.standin.LocalFolderFileSystem;

/**
 * Hadoop file system of {@code gs://} paths kept in a local folder.
 */
public class GoogleHadoopFileSystem extends LocalFolderFileSystem {

    /** setting of the local folder holding the buckets */
    public static final String LOCAL_ROOT = "fs.gs.local.root";

    public GoogleHadoopFileSystem() {
    }

    @Override
    protected File localFolder(URI name, Configuration conf) {
        return new File(localRoot(conf, LOCAL_ROOT, "gcs"), name.getAuthority());
    }

    @Override
    public String getScheme() {
        return "gs";
    }
}
