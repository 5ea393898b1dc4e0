package com.garnolor.dqc.ahd.core.services.hdfs;

import com.garnolor.dqc.ahd.core.services.IHadoopServiceConnection;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Customized connection to hdfs file system.
 */
public interface IHdfsServiceConnection extends IHadoopServiceConnection {
    /**
     * Lists all files from a given directory.
     * 
     * @param dirPath path to the directory
     * @return array of {@link IHdfsResourceDesc}
     * @throws IOException if any exception occurs
     */
    IHdfsResourceDesc[] listResources(HdfsPath dirPath) throws IOException;

    /**
     * Returns an {@link AbstractHdfsInputStream} for a given file.
     * 
     * @param filePath path to file
     * @throws IOException if any exception occurs
     */
    AbstractHdfsInputStream openInputStream(HdfsPath filePath) throws IOException;

    /**
     * Creates an {@link OutputStream} which appends to a given file.
     * 
     * @param filePath path to file
     * @param bufferSize size of buffer
     * @throws IOException if any exception occurs
     */
    OutputStream append(HdfsPath filePath, int bufferSize) throws IOException;

    /**
     * Creates all directories in a given path.
     * 
     * @param dirPath path to directory
     * @return true when directories were created, false when there already were
     * @throws IOException if any excetion occurs
     */
    boolean mkdirs(HdfsPath dirPath) throws IOException;

    /**
     * Creates a file.
     * 
     * @param filePath path to new file
     * @return File {@link OutputStream}
     * @throws IOException if any exception occurs
     */
    OutputStream createFile(HdfsPath filePath) throws IOException;

    /**
     * Returns {@link IHdfsResourceDesc} for a given path.
     * 
     * @param filePath path to resource
     * @return {@link IHdfsResourceDesc} describing the resource
     * @throws IOException if any exception occurs
     */
    IHdfsResourceDesc getFileStatus(HdfsPath filePath) throws IOException;

    /**
     * Deletes resource.
     * 
     * @param path path to resource
     * @param recursive delete content of directory if it is directory
     * @return true when resource was deleted, false otherwise
     * @throws IOException if any exception occurs
     */
    boolean delete(HdfsPath path, boolean recursive) throws IOException;

    /**
     * Renames a resource
     * 
     * @param oldName Path to resource
     * @param newName New name
     * @return true when success, false otherwise
     * @throws IOException if any exception occurs
     */
    boolean rename(HdfsPath oldName, HdfsPath newName) throws IOException;

    /**
     * Returns fully qualified path.
     * 
     * @param path Path to resource
     * @return Fully qualified path.
     * @throws IOException if any exception occurs
     */
    String makeQualified(HdfsPath path) throws IOException;
}
