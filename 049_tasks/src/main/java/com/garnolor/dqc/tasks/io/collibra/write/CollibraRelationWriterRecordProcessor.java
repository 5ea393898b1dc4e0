/*
 * Turns input records into relation entries of a Collibra import file, passing a batch size of
 * 1000, the buffer and the receiver to the CollibraWriterRecordProcessor base. Both processRecord
 * and isRejected read a record by walking every input column, parsing its value through the data
 * source and matching the column name against the column names chosen in the relation config.
 * isRejected reports records that do not identify both ends of the relation. processRecord adds a
 * source identifier and a relation to the given asset part, preferring name and domain over a
 * Collibra id on each side.
 */
package com.garnolor.dqc.tasks.io.collibra.write;

import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;

import java.text.ParseException;

/**
 * Record processor instances for importing relation definitions into Collibra.
 */
public class CollibraRelationWriterRecordProcessor extends CollibraWriterRecordProcessor implements ICollibraWriterRecordProcessor {

    private RecordBuffer buffer;
    private IRecordFormat inFmt;
    private CollibraRelationWriterConfig cfg;
    /**
     * Taken once from the input format, so every record is read in the same column order.
     */
    private ColumnInfo[] inputColumns;

    boolean isLast = false;

    /**
     * Handed to the base class as the batch size.
     */
    private static final int BATCHSIZE = 1000;

    protected IRecordReceiver receiver;
    private CollibraWriterDataSource dataSource;

    /**
     * Standard constructor mapping all the needed data before execution.
     *
     * @param buffer
     * @param inFmt
     * @param cfg
     * @param receiver
     */
    CollibraRelationWriterRecordProcessor(RecordBuffer buffer, IRecordFormat inFmt, CollibraRelationWriterConfig cfg, IRecordReceiver receiver) {
        super(BATCHSIZE, buffer, receiver);
        this.buffer = buffer;
        this.inFmt = inFmt;
        this.cfg = cfg;
        this.inputColumns = inFmt.getColumns();
        this.receiver = receiver;
        // Parses column values of records in the input format; both record methods use it.
        this.dataSource = new CollibraWriterDataSource(inFmt);
    }

    /**
     * Processes one incoming data record into the imported file format.
     *
     * @param record    one data record for asset placement
     * @param assetPart one record of a format described by {@link com.garnolor.dqc.tasks.io.collibra.write.CollibraImportFileBuilder}
     * @return data in a format described by {@link com.garnolor.dqc.tasks.io.collibra.write.CollibraImportFileBuilder}
     * @throws ParseException
     */
    @Override
    protected CollibraImportFileBuilder.ImportFileAssetPart processRecord(IRecord record, CollibraImportFileBuilder.ImportFileAssetPart assetPart) throws ParseException {
        // Each value stays null when its column is absent from the input or its config field is
        // not set.
        String relationType = null;
        String sourceName = null;
        String sourceDomainName = null;
        String sourceId = null;
        String targetName = null;
        String targetDomainName = null;
        String targetId = null;
        String targetCommunityName = null;
        String sourceCommunityName = null;

        // Config fields left null never match, since equals(null) is false. A column whose name is
        // configured for several roles is taken only by the first matching branch in this chain,
        // e.g. the relation type before the source id.
        for (ColumnInfo inputColumn : inputColumns) {
            String cName = inputColumn.getName();
            String cValue = dataSource.parseColumn(inputColumn, record);

            if (cName.equals(cfg.getRelationTypeId())) {
                relationType = cValue;
            } else if (cName.equals(cfg.getSourceAssetId())) {
                sourceId = cValue;
            } else if (cName.equals(cfg.getSourceAssetName())) {
                sourceName = cValue;
            } else if (cName.equals(cfg.getSourceDomainName())) {
                sourceDomainName = cValue;
            } else if (cName.equals(cfg.getSourceCommunityName())) {
                sourceCommunityName = cValue;
            } else if (cName.equals(cfg.getTargetAssetId())) {
                targetId = cValue;
            } else if (cName.equals(cfg.getTargetAssetName())) {
                targetName = cValue;
            } else if (cName.equals(cfg.getTargetDomainName())) {
                targetDomainName = cValue;
            } else if (cName.equals(cfg.getTargetCommunityName())) {
                targetCommunityName = cValue;
            }
        }
        // Name plus domain wins over the id: with name A, domain D and id 42 all set, only
        // addIdentifier(A, D) is called. A name without a domain falls back to the id, and if
        // neither is usable no identifier is added.
        if ((sourceName != null) && (sourceDomainName != null )){
            if(sourceCommunityName != null) {
                assetPart.addIdentifier(sourceName, sourceDomainName, sourceCommunityName);
            } else {
                assetPart.addIdentifier(sourceName, sourceDomainName);
            }
        } else if(sourceId != null) {
            assetPart.addIdentifier(sourceId);
        }
        // The target follows the same precedence; relationType can still be null here if no column
        // carried it.
        if((targetName != null) && (targetDomainName != null)){
            if(targetCommunityName != null) {
                assetPart.addRelation(relationType, targetName, targetDomainName, targetCommunityName);
            } else {
                assetPart.addRelation(relationType, targetName, targetDomainName);
            }
        } else if(targetId != null) {
            assetPart.addRelation(relationType, targetId);
        }
        return assetPart;
    }

    /**
     * Validates lines that should and should not be fetched by the Collibra writer.
     *
     * @param record A data record that was not processed by the Collibra importer.
     * @return Returns true if a line should be rejected by the Collibra importer.
     * @throws ParseException
     */
    @Override
    protected boolean isRejected(IRecord record) throws ParseException {
        String sourceName = null;
        String sourceDomainName = null;
        String sourceId = null;
        String targetName = null;
        String targetDomainName = null;
        String targetId = null;
        // Each flag stays true until its side is identified by an id or by name plus domain;
        // community names play no part in rejection.
        Boolean sourceRes = true;
        Boolean targetRes = true;

        for (ColumnInfo inputColumn : inputColumns) {
            String cName = inputColumn.getName();
            String cValue = dataSource.parseColumn(inputColumn, record);

            // A null relation type value rejects the record at once; if no input column has the
            // configured relation type name, this check never fires.
            if (cName.equals(cfg.getRelationTypeId()) && cValue == null){
                return true;
            }
            if (cName.equals(cfg.getSourceAssetId())) {
                sourceId = cValue;
            } else if (cName.equals(cfg.getSourceAssetName())) {
                sourceName = cValue;
            } else if (cName.equals(cfg.getSourceDomainName())) {
                sourceDomainName = cValue;
            } else if (cName.equals(cfg.getTargetAssetId())) {
                targetId = cValue;
            } else if (cName.equals(cfg.getTargetAssetName())) {
                targetName = cValue;
            } else if (cName.equals(cfg.getTargetDomainName())) {
                targetDomainName = cValue;
            }
        }

        if (sourceId != null){
            sourceRes = false;
        }
        if ((sourceName != null) && (sourceDomainName != null )){
            sourceRes = false;
        }
        if(targetId != null){
            targetRes = false;
        }
        if((targetName != null) && (targetDomainName != null)){
            targetRes = false;
        }
        // Rejected when either side is unidentified, e.g. a target name with a null target domain
        // and a null target id leaves targetRes true.
        if((targetRes == true) || (sourceRes == true)){
            return true;
        }
        return false;
    }
}
