/*
 * Tags each record with a record descriptor string built from the id and size of its group, where
 * groups are defined by the partition-by expressions. Locally, createComplexStep picks one of two
 * runtimes that share InstanceBase. One runtime buffers keyed records in a key grouper and replays
 * them group by group. The other expects sorted input and starts a new group wherever the
 * partition key changes. Both runtimes fill a temporary record store for the current group, and
 * flushGroup then numbers the group, writes the descriptor into each buffered record and queues
 * it. A Spark driver computes the same tagging with pair RDD operations.
 */
package com.garnolor.dqc.tasks.rd;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.error.IRuntimeErrorReportSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.data.grouping.IKeyGrouper;
import com.garnolor.dqc.io.data.grouping.KeyGrouper;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorFormatter;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.components.KeyComponentRuntime;
import com.garnolor.dqc.tasks.common.components.KeyRuntime;
import com.garnolor.dqc.tasks.common.components.OrderBy;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.common.config.CommonComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepPoint;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.FunctionIterator;
import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.IPairRdd;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction2;
import com.garnolor.dqc.tasks.common.spark.IRddPairFunction2;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.Pair;
import com.garnolor.dqc.tasks.common.spark.SimpleSparkDriver;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.common.spark.SparkUtil;

import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.function.Function;

/**
 * Record descriptor step.
 * 
 */
@Algorithm(largeIcon="icons/RecordDescriptorBuilder.large.png", category=@AlgorithmCategory("category.flow_control"))
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK})
public class RecordDescriptorBuilder extends CommonComplexStepConfigBase implements IMRStepPoint, ISparkStep {
  
  // Name of the string column that receives the descriptor; both local runtimes and the Spark
  // runtime bind it for writing.
  private String outputRecordDescriptorColumn;
  
  // Expressions whose values form the group key. The setter replaces null with OrderBy.EMPTY, so
  // after a set call the runtime loops over getPartitionBy() see a zero-length array instead of
  // null.
  private OrderBy[] partitionBy;
  
  // Read by createComplexStep: true selects the streaming runtime that relies on input order, and
  // false selects the buffering grouper.
  private boolean alreadySorted;

  /**
   * Constructor
   */
  public RecordDescriptorBuilder() {
    super(null);
  }

  @Override
  public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
    if (alreadySorted) {
      return new AlreadySortedInstance(this, getRecordFormat(), getInputQueue(epm), getOutputQueue(epm), context);
    } else {
      return new GroupingInstance(this, getRecordFormat(), getInputQueue(epm), getOutputQueue(epm), context);
    }
  }

  /**
   * @return the name of the output column for Record Descriptor
   */
  @Required
  @Column(expectedColumnTypes={DataTypeEnum.STRING})
  @PropertyCategory("propertyCategory.general")
  @DisplayPriority(priority = 300)
  public String getOutputRecordDescriptorColumn() {
    return outputRecordDescriptorColumn;
  }

  /**
   * @param recordDescriptorColumn the name of the output column for Record Descriptor
   */
  public void setOutputRecordDescriptorColumn(String recordDescriptorColumn) {
    this.outputRecordDescriptorColumn = recordDescriptorColumn;
  }

  /**
   * @return the partition by definition
   */
  @Required
  @Expanded
  @PropertyCategory("propertyCategory.general")
  @DisplayPriority(priority = 100)
  public OrderBy[] getPartitionBy() {
    return partitionBy;
  }

  /**
   * @param orderBy the partition by definition
   */
  public void setPartitionBy(OrderBy[] orderBy) {
    this.partitionBy = orderBy == null ? OrderBy.EMPTY : orderBy;
  }

  /**
   * @return true if the input is already sorted
   */
  @PropertyCategory("propertyCategory.general")
  @DisplayPriority(priority = 200)
  public boolean isAlreadySorted() {
    return alreadySorted;
  }

  public void setAlreadySorted(boolean alreadySorted) {
    this.alreadySorted = alreadySorted;
  }
  
  /**
   * Base class of runtime instance of Record Descriptor.
   */
  private static abstract class InstanceBase extends ComplexStepBase implements IDisposableHandler {

    /**
     * Error reporting taken from the process context; the sorted runtime uses it to report keys
     * that arrive out of order.
     */
    protected final IRuntimeErrorReportSupport rers;

    protected final IQueueOutputEndpoint qIn;
    /**
     * Output records pass through this batcher, which finishBatch closes only after the last
     * flushGroup has written to it.
     */
    protected final QueueBatcher qbOut;
    /**
     * Holds the current group until its size is known, because a descriptor cannot be written
     * before the group size is known.
     */
    private final IObjectStore<IRecord> group;
    private final StringBinding bRd;

    /**
     * A single formatter is reused for every group; flushGroup calls newGroup with the id and size
     * before any descriptor is read.
     */
    private final RecordDescriptorFormatter rdf = new RecordDescriptorFormatter();
    /**
     * Counter behind nextId. Zero means no group has been numbered yet, so the first flushed group
     * gets id "1".
     */
    private long groupId = 0;

    /**
     * Constructor
     */
    protected InstanceBase(RecordDescriptorBuilder cfg, IRecordFormat fmt, 
        IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut, IAlgorithmContext context) {
      this.qIn = qIn;
      this.qbOut = new QueueBatcher(qOut, 25);

      IProcessContext pc = context.getProcessContext();
      this.rers = pc.getErrorProcessingSupport();

      this.bRd = fmt.createStringBinding(cfg.getOutputRecordDescriptorColumn(), AccessMode.WRITE);

      this.group = new ObjectStore<>(10000, fmt.serializer(), pc.getFileSystem().getTemporaryFileProvider());

      // Registers this instance so the process context can call dispose, which closes the group
      // store (and also the grouper in GroupingInstance).
      pc.addDisposableHandler(this);
    }

    /**
     * Start new batch.
     * 
     * @throws IOException 
     */
    protected void startBatch() throws IOException {
      // Drops any leftover records and restarts numbering, so the group ids of each run begin at
      // 1.
      group.reset();
      groupId = 0;
    }

    /**
     * Finish current batch.
     * 
     * @throws InterruptedException 
     */
    protected void finishBatch() throws InterruptedException {
      // Call this only after the final flushGroup, since flushGroup writes to qbOut.
      qIn.close();
      qbOut.close();
    }

    /**
     * Add record to the group
     * 
     * @param rec record to store
     * 
     * @throws IOException 
     */
    protected void addToGroup(IRecord rec) throws IOException {
      group.write(rec);
    }

    /**
     * Flush group to output queue and prepare new group
     * 
     * @throws Exception 
     */
    protected void flushGroup() throws Exception {
      // An empty store is skipped and uses up no id. GroupingInstance relies on this when it
      // flushes before its first key and when no null-key records arrived.
      if (group.size() == 0) {
        return;
      }

      // Rewind switches the store to reading from its first record, and the size passed to
      // newGroup counts the whole group. Example: three buffered records in the fifth flushed
      // group give newGroup("5", 3).
      group.rewind();
      rdf.newGroup(nextId(), group.size());

      IRecord rec;
      while ((rec = group.read()) != null) {
        // The descriptor is written into the record itself before it is queued, and records leave
        // in the order they were added.
        bRd.setString(rec, rdf.getDescriptor());
        qbOut.addRecord(rec);
      }

      // Empties the store so the next group starts with zero records.
      group.reset();
    }

    @Override
    public void dispose() throws Exception {
      group.close();
    }
    
    private String nextId() {
      // Pre-increment gives ids 1, 2, 3 in flush order.
      return Long.toString(++groupId);
    }

  }

  /**
   * Instance to run when the input is not known to be already sorted.
   */
  private static class GroupingInstance extends InstanceBase {

    /**
     * Builds a string key from the compiled partition-by expressions. In run, a null key sends the
     * record to a separate group.
     */
    private final KeyRuntime kr;
    /**
     * Stores records under their string key with no order key; keys are compared with
     * ComparableComparator, which is String's natural order.
     */
    private final IKeyGrouper<String,Object,IRecord> grouper;

    /**
     * Constructor
     */
    public GroupingInstance(RecordDescriptorBuilder cfg, IRecordFormat fmt, 
        IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut, IAlgorithmContext context) {
      super(cfg, fmt, qIn, qOut, context);

      IProcessContext pc = context.getProcessContext();

      OrderBy[] obs = cfg.getPartitionBy();
      KeyComponentRuntime[] kcrs = new KeyComponentRuntime[obs.length];
      for (int i = 0; i < kcrs.length; i++) {
        // Each expression is compiled once here and then evaluated per record by constructKey.
        kcrs[i] = new KeyComponentRuntime(obs[i].getExpression().compile(), pc);
      }
      this.kr = new KeyRuntime(kcrs, "");

      this.grouper = KeyGrouper.createKeyGrouper(
          ComparableComparator.INSTANCE, null, Serialize.STRING, null, fmt.serializer(),
          context.getPerformanceSettings(), pc.getFileSystem().getTemporaryFileProvider());
    }

    @Override
    public void run() throws Exception {
      startBatch();

      // Clears the grouper so a run starts empty.
      grouper.reset();

      IRecord[] batch;
      // getBatch returns null once the input is exhausted.
      while ((batch = qIn.getBatch()) != null) {
        for (IRecord rec : batch) {
          String key = kr.constructKey(rec, null);
          // Null-key records go straight into the group store and together form one group.
          if (key == null) {
            addToGroup(rec);
          } else {
            grouper.write(key, null, rec);
          }
        }
      }

      // The null-key group is flushed before any keyed group, so when it exists it gets id 1 and
      // the keyed groups are numbered from 2.
      flushGroup();

      String[] grpKey = new String[1];
      Object[] ordKey =  new Object[1];

      String lastKey = null;
      grouper.rewind();
      IRecord rec;
      // read puts the returned record's key into grpKey[0]. The loop opens a new group whenever
      // that key differs from the previous one, so it relies on equal keys coming back together.
      // Example: keys read as A, A, B give a group of two, then a group of one.
      while ((rec = grouper.read(grpKey, ordKey)) != null) {
        // lastKey is null only before the first record, and the flush at that point finds an empty
        // store and returns.
        if (lastKey == null || !lastKey.equals(grpKey[0])) {
          flushGroup();
          lastKey = grpKey[0];
        }
        addToGroup(rec);
      }
      grouper.reset();

      // Flushes the last key's group, since no later key change closes it.
      flushGroup();

      finishBatch();
    }

    @Override
    public void dispose() throws Exception {
      super.dispose();
      grouper.close();
    }

  }
  
  /**
   * Instance to run when the input is known to be already sorted.
   */
  private static class AlreadySortedInstance extends InstanceBase {
    
    /**
     * Compares records by their partition-by vector; a nonzero result marks a group boundary.
     */
    private final OrderByRuntime obr;

    /**
     * Constructor
     */
    public AlreadySortedInstance(RecordDescriptorBuilder cfg, IRecordFormat fmt, 
        IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut, IAlgorithmContext context) {
      
      super(cfg, fmt, qIn, qOut, context);
      
      IProcessContext pc = context.getProcessContext();
      
      this.obr = new OrderByRuntime(cfg.getPartitionBy(), null, pc);
    }

    @Override
    public void run() throws Exception {
      startBatch();

      Comparator<IRecord> comp = obr.getRecordComparator();
      
      // Holds the first record of the current group, not the previous record, because it is
      // replaced only when a new group starts.
      IRecord last = null;
      IRecord[] batch;
      // grp counts the groups started; err counts the boundaries where the key went down.
      int grp = 0;
      int err = 0;
      
      while ((batch = qIn.getBatch()) != null) {
        for (IRecord rec : batch) {
          int c = 0;
          // For the first record the comparison is short-circuited and c stays 0; after that, c is
          // the comparison of the group's first record with rec.
          if (last == null || (c = comp.compare(last, rec)) != 0) {
            if (last != null) {
              flushGroup();
              // c > 0 means the previous key sorts after the new one, so err grows only for
              // out-of-order steps, and only the first 20 get a detailed report with both key
              // vectors. Example: keys 1, 3, 2 give three groups and one report for 3 then 2. A
              // key that reappears later opens a new group with a new id instead of rejoining its
              // earlier group.
              if (c > 0 && err++ < 20) {
                rers.reportError(RuntimeErrorSeverity.ERROR, (Throwable) null, "runtime.rd.notSortedKey",
                    ArrayUtil.toString(obr.getVectorValues(last)), ArrayUtil.toString(obr.getVectorValues(rec)));
              }
            }
            grp++;
            last = rec;
          }
          addToGroup(rec);
        }
      }
      
      // Flushes the final group unless no record arrived.
      if (last != null) {
        flushGroup();
      }

      finishBatch();
      
      // A summary with the total out-of-order count and the group count follows the detailed
      // reports, and it is sent even when more than 20 cases were found.
      if (err > 0) {
        rers.reportError(RuntimeErrorSeverity.ERROR, (Throwable) null, "runtime.rd.notSorted", err, grp);
      }     
    }
    
  }
  

  @Override
  public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
    return new RecordDescriptorSparkDriver();
  }

  @Override
  public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
    // The driver's FunctionCtxWrap functions are typed to receive this runtime as rtm.
    return new RecordDescriptorSparkRuntime(this, getRecordFormat(), ac);
  }

  /**
   * Runtime of the Record Descriptor.
   */
  private class RecordDescriptorSparkRuntime implements ISparkRuntime {

    /**
     * Same key and descriptor-binding setup as the local runtimes, used by the driver through
     * getKey and setDescriptor.
     */
    private final KeyRuntime kr;
    private final StringBinding bRd;

    /**
     * Constructor
     */
    public RecordDescriptorSparkRuntime(RecordDescriptorBuilder cfg, IRecordFormat fmt, IAlgorithmContext context) {
      IProcessContext pc = context.getProcessContext();

      OrderBy[] obs = cfg.getPartitionBy();
      KeyComponentRuntime[] kcrs = new KeyComponentRuntime[obs.length];
      for (int i = 0; i < kcrs.length; i++) {
        kcrs[i] = new KeyComponentRuntime(obs[i].getExpression().compile(), pc);
      }
      this.kr = new KeyRuntime(kcrs, "");

      this.bRd = fmt.createStringBinding(cfg.getOutputRecordDescriptorColumn(), AccessMode.WRITE);
    }

    /**
     * Gets string key for the given {@code rec} record.
     *
     * @param rec record
     * @return string key for the given {@code rec} record.
     */
    protected String getKey(IRecord rec) {
      return kr.constructKey(rec, null);
    }

    /**
     * Sets given {@code descriptor} to the descriptor column.
     *
     * @param rec record
     * @param descriptor record descriptor
     */
    protected void setDescriptor(IRecord rec, String descriptor) {
      bRd.setString(rec, descriptor);
    }

  }

  /**
   * Spark driver for the Record Descriptor step.
   */
  private static class RecordDescriptorSparkDriver extends SimpleSparkDriver {

    @Override
    protected IRdd<SparkRecord> apply(final ISparkStepRuntimeContext ctx, final IRdd<SparkRecord> rdd) {
      return SparkUtil.applyToStream(rdd, r -> apply$(ctx, r.toRdd()).toRdd());
    }

    /**
     * A single shared boxed 1 used as each record's count before reduceByKey sums them.
     */
    private static final Long ONE = 1L;

    /**
     * Computes descriptors without a global sort. Records get unique ids, then records are counted
     * per key and each key gets a group id. Each record id is paired with its key's descriptor,
     * and a join on the record id writes the descriptor back into its record.
     */
    private static IRdd<SparkRecord> apply$(final ISparkStepRuntimeContext ctx, final IRdd<SparkRecord> rdd) {
      // Pairs each record with its string partition key, computed by the runtime.
      IPairRdd<String, SparkRecord> keyRdd = rdd.mapToKeyPair(
          new FunctionCtxWrap<SparkRecord, String, RecordDescriptorSparkRuntime>(ctx) {
            @Override
            protected String call(SparkRecord arg, RecordDescriptorSparkRuntime rtm) throws Exception {
              return rtm.getKey(arg);
            }
      });
      // Gives every (key, record) pair a unique Long id, which later joins each descriptor back to
      // its record.
      IPairRdd<IPair<String, SparkRecord>, Long> indexedRdd = keyRdd.zipWithUniqueId();
      indexedRdd = (IPairRdd<IPair<String, SparkRecord>, Long>) indexedRdd.toRdd().repartTo(0, true);
      // indexedRdd feeds three later pipelines (counting, collecting record ids, and the final
      // join), so it is cached rather than recomputed for each one.
      indexedRdd = indexedRdd.cache();

      // Counts records per key, e.g. keys A, A, B give (A, 2) and (B, 1). Each key then gets a
      // unique id, giving (key, (count, groupId)).
      IPairRdd<String, IPair<Long, Long>> groupRdd = indexedRdd.mapToPair(
              new IRddPairFunction2<IPair<String, SparkRecord>, Long, String, Long>() {
                @Override
                public IPair<String, Long> call(IPair<String, SparkRecord> v1, Long v2) throws Exception {
                  return new Pair<>(v1._1(), ONE);
                }
            })
            .reduceByKey(new IRddFunction2<Long, Long, Long>() {
              @Override
              public Long call(Long v1, Long v2) throws Exception {
                return v1 + v2;
              }
            })
            .zipWithUniqueId()
            .mapToPair(new IRddPairFunction2<IPair<String, Long>, Long, String, IPair<Long, Long>>() {
              @Override
              public IPair<String, IPair<Long, Long>> call(IPair<String, Long> v1, Long v2) throws Exception {
                return new Pair<>(v1._1(), new Pair<>(v1._2(), v2));
              }
            });
      // Keeps only the key and the record id, so cogroup can collect the record ids of each key.
      IPairRdd<String, Long> keyIdxRdd = indexedRdd.mapToPair(
          new IRddPairFunction2<IPair<String, SparkRecord>, Long, String, Long>() {
              @Override
              public IPair<String, Long> call(IPair<String, SparkRecord> v1, Long v2) throws Exception {
                return new Pair<>(v1._1(), v2);
              }
            });
      IPairRdd<Long, String> idxRdRdd =
          keyIdxRdd.cogroup(groupRdd)
              .flatMapToPair(new IRddFunction2<String, IPair<Iterable<Long>, Iterable<IPair<Long, Long>>>,
                  Iterator<IPair<Long, String>>>() {
                @Override
                public Iterator<IPair<Long, String>> call(
                    String v1, IPair<Iterable<Long>, Iterable<IPair<Long, Long>>> v2) throws Exception {
                  // reduceByKey leaves one (count, groupId) per key, and groupRdd is built from
                  // the same keys as keyIdxRdd, so the first element is that key's single entry.
                  IPair<Long, Long> countIdPair = v2._2().iterator().next();
                  final RecordDescriptorFormatter rdf = new RecordDescriptorFormatter();
                  // Adds one to the group id, so an id of 0 becomes "1" as with nextId in the
                  // local runtimes. Example: group id 4 with 2 records gives newGroup("5", 2).
                  rdf.newGroup(Long.toString(countIdPair._2() + 1), countIdPair._1());
                  // Lazily maps each record id of the key to (recordId, descriptor).
                  return new FunctionIterator<>(v2._1().iterator(), new Function<Long, IPair<Long, String>>() {
                    @Override
                    public IPair<Long, String> apply(Long t) {
                      return new Pair<>(t, rdf.getDescriptor());
                    }
                  });
                }
              });

      // Re-keys records by their unique id and joins them with the descriptors. Each id has one
      // descriptor, so each record comes out once, and the runtime writes the descriptor into it.
      return indexedRdd.mapToPair(
              new IRddPairFunction2<IPair<String, SparkRecord>, Long, Long, SparkRecord>() {
                @Override
                public IPair<Long, SparkRecord> call(IPair<String, SparkRecord> v1, Long v2) throws Exception {
                  return new Pair<>(v2, v1._2());
                }
              })
          .join(idxRdRdd, false, false, false).values()
          .map(new FunctionCtxWrap<IPair<SparkRecord, String>, SparkRecord, RecordDescriptorSparkRuntime>(ctx) {
            @Override
            protected SparkRecord call(IPair<SparkRecord, String> arg, RecordDescriptorSparkRuntime rtm) throws Exception {
              SparkRecord rec = arg._1();
              rtm.setDescriptor(rec, arg._2());
              return rec;
            }
      });
   }

  }

}
