/*
 * Reads one DBF file at run time and pushes each row as a record into a batched output queue. The
 * constructor resolves the file resource and builds, for each declared column and in the same
 * index order, a write binding and a runtime type. run opens a buffered stream with progress
 * tracking. runStream then checks the file header against those types before turning each row into
 * a record. Values are converted column by column and written through the bindings, and then
 * shadow columns are evaluated on the finished record.
 */
package com.garnolor.dqc.tasks.io.dbf.read;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.io.stream.ProgressAwareInputStream;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.config.ReaderBaseInstance;
import com.garnolor.dqc.tasks.common.hadoop.IMRStreamReaderInstance;
import com.garnolor.dqc.tasks.io.dbf.read.old.DBFException;
import com.garnolor.dqc.tasks.io.dbf.read.old.DBFField;
import com.garnolor.dqc.tasks.io.dbf.read.old.WorkingDbfReader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DbfFileReaderInstance extends ReaderBaseInstance implements IMRStreamReaderInstance {
    private final QueueBatcher out;
    private final IRecordFormat fmt;
    private final Binding[] bindings;
    private final RuntimeDataType[] types;
    private final IProcessContext ctx;
    private final String fileName;
    private final String charset;
    private IResource resource;

    public DbfFileReaderInstance(IQueueInputEndpoint in, DbfFileReader cfg, IAlgorithmContext ctx) throws Exception {
        super(cfg, ctx);
        out = new QueueBatcher(in, 25);
        fmt = cfg.outputFormat();
        this.ctx = ctx.getProcessContext();
        fileName = cfg.getFileName();
        final ColumnDef[] columns = cfg.getColumns();
        bindings = new Binding[columns.length];
        types = new RuntimeDataType[columns.length];
        for (int i = 0; i < columns.length; i++) {
            bindings[i] = fmt.createBinding(columns[i].getName(), AccessMode.WRITE);
            types[i] = columns[i].getType().toRuntimeType();
        }
        // The resource is resolved once here from the configured path, and both run and
        // estimateTotalProgress use it.
        resource = this.ctx.getFileSystem().getResource(new Path(fileName));
        charset =  cfg.getEncoding();
    }

    @Override
    public void run() throws Exception {
        initializeProgressMonitoring();
        // Progress monitoring is set up first because the wrapping stream reports to readProgress.
        // readProgress.end is reached only when runStream returns normally.
        final InputStream is = new ProgressAwareInputStream(new BufferedInputStream(resource.getInputStream()), readProgress);
        runStream(is);
        readProgress.end();
    }

    public void runStream(InputStream is) throws Exception {
        // The finally block closes the batcher and the stream even when the header check or a row
        // conversion throws, so the queue is closed on errors as well.
        try {
            final WorkingDbfReader r = new WorkingDbfReader(is, charset);
            checkHeader(r);
            Object[] line;
            while ((line = r.nextRecord()) != null) {
                out.addRecord(createRecord(line));
            }
        } finally {
            out.close();
            is.close();
        }
    }

    /**
     * The resource length is the progress total, and -1 is returned when that length can't be
     * read.
     */
    protected long estimateTotalProgress() {
        try {
            return resource.length();
        } catch (IOException e) {
            return -1;
        }
    }

    private IRecord createRecord(Object[] line) {
        final IRecord r = fmt.createNewRecord();
        // Taking the shorter length drops any file fields past the declared columns, and a short
        // row leaves the remaining columns unset instead of failing.
        int l = Math.min(line.length, bindings.length);
        for (int i = 0; i < l; i++) {
            bindings[i].set(r, convertValue(line[i], types[i]));
        }
        evaluateShadowColumns(r);
        return r;
    }

    private Object convertValue(Object o, RuntimeDataType type) {
        if (o == null) {
            return null;
        }
        if (type.isString()) {
            return o.toString();
        } else if (type.isInteger()) {
            // Integer columns are parsed from the value's text, so 42 becomes Integer 42, while
            // text that isn't a plain int throws NumberFormatException. Values for other
            // non-string types pass through as the reader returned them.
            return new Integer(o.toString());
        } else {
            return o;
        }
    }

    /**
     * Compares the first types.length file fields by position with the declared columns. Names are
     * not compared, and extra trailing fields are allowed.
     */
    private void checkHeader(WorkingDbfReader r) throws DBFException {
        if (r.getFieldCount() < types.length) {
            throw new IllegalStateException("dbf line too short");
        }
        for (int i = 0; i < types.length; i++) {
            final DBFField f = r.getField(i);
            final DataTypeEnum fromFile;
            switch (f.getDataType()) {
                case 'C':
                case 'M':
                case 'F':
                    fromFile = DataTypeEnum.STRING;
                    break;
                case 'D':
                    fromFile = DataTypeEnum.DAY;
                    break;
                case 'L':
                    fromFile = DataTypeEnum.BOOLEAN;
                    break;
                // Numeric fields map by decimal count: an N field with 0 decimals must be declared
                // INTEGER, while one with 2 decimals must be declared STRING.
                case 'N':
                    if (f.getDecimalCount() == 0) {
                        fromFile = DataTypeEnum.INTEGER;
                    } else {
                        fromFile = DataTypeEnum.STRING;
                    }
                    break;
                default:
                    throw new IllegalStateException("unsupported DBF type " + f.getDataType());
            }
            // Any mismatch stops the read before a row is queued, and the message names the file
            // field and the declared type.
            if (fromFile != types[i].toEnum()) {
                throw new IllegalStateException("DBF column " + f.getName() + " is " + fromFile.toString() + ", but you claim it to be " + types[i].toString());
            }
        }
    }
}
