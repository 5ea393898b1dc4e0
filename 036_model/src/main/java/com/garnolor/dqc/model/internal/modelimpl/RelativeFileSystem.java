/*
 * Resolves relative file paths against a fixed root folder and passes everything else unchanged to
 * the wrapped file system.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.commons.fs.FileUtils;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;

import java.io.File;

/**
 * 相对路径的文件系统
 */
public class RelativeFileSystem extends DelegatingFileSystem {

    private final String rootFolder;


    public RelativeFileSystem(IFileSystem orig, File rootFolder) {
        super(orig);

        AssertUtil.assertNotNull(rootFolder, "The rootFolder is null");
        // Stored as File.getPath(), so a relative root such as "data" stays relative and is
        // resolved later, not made absolute here.
        this.rootFolder = rootFolder.getPath();
    }

    /**
     * 根据路径字符串查找文件
     */
    @Override
    public File getFile(String path) throws PathException {
        Path p = new Path(path);
        // 不是相对的file路径时交给父类处理
        if (!"file".equals(p.getProtocol()) || isAbsolute(p)) {
            return super.getFile(path);
        }

        // 拼接路径
        return spiResolveFile(new File(FileUtils.joinPaths(new String[]{this.rootFolder, p.getPath()})));
    }

    public IResource getResource(Path path) throws ResourcePathException {
        if (!"file".equals(path.getProtocol()) || isAbsolute(path)) {
            return super.getResource(path);
        }
        // The joined string is parsed into a new Path and handed to the wrapped system, so the
        // root is applied once and the call cannot loop back here.
        path = new Path(FileUtils.joinPaths(new String[]{this.rootFolder, path.getPath()}));
        return super.getResource(path);
    }
}
