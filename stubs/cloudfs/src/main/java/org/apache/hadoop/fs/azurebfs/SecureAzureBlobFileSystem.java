/*
 * Stand-in for Hadoop's secure Azure Data Lake Storage Gen2 file system (hadoop-azure), which only Azure can answer:
 * the Azure Gen2 resource names this class in fs.abfss.impl and builds the host <account>.dfs.core.windows.net.
 * The files of abfss://<container>@<account>.dfs.core.windows.net/<path> are the files
 * <root>/<account>/<container>/<path> of a local folder; the root is the setting fs.azure.local.root (Hadoop
 * configuration or system property; default <java.io.tmpdir>/abfs). The OAuth settings are read by the real file system only.
 */
package org.apache.hadoop.fs.azurebfs;

import java.io.File;
import java.net.URI;

import org.apache.hadoop.conf.Configuration;

import com.garnolor.dqc.cloudfs.standin.LocalFolderFileSystem;

/**
 * Hadoop file system of {@code abfss://} paths kept in a local folder.
 */
public class SecureAzureBlobFileSystem extends LocalFolderFileSystem {

    /** setting of the local folder holding the accounts */
    public static final String LOCAL_ROOT = "fs.azure.local.root";

    public SecureAzureBlobFileSystem() {
    }

    @Override
    protected File localFolder(URI name, Configuration conf) {
        // container@account.dfs.core.windows.net
        String container = name.getUserInfo();
        String account = name.getHost().substring(0, name.getHost().indexOf('.'));
        return new File(new File(localRoot(conf, LOCAL_ROOT, "abfs"), account), container);
    }

    @Override
    public String getScheme() {
        return "abfss";
    }
}
