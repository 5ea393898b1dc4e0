/*
 * Runs the selector step in two phases. It first drains the input, offering each record to the
 * groups in configured order. The first group that accepts a record keeps it, and a record
 * accepted by no group goes straight to the other output. After the input ends, each group is
 * processed in turn and submits its selected copies back through submitRecord into the result
 * output. The finally block flushes both output batchers and closes the input, even when a phase
 * fails.
 */
package com.garnolor.dqc.tasks.experimental.select;

import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.IncrementalNumCounter;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;

import java.io.IOException;
import java.util.Locale;

public class GroupSelectorEngineInstance extends ComplexStepBase implements IRecordReceiver {
    private final IQueueOutputEndpoint epIn;
    private final QueueBatcher qbSel;
    private final QueueBatcher qbOther;
    private final StringBinding bGroupName;
    private final StringBinding bSelectionName;
    private final ISerializer recordSerializer;
    private final GroupRuntime[] groups;
    private final IProgressMonitor monitor;
    private final IncrementalNumCounter input;

    public GroupSelectorEngineInstance(GroupSelectorEngine cfg, IQueueOutputEndpoint epIn, IQueueInputEndpoint epSel, IQueueInputEndpoint epOther, IAlgorithmContext context) {
        this.epIn = epIn;
        // Records are forwarded to each output in batches of 25.
        this.qbSel = new QueueBatcher(epSel, 25);
        this.qbOther = new QueueBatcher(epOther, 25);

        // Bindings are made on the input endpoint, whose format both outputs copy, so they also
        // fit the emitted copies.
        this.bGroupName = createBinding(cfg.in, cfg.getGroupName());
        this.bSelectionName = createBinding(cfg.in, cfg.getSelectionName());
        this.recordSerializer = cfg.in.getRecordFormat().serializer();

        Locale defLocale = LocaleUtil.getLocale(cfg.getDefaultLocale());

        Group[] grps = cfg.getGroups();
        Result[] crs = cfg.getCommonResults();
        // Common result runtimes are built once, and the same instances are given to every group.
        ResultRuntime[] commonResults = new ResultRuntime[crs.length];
        for (int i=0; i<commonResults.length; i++) {
            commonResults[i] = crs[i].createRuntime(defLocale, context.getProcessContext(), context.getPerformanceSettings());
        }
        this.groups = new GroupRuntime[grps.length];
        for (int i=0; i<groups.length; i++) {
            groups[i] = new GroupRuntime(grps[i], commonResults, defLocale, recordSerializer, bGroupName, bSelectionName, context.getProcessContext(), context.getPerformanceSettings());
        }

        CounterGroup monitoring = context.getMonitoringSupport();
        monitor = ProgressMonitorUtil.createStdMonitor(monitoring);
        input = monitoring.createIncNumCounter("input", BaseCounter.Unit.RECORD);
    }


    private StringBinding createBinding(EndPoint ep, String column) {
        // A null or blank column name yields NO_BINDING instead of a writable binding.
        if (StringUtil.trimToNull(column) != null) return StepCreationHelper.createStringWrBinding(ep, column);
        return StringBinding.NO_BINDING;
    }

    @Override
    public void run() throws Exception {
        try {
            readData();
            for (int i=0; i<groups.length; i++) {
                // Monitoring starts only after all input is read, when each group's grouper size
                // is known; the estimate passed is 0.
                ProgressMonitorUtil.initProgressMonitoring(groups[i], monitor, 0);
            }
            for (int i=0; i<groups.length; i++) {
                groups[i].process(this);
            }
        } finally {
            qbSel.flush();
            qbOther.flush();
            epIn.close();
        }
    }


    private void readData() throws IOException, InterruptedException {
        IRecord[] batch;
        // A null batch marks the end of the input.
        while ((batch = epIn.getBatch()) != null) {
            for (int i=0; i<batch.length; i++) {
                IRecord rec = batch[i];
                if (!accept(rec)) qbOther.addRecord(rec);
            }
            input.inc(batch.length);
        }
    }


    private boolean accept(IRecord record) throws IOException {
        for (int i=0; i<groups.length; i++) {
            // First match wins: a record is stored by at most one group, even when later groups
            // would accept it too.
            if (groups[i].accept(record)) return true;
        }
        return false;
    }

    @Override
    public void submitRecord(IRecord record) throws InterruptedException {
        qbSel.addRecord(record);
    }

    @Override
    public void finish() throws Exception {
    }
}
