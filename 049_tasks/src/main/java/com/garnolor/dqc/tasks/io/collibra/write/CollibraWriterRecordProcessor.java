/*
 * Builds Collibra import files from records drained out of a RecordBuffer. Subclasses decide which
 * records are rejected and how each accepted record fills an asset part. Rejected records go to
 * the receiver instead of into the file.
 */
package com.garnolor.dqc.tasks.io.collibra.write;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;

import java.io.File;
import java.text.ParseException;

public abstract class CollibraWriterRecordProcessor {
    /**
     * Maximum number of records taken into one import file.
     */
    private int maxBatchSize;

    private RecordBuffer buffer;

    protected IRecordReceiver receiver;

    protected CollibraWriterRecordProcessor(int maxBatchSize, RecordBuffer buffer, IRecordReceiver receiver){
        this.maxBatchSize = maxBatchSize;
        this.buffer = buffer;
        this.receiver = receiver;
    }

    /**
     * Takes batches of up to 25 until at least maxBatchSize records have been counted, so with a
     * maximum of 60 it stops after counts of 25, 50 and 75. Rejected records count toward the
     * total. It returns null only when the buffer is closed and empty at the first take; while the
     * buffer is open and empty, it keeps polling.
     */
    public File createImportFile() throws Exception {

        File importFile = null;
        CollibraImportFileBuilder builder = null;
        int batchSize = 0;
        builder = new CollibraImportFileBuilder();

        while(batchSize < maxBatchSize){
            // The status is read before the batch, so records added just before the buffer closes
            // are still taken.
            boolean open = buffer.getStatus();
            IRecord[] records = buffer.getRecordBatch();

            if(records.length == 0 && open == false) break;

            batchSize += records.length;

            for(IRecord record : records){
                if(isRejected(record)){
                    rejectRecord(record);
                } else {
                    CollibraImportFileBuilder.ImportFileAssetPart assetPart = builder.createAssetPart();
                    assetPart = processRecord(record, assetPart);
                    builder.addAssetPart(assetPart);
                }
            }
        }
        if(batchSize == 0) return null;
        importFile = builder.build();
        return importFile;
    }
    public void rejectRecord(IRecord record) throws Exception {
        this.receiver.submitRecord(record);
    }
    protected abstract CollibraImportFileBuilder.ImportFileAssetPart processRecord(IRecord record, CollibraImportFileBuilder.ImportFileAssetPart assetPart) throws ParseException;

    protected abstract boolean isRejected(IRecord record) throws ParseException;
}
