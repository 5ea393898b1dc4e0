/*
 * Sets up a MapReduce job that scans one HBase table and turns each row into a record. The
 * configurator builds the Scan from the step config and writes the scanned column list into the
 * job Configuration under RECORD_DEFINITION. At task time HBaseInputFormat reads that list back
 * and wraps TableInputFormat's reader, so each row comes out as an Object[] of cell bytes with the
 * row key in the last slot. getRecordCreator decodes that array in the same index order, since
 * both sides walk config.getColumns() in order, and then runs the shadow column assignments.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase.read;

import com.garnolor.dqc.commons.annotations.DoNotDocument;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.hadoop.data.DelegatingInputFormat;
import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.hadoop.plan.IMREndPointStep;
import com.garnolor.dqc.hadoop.plan.InputStepWrapBase;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseClient;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseColumn;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseColumnInfo;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseData;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseDataInfo;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseUtil;

import java.io.IOException;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.hbase.mapreduce.TableInputFormat;
import org.apache.hadoop.hbase.mapreduce.TableMapReduceUtil;
import org.apache.hadoop.hbase.mapreduce.TableMapper;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;

@Invisible
@DoNotDocument
public class HBaseScanWrap extends InputStepWrapBase<HBaseScan> {

  /**
   * Splits come straight from the wrapped TableInputFormat; only the record reader is adapted, so
   * its rows come out as RecordWritable values.
   */
  public static class HBaseInputFormat extends DelegatingInputFormat<LongWritable, RecordWritable, TableInputFormat> {
    
    public class HBaseTableRecordReader extends RecordReader<LongWritable, RecordWritable> {

      private final RecordReader<ImmutableBytesWritable, Result> delegate;
      /**
       * fs and qs are parallel arrays: index i holds the family and qualifier bytes of the i-th
       * configured column.
       */
      private final byte[][] fs;
      private final byte[][] qs;
      /**
       * One slot per column plus a final slot for the row key; the same array is refilled in place
       * by every getCurrentValue call.
       */
      private final Object[] reuseData;
      private final RecordWritable value;


      /**
       * Family and qualifier strings are converted to bytes once here, not once per row. Example:
       * three columns give fs and qs of length 3 and reuseData of length 4, with the row key at
       * index 3.
       */
      public HBaseTableRecordReader(String[] fqs, RecordReader<ImmutableBytesWritable, Result> delegate) {
        this.delegate = delegate;
        this.fs = new byte[fqs.length][];
        this.qs = new byte[fqs.length][];
        for (int i = 0; i < fqs.length; i++) {
          String fq = fqs[i];
          this.fs[i] = Bytes.toBytes(HBaseUtil.getFamily(fq));
          this.qs[i] = Bytes.toBytes(HBaseUtil.getQualifier(fq));
        }
        this.reuseData = new Object[fqs.length + 1];
        this.value = new RecordWritable(reuseData);
      }


      @Override
      public void initialize(InputSplit split, TaskAttemptContext context) throws IOException, InterruptedException {
        delegate.initialize(split, context);
      }

      @Override
      public boolean nextKeyValue() throws IOException, InterruptedException {
        return delegate.nextKeyValue();
      }

      @Override
      public LongWritable getCurrentKey() throws IOException, InterruptedException {
        // The key is always the shared ZERO; the row key travels inside the value instead.
        return ZERO;
      }

      @Override
      public RecordWritable getCurrentValue() throws IOException, InterruptedException {
        Result val = delegate.getCurrentValue();
        // Row key goes after the columns at index fs.length, matching the last binding built in
        // getRecordCreator.
        reuseData[fs.length] = val.getRow();
        for (int i = 0; i < fs.length; i++) {
          // Result.getValue returns the latest cell value, or null when the row has no such cell,
          // so a slot can hold null.
          reuseData[i] = val.getValue(fs[i], qs[i]);
        }
        return value;
      }

      @Override
      public float getProgress() throws IOException, InterruptedException {
        return delegate.getProgress();
      }

      @Override
      public void close() throws IOException {
        delegate.close();
      }
    }


    /**
     * Shared key instance handed out for every row by HBaseTableRecordReader.getCurrentKey.
     */
    private final static LongWritable ZERO = new LongWritable(0);


    public HBaseInputFormat() {
      super(new TableInputFormat());
    }


    @Override
    public RecordReader<LongWritable, RecordWritable> createRecordReader(InputSplit split, TaskAttemptContext context) throws IOException {
      RecordReader<ImmutableBytesWritable, Result> hbrr = delegate.createRecordReader(split, context);
      // The list written by the configurator; if it is absent the reader gets no columns and each
      // row yields only the row key in a one-slot array.
      String[] fqs = context.getConfiguration().getStrings(RECORD_DEFINITION);
      if (fqs == null) {
        fqs = new String[0];
      }
      return new HBaseTableRecordReader(fqs, hbrr);
    }

    @Override
    public List<InputSplit> getSplits(JobContext context) throws IOException, InterruptedException {
      return delegate.getSplits(context);
    }

  }

  /**
   * Column and format settings; rtmColumns is rebuilt whenever setColumns or
   * setDataFormatParameters runs, so it follows the latest of both whichever order they are set
   * in.
   */
  public static class RecordDefinition {
    private DataFormatParameters dataFormatParameters;
    private DataType rowKeyType;
    private HBaseScanColumnDef[] columns = new HBaseScanColumnDef[0];

    /**
     * Replaced as a whole array on each change; volatile lets other threads calling
     * doGetRtmColumns see the new reference.
     */
    private volatile HBaseColumn[] rtmColumns = new HBaseColumn[0];

    public RecordDefinition() {

    }

    /**
     * Unlike the setters, this constructor does not rebuild rtmColumns, so it keeps its empty
     * default.
     */
    private RecordDefinition(DataFormatParameters dfp, DataType rowKeyType, HBaseScanColumnDef[] columns) {
      this.dataFormatParameters = dfp;
      this.rowKeyType = rowKeyType;
      this.columns = columns;
    }

    public DataFormatParameters getDataFormatParameters() {
      return dataFormatParameters;
    }

    public void setDataFormatParameters(DataFormatParameters dataFormatParameters) {
      this.dataFormatParameters = dataFormatParameters;
      onPropertiesChange();
    }

    public DataType getRowKeyType() {
      return rowKeyType;
    }

    public HBaseScanColumnDef[] getColumns() {
      return columns;
    }

    public void setColumns(HBaseScanColumnDef[] columns) {
      this.columns = columns;
      onPropertiesChange();
    }

    public HBaseColumn[] doGetRtmColumns() {
      return this.rtmColumns;
    }

    private void onPropertiesChange() {
      this.rtmColumns = new HBaseColumn[columns.length];
      for (int i = 0; i < rtmColumns.length; i++) {
        rtmColumns[i] = createRtmColumn(columns[i]);
      }
    }

    /**
     * A column's own format parameters win; only when they are null does the record-level default
     * apply.
     */
    private HBaseColumn createRtmColumn(HBaseScanColumnDef def) {
      DataFormatParameters dfp = def.getDataFormatParameters();
      if (dfp == null) {
        dfp = this.dataFormatParameters;
      }
      HBaseColumnInfo info = new HBaseColumnInfo(def.getHbaseColumn(), def.getType().toRuntimeType());
      return new HBaseColumn(info, dfp);
    }
  }

  /**
   * Configuration key that carries the column list from the job client to the record readers.
   */
  private static final String RECORD_DEFINITION = HBaseScanWrap.class.getName() + ".REC_DEF";


  public HBaseScanWrap() {
    this(null);
  }

  public HBaseScanWrap(HBaseScan config) {
    super(config);
  }

  @Override
  public IMREndPointStep.IMRConfigurator configurator() {
    return new IMREndPointStep.IMRConfigurator() {
      @Override
      public void configure(Job job, String param) throws Exception {
        Configuration conf = job.getConfiguration();
        String sourceTable = config.getTableName();
        Scan scan = new Scan();
        // Sets the scan's row caching (rows fetched per round trip) from runtime property
        // hbase.scan.scanPrefetchSize, falling back to HBaseClient's default.
        ReflectionUtil.invokeMethod("setCaching", scan.getClass(), scan, new Class[] {int.class}, new Object[] {RuntimeProperties.getIntProperty("hbase.scan.scanPrefetchSize", HBaseClient.DEFAULT_SCAN_PREFETCH_SIZE)});
        String blockCache = RuntimeProperties.getProperty("hbase.scan.blockCache", HBaseClient.DEFAULT_BLOCK_CACHE);
        if (blockCache != null) {
          // Boolean.valueOf yields true only for the text true, so any other value turns block
          // caching off; a null property leaves the Scan's own setting.
          scan.setCacheBlocks(Boolean.valueOf(blockCache.toLowerCase()));
        }

        if (config.getStartRow() != null) {
          // Start row is inclusive and stop row exclusive; both are encoded from their strings by
          // Bytes.toBytes.
          scan.setStartRow(Bytes.toBytes(config.getStartRow()));
        }
        if (config.getStopRow() != null) {
          scan.setStopRow(Bytes.toBytes(config.getStopRow()));
        }
        if (config.getFilter() != null) {
          scan.setFilter(config.getFilter().createHBaseFilter());
        }

        HBaseScanColumnDef[] cols = config.getColumns();
        // The order here sets each column's index in the reader's output array and must stay the
        // same as the order getRecordCreator uses.
        String[] fqs = new String[cols.length];
        for (int i = 0; i < cols.length; i++) {
          fqs[i] = cols[i].getHbaseColumn();
        }
        conf.setStrings(RECORD_DEFINITION, fqs);

        // Stores the serialized Scan and table name in the job and installs HBaseInputFormat as
        // the input format; the final true also ships dependency jars with the job.
        TableMapReduceUtil.initTableMapperJob(
                sourceTable,        // input table
                scan,               // Scan instance to control CF and attribute selection
                TableMapper.class,     // mapper class
                null,         // mapper output key
                null,   // mapper output value
                job, true, HBaseInputFormat.class);


      }
    };
  }


  @Override
  protected IObjectConvertor<Object[], IRecord> getRecordCreator(final IRecordFormat fmt, IProcessContext pc) {
    HBaseScanColumnDef[] cols = config.getColumns();
    final HBaseData[] hbd = new HBaseData[cols.length + 1];
    final Binding[] binds = new Binding[cols.length + 1];
    for (int i = 0; i < cols.length; i++) {
      DataFormatParameters dfp = cols[i].getDataFormatParameters();
      if (dfp == null) {
        dfp = config.getDataFormatParameters();
      }
      hbd[i] = new HBaseData(new HBaseDataInfo(cols[i].getType().toRuntimeType()), dfp);
      binds[i] = fmt.createBinding(cols[i].getName(), AccessMode.WRITE);
    }
    // The row key always uses the step-level format parameters, with no per-column override.
    hbd[cols.length] = new HBaseData(new HBaseDataInfo(config.getRowKeyType().toRuntimeType()), config.getDataFormatParameters());
    binds[cols.length] = fmt.createBinding(config.getRowKey(), AccessMode.WRITE);
    final ColumnAssignRuntime[] cars = getShadowAssigns(fmt, config.getShadowColumns(), pc);

    return new IObjectConvertor<Object[], IRecord>() {
      // One-element holder passed to the shadow assignments; convert puts a fresh record in it on
      // each call, so returned records are not reused.
      private final IRecord[] rec = new IRecord[1];

      @Override
      public IRecord convert(Object[] object) {

        rec[0] = fmt.createNewRecord();
        for (int i = 0; i < hbd.length; i++) {
          // Each slot is cast to byte[], so the incoming array must have at least hbd.length
          // entries in reader order.
          binds[i].set(rec[0], hbd[i].fromBytes((byte[]) object[i]));
        }

        // Shadow assignments run after all scanned columns are set, so they can read those values.
        for (ColumnAssignRuntime ca : cars) {
          ca.execute(rec[0], rec);
        }
        return rec[0];
      }
    };
  }


}
