/*
 * Reads every file matched by a file name template, feeding each Parquet group to the inherited
 * processing. runStandard expands fileName into files on the context's file system and opens a
 * reader for each in turn. It calls process for each group until read returns null.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.reader;

import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.tasks.common.io.text.FileProvider;
import com.garnolor.dqc.tasks.common.io.text.FilenameTemplate;
import com.garnolor.dqc.tasks.hadoop.io.parquet.ParquetUtils;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroupValueSource;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetReader;

import java.util.Collection;

public class PartitionedParquetFileReaderInstance extends ParquetFileReaderInstance {

    public PartitionedParquetFileReaderInstance(ParquetFileReaderAlgorithm parquetFileReaderAlgorithm,
                                                IAlgorithmContext ctx, EndPointMapping[] epm) {
        super(parquetFileReaderAlgorithm, ctx, epm);
    }

    @Override
    protected void runStandard() throws Exception {
        silenceLog();

        FilenameTemplate template = FilenameTemplate.parseTemplate(fileName);
        FileProvider fileProvider = new FileProvider(template, true);

        Collection<FileProvider.FileInfo> files = fileProvider.scan(context.getFileSystem());
        for (FileProvider.FileInfo info : files) {
            IParquetReader parquetReader = null;
            // The finally block closes the reader even when reading or processing throws; the
            // exception still propagates, so later files are not read.
            try {
                IResource resource = info.getResource();
                parquetReader = ParquetUtils.getParquetResourceHelper(resource).createParquetReader();
                IGroupValueSource group = null;
                while (((group = parquetReader.read()) != null)) {
                    process(group);
                }
            } finally {
                if (parquetReader != null) {
                    parquetReader.close();
                }
            }
        }
    }
}
