/*
 * Wraps the delegate file system on the submitting client so that every local file it resolves
 * also reports a cluster path. Resolution runs through ClusterFSBase first. cfs resources, and
 * anything already adapting to IHadoopResourceHelper, pass through unchanged. Local files are
 * rewrapped with the shared path the sync context assigns them, and directory listings carry that
 * mapping down to each child.
 */
package com.garnolor.dqc.hadoop.fs;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.hadoop.IFileSyncContext;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.IResourceFilter;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.hadoop.IHadoopResourceHelper;
import com.garnolor.dqc.resources.local.FileResource;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.util.PathUtil;

import java.io.File;
import java.io.IOException;

import org.apache.hadoop.conf.Configuration;

public class ClientHFS extends ClusterFSBase {
    private final IFileSyncContext fsc;

    public ClientHFS(IFileSystem delegate, Configuration conf, IFileSyncContext fsc) {
        super(delegate, conf);
        this.fsc = fsc;
    }

    @Override
    public IResource getResource(Path path) throws ResourcePathException {
        IResource res = super.getResource(path);
        // Only resources without a Hadoop helper are wrapped; a resource that is neither a helper
        // nor a local file is returned as it came.
        if (res.adaptTo(IHadoopResourceHelper.class) == null) {
            ILocalResource lr = res.adaptTo(ILocalResource.class);
            if (lr != null) {
                File file = lr.getFile();
                return new ClientHR(res.getPath(), file, fsc.getShared(file));
            }
        }
        return res;
    }

    private static class ClientHR extends FileResource implements IHadoopResourceHelper {
        /**
         * The path handed to Hadoop for this file; listed children derive theirs by appending
         * their own name to it.
         */
        private final String shrPath;

        private ClientHR(Path path, File file, String shrPath)  {
            super(path, file);
            this.shrPath = shrPath;
        }

        /**
         * A plain local file adds nothing to the configuration.
         */
        @Override
        public void updateConfiguration(IConfigStore configuration) {
        }

        @Override
        public String getHadoopPath() {
            return shrPath;
        }

        @Override
        public IResource[] listResources() throws IOException {
            return convertResArr(super.listResources());
        }

        @Override
        public IResource[] listResources(IResourceFilter filter) throws IOException {
            return convertResArr(super.listResources(filter));
        }

        /**
         * Replaces the elements in place, reusing the array FileResource returned, and casts each
         * child to FileResource to reach its File. For shrPath a/b and a child named x, the
         * child's Hadoop path becomes a/b/x via PathUtil.joinPath.
         */
        private IResource[] convertResArr(IResource[] arr) {
            for(int i = 0; i < arr.length; i++) {
                arr[i] = new ClientHR(arr[i].getPath(), ((FileResource)arr[i]).getFile(), PathUtil.joinPath(shrPath, arr[i].getName()));
            }
            return arr;
        }
    }
}
