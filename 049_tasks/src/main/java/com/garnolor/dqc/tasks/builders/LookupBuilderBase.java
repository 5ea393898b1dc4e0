package com.garnolor.dqc.tasks.builders;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.commons.util.fs.FSMark;
import com.garnolor.dqc.commons.util.fs.LocalFSMark;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.io.ciffile.CifFileWriter;
import com.garnolor.dqc.io.ciffile.ICifSection;
import com.garnolor.dqc.io.ciffile.Metadata;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.io.data.store.SortingObjectStore;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.RafStorage;
import com.garnolor.dqc.io.stream.PositionAwareOutputStream;
import com.garnolor.dqc.io.stream.StorageOutputStream;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.IncrementalNumCounter;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.config.UserMetadata;
import com.garnolor.dqc.tasks.common.data.BuilderUtil;
import com.garnolor.dqc.tasks.common.data.LookupConstant;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Lookup builder complex step configurator base.
 */
public abstract class LookupBuilderBase extends ComplexStepConfigBase {

  /** Input endpoint. */
  protected final EndPoint in = new EndPoint(this, "in", true, false, 1);
  /** Rejected records endpoint. */
  protected final EndPoint rejected = new EndPoint(this, "rejected", false, false, 0);

  /** File name. */
  private String fileName;

  /** Key expression. */
  private ExpressionWrapper key;

  /** User metadata. */
  private final UserMetadata userMetadata = new UserMetadata();

  /** Matching value configuration. */
  private final MatchingValueGeneratorConfig matchingValue = new MatchingValueGeneratorConfig();

  /**
   * Constructor
   *
   * @param moduleNames modules
   */
  protected LookupBuilderBase(String moduleNames) {
    super(moduleNames);
    // Keeps the rejected output in the same record format as the input, because rejected records
    // are passed through unchanged.
    in.addRecordFormatListener(new IRecordFormatListener() {
      @Override
      public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
        rejected.setRecordFormat(newFormat);
      }

    });
  }



  @Override
  public EndPoint[] getEndpoints() {
    return new EndPoint[] {
        in, rejected
    };
  }

  public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
    IQueueOutputEndpoint qIn  = findOutQueue(in, epm);
    IQueueInputEndpoint  qRej = findInQueue(rejected, epm, false);
    return createInstanceImpl(qIn, qRej, context);
  }

  /**
   * Create step instance.
   *
   * @param qIn input queue
   * @param qRej rejected records queue
   * @param algCtx execution context
   * @return created step
   */
  protected abstract IComplexStep createInstanceImpl(IQueueOutputEndpoint qIn, IQueueInputEndpoint qRej, IAlgorithmContext algCtx) throws Exception;

  /**
   * Configuration ov matching value generation
   *
   * @return config holder.
   */
  @DisplayPriority(priority = 60)
  public MatchingValueGeneratorConfig getMatchingValue() {
    return matchingValue;
  }


  /**
   * Lookup file name.
   * @return file name
   */
  @FileName(existing = false, write = true, extension = "lkp")
  @PropertyCategory("propertyCategory.parameters")
  @DisplayPriority(priority = 10)
  @Required
  public String getFileName() {
    return fileName;
  }

  /**
   * @see #getFileName()
   * @param fileName lookup file name.
   */
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  /**
   * Key expression.
   *
   * @return expression to build key string for each input record
   */
  @Required
  @Expression(simple=true, returnType = DataTypeEnum.STRING)
  @PropertyCategory("propertyCategory.bindings")
  @DisplayPriority(priority = 20)
  public ExpressionWrapper getKey() {
    return key;
  }

  /**
   * @param key holds value for key property
   */
  public void setKey(ExpressionWrapper key) {
    this.key = key;
  }

  /**
   * Configuration of user custom metadata.
   *
   * @return config holder
   */
  @DisplayPriority(priority = 500)
  public UserMetadata getUserMetadata() {
    return userMetadata;
  }

  /*     Complex step implementation       */

  /** Base class for lookup builder complex step. */
  protected static abstract class LookupBuilderInstanceBase extends ComplexStepBase {

    /** Version metadata property name. */
    protected static final String METAPROP_VERSION = "VERSION";

    /** Matching value configuration. */
    private final MatchingValueGeneratorConfig mvgConfig;

    /** Data input.  */
    private final IQueueOutputEndpoint qIn;

    /** Rejected records input. */
    private final QueueBatcher qbRej;

    /** Input record format. */
    protected final IRecordFormat fmt;

    /** Lookup file. */
    private final File file;


    /** Key binding. */
    protected final Binding bKey;

    /** User metadata .*/
    private final Metadata usrMeta;


    private final IncrementalNumCounter input;
    private final IncrementalNumCounter written;


    private final IProgressMonitor monitor;

    /** Counter of written records. */
    protected int recCounter;
    /** Counter of written keys. */
    protected int keyCounter;


    /** Step name. */
    protected String stepName;

    /** Execution context. */
    protected final IProcessContext context;

    /** Performance settings. */
    protected final IPerformanceSettings ps;


    /**
     * Constructor.
     *
     * @param cfg configuration
     * @param qIn Data input.  */
    protected LookupBuilderInstanceBase(LookupBuilderBase cfg, IQueueOutputEndpoint qIn, IQueueInputEndpoint qRej, IAlgorithmContext algCtx) throws Exception {
      context = algCtx.getProcessContext();
      ps = algCtx.getPerformanceSettings();

      stepName = cfg.getId();
      this.qIn = qIn;
      // Rejects are only collected when the rejected endpoint is connected. Batches of 50 records
      // are sent to that queue.
      this.qbRej = qRej == null ? null : new QueueBatcher(qRej, 50);
      this.fmt = cfg.in.getRecordFormat();

      // Takes a copy of the matching configuration, so later edits to the step configuration do
      // not affect a running instance.
      this.mvgConfig = cfg.getMatchingValue().createCopy();

      this.file = context.getFileSystem().getFile(cfg.getFileName());

      // An unset or uncompilable key expression falls back to an empty string literal, so every
      // record gets an empty key and is rejected.
      bKey = StepCreationHelper.createExpressionBinding(ExpressionWrapper.safeCompile(cfg.getKey(), Literal.EMPTY_STRING).createInstance(algCtx.getProcessContext()));

      usrMeta = cfg.getUserMetadata().createMetadata();

      CounterGroup monitoring = algCtx.getMonitoringSupport();

      input = monitoring.createIncNumCounter("input", BaseCounter.Unit.RECORD);
      written = monitoring.createIncNumCounter("written", BaseCounter.Unit.RECORD);

      monitor = ProgressMonitorUtil.createStdMonitor(monitoring);
    }


    /** Main method. */
    @Override
    public void run() throws Exception {
      ITemporaryFileProvider tfp = context.getFileSystem().getTemporaryFileProvider();

      // Sorts the records by key bytes and then by data, spilling to temporary files when they do
      // not fit in memory. The original record is serialized only when rejects are collected.
      IObjectStore<KeyDataRecord> store = new SortingObjectStore<KeyDataRecord>(
          10000, 
          16, 
          KeyDataRecord.COMPARATOR,
          new KeyDataRecord.KeyDataRecordSerializer(qbRej == null ? null : fmt.serializer()),
          ps,
          tfp);

      // Holds the keys that storeData accepted, in sorted order, for building the appended string
      // lookup.
      IObjectStore<byte[]> index = new ObjectStore<byte[]>(10000, BINSERIALIZER, tfp);

      DataIndexWriter writer = null;

      MatchingValueGenerator mvg = mvgConfig.newInstance();

      IRWStorage output = null;

      ILogger logger = context.getLogger();

      int emptyKeys = 0;
      int duplKeys = 0;
      int duplData = 0;

      input.setValue(0);

      try {
        LocalFSMark outputMark = LocalFSMark.getFor(FSMark.OUTPUT, null);
        // Deletes any output previously marked at this path before the new file is created.
        outputMark.deleteMarked(file);

        if (file.isDirectory()) {
          throw new IOException("The file " + file + " is a directory, which prevents it to be used.");
        }
        output = new RafStorage(file);
        output.open();

        IRecord[] batch;
        while ((batch = qIn.getBatch()) != null) {
          for (int i = 0; i < batch.length; i++) {
            // The key is normalised by the matching value generator before it is tested for
            // emptiness, so a key that becomes empty after translation is also rejected.
            String skey = mvg.translate(createKey(batch[i])).result;

            if (skey == null || skey.length() == 0) {
              if (qbRej != null) {
                qbRej.addRecord(batch[i]);
              }
              emptyKeys++;
              continue;
            } else {
              // Keys are compared as UTF-8 bytes, not as Java strings, so the sort order matches
              // compareBytes.
              byte[] key = skey.getBytes("UTF8");
              String data = createData(batch[i]);

              store.write(new KeyDataRecord(key, data, qbRej == null ? null : batch[i]));
            }
          }

          input.inc(batch.length);
        }

        if (emptyKeys > 0) {
          logger.warn("Step '" + stepName  + "': " + emptyKeys + " records with empty keys discarded");
        }

        ProgressMonitorUtil.initProgressMonitoring(store, monitor, 0);

        store.rewind();

        CifFileWriter cfw = new CifFileWriter(output, "LKP" + getSignature());
        // The lookup is written into a single CIF section. Its data stream starts with the data
        // header followed by the string lookup.
        ICifSection sec = cfw.appendSection(16);

        // wrap storage into paos
        IRWStorage dataStorage = sec.getWriteStorage();
        PositionAwareOutputStream paos = new PositionAwareOutputStream(new StorageOutputStream(dataStorage));

        keyCounter = 0;
        recCounter = 0;
        writer = startData(paos, tfp);

        // The progress total is the input count, which includes records with empty keys, so
        // "written" can finish below its maximum.
        written.setMaxValue(input.getValue());
        written.setValue(0);

        boolean omitDup = omitDuplicities();

        KeyDataRecord rec;

        boolean ok = false;
        List<String> datas = new ArrayList<String>();

        KeyDataRecord lastRec = null;

        // Because the store is sorted by key and then data, equal keys are adjacent and identical
        // key/data pairs are adjacent as well. "ok" is true while the current key group is still
        // valid; "datas" gathers the distinct data values of that group.
        while ((rec = store.read()) != null) {
          // When a new key starts, the previous group is flushed first.
          if (lastRec == null || compareBytes(rec.key, lastRec.key) != 0) {
            if (ok) processData(lastRec.key, datas, writer, index);

            datas.add(rec.data);

            ok = true;

          } else if (!lastRec.data.equals(rec.data)) {
            // When duplicates are omitted, a key with differing data is dropped completely. Both
            // conflicting records are rejected, but only the first conflict increments duplKeys.
            if (omitDup) {
              if (qbRej != null) {
                if (ok) qbRej.addRecord(lastRec.rec);
                qbRej.addRecord(rec.rec);
              }
              // Clearing here, together with ok=false, means no later record with the same key can
              // bring the group back.
              datas.clear();

              if (ok) {
                ok = false;
                duplKeys++;
              }
            } else {
              // Without omission, every distinct data value for the key is kept, so one key can
              // map to several values.
              datas.add(rec.data);
            }
          } else {
            // data are the same in the same key
            if (qbRej != null) {
              qbRej.addRecord(rec.rec);
            }
            duplData++;
          }

          lastRec = rec;

          written.inc(1);
        }
        // Flushes the last key group, which has no following key to trigger the flush in the loop.
        if (ok) {
          processData(lastRec.key, datas, writer, index);
        }

        store.reset();

        if (qbRej != null) qbRej.close();

        if (duplKeys > 0) {
          logger.warn("Step '" + stepName + "': " + duplKeys + " nonunique keys");
        }

        if (duplData > 0) {
          logger.warn("Step '" + stepName + "': " + duplData + " discarded records with duplicit key and data");
        }

        // Writes the offset index for the data; it must run before the string lookup is appended
        // so the index comes directly after the data.
        writer.finish();


        DataIndexWriter slWriter = null;

        // The string lookup follows the main index in the same stream and contains only the keys
        // that storeData accepted.
        if (appendStringLookup()) {
          index.rewind();

          slWriter = new StringLookupWriter(paos, tfp, stepName);

          byte[] key;
          while ((key = index.read()) != null) {
            slWriter.write(key);
          }

          index.reset();

          slWriter.finish();
        }
        // The stream must be flushed before the headers are patched directly into the storage at
        // fixed offsets.
        paos.close();

        if (slWriter != null) {
          // The string lookup's start position goes into the main header, so a reader can locate
          // the appended lookup.
          writer.setSlPos(slWriter.getSlPos());
          slWriter.writeHeader(dataStorage);
          slWriter.close();
        }
        writer.writeHeader(dataStorage);
        dataStorage.close();

        Metadata appMeta = cfw.getMetadata().getAppMetadata();
        BuilderUtil.populateAppMetadata(appMeta, getSignature(), mvgConfig, keyCounter, recCounter);
        this.populateMetadata(appMeta);

        usrMeta.appendTo(cfw.getMetadata().getMetadata());

        cfw.flush();

      } finally {
        store.close();
        index.close();
        if (writer != null) writer.close();
        if (output  != null) output.close();
      }
    }


    /**
     * Passes one key group to the subclass and empties the list for the next key.
     */
    private void processData(byte[] key, List<String> list, DataIndexWriter writer, IObjectStore<byte[]> index) throws IOException {
      String[] datas = list.toArray(new String[list.size()]);
      list.clear();

      if (storeData(writer, key, datas)) {
        index.write(key);
      }
    }

    /**
     * @return true when duplicit key must be discarded
     */
    protected boolean omitDuplicities() {
      return false;
    }

    /**
     * @return true to write appended lookup.
     */
    protected boolean appendStringLookup() {
      return true;
    }

    /**
     * Create key from input record.
     *
     * @param rec record
     * @return key value
     */
    protected abstract String createKey(IRecord rec);


    /**
     * Create data from input record.
     *
     * @param rec record
     * @return data
     */
    protected abstract String createData(IRecord rec);


    /**
     * Start data construction.
     *
     * @param paos  data and index store
     * @param tfp   temporary file provider
     * @return interim data writer
     * @throws IOExcetion error
     */
    protected abstract DataIndexWriter startData(PositionAwareOutputStream paos, ITemporaryFileProvider tfp) throws IOException;


    /**
     * Write data to output.
     * 
     * @param writer data writer
     * @param key    key bytes
     * @param data   array of values
     * @return true when the key is to be written into the index
     * @throws IOExcetion error
     */
    protected abstract boolean storeData(DataIndexWriter writer, byte[] key, String[] data) throws IOException;

    /**
     * Populate application metadata.
     *
     * @param appMeta metadata
     */
    protected abstract void populateMetadata(Metadata appMeta);


    /**
     * Get lookup signature.
     *
     * @return lookup signature
     */
    protected abstract String getSignature();


    /**
     * Fix up object string (dates in US format, NUL characters removed).
     *
     * @param o object
     * @return fixed up string
     */
    protected static String fixUpObject(Object o) {
      // A null value becomes an empty string.
      if (o == null) return fixUpString(null);

      if (o instanceof Date) {
        return fixUpString(DateUtil.formatUsDate((Date)o));
      } else {
        return fixUpString(o.toString());
      }
    }

    /**
     * Fix up string (null to empty, NUL characters removed).
     *
     * @param s string
     * @return fixed up string
     */
    protected static String fixUpString(String s) {
      if (s == null) return "";
      return StringUtil.strReplace(s, "\0", "");
    }

    /**
     * Compare byte arrays interpreted as unsigned bytes.
     *
     * @param k1 first operand
     * @param k2 second operand
     * @return negative, zero or positive according values
     */
    protected static int compareBytes(byte[] k1, byte[] k2) {

      // A null key sorts before any non-null key.
      if (k1 == null) return (k2 == null) ? 0 : -1;
      if (k2 == null) return 1;

      int n = Math.min(k1.length, k2.length);
      for (int i = 0; i < n; i++) {

        int c;

        // Bytes are masked to 0..255, so 0x80 and above sort after ASCII; for example 0xC3 orders
        // after 0x41.
        if ((c = (k1[i] & 0xFF) - (k2[i] & 0xFF)) != 0) {
          return c;
        }
      }
      // When one key is a prefix of the other, the shorter key sorts first.
      return k1.length - k2.length;
    }

    /** Interim data writer. */
    protected static class DataIndexWriter {

      /**
       * Holds the stream position of each written record; finish emits these positions as the
       * index.
       */
      private final IObjectStore<Long> store;

      /** Target stream. */
      protected final PositionAwareOutputStream paos;

      /**
       * Position where this writer's block starts; the header fields are patched at startPos + 4.
       */
      protected final long startPos;
      /** Data end position. */
      protected long dataPos;
      /** Index start position. */
      protected long indexPos;
      /** Index end position. */
      protected long indexEnd;
      /** Position of appended string lookup file. */
      protected long slPos;

      protected String stepName;

      /**
       * Constructor.
       *
       * @param paos data and index output
       */
      public DataIndexWriter(PositionAwareOutputStream paos, ITemporaryFileProvider tfp, String stepName) {

        this.stepName = stepName;
        this.paos = paos;
        this.startPos = paos.getPosition();
        this.dataPos = paos.getPosition();
        this.store = new ObjectStore<Long>(10000, Serialize.LONG, tfp);
      }

      protected void setSlPos(long slPos) {
        this.slPos = slPos;
      }

      protected long getSlPos() {
        return slPos;
      }

      /**
       * Write header routine (to be used by subclasses).
       *
       * @param data header data
       */
      public void header(byte[] data) throws IOException {
        paos.write(data);
        // Data begins after the header, so dataPos marks the end of the header.
        dataPos = paos.getPosition();
      }

      /**
       * Append a data record.
       *
       * @param rec input data
       */
      public void write(byte[] rec) throws IOException {
        long p = paos.getPosition();
        // Offsets are stored in the index as 4-byte ints, so any position beyond Integer.MAX_VALUE
        // cannot be recorded.
        if (p > Integer.MAX_VALUE) {
          throw new IllegalStateException("step " + "'" + stepName + "': File too big (length does not fint into an int)");
        }
        // The position is recorded before the bytes are written, so the index entry points to the
        // start of the record.
        store.write(new Long(p));
        paos.write(rec);
      }

      /**
       * Finish index writing process.
       */
      protected void finish() throws IOException {
        // The index consists of one 4-byte int per record, in the order the records were written;
        // for example, 1000 records give indexEnd - indexPos = 4000.
        indexPos = paos.getPosition();

        store.rewind();
        Long p;
        while ((p = store.read()) != null) {
          SerializationUtils.serializeInt(p.intValue(), paos);
        }
        store.reset();

        indexEnd = paos.getPosition();

        if (indexEnd > Integer.MAX_VALUE) {
          throw new IllegalStateException("step " + "'" + stepName + "': File too big (length does not fint into an int)");
        }
      }

      /**
       * Close resources.
       */
      protected void close() throws IOException {
        store.close();
      }

      /**
       * Header layout (written at start position + 4):
       *  0 - position of appended string lookup
       *  4 - data end position
       *  8 - index start position
       * 12 - index end position
       */
      protected void writeHeader(IRWStorage stg) throws IOException {
        byte[] buf = new byte[16];

        // slPos is 0 unless a string lookup was appended, in which case it is set from the string
        // lookup writer.
        SerializationUtils.serializeInt((int) slPos, buf, 0);
        SerializationUtils.serializeInt((int) dataPos, buf, 4);
        SerializationUtils.serializeInt((int) indexPos, buf, 8);
        SerializationUtils.serializeInt((int) indexEnd, buf, 12);

        stg.write(startPos + 4, buf, 0, buf.length);
      }
    }


    /**
     * Interim writer for string lookup search.
     */
    protected class StringLookupWriter extends DataIndexWriter {

      /**
       * Constructor.
       *
       * @param paos   output stream and views writer
       * @throws IOExeption error
       */
      public StringLookupWriter(PositionAwareOutputStream paos, ITemporaryFileProvider tfp, String stepName) throws IOException {
        super(paos, tfp, stepName);

        // store stamp.
        header(LookupConstant.STAMP_BYTES);

        // header fields
        header(new byte[12]);

        // write free header
        header(StringUtil.getUtf8Bytes("Cif String Lookup file v. 1.0\n"));

        // The matching configuration is stored with a short length prefix, so a reader can apply
        // the same key normalisation. A length above 32767 would not fit the short.
        byte[] buf = mvgConfig.serialize();
        header(SerializationUtils.serializeShort((short) buf.length));
        header(buf);
      }


      @Override
      public void write(byte[] rec) throws IOException {
        super.write(rec);
        // Each key is followed by a NUL byte. This works because fixUpString strips NUL characters
        // from values.
        paos.write(0);
      }

      @Override
      protected long getSlPos() {
        // Reports its own start as the position of the appended lookup.
        return startPos;
      }


      @Override
      protected void writeHeader(IRWStorage stg) throws IOException {
        // Has no slPos field, so the layout is data end, index start and index end at offsets 0, 4
        // and 8 after the stamp.
        byte[] buf = new byte[12];

        SerializationUtils.serializeInt((int) dataPos, buf, 0);
        SerializationUtils.serializeInt((int) indexPos, buf, 4);
        SerializationUtils.serializeInt((int) indexEnd, buf, 8);

        stg.write(startPos + 4, buf, 0, buf.length);
      }
    }


    /** Byte array serializer. */
    private static final ISerializer<byte[]> BINSERIALIZER = new ISerializer<byte[]>() {

      @Override
      public void serialize(byte[] object, OutputStream output) throws IOException {
        Serialize.serializeBin(object, output);
      }

      @Override
      public byte[] deserialize(InputStream input) throws IOException {
        return Serialize.deserializeBin(input);
      }
    };


    /**
     * Key (comparison criteria) and data (output). Used only internally in order to process and sort data for lookup creation.
     */
    protected static class KeyDataRecord {

      protected static final Comparator<KeyDataRecord> COMPARATOR = new KeyDataRecordComparator();

      private final byte[] key;
      private final String data;
      private final IRecord rec;

      /** Constructor. */
      protected KeyDataRecord(byte[] key, String data, IRecord rec) {
        this.key = key;
        this.data = data;
        this.rec = rec;
      }

      /**
       * Key and data comparator.
       */
      private static class KeyDataRecordComparator implements Comparator<KeyDataRecord> {

        @Override
        public int compare(KeyDataRecord o1, KeyDataRecord o2) {

          int c;

          c = compareBytes(o1.key, o2.key);

          if (c == 0) {
            // Equal keys are ordered by data, so identical pairs are adjacent, as the duplicate
            // detection in run requires.
            c = ComparableComparator.INSTANCE.compare(o1.data, o2.data);
          }

          return c;
        }
      }

      /**
       * Serializa KeyDataRecord
       */
      private static class KeyDataRecordSerializer implements ISerializer<KeyDataRecord> {

        private final ISerializer<IRecord> recSer;

        private KeyDataRecordSerializer(ISerializer<IRecord> recSer) {
          this.recSer = recSer;
        }


        @Override
        public void serialize(KeyDataRecord r, OutputStream output) throws IOException {
          // The field order must match deserialize. The record is written only when a record
          // serializer is present, and both sides rely on that same condition.
          Serialize.serializeBin(r.key, output);
          Serialize.serializePrefixString(r.data, output);

          if (recSer != null) {
            recSer.serialize(r.rec, output);
          }
        }

        @Override
        public KeyDataRecord deserialize(InputStream input) throws IOException {
          byte[] key = Serialize.deserializeBin(input);
          String data = Serialize.deserializePrefixString(input);

          IRecord rec = null;

          if (recSer != null) {
            rec = recSer.deserialize(input);
          }
          return new KeyDataRecord(key, data, rec);
        }
      }
    }
  }
}
