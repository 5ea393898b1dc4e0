/*
 * Keeps the writer configuration and the algorithm context together, so writer columns can be
 * built on demand from the process context. WriterFunction calls createWriterColumns when it sees
 * its first record.
 */
package com.garnolor.dqc.tasks.hadoop.io.hcatalog.writer;

import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.config.WriterBase;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;

public class HCatalogWriterSparkRuntime implements ISparkRuntime {
    private final HCatalogWriter config;
    private final IAlgorithmContext ctx;

    public HCatalogWriterSparkRuntime(HCatalogWriter config, IAlgorithmContext ctx) {
        this.config = config;
        this.ctx = ctx;
    }

    public WriterBase.WriterColumn[] createWriterColumns() {
        return config.createWriterColumns(ctx.getProcessContext());
    }
}
