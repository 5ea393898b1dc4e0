/*
 * On a node, loads the shared-offset context from the configuration and sets the job.tmpdir system
 * property to the local root. It then makes sure the local working directory exists and runs
 * copyToNode inside HadoopConfigUtils' file-based synchronization on that directory, returning the
 * context.
 */
package com.garnolor.dqc.hadoop.sync;

import com.garnolor.dqc.hadoop.HadoopConfigUtils;
import com.garnolor.dqc.hadoop.IFileSyncContext;

import java.io.File;
import java.io.IOException;

import org.apache.hadoop.conf.Configuration;

public class FileSyncDefault implements IFileSync {

    @Override
    public IFileSyncContext download(Configuration conf) throws IOException {
        FileSyncContext fsc = FileSyncContext.load(conf, FileSyncContext.SHDIR);

        // config default
        File localRootFile = HadoopConfigUtils.getLocalLoc(conf);
        System.setProperty("job.tmpdir", localRootFile.getAbsolutePath());
        HadoopConfigUtils.ensureLocalWorkingDir(localRootFile);

        return HadoopConfigUtils.runSynchronizedByFile(localRootFile, () -> {
            fsc.copyToNode();
            return fsc;
        });
    }

}
