/*
 * Renumbers the values of chosen id columns into compact sequential ids, assigned in the order
 * rows come out after sorting by a primary-key expression. createComplexStep builds a TheInstance
 * that binds each id column for reading and writing. For each column it keeps a map from old value
 * to new id and a counter of the last id issued. run first drains the whole input into a key store
 * keyed by the evaluated primary key and sorts it. It then rewrites each record's id columns and
 * emits the record through a QueueBatcher. InListener makes the output format follow the input
 * format.
 */
package com.garnolor.dqc.tasks.experimental;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.data.store.sortable.IKeyObjectStore;
import com.garnolor.dqc.io.data.store.sortable.KeyObjectStore;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.AccessMode;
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
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.column.ColumnRef;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

@Algorithm(category = @AlgorithmCategory(expertMode = true, value = "category.maintenance"),
    smallIcon = "icons/RemapTool.small.png", largeIcon = "icons/RemapTool.large.png")
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK})
public class RemapTool extends ComplexStepConfigBase {
  protected final EndPoint in = new EndPoint(this, "in", true, false, 1);
  protected final EndPoint out = new EndPoint(this, "out", false, false, 1);
  // Simple expression returning a string, evaluated per record to give its sort key.
  private String primaryKeyColumn;
  // Never null; an empty array means records pass through sorted but with unchanged values.
  private RemapColumn[] idColumns = new RemapColumn[0];

  public RemapTool() {
    super(null);
    in.addRecordFormatListener(new InListener(this.out));
  }

  @Override
  public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
    IQueueOutputEndpoint inEp = findOutQueue(this.in, epm);
    IQueueInputEndpoint outEp = findInQueue(this.out, epm, true);
    return new TheInstance(this, inEp, outEp, context);
  }

  @Override
  public EndPoint[] getEndpoints() {
    return new EndPoint[]{this.in, this.out};
  }

  @Expanded(expandInTree = true)
  public RemapColumn[] getIdColumns() {
    return idColumns;
  }

  public void setIdColumns(RemapColumn[] idColumns) {
    this.idColumns = idColumns == null ? new RemapColumn[0] : idColumns;
  }

  private class InListener implements IRecordFormatListener {
    private final EndPoint ep;

    private InListener(EndPoint ep) {
      this.ep = ep;
    }

    @Override
    public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
      // Unlike CheckPoint's listener, this one passes newValue straight to the output endpoint.
      ep.setRecordFormat(newValue);
    }
  }

  @DisplayExpression("${name}")
  public static class RemapColumn extends ColumnRef {
    /**
     * Overridden only to attach annotations that limit id columns to string, integer and long
     * types, the same three types createValue converts to.
     */
    @Override
    @Column(expectedColumnTypes = {DataTypeEnum.STRING, DataTypeEnum.INTEGER, DataTypeEnum.LONG})
    @Required
    public String getName() {
      return super.getName();
    }
  }

  private static class TheInstance extends ComplexStepBase {
    private final IExpression.IExpressionInstance bPk;
    private final Binding[] bindings;
    /**
     * Raw HashMaps keyed by the original value; index i of idMaps, lastIds, bindings and types
     * always refers to the same id column.
     */
    private final Map[] idMaps;
    /**
     * Last id issued per column; it starts at 0 and is pre-incremented, so the first new id is 1.
     */
    private long[] lastIds;
    private final RuntimeDataType[] types;
    private final IRecordFormat fmt;
    private final IQueueOutputEndpoint inEp;
    private final QueueBatcher batchOutEp;
    private final IProcessContext context;
    private final IPerformanceSettings ps;

    private TheInstance(RemapTool cfg, IQueueOutputEndpoint inEp,
                        IQueueInputEndpoint outEp, IAlgorithmContext ctx) throws Exception {
      context = ctx.getProcessContext();
      ps = ctx.getPerformanceSettings();
      this.bPk = StepCreationHelper.createSimpleExpressionInstance(cfg, cfg.primaryKeyColumn, ctx);
      this.fmt = cfg.in.getRecordFormat();
      RemapColumn[] cols = cfg.getIdColumns();
      this.bindings = new Binding[cols.length];
      this.idMaps = new HashMap[cols.length];
      this.lastIds = new long[cols.length];
      this.types = new RuntimeDataType[bindings.length];
      for (int i = 0; i < bindings.length; i++) {
        // The column type is captured once so that createValue knows which Java type to produce
        // for each column.
        this.types[i] = this.fmt.getColumnByName(cols[i].getName()).getType();
        this.bindings[i] = this.fmt.createBinding(cols[i].getName(), AccessMode.RW);
        this.idMaps[i] = new HashMap(1000);
      }
      this.inEp = inEp;
      this.batchOutEp = new QueueBatcher(outEp, 25);

      for (int i = 0; i < this.idMaps.length; i++) {
        this.idMaps[i].clear();
        this.lastIds[i] = 0L;
      }
    }

    @Override
    public void run() throws Exception {
      // All input is buffered before any output, because ids follow sort order and that order is
      // known only after every key has been written.
      @SuppressWarnings("unchecked")
      IKeyObjectStore store = new KeyObjectStore(10000,
          1000, Serialize.STRING, this.fmt.serializer(), ps, this.context.getFileSystem()
          .getTemporaryFileProvider());
      IRecord[] batch;
      while ((batch = this.inEp.getBatch()) != null) {
        for (int i = 0; i < batch.length; i++) {
          IRecord rec = batch[i];
          // The expression is evaluated against a one-record array, and its result is cast to
          // String to serve as the store key.
          String pk = (String) this.bPk.evaluate(new IRecord[]{rec});
          store.write(pk == null ? null : pk, rec);
        }
      }

      // Sorts by key with natural ordering, so the ids depend on primary-key order, not arrival
      // order.
      store.rewindSort(ComparableComparator.INSTANCE);
      Object[] pkA = new Object[1];
      IRecord rec;
      while ((rec = (IRecord) store.read(pkA)) != null) {
        for (int i = 0; i < this.bindings.length; i++) {
          // HashMap accepts a null key, so a null original value is also given a fresh id, just
          // like any other value.
          Object oid = this.bindings[i].get(rec);
          @SuppressWarnings("unchecked")
          Object nid = this.idMaps[i].get(oid);
          // Example: if sorted records carry 70, 12, 70 in an INTEGER column, the first 70 maps to
          // 1, 12 to 2, and the second 70 reuses 1.
          if (nid == null) {
            nid = createValue(types[i], ++lastIds[i]);
            //noinspection unchecked
            this.idMaps[i].put(oid, nid);
          }
          // The binding is read-write, so the record is changed in place before being passed on.
          this.bindings[i].set(rec, nid);
        }

        this.batchOutEp.addRecord(rec);
      }

      // The batcher is flushed before the store is closed.
      this.batchOutEp.flush();
      store.close();
    }

    /**
     * Converts a counter value to the column's type: STRING gives its decimal text (3 becomes
     * "3"), INTEGER gives an Integer via an int cast, and LONG gives a BigInteger. It is called
     * only for the first occurrence of an old value, so the exception for other types is raised
     * only when a record needs a new id.
     */
    private static Object createValue(RuntimeDataType type, long lv) {
      if (type.isString()) {
        return String.valueOf(lv);
      } else if (type.isInteger()) {
        return new Integer((int) lv);
      } else if (type.isLong()) {
        return BigInteger.valueOf(lv);
      } else {
        throw new IllegalStateException("unsupported id column type");
      }
    }
  }

  @Expression(simple = true, returnType = DataTypeEnum.STRING)
  @Required
  public String getPrimaryKeyColumn() {
    return primaryKeyColumn;
  }

  public void setPrimaryKeyColumn(String primaryKeyColumn) {
    this.primaryKeyColumn = primaryKeyColumn;
  }
}
