/*
 * Immutable holder for the values of IRuianHeader, filled once by the constructor and read back by
 * plain getters. Entry type, batch type, file type and creation date are required. Missing
 * transactions and metadata are swapped for their NULL sentinels, so those getters never return
 * null. Territorial type and the two file names may stay null.
 */
package com.garnolor.dqc.tasks.addresses.ruian.header;

import com.garnolor.dqc.commons.util.AssertUtil;

import java.util.Date;

public class RuianHeaderImpl implements IRuianHeader {

    private EntryType entryType;

    private BatchType batchType;

    private FileType fileType;

    private TerritoryElems territorialElemsType;

    private Date creationDate;

    private Transaction since;

    private Transaction till;

    private RuianMetadata metadata;

    private final String previousFile;

    private String snapshotFile;

    public RuianHeaderImpl(
        EntryType entry,
        BatchType batch,
        FileType file,
        TerritoryElems territorialElems,
        Date date,
        Transaction transSince,
        Transaction transTill,
        RuianMetadata meta,
        String prevFile,
        String fullFile)
    {
        // The checks run before any field is assigned, so no object is built when entry, batch,
        // file or date is null. territorialElems is not checked and may be null.
        AssertUtil.assertNotNull(entry, "Entry type must not be null");
        AssertUtil.assertNotNull(batch, "Batch type must not be null");
        AssertUtil.assertNotNull(file, "File type must not be null");
        AssertUtil.assertNotNull(date, "Date must not be null");

        this.entryType = entry;
        this.batchType = batch;
        this.fileType = file;
        this.territorialElemsType = territorialElems;
        this.creationDate = date;
        // Callers test for an absent bound by comparing with Transaction.NULL (id -1, null date),
        // not with null.
        this.since = transSince == null ? Transaction.NULL : transSince;
        this.till = transTill == null ? Transaction.NULL : transTill;
        // Same sentinel rule as the transactions: getMetadata never yields null.
        this.metadata = meta == null ? RuianMetadata.NULL : meta;
        // Both file names are stored as given and may be null. No sentinel is substituted for
        // them.
        this.previousFile = prevFile;
        this.snapshotFile = fullFile;
    }

    @Override
    public EntryType getEntryType() {
        return this.entryType;
    }

    @Override
    public BatchType getBatchType() {
        return this.batchType;
    }

    @Override
    public FileType getFileType() {
        return this.fileType;
    }

    @Override
    public TerritoryElems getTerritorialElemsType() {
        return this.territorialElemsType;
    }

    @Override
    public Date getCreationDate() {
        // Returns the same Date instance that was passed to the constructor.
        return this.creationDate;
    }

    @Override
    public Transaction getTransactionSince() {
        return this.since;
    }

    @Override
    public Transaction getTransactionTill() {
        return this.till;
    }

    @Override
    public RuianMetadata getMetadata() {
        return this.metadata;
    }

    @Override
    public String getPreviousFile() {
        return this.previousFile;
    }

    @Override
    public String getSnapshotFile() {
        return this.snapshotFile;
    }

}
