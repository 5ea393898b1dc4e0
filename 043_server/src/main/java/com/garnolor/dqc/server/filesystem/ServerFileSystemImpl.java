package com.garnolor.dqc.server.filesystem;

import com.garnolor.dqc.commons.fs.DefaultTemporaryFileProvider;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.model.environment.contribution.INamedResourceSupport;
import com.garnolor.dqc.model.environment.resources.pathvar.IPathVarConfig;
import com.garnolor.dqc.model.environment.resources.pathvar.PathVariableResourceProvider;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.IResourceProvider;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.impl.ResourceConfigBase;
import com.garnolor.dqc.resources.local.IFileResolver;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.resources.local.RelativeLocalFileSystemResourceProvider;
import com.garnolor.dqc.resources.namedResources.INamedResourceConfig;
import com.garnolor.dqc.resources.namedResources.NamedResourceConfigMap;
import com.garnolor.dqc.resources.namedResources.NamedResourceProvider;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;
import com.garnolor.dqc.resources.validation.IResourceValidationContext;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.interfaces.to.Folder;
import com.garnolor.dqc.server.interfaces.to.PathVariableTO;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of {@link IFileSystem} resolving paths against the server roots
 * and the path variables of the server configuration.
 */
public class ServerFileSystemImpl implements IFileSystem {

    private final ITemporaryFileProvider tfp;
    private int nextTempRoot;
    private final IServerConfig config;
    private final File[] roots;
    private final IResourceProvider prov;

    public ServerFileSystemImpl(IServerConfig config, File[] roots, IContributedSupportRegistry registry) {
        synchronized (config) {
            this.config = config;
            this.roots = roots;
            // roots must not be null, and getFile also needs at least one element for its fallback
            // to roots[0].
            AssertUtil.assertNotNull(roots, "no root?");
            nextTempRoot = 0;
            tfp = new DefaultTemporaryFileProvider(getFilesFromFolders(config.getTempFolders()));
            prov = createProvider(registry);
        }
    }

    /**
     * Builds the lookup chain. Path variables are expanded first and the result is resolved
     * relative to the roots. Whatever that layer passes on falls to the named resources gathered
     * from each INamedResourceSupport in the registry, and the chain ends at the null provider. A
     * null registry leaves the named-resource map empty.
     */
    private IResourceProvider createProvider(IContributedSupportRegistry registry) {
        NamedResourceConfigMap resMap = new NamedResourceConfigMap();
        if (registry != null) {
            for (INamedResourceSupport rps : registry.getSupports(INamedResourceSupport.class)) {
                INamedResourceConfig[] resCfgs = rps.getResourceConfigs();
                for (INamedResourceConfig cfg : resCfgs) {
                    resMap.registerResource(cfg.getName(), cfg);
                }
            }
        }
        // relative paths are resolved against the server roots
        return new PathVariableResourceProvider(new ServerPathVarConfig(), 
                new RelativeLocalFileSystemResourceProvider(roots, IFileResolver.NO_RESOLVER,
                new NamedResourceProvider(resMap, IResourceProvider.NULL_RESOURCE_PROVIDER)));
    }

    private File[] getFilesFromFolders(Folder[] folders) {
        List<File> out = new ArrayList<File>();
        if (folders != null) {
            for (Folder f : folders) {
                out.add(getFileFromFolder(f));
            }
        }
        return out.toArray(new File[out.size()]);
    }

    /**
     * A null folder yields a null entry in the returned array instead of being skipped, while a
     * folder without a path fails the assertion.
     */
    private File getFileFromFolder(Folder folder) {
        if (folder == null) {
            return null;
        }

        String folderPath = folder.getPath();
        AssertUtil.assertNotNull(folderPath, "no path in folder");
        return new File(folderPath);
    }

    /**
     * Picks temp folders round-robin: with three configured folders, successive calls use indexes
     * 0, 1 and 2 and then wrap back to 0. When no temp folder is configured, the JVM's
     * java.io.tmpdir is used.
     */
    public File createNamedTempFile(String prefix, String suffix) throws IOException {
        File[] tempFolders = getFilesFromFolders(config.getTempFolders());
        File folder = null;
        if (tempFolders != null && tempFolders.length > 0) {
            folder = tempFolders[nextTempRoot++];
            if (nextTempRoot >= tempFolders.length) {
                nextTempRoot = 0;
            }
        }
        else {
            folder = new File(System.getProperty("java.io.tmpdir"));
        }

        File file = File.createTempFile(prefix, suffix, folder);
        FsUtil.touch(file);
        return file;
    }

    public File createTempFile() throws IOException {
        return createNamedTempFile("adastra-cif-client", ".tmp");
    }

    /**
     * Rebuilds the name-to-path map from the configuration on each call. When two entries share a
     * name the later one wins, because HashMap.put overwrites. An unknown name gives null.
     */
    private String getPathForVariable(String name) {
        Map<String, String> pathVariables = readPathVariables(config.getPathVariables());
        return pathVariables.get(name);
    }

    private Map<String, String> readPathVariables(PathVariableTO[] pathVariables) {
        Map<String, String> pvMap = new HashMap<String, String>();
        if (pathVariables != null) {
            for (int i = 0; i < pathVariables.length; i++) {
                pvMap.put(pathVariables[i].getName(), pathVariables[i].getValue());
            }
        }
        return pvMap;
    }

    /**
     * Joins two non-empty paths with exactly one separator where they meet. "/srv/data" +
     * "in/a.csv" gets a separator inserted, while "/srv/data/" + "/in" drops the leading separator
     * of the second part.
     */
    private String concatPath(String path1, String path2) {

        int ppLen = path1 != null ? path1.length() : 0;
        int rpLen = path2 != null ? path2.length() : 0;

        if (ppLen > 0 && rpLen > 0) {
            if ((!isSeparator(path1.charAt(ppLen - 1))) && (!isSeparator(path2.charAt(0)))) {
                path1 = path1 + File.separatorChar;
            }
            else if ((isSeparator(path1.charAt(ppLen - 1))) && (isSeparator(path2.charAt(0)))) {
                path2 = path2.substring(1);
            }
        }
        return path1 + path2;
    }

    private boolean isSeparator(char character) {
        return ((character == '/') || (character == '\\'));
    }

    /**
     * Returns the earliest position of either separator at or after position, or -1 if there is
     * none. For "a\b/c" from 0, '/' is at 3 and '\' at 1, so 1 is returned.
     */
    private int indexOfSeparator(String str, int position) {
        int p1 = str.indexOf('/', position);
        int p2 = str.indexOf('\\', position);

        return (p1 < p2) ? ((p1 > -1) ? p1 : p2) : ((p2 > -1) ? p2 : p1);
    }

    public String replaceSeparatorsWith(String path, char cSeparator) {
        StringBuffer str = new StringBuffer(path);
        for (int i = 0; i < str.length(); i++) {
            if (isSeparator(str.charAt(i))) {
                str.setCharAt(i, cSeparator);
            }
        }
        return str.toString();
    }

    private String processPath(String path) throws PathException {
        int startIdx = "pathvar://".length();
        int stopIdx = indexOfSeparator(path, startIdx);
        if (stopIdx < 0) {
            stopIdx = path.length();
        }
        String pvName = path.substring(startIdx, stopIdx);
        String purityPath = getPathForVariable(pvName);
        if (purityPath == null) {
            throw new PathException("Path variable '" + pvName + "' not found.", pvName);
        }

        if (stopIdx >= path.length() - 1) {
            return purityPath;
        }

        String restOfPath = path.substring(stopIdx);
        return concatPath(purityPath, restOfPath);
    }

    @Override
    public File getFile(String path) throws PathException {
        if (path == null || "".equals(path)) {
            throw new PathException("No path?");
        }

        String completePath = path;
        if (path.indexOf("pathvar://") == 0) {
            completePath = processPath(path);
            if (completePath == null) {
                return null;
            }
        }

        File ret = new File(completePath);
        if (ret.isAbsolute()) {
            return ret;
        }
        for (File root : roots) {
            ret = FilesystemUtils.combineFileNames(root.getAbsoluteFile(), completePath);
            if (ret.exists()) {
                return ret;
            }
        }
        return FilesystemUtils.combineFileNames(roots[0].getAbsoluteFile(), completePath);
    }
    
    /**
     * Files from getFile need no further mapping here, so the argument is returned unchanged.
     */
    public File spiResolveFile(File file) throws PathException {
        return file;
    }

    public ITemporaryFileProvider getTemporaryFileProvider() {
        return tfp;
    }

    public File[] listRoots() {
        return roots;
    }

    public IResource getResource(Path path) throws ResourcePathException {
        return prov.getResource(path);
    }
    
    public void validate(Path path, IResourceDescriptor desc, IResourceValidationContext ctx) {
        prov.validate(path, desc, ctx);
    }
    
    public boolean isAbsolute(Path path) {
        return FilesystemUtils.isAbsolute(path);
    }
    
    /**
     * Lets the PathVariableResourceProvider in the chain read variables through the same
     * configuration lookup that getFile uses.
     */
    private class ServerPathVarConfig extends ResourceConfigBase implements IPathVarConfig {

        public String getVariable(String name) {
            return ServerFileSystemImpl.this.getPathForVariable(name);
        }
        
    }
    
}
