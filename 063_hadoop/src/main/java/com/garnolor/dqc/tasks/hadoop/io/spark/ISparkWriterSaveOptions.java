/*
 * Marker interface with no methods; the annotation lists the two save-option classes given as its
 * implementations.
 */
package com.garnolor.dqc.tasks.hadoop.io.spark;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;

/**
 * Common interface for spark options
 */
@AvailableImplementations({
        SparkWriterSaveOptions.class,
        SparkWriterSaveAsTableOptions.class
})
public interface ISparkWriterSaveOptions {

}
