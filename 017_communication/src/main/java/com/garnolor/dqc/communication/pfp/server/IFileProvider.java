package com.garnolor.dqc.communication.pfp.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provider of files for PFP protocol.
 */
public interface IFileProvider {
    /**
     * Open a file for reading
     * @param path the path to the file
     * @return The input stream
     * @throws IOException In case of problems
     */
    public InputStream getInputStream(String path) throws IOException;

    /**
     * Open a file for writing
     * @param path the path to the file
     * @param append true if should be appended
     * @return The output stream
     * @throws IOException In case of problems
     */
    public OutputStream getOutputStream(String path,boolean append) throws IOException;

    /**
     * Deletes the file at path. An IOException is reported to the client as ERROR.
     */
    public void delete(String path) throws IOException;

    /**
     * Moves or renames a file. Both paths are relative to this provider.
     */
    public void move(String from, String to) throws IOException;

    /**
     * Creates a folder at the path. An IOException is reported as ERROR.
     */
    public void createFolder(String path) throws IOException;
}
