package com.garnolor.dqc.resources;

import com.garnolor.dqc.commons.paths.Path;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file or folder addressed by a {@link Path}, local or remote. Resources are obtained from an
 * {@link IResourceProvider} (usually through
 * {@link com.garnolor.dqc.resources.local.IFileSystem#getResource(Path)}); the operations that
 * reach the storage throw {@link IOException}.
 */
public interface IResource {

    /**
     * Returns the path this resource was obtained for.
     *
     * @return path, never <code>null</code>
     */
    Path getPath();

    /**
     * Returns the last element of the resource path (the file or folder name).
     *
     * @return name of the resource
     */
    String getName();

    /**
     * Returns a view of this resource as the given type, e.g. {@link ILocalResource} for resources
     * backed by a local file, or <code>null</code> if the resource cannot be adapted.
     *
     * @param type requested type
     * @return adapted resource or <code>null</code>
     */
    <T> T adaptTo(Class<T> type);

    /**
     * Returns the absolute path of the resource in the notation of its storage.
     *
     * @return absolute path
     */
    String getAbsolutePath();

    /**
     * Returns the unique path of the resource in the notation of its storage; two resources with
     * the same canonical path denote the same data.
     *
     * @return canonical path
     * @throws IOException if the path cannot be resolved
     */
    String getCanonicalPath() throws IOException;

    /**
     * Returns the length of the file in bytes.
     *
     * @return length of the file, 0 for folders
     * @throws IOException on access error
     */
    long length() throws IOException;

    /**
     * Returns the size in bytes of the file, or of all files under a folder.
     *
     * @return size in bytes
     * @throws IOException on access error
     */
    long getSize() throws IOException;

    /**
     * Returns the time of the last modification in milliseconds since the epoch.
     *
     * @return time of the last modification, 0 if not known
     * @throws IOException on access error
     */
    long lastModified() throws IOException;

    /**
     * Checks whether the resource exists.
     *
     * @return <code>true</code> if the file or folder exists
     * @throws IOException on access error
     */
    boolean exists() throws IOException;

    /**
     * Checks whether the resource is an existing file.
     *
     * @return <code>true</code> for an existing file
     * @throws IOException on access error
     */
    boolean isFile() throws IOException;

    /**
     * Checks whether the resource is an existing folder.
     *
     * @return <code>true</code> for an existing folder
     * @throws IOException on access error
     */
    boolean isDirectory() throws IOException;

    /**
     * Returns the folder containing this resource.
     *
     * @return parent resource or <code>null</code> at the root
     */
    IResource getParentResource();

    /**
     * Returns the resource of the given name inside this folder; it need not exist.
     *
     * @param name name of the child
     * @return child resource
     */
    IResource getChildResource(String name);

    /**
     * Lists the content of this folder.
     *
     * @return resources in the folder
     * @throws IOException if the resource is no folder or cannot be read
     */
    IResource[] listResources() throws IOException;

    /**
     * Lists the content of this folder accepted by the filter.
     *
     * @param filter filter of the listed resources
     * @return accepted resources in the folder
     * @throws IOException if the resource is no folder or cannot be read
     */
    IResource[] listResources(IResourceFilter filter) throws IOException;

    /**
     * Opens the file for reading.
     *
     * @return new input stream, to be closed by the caller
     * @throws IOException if the file cannot be opened
     */
    InputStream getInputStream() throws IOException;

    /**
     * Opens the file for writing; an existing file is overwritten.
     *
     * @return new output stream, to be closed by the caller
     * @throws IOException if the file cannot be created
     */
    OutputStream getOutputStream() throws IOException;

    /**
     * Creates this folder including all missing parent folders.
     *
     * @return <code>true</code> if the folder was created
     * @throws IOException on access error
     */
    boolean mkdirs() throws IOException;

    /**
     * Deletes the file or the empty folder.
     *
     * @return <code>true</code> if the resource was deleted
     * @throws IOException on access error
     */
    boolean delete() throws IOException;

    /**
     * Moves this file to the target resource, replacing an existing target.
     *
     * @param target target resource
     * @throws IOException if the file cannot be moved
     */
    void move(IResource target) throws IOException;

    /**
     * Copies this file to the target resource, replacing an existing target.
     *
     * @param target target resource
     * @throws IOException if the file cannot be copied
     */
    void copy(IResource target) throws IOException;

}
