package com.garnolor.dqc.resources.local;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.IResourceFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Resource backed by a file of the local file system. Keeps the path it was obtained for, so that
 * children and parents keep the form of that path (e.g. a relative path stays relative).
 */
public class FileResource implements ILocalResource {

    /** prefix of the data files a Hadoop job writes into its output folder */
    private static final String HADOOP_PART_PREFIX = "part-";

    /** path the resource was obtained for */
    private final Path path;

    /** local file */
    private final File file;

    /**
     * Creates new instance.
     *
     * @param path path the resource was obtained for
     * @param file local file of the resource
     */
    public FileResource(Path path, File file) {
        this.path = path;
        this.file = file;
    }

    /**
     * Tests whether the folder is the output of a Hadoop job: it holds the job's part files
     * (<code>part-*</code>) and besides them only hidden files (<code>.*</code>) and files that
     * Hadoop keeps for itself (<code>_*</code>, e.g. <code>_SUCCESS</code>). Such a folder stands
     * for one output file and may be written over by the next run.
     *
     * @param dir tested folder
     * @return <code>true</code> for an existing folder holding Hadoop job output
     */
    public static boolean isHadoopWritableOutputDir(File dir) {
        // File.list returns null both for a path that is not a folder and for a folder that cannot
        // be read, so neither one counts as Hadoop output.
        String[] names = dir.list();
        if (names == null) {
            // not a folder or not readable
            return false;
        }
        // Stays false until a part file is seen, so an empty folder, or one holding only hidden
        // and underscore files, is not taken as job output.
        boolean parts = false;
        for (String name : names) {
            if (name.startsWith(HADOOP_PART_PREFIX)) {
                parts = true;
            } else if (!name.startsWith(".") && !name.startsWith("_")) {
                // A single other name is enough to reject the folder, so a folder holding anything
                // besides job output is never treated as one that may be written over.
                return false;
            }
        }
        return parts;
    }

    @Override
    public Path getPath() {
        return path;
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public <T> T adaptTo(Class<T> type) {
        // This covers the resource's own types, e.g. ILocalResource, which move and copy use to
        // recognise a local target.
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        // Only File itself matches here; a request for a subclass of File gets null.
        if (type == File.class) {
            return type.cast(file);
        }
        return null;
    }

    @Override
    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    @Override
    public String getCanonicalPath() throws IOException {
        return file.getCanonicalPath();
    }

    @Override
    public long length() throws IOException {
        return file.length();
    }

    @Override
    public long getSize() throws IOException {
        // Files and missing paths take this branch; File.length gives 0 for a path that does not
        // exist.
        if (!file.isDirectory()) {
            return file.length();
        }
        // A one-element array, because the anonymous visitor can only capture effectively final
        // locals.
        final long[] size = new long[1];
        Files.walkFileTree(file.toPath(), new SimpleFileVisitor<java.nio.file.Path>() {

            @Override
            public FileVisitResult visitFile(java.nio.file.Path f, BasicFileAttributes attrs) {
                // The walk does not follow links, so a link and its target are not counted;
                // folders add nothing of their own.
                if (attrs.isRegularFile()) {
                    size[0] += attrs.size();
                }
                return FileVisitResult.CONTINUE;
            }

        });
        return size[0];
    }

    @Override
    public long lastModified() throws IOException {
        return file.lastModified();
    }

    @Override
    public boolean exists() throws IOException {
        return file.exists();
    }

    @Override
    public boolean isFile() throws IOException {
        return file.isFile();
    }

    @Override
    public boolean isDirectory() throws IOException {
        return file.isDirectory();
    }

    @Override
    public IResource getParentResource() {
        // Taken from the absolute file, so a single relative name such as "a.csv" still gets a
        // parent. The parent is null only at a file system root.
        File parentFile = file.getAbsoluteFile().getParentFile();
        if (parentFile == null) {
            return null;
        }
        // The parent keeps the form of this path where the path has a parent part of its own.
        Path parentPath = path.getParentPath();
        // the parent of a single name (e.g. a relative "a.csv") has no path of its own
        if (parentPath == null || parentPath.getPath() == null) {
            parentPath = new Path(parentFile);
        }
        return new FileResource(parentPath, parentFile);
    }

    @Override
    public IResource getChildResource(String name) {
        return new FileResource(path.createChild(name), new File(file, name));
    }

    @Override
    public IResource[] listResources() throws IOException {
        // File.listFiles returns null for a path that is not a folder and on I/O errors. Turning
        // that into an exception means an empty result always means an empty folder.
        File[] files = file.listFiles();
        if (files == null) {
            throw new IOException("Cannot list folder '" + file + "'");
        }
        // Sorted, so that listings come in a stable order between runs. File.compareTo compares
        // path names, with case handled as the platform does.
        Arrays.sort(files);
        IResource[] out = new IResource[files.length];
        for (int i = 0; i < files.length; i++) {
            // plain file resources, subclasses convert the listed children themselves
            out[i] = new FileResource(path.createChild(files[i].getName()), files[i]);
        }
        return out;
    }

    @Override
    public IResource[] listResources(IResourceFilter filter) throws IOException {
        List<IResource> out = new ArrayList<IResource>();
        for (IResource res : listResources()) {
            if (filter.accept(res)) {
                out.add(res);
            }
        }
        // The filter runs over the sorted listing, so accepted resources keep that order.
        return out.toArray(new IResource[out.size()]);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // An existing file is truncated; missing parent folders are not created.
        return new FileOutputStream(file);
    }

    @Override
    public boolean mkdirs() throws IOException {
        return file.mkdirs();
    }

    @Override
    public boolean delete() throws IOException {
        return file.delete();
    }

    @Override
    public void move(IResource target) throws IOException {
        ILocalResource local = target.adaptTo(ILocalResource.class);
        if (local != null) {
            // REPLACE_EXISTING lets an existing target file be replaced; a target folder that is
            // not empty still makes Files.move fail.
            Files.move(file.toPath(), local.getFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            // The source is deleted only after the copy has completed, so a failed copy leaves the
            // source in place.
            copy(target);
            // If the delete fails, the data is in both places and the move is reported as failed.
            if (!file.delete()) {
                throw new IOException("Cannot delete '" + file + "' after copying it to '" + target.getAbsolutePath() + "'");
            }
        }
    }

    @Override
    public void copy(IResource target) throws IOException {
        ILocalResource local = target.adaptTo(ILocalResource.class);
        if (local != null) {
            // When the source is a folder, Files.copy creates only the folder, not its entries.
            Files.copy(file.toPath(), local.getFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            // Both streams are closed even when the transfer fails; the output is closed first.
            try (InputStream in = getInputStream(); OutputStream out = target.getOutputStream()) {
                in.transferTo(out);
            }
        }
    }

    @Override
    public String toString() {
        // Gives the path as the file was created with it, so a relative file prints relatively.
        return file.getPath();
    }

}
