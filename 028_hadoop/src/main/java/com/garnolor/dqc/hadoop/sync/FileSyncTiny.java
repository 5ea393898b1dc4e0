/*
 * Downloads a selected list of files onto a node. It reads the client path settings, shared and
 * local roots, force flag and file list from the configuration, and sets job.tmpdir to the local
 * root. Then, under a lock file on that root, it copies the listed files from the shared Hadoop
 * location into the local directory. Afterwards RunnerUtils purges local files it finds not
 * accessed, and a FileSyncPaths context for the same roots is returned.
 */
package com.garnolor.dqc.hadoop.sync;

import com.garnolor.dqc.commons.fs.FileClientPaths;
import com.garnolor.dqc.commons.fs.FileUtils;
import com.garnolor.dqc.commons.fs.ISimpleFileSystem;
import com.garnolor.dqc.commons.fs.LocalFileSystem;
import com.garnolor.dqc.commons.fs.LockFile;
import com.garnolor.dqc.commons.fs.MapPathFileSystem;
import com.garnolor.dqc.commons.launch.RunnerUtils;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.hadoop.HadoopConfigStore;
import com.garnolor.dqc.hadoop.HadoopConfigUtils;
import com.garnolor.dqc.hadoop.IFileSyncContext;
import com.garnolor.dqc.hadoop.fs.HadoopFileSystem;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;

public class FileSyncTiny implements IFileSync {

    @Override
    public IFileSyncContext download(Configuration conf) throws IOException {
        IConfigStore store = new HadoopConfigStore(conf);
        FileClientPaths fcp = FileClientPaths.restore(store);
        String sharedRoot = store.getValue(FileSyncPaths.SHRROOT);
        String localRoot = store.getValue(FileSyncPaths.LOCROOT);
        boolean force = FileSyncPaths.isForce(store);
        File localRootFile = new File(localRoot);
        System.setProperty("job.tmpdir", localRoot);
        HadoopConfigUtils.ensureLocalWorkingDir(localRootFile);
        return LockFile.runLocked(localRootFile, () -> {
            IFileSyncContext fsc = new FileSyncPaths(sharedRoot, localRoot, fcp);
            Path sharedRootPath = new Path(sharedRoot);
            // Both sides see paths through fcp::adjustPath, so each listed client path resolves to
            // the same relative name on the shared and the local file system.
            ISimpleFileSystem hfs = new MapPathFileSystem(new HadoopFileSystem(sharedRootPath.getFileSystem(conf), sharedRootPath), fcp::adjustPath);
            LocalFileSystem lfs = new LocalFileSystem(localRootFile);
            Collection<String> files = FileSyncPaths.getFileList(store);
            FileUtils.copyFiles(hfs, new MapPathFileSystem(lfs, fcp::adjustPath), true, false, force, p -> System.out.println("download local file: " + p), files);
            RunnerUtils.purgeNotAccessed(lfs, store);
            return fsc;
        });
    }

}
