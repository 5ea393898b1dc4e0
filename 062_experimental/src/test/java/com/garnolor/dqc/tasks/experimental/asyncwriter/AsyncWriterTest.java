/*
 * Tests asynchronous delivery of records to a writer target. The first test initialises an
 * AsyncWriterComponent named "audit" with a target that logs "start", every record it receives and
 * "stop". It then runs an AsyncWriter step on five records and stops the component, expecting all
 * five records, converted to the target format, between start and stop. The second test drives a
 * QueueAsyncEndPoint directly through two start, submit and stop cycles and expects both records
 * to arrive.
 */
package com.garnolor.dqc.tasks.experimental.asyncwriter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.logging.loggers.StringBuilderLogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.tasks.experimental.asyncwriter.service.AsyncWriterComponent;
import com.garnolor.dqc.tasks.experimental.asyncwriter.service.IAsyncWriterTarget;
import com.garnolor.dqc.tasks.experimental.asyncwriter.service.QueueAsyncEndPoint;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The async writer step pushing records to an async writer server component, started on its own
 * (only the service registry of the server configuration), whose target collects what it receives.
 */
class AsyncWriterTest {

    /**
     * Working directory handed to the StepRuntimeDriver.
     */
    @TempDir
    File dir;

    /**
     * Takes column names and DataTypeEnum constant names in alternating pairs. An odd count throws
     * ArrayIndexOutOfBoundsException at i + 1, and an unknown type name makes valueOf throw
     * IllegalArgumentException.
     */
    private static StandardRecordFormat format(String... namesAndTypes) {
        StandardRecordFormat fmt = new StandardRecordFormat();
        for (int i = 0; i < namesAndTypes.length; i += 2) {
            fmt.addColumn(new ColumnInfo(DataTypeEnum.valueOf(namesAndTypes[i + 1]), namesAndTypes[i], AccessMode.RW));
        }
        fmt.lock();
        return fmt;
    }

    @Test
    void stepHandsTheRecordsConvertedToTheComponentWhoseTargetGetsThemAll() throws Exception {
        // The target's columns differ from the step's input: their order changes, "extra" is
        // missing and "note" is new. The expected strings show that values are matched by column
        // name, "extra" is dropped and "note" stays null.
        StandardRecordFormat targetFmt = format("amount", "INTEGER", "name", "STRING", "note", "STRING");
        List<String> received = new ArrayList<>();
        AsyncWriterComponent component = new AsyncWriterComponent();
        component.setName("audit");
        component.setQueueSize(2);
        component.setLatencyTime(0);
        // All four callbacks append to the one list, so the assertion checks the order of start,
        // the records and stop as well as their content.
        component.setTarget((serverConfig, logger) -> new IAsyncWriterTarget.ITargetRuntime() {
            private IQueueOutputEndpoint queue;

            public IRecordFormat getRecordFormat() {
                return targetFmt;
            }

            public void connect(IQueueOutputEndpoint endpoint) {
                queue = endpoint;
            }

            // Reads batches until getBatch returns null, then closes the queue. Each record is
            // turned into a string as soon as it is read.
            public void run() throws Exception {
                IRecord[] batch;
                while ((batch = queue.getBatch()) != null) {
                    for (IRecord rec : batch) {
                        received.add(StepRuntimeDriver.values(targetFmt, rec).toString());
                    }
                }
                queue.close();
            }

            public void start() {
                received.add("start");
            }

            public void stop() {
                received.add("stop");
            }
        });
        ServiceRegistry services = new ServiceRegistry();
        // The proxy answers only getServiceRegistry, returning the registry created above. Any
        // other method throws UnsupportedOperationException naming that method, so a call the
        // component needs beyond this shows up as a failure.
        IServerConfig server = (IServerConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IServerConfig.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getServiceRegistry")) {
                        return services;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
        // The component is started before the step runs. The step is given the same name, "audit".
        IServerComponentInstance instance = component.init(server, new StringBuilderLogger(1000));
        instance.start();

        AsyncWriter step = new AsyncWriter();
        step.setServiceName("audit");
        EndPoint in = step.getEndpoints()[0];
        in.setRecordFormat(format("name", "STRING", "amount", "INTEGER", "extra", "STRING"));
        List<IRecord> rows = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            // Values are set by column name, so the map order does not matter.
            rows.add(StepRuntimeDriver.record(in, Map.of("name", "n" + i, "amount", i, "extra", "x")));
        }
        // Try-with-resources closes the driver before the component is stopped below.
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), dir)) {
            driver.create(step).run(Map.of("in", rows));
        }
        // stopping the component delivers what is queued before its target stops
        instance.stop();

        // Expected values are listed in the target's column order (amount, name, note), not in the
        // step's input order.
        List<String> expected = new ArrayList<>(List.of("start"));
        for (int i = 1; i <= 5; i++) {
            expected.add("{amount=" + i + ", name=n" + i + ", note=null}");
        }
        expected.add("stop");
        assertEquals(expected, received);
    }

    @Test
    void endPointStartedAgainAfterStopDeliversNewRecords() throws Exception {
        StandardRecordFormat fmt = format("name", "STRING");
        List<IRecord> received = new ArrayList<>();
        // This target only collects records. Its start and stop do nothing, so received holds
        // records alone.
        QueueAsyncEndPoint endPoint = new QueueAsyncEndPoint(new IAsyncWriterTarget.ITargetRuntime() {
            private IQueueOutputEndpoint queue;

            public IRecordFormat getRecordFormat() {
                return fmt;
            }

            public void connect(IQueueOutputEndpoint endpoint) {
                queue = endpoint;
            }

            public void run() throws Exception {
                IRecord[] batch;
                while ((batch = queue.getBatch()) != null) {
                    received.addAll(List.of(batch));
                }
                queue.close();
            }

            public void start() {
            }

            public void stop() {
            }
        }, 2, 0, new StringBuilderLogger(1000));
        // Each cycle submits one record and stops. A count of 2 shows that the record from the
        // second cycle, after a restart, is still delivered.
        for (int i = 0; i < 2; i++) {
            endPoint.start();
            endPoint.submitRecord(fmt.createNewRecord());
            endPoint.stop();
        }
        assertEquals(2, received.size());
    }
}
