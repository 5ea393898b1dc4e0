/*
 * Extends a delegating file system with the cfs protocol, whose paths are served directly by a
 * Hadoop FileSystem; every other protocol is resolved by the delegate. A cfs path becomes a
 * ClusterResource holding a Hadoop Path. Each resource looks up its Hadoop FileSystem from the
 * shared Configuration on first use and caches it. Subclasses reuse ClusterResource and layer
 * their own local-file handling on top of getResource.
 */
package com.garnolor.dqc.hadoop.fs;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.model.internal.modelimpl.DelegatingFileSystem;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.hadoop.IHadoopResourceHelper;
import com.garnolor.dqc.resources.impl.ResourceBase;
import com.garnolor.dqc.resources.local.IFileSystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;

public class ClusterFSBase extends DelegatingFileSystem {
    /**
     * Protocol that marks cluster paths; such paths count as absolute whatever their text.
     */
    private static final String PROT_CLUSTER_FS = "cfs";
    private final Configuration conf;

    public ClusterFSBase(IFileSystem delegate, Configuration conf) {
        super(delegate);
        this.conf = conf;
    }

    /**
     * A path is absolute when it is any cfs path, or a file path that HadooFileUtils.isAbsolute
     * accepts; any other protocol is not absolute.
     */
    public boolean isAbsolute(Path path) {
        if (PROT_CLUSTER_FS.equals(path.getProtocol())) {
            return true;
        } else if("file".equals(path.getProtocol())) {
            return HadooFileUtils.isAbsolute(path.getPath());
        } else {
            return false;
        }
    }

    @Override
    public IResource getResource(Path path) throws ResourcePathException {
        if (PROT_CLUSTER_FS.equals(path.getProtocol())) {
            String orig = path.getPath();
            // With no path part, only the name is used; otherwise the name and path are joined by
            // a slash, so name n and path p/q give n/p/q.
            orig = orig == null ? path.getName() : path.getName() + "/" + orig;
            return new ClusterResource(path, new org.apache.hadoop.fs.Path(orig));
        } else {
            return super.getResource(path);
        }
    }

    /**
     * Maps the resource API onto Hadoop FileSystem calls against hp. It is a non-static inner
     * class, so each instance uses the enclosing file system's conf.
     */
    protected class ClusterResource extends ResourceBase implements IHadoopResourceHelper {

        private final org.apache.hadoop.fs.Path hp;
        /**
         * Set lazily by ensureFs. Parents, children and listed resources created from this one
         * start with their own null and look it up again.
         */
        private FileSystem fs;

        protected ClusterResource(Path path, org.apache.hadoop.fs.Path hp) {
            super(path);
            this.hp = hp;

        }

        @Override
        public String getAbsolutePath() {
            return hp.toString();
        }

        @Override
        public String getCanonicalPath() throws IOException {
            return getAbsolutePath();
        }

        @Override
        public long length() throws IOException {
            return ensureFs().getFileStatus(hp).getLen();
        }

        @Override
        public long getSize() throws IOException {
            return length();
        }

        @Override
        public long lastModified() throws IOException {
            // No modification time is read from Hadoop; callers always get 0.
            return 0;
        }

        @Override
        public boolean isFile() throws IOException {
            return ensureFs().isFile(hp);
        }

        @Override
        public boolean isDirectory() throws IOException {
            return ensureFs().isDirectory(hp);
        }

        @Override
        public boolean exists() throws IOException {
            return ensureFs().exists(hp);
        }

        @Override
        public boolean mkdirs() throws IOException {
            return ensureFs().mkdirs(hp);
        }

        @Override
        public boolean delete() throws IOException {
            // The recursive flag removes a directory together with all its contents.
            return ensureFs().delete(hp, true);
        }

        @Override
        public IResource getParentResource() {
            return new ClusterResource(getPath().getParentPath(), hp.getParent());
        }

        @Override
        public IResource getChildResource(String name) {
            return new ClusterResource(getPath().createChild(name), new org.apache.hadoop.fs.Path(hp, name));
        }

        /**
         * Each child keeps the Hadoop path from its FileStatus, while its logical path is this
         * resource's path plus the child's name.
         */
        @Override
        public IResource[] listResources() throws IOException {
            Collection<ClusterResource> out = new ArrayList<>();
            Path cp = getPath();
            for (FileStatus st : ensureFs().listStatus(hp)) {
                org.apache.hadoop.fs.Path path = st.getPath();
                out.add(new ClusterResource(cp.createChild(path.getName()), path));
            }
            return out.toArray(new IResource[out.size()]);
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return ensureFs().open(hp);
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            // The overwrite flag is true, so an existing file at hp is replaced.
            return ensureFs().create(hp, true);
        }

        @Override
        public void updateConfiguration(IConfigStore configuration) {
        }

        @Override
        public String getHadoopPath() {
            return getAbsolutePath();
        }

        /**
         * The first caller to find fs null takes the lock, checks again, and resolves hp's
         * FileSystem from conf; later calls return the cached instance without locking.
         */
        private FileSystem ensureFs() throws IOException {
            if(fs == null) {
                synchronized (this) {
                    if(fs == null) {
                        fs = hp.getFileSystem(conf);
                    }
                }
            }
            return fs;
        }
    }
}
