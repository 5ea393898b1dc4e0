/*
 * Layers a virtual server file system over a simple referenced file system. A path is first
 * resolved by the superclass against the server configuration file system, then mapped through the
 * IServerFileSystem that the VirtualServerFileSystem creates. create() must run before any path or
 * file-backed resource can be resolved, and dispose() releases that instance again. Calling create
 * twice, or dispose or resolving without create, fails the assertions.
 */
package com.garnolor.dqc.server.filesystem;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.environment.resources.local.FileSystemResourceProvider;
import com.garnolor.dqc.model.internal.modelimpl.ReferencedSimpleFileSystem;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.IResourceProvider;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.impl.DelegatingResourceProviderBase;
import com.garnolor.dqc.resources.local.FileResource;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;

import java.io.File;
import java.io.IOException;

public class ReferencedVirtualFileSystem extends ReferencedSimpleFileSystem {

    private final VirtualServerFileSystem vfs;
    private final IResourceProvider prov;
    /**
     * Null until create() runs and again after dispose(); every file resolution goes through it.
     */
    private IServerFileSystem sfs;

    public ReferencedVirtualFileSystem(VirtualServerFileSystem vfs, IFileSystem serverConfigFs) {
        super(serverConfigFs);
        this.vfs = vfs;
        this.prov = new MyResourceProvider(new FileSystemResourceProvider(serverConfigFs));
    }

    @Override
    public File getFile(String path) throws PathException {
        return spiResolveFile(super.getFile(path));
    }

    public IResource getResource(Path path) throws ResourcePathException {
        return prov.getResource(path);
    }

    /**
     * Hands the resolved path to the virtual file system and turns its IOException into a
     * PathException, keeping the message and the cause.
     */
    public File spiResolveFile(File file) throws PathException {
        AssertUtil.assertNotNull(sfs, "Virtual server file system instance has not been created.");

        try {
            return sfs.getFile(file.getPath());
        }
        catch (IOException e) {
            throw new PathException(e.getMessage(), e);
        }
    }

    protected void create() throws IOException {
        AssertUtil.assertNull(sfs, "Virtual server file system instance has been already created.");
        sfs = vfs.createFileSystem();
    }

    protected void dispose() {
        AssertUtil.assertNotNull(sfs, "Virtual server file system instance has not been created.");
        sfs.dispose();
        sfs = null;
    }

    private class MyResourceProvider extends DelegatingResourceProviderBase {

        public MyResourceProvider(IResourceProvider next) {
            super(next);
        }

        @Override
        public IResource getResource(Path path) throws ResourcePathException {
            IResource res = super.getResource(path);

            File file = res.adaptTo(File.class);
            if (file == null) {
                return res;
            }
            try {
                file = spiResolveFile(file);
            }
            catch (PathException e) {
                throw new ResourcePathException(e);
            }
            return new FileResource(path, file);
        }

    }

}
