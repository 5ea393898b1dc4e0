/*
 * Wraps a cluster node's file system so that local files named by a task resolve through the file
 * sync context. getResource turns each local resource into a cluster resource on its shared Hadoop
 * path that still exposes the context's local File. getFile and spiResolveFile redirect absolute
 * paths through the same context, and relative paths keep the delegate's resolution.
 */
package com.garnolor.dqc.hadoop.fs;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.hadoop.IFileSyncContext;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;

import java.io.File;

import org.apache.hadoop.conf.Configuration;

/**
 * Node filesystem for resolving paths against task file location on cluster node
 */
public class NodeHFS extends ClusterFSBase {
    private final IFileSyncContext fsc;

    public NodeHFS(IFileSystem delegate, Configuration conf, IFileSyncContext fsc) {
        super(delegate, conf);
        this.fsc = fsc;
    }

    @Override
    public IResource getResource(Path path) throws ResourcePathException {
        IResource res = super.getResource(path);
        ILocalResource lr = res.adaptTo(ILocalResource.class);
        if (lr != null) {
            File file = lr.getFile();
            // Both values come from the same original file through fsc: reads and writes go
            // through Hadoop at the shared path, while getFile returns the context's local file.
            return new FileSyncResource(res.getPath(), new org.apache.hadoop.fs.Path(fsc.getShared(file)), fsc.getFile(file));
        } else {
            return res;
        }
    }

    @Override
    public File getFile(String path) throws PathException {
        File file = super.getFile(path);
        // Only paths that HadooFileUtils.isAbsolute accepts are remapped; relative ones stay as
        // the delegate resolved them.
        if(HadooFileUtils.isAbsolute(file.getPath())) {
            return fsc.getFile(file);
        } else {
            return file;
        }
    }

    @Override
    public File spiResolveFile(File file) throws PathException {
        if(HadooFileUtils.isAbsolute(file.getPath())) {
            return fsc.getFile(file);
        } else {
            return super.spiResolveFile(file);
        }
    }

    /**
     * Lets a cluster resource also serve where an ILocalResource is expected, exposing the file
     * supplied at construction.
     */
    private class FileSyncResource extends ClusterResource implements ILocalResource {
        private final File file;

        private FileSyncResource(Path path, org.apache.hadoop.fs.Path hp, File file) {
            super(path, hp);
            this.file = file;
        }

        @Override
        public File getFile() {
            return file;
        }
    }
}
