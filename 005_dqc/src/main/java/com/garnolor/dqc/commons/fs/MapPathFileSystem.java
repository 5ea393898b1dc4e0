/*
 * Forwards every operation to a wrapped ISimpleFileSystem after passing each path through a
 * caller-supplied function, so the delegate only ever sees mapped paths. The function runs on
 * every call and its result is used unchanged. move maps its source and its target independently.
 */
package com.garnolor.dqc.commons.fs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Function;

/**
 * File system wrapper, that will modify all paths by given path wrapper.
 */
public class MapPathFileSystem implements ISimpleFileSystem {

    private final ISimpleFileSystem delegate;
    private final Function<String, String> pathProvider;


    /**
     * Both arguments are stored as given; no path is mapped until an operation is called.
     */
    public MapPathFileSystem(ISimpleFileSystem delegate, Function<String, String> pathProvider) {
        this.delegate = delegate;
        this.pathProvider = pathProvider;
    }

    @Override
    public SimpleFileStatus getFileStatus(String path) throws IOException {
        return delegate.getFileStatus(getPath(path));
    }

    @Override
    public SimpleFileStatus[] getFileStatusList(String path) throws IOException {
        return delegate.getFileStatusList(getPath(path));
    }

    @Override
    public void setTimes(String path, long modify, long access) throws IOException {
        delegate.setTimes(getPath(path), modify, access);
    }

    @Override
    public boolean mkdirs(String path) throws IOException {
        return delegate.mkdirs(getPath(path));
    }

    @Override
    public InputStream read(String path) throws IOException {
        return delegate.read(getPath(path));
    }

    @Override
    public OutputStream write(String path) throws IOException {
        return delegate.write(getPath(path));
    }

    @Override
    public boolean delete(String path) throws IOException {
        return delegate.delete(getPath(path));
    }

    @Override
    public boolean move(String source, String target) throws IOException {
        return delegate.move(getPath(source), getPath(target));
    }

    @Override
    public String toString() {
        // Shows where the root maps to. For example, the function p -> "/data" + p gives
        // "MapPathFileSystem(/->/data/, ...)".
        return "MapPathFileSystem(/->" + getPath("/") + ", " + delegate + ")";
    }

    private String getPath(String path) {
        return this.pathProvider.apply(path);
    }
}
