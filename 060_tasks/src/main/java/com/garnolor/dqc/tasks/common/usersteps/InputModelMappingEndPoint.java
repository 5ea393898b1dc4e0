/*
 * Maps columns from the component step's outer endpoint onto the record format of a nested input
 * step. Validation warns when mappings exist but none of them has a source column. At run time,
 * joinExternalConnection connects the inner input step to the outer queue. When the inner format
 * is a ComponentRecordFormat, records are rewrapped on the way in. For Spark, getConverter instead
 * supplies a converter that copies mapped values into a new inner record.
 */
package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.model.elements.IModelElement;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.IRuntimeContainerProvider;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.common.usersteps.io.InputStep;

/**
 * Extended column mapping endpoint as mapping endpoint of component step.
 *
 */
public class InputModelMappingEndPoint extends ModelMappingEndPoint {
  private final InputStep inputStep;

  public InputModelMappingEndPoint(IProcessStepConfig cfg, ComponentStepBase componentStepBase, InputStep inputStep, EndPoint[] componentStepEps) {
    // The superclass receives the input step's endpoint as the inner side of the mapping.
    super(cfg, componentStepBase, inputStep.inputEndPoint(), componentStepEps);

    this.inputStep = inputStep;
  }

  @Override
  public String getType() {
    return "in";
  }

  @Override
  void validate(ModelMessages mms, IModelElement m, IRecordFormat configFmt, IRecordFormat userDefinedFmt, String thisPath) {

    // For example, three mappings that all have a null source give a warning, zero mappings give
    // no message, and one mapped column also gives none.
    boolean noColumnIsMapped = true;

    for (int i = 0; i < columnMappings.length; i++) {
      if (columnMappings[i].getFrom() != null) {
        noColumnIsMapped = false;
        break;
      }
    }

    if (noColumnIsMapped) {
      // if nothing is mapped at all it is warning, otherwise no message
      if (columnMappings.length > 0) {
        mms.addMessage(new ModelMessage(m, thisPath, Severity.WARNING, "tasks.component_step.no_column_is_mapped", new Object[0]));
      }
    }
    // The general mapping validation runs in every case, after the warning check.
    super.validate(mms, m, configFmt, userDefinedFmt, thisPath);
  }

  @Override
  public void joinExternalConnection(EndPointMapping epm, IRuntimeContainerProvider runtimeContainerProvider) {
    IRecordFormat fmt = inputStep.inputEndPoint().getRecordFormat();
    IQueueOutputEndpoint qOut = epm.getQueueOutputEndpoint();

    // wrap outer records into component records
    if (fmt instanceof ComponentRecordFormat) {
      // For any other format, the outer queue is connected directly and records pass through
      // unchanged.
      qOut = createRecordMessenger((ComponentRecordFormat) fmt, qOut);
    }

    // connect input of component step to outer component model endpoint of ComponentStep
    InputStep.InputStepInstance input = (InputStep.InputStepInstance) (Object) runtimeContainerProvider.getStep(inputStep.getId());

    // The runtime step is looked up by the input step's id. If it is not an InputStepInstance, the
    // cast throws ClassCastException.
    input.connect(qOut);
  }

  private IQueueOutputEndpoint createRecordMessenger(ComponentRecordFormat crf, IQueueOutputEndpoint qOut) {
    IRecordFormat readFmt = getComponentStepEpFmt();

    // Read bindings use the outer endpoint format and write bindings use the component format.
    // Both are built from the same columnMappings, so index i refers to the same mapping in each.
    Binding[] readBindings =  createReadBindings(readFmt, columnMappings, true);
    Binding[] writeBindings = createWriteBindings(crf, columnMappings, true);

    return new RecordMessenger(qOut, crf, readBindings, writeBindings);
  }

  @Override
  public ModelMappingSparkConverter getConverter() {
    IRecordFormat innerFmt = inputStep.inputEndPoint().getRecordFormat();

    Binding[] innerWriteBindings = createWriteBindings(innerFmt, columnMappings, true);

    IRecordFormat outerFmt =  getComponentStepEpFmt();
    Binding[] outerReadBindings = createReadBindings(outerFmt, columnMappings, true);

    return new ModelMappingSparkConverter(){
      // The inner column count is fixed when the converter is created, and each converted record
      // gets a fresh array of that size.
      private final int nc = innerFmt.getColumns().length;

      @Override
      public SparkRecord convert(SparkRecord record) {
        Object[] data = new Object[nc];

        // The inner record keeps the outer record's id. Inner columns with no mapping stay null.
        SparkRecord innerRecord = new SparkRecord(record.getRecordId(), data, record);

        // The loop length comes from the read bindings, and each value read from the outer record
        // is written into the inner one at the same index.
        for (int i = 0; i < outerReadBindings.length; i++) {
          innerWriteBindings[i].set(innerRecord, outerReadBindings[i].get(record));
        }

        return innerRecord;
      }
    };
  }

  /**
   * Wraps the outer queue so that the inner input step receives component records. close and
   * isClosed are passed straight to the wrapped queue.
   */
  private static class RecordMessenger implements IQueueOutputEndpoint {
    private final IQueueOutputEndpoint qOut;
    private final ComponentRecordFormat crf;
    private final Binding[] readBindings;
    private final Binding[] writeBindings;

    private RecordMessenger(IQueueOutputEndpoint qOut, ComponentRecordFormat crf, Binding[] readBindings, Binding[] writeBindings) {
      this.qOut = qOut;
      this.crf = crf;

      this.readBindings = readBindings;
      this.writeBindings = writeBindings;
    }

    @Override
    public void close() {
      qOut.close();
    }

    @Override
    public boolean isClosed() {
      return qOut.isClosed();
    }

    @Override
    public IRecord[] getBatch() throws InterruptedException {
      // get records from outer endpoint ...
      IRecord[] records = qOut.getBatch();

      // A null batch is returned as is, without wrapping.
      if (records == null) {
        return null;
      }

      // ... and repack them to ComponentRecord instance
      IRecord[] outRecords = new IRecord[records.length];

      for (int i = 0; i < records.length; i++) {
        outRecords[i] = createComponentRecord(records[i]);
      }

      return outRecords;
    }

    private IRecord createComponentRecord(IRecord outerRec) {
      // The component record is created from the outer record, and then each mapped value is
      // copied across by index.
      IRecord compRec = crf.createNewComponentRecord(outerRec);

      for (int i = 0; i < readBindings.length; i++) {
        writeBindings[i].set(compRec, readBindings[i].get(outerRec));
      }

      return compRec;
    }
  }
}
