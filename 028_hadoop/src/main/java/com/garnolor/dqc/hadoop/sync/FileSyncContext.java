/*
 * Builds a HadoopSyncContext from a Hadoop Configuration and a sub-configuration named by an
 * offset string. create first writes three values into the sub-configuration and then builds the
 * context: the client's canonical filesystem root, its canonical working directory and the current
 * time. load builds from values already stored there, so those keys must have been set, as create
 * sets them. Shared and local locations come from HadoopConfigUtils. Retention and clean-interval
 * settings fall back to the defaults below when unset.
 */
package com.garnolor.dqc.hadoop.sync;

import com.garnolor.dqc.hadoop.HadoopConfigUtils;
import com.garnolor.dqc.hadoop.NamedConfig;

import java.io.File;
import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.ChecksumFileSystem;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class FileSyncContext extends HadoopSyncContext {
    public static final String SHDIR = "_sh_";
    public static final String CPDIR = "_cp_";
    public static final String[] DIRS = new String[] {
            SHDIR,
            CPDIR,
    };
    /**
     * These keys hold the client root, the working directory and the snapshot time. Only create
     * writes them, and only the private create reads them back.
     */
    private static final String ROOT = HadoopConfigUtils.makeKey("ROOT", FileSyncContext.class);
    private static final String RELR = HadoopConfigUtils.makeKey("RELR", FileSyncContext.class);
    private static final String NOW = HadoopConfigUtils.makeKey("NOW", FileSyncContext.class);
    public static final String SDRMS = HadoopConfigUtils.makeKey("SHARED_DATA_RETENTION_MS", FileSyncContext.class);
    public static final String SCIMS = HadoopConfigUtils.makeKey("SHARED_CLEAN_INTERVAL_MS", FileSyncContext.class);
    public static final String NDRMS = HadoopConfigUtils.makeKey("NODE_DATA_RETENTION_MS", FileSyncContext.class);
    public static final String NCIMS = HadoopConfigUtils.makeKey("NODE_CLEAN_INTERVAL_MS", FileSyncContext.class);
    public static final long DEFAULT_DATA_RETENTION_MS = 720000000L; // 200 hours
    /**
     * The product 6*60*60*1000 = 21,600,000 is computed as an int and fits easily before widening
     * to long.
     */
    public static final long DEFAULT_CLEAN_INTERVAL_MS = 6 * 60 * 60 * 1000; // 6 hours

    protected FileSyncContext(Path sharedRoot, File localRoot, FileSystem sharedFs, String rootPath, String relaPath,
            long now, long sharedCleanInterval, long sharedDataRetention, long nodeCleanInterval,
            long nodeDataRetention) throws IOException {
        super(sharedRoot, localRoot, sharedFs, rootPath, relaPath, now, sharedCleanInterval, sharedDataRetention,
                nodeCleanInterval, nodeDataRetention);
    }

    public static Configuration getSubConfiguration(Configuration conf, String sharedOffset) {
        return NamedConfig.getSubConf(conf, sharedOffset);
    }

    public static FileSyncContext create(Configuration conf, String sharedOffset) throws IOException {
        Configuration subConf = getSubConfiguration(conf, sharedOffset);
        // Canonical "/" with backslashes turned into '/'. On Windows this is a drive root such as
        // C:/. HadoopSyncContext prefixes it to absolute client paths.
        subConf.set(ROOT, getCanPath("/"));
        subConf.set(RELR, getCanPath("."));
        // The time is fixed once here, so every context loaded from this configuration shares the
        // same timestamp for marks and cleaning cut-offs.
        subConf.set(NOW, String.valueOf(System.currentTimeMillis()));
        return create(conf, subConf, sharedOffset);
    }

    private static String getCanPath(String src) throws IOException {
        return new File(src).getCanonicalPath().replace('\\', '/');
    }

    public static FileSyncContext load(Configuration conf, String sharedOffset) throws IOException {
        Configuration subConf = getSubConfiguration(conf, sharedOffset);
        return create(conf, subConf, sharedOffset);
    }

    private static FileSyncContext create(Configuration conf, Configuration subConf, String sharedOffset) throws IOException {
        Path sharedRoot = HadoopConfigUtils.getSharedLoc(conf, sharedOffset);
        // A ChecksumFileSystem, such as Hadoop's local file system, is replaced by its raw file
        // system so no checksum side files are involved. Any other file system is used as
        // returned.
        FileSystem sharedFs = unwrapRaw(sharedRoot.getFileSystem(conf));
        File localRoot = HadoopConfigUtils.getLocalLoc(conf, sharedOffset).getCanonicalFile();
        String rootPath = subConf.get(ROOT);
        String relaPath = subConf.get(RELR);
        // Long.parseLong throws NumberFormatException if NOW was never stored, because get then
        // returns null.
        long now = Long.parseLong(subConf.get(NOW));

        return new FileSyncContext(sharedRoot, localRoot, sharedFs, rootPath, relaPath, now,
                subConf.getLong(SCIMS, DEFAULT_CLEAN_INTERVAL_MS),
                subConf.getLong(SDRMS, DEFAULT_DATA_RETENTION_MS),
                subConf.getLong(NCIMS, DEFAULT_CLEAN_INTERVAL_MS),
                subConf.getLong(NDRMS, DEFAULT_DATA_RETENTION_MS));
    }

    private static FileSystem unwrapRaw(FileSystem fs) {
        if (fs instanceof ChecksumFileSystem) {
            return ((ChecksumFileSystem) fs).getRawFileSystem();
        } else {
            return fs;
        }
    }
}
