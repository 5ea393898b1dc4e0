/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.core;

import com.garnolor.dqc.model.internal.modelimpl.config.PathVariable;
import com.garnolor.dqc.resources.local.IFileSystem;

import java.io.File;
import java.util.Collection;

/**
 * The environment a workflow is edited or run in: its folders, path variables and file system.
 */
public interface IEwfEnvironment {

    Collection<IEwfNamedSource> listSources();

    IEwfNamedSource getNamedSource(String id);

    File resolveResourceFile(String path);

    <T> T getService(Class<T> serviceClass);

    PathVariable[] getPathVariables();

    File getFileSystemRoot();

    IFileSystem getFileSystem();
}
