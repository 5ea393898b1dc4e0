package com.garnolor.dqc.hadoop.sync;

import com.garnolor.dqc.hadoop.IFileSyncContext;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;

/**
 * Strategy for making job data available on an execution node.
 */
public interface IFileSync {

    /**
     * Downloads the necessary data onto the node.
     * Called inside the node.
     * @param conf
     * @return a path context
     * @throws IOException
     */
    IFileSyncContext download(Configuration conf) throws IOException;

}
