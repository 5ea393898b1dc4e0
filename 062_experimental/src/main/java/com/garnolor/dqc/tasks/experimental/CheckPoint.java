/*
 * Holds back every record that arrives on the in endpoint in an object store and starts emitting
 * them on out only after the input queue is exhausted. Downstream steps therefore receive nothing
 * until all upstream records have arrived. On the configuration side, a listener copies the input
 * record format onto out, and createComplexStep builds a TheInstance, which captures the format,
 * the optional folder and the step id. TheInstance.run writes all batches to the store, rewinds
 * it, and feeds what it reads back through a QueueBatcher. A finally block then closes the store,
 * flushes the batcher and closes the input queue.
 */
package com.garnolor.dqc.tasks.experimental;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.fs.DefaultTemporaryFileProvider;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

import java.io.File;

@Algorithm(smallIcon = "icons/CheckPoint.small.png", largeIcon = "icons/CheckPoint.large.png",
    category = @AlgorithmCategory("category.flow_control"))
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK})
public class CheckPoint extends ComplexStepConfigBase {
  private final EndPoint in = new EndPoint(this, "in", true, false, 1);
  // Users never set out's format directly; InListener keeps it equal to in's format.
  private final EndPoint out = new EndPoint(this, "out", false, false, 1);
  // Optional folder for the store's temporary files; null means the temporary file provider
  // receives no folder array.
  private String folder = null;

  private class InListener implements IRecordFormatListener {
    @Override
    public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
      // Reads the format from in instead of using newValue, so out ends up with whatever in holds
      // after the change.
      IRecordFormat fmt = CheckPoint.this.in.getRecordFormat();
      CheckPoint.this.out.setRecordFormat(fmt);
    }
  }

  public CheckPoint() {
    super(null);
    // Registering the listener in the constructor keeps out in step with in from the first format
    // change on.
    in.addRecordFormatListener(new InListener());
  }

  @Override
  public EndPoint[] getEndpoints() {
    return new EndPoint[]{in, out};
  }

  @Override
  public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) {
    // The queues are resolved from the mapping once, here; the instance never looks at epm again.
    IQueueOutputEndpoint epIn = findOutQueue(in, epm);
    IQueueInputEndpoint epOut = findInQueue(out, epm, true);
    return new TheInstance(this, epIn, epOut, context.getProcessContext());
  }

  @FolderName(existing = false)
  @DisableProtocol(resource = true)
  public String getFolder() {
    return folder;
  }

  public void setFolder(String folder) {
    this.folder = folder;
  }

  public static class TheInstance extends ComplexStepBase {

    private final IQueueOutputEndpoint epIn;
    private final QueueBatcher qbOut;
    private final IRecordFormat fmt;
    private final String folder;
    private final String id;
    private final IProcessContext context;

    public TheInstance(CheckPoint cfg, IQueueOutputEndpoint epIn, IQueueInputEndpoint epSel, IProcessContext ctx) {
      context = ctx;
      this.epIn = epIn;
      this.qbOut = new QueueBatcher(epSel, 25);
      // Format, folder and id are copied at creation, so later edits to the configuration do not
      // reach an instance that has already been built.
      this.fmt = cfg.in.getRecordFormat();
      this.folder = cfg.getFolder();
      this.id = cfg.getId();
    }

    @Override
    public void run() throws Exception {
      ILocLogger logger = context.getLocalizedLogger().createSubLogger(id);
      logger.debug("checkpoint.started");
      this.qbOut.reset();
      final File fld;
      // A configured folder is resolved through the process file system and created with any
      // missing parents; the result of mkdirs is ignored, so a folder that already exists is
      // accepted.
      if (folder != null) {
        fld = context.getFileSystem().getFile(folder);
        fld.mkdirs();
      } else {
        fld = null;
      }
      // With no folder the provider gets null rather than an empty array.
      ITemporaryFileProvider tfp = new DefaultTemporaryFileProvider(fld == null ? null : new File[]{fld});
      IObjectStore<IRecord> store = new ObjectStore<>(1000, fmt.serializer(), tfp);
      try {
        // first stays true until the first non-null batch arrives, which lets the log tell an
        // empty input apart from a finished one; a zero-length batch still counts as input.
        boolean first = true;
        IRecord[] batch;
        // A null batch marks the end of input, and output only starts after that point, which is
        // what makes this step a barrier.
        while ((batch = this.epIn.getBatch()) != null) {
          if (first) {
            logger.debug("checkpoint.input_start");
            first = false;
          }
          for (int i = 0; i < batch.length; i++) {
            store.write(batch[i]);
          }
        }
        if (first) {
          logger.debug("checkpoint.input_empty");
        } else {
          logger.debug("checkpoint.input_finish", store.size());
        }
        // The store is rewound once, after all input is stored and before the first read.
        store.rewind();
        logger.debug("checkpoint.output_start");
        IRecord rec;
        while ((rec = store.read()) != null) {
          this.qbOut.addRecord(rec);
        }
        logger.debug("checkpoint.output_finish");
      } finally {
        store.close();
        this.qbOut.flush();
        this.epIn.close();
      }
    }
  }
}
