/*
 * Tests the schema discovery step end to end without a plan, on string tables built in the test.
 * config makes a SchemaDiscovery from input names and an inclusion leeway, each test then sets the
 * record formats of its endpoints, and discover wires in-memory record queues to them, runs the
 * complex step and turns its output rows into sorted text lines. The test treats endpoint 0 as the
 * output and endpoints 1 to n as the inputs, in the order of the table inputs, with rows[i - 1]
 * holding the rows of endpoint i.
 */
package com.garnolor.dqc.tasks.discovery.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.RecordQueue;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.internal.modelimpl.DefaultAlgorithmContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultProcessContextImpl;
import com.garnolor.dqc.model.memory.DefaultMemoryManager;
import com.garnolor.dqc.model.memory.FlatEqualStrategy;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.StepCounterId;
import com.garnolor.dqc.tasks.discovery.schema.config.TableInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Runs the schema discovery step on tables made in the test and checks the key pairs it finds.
 */
public class SchemaDiscoveryTest {

    /**
     * Only the name is set; every other TableInput setting keeps its default.
     */
    private static TableInput table(String name) {
        TableInput t = new TableInput();
        t.setName(name);
        return t;
    }

    /**
     * Every column is a read-write STRING column in the given order, so discover can bind the
     * values of a row to columns by position.
     */
    private static IRecordFormat format(String... columns) {
        StandardRecordFormat fmt = new StandardRecordFormat();
        for (String c : columns) {
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, c, AccessMode.RW));
        }
        fmt.lock();
        return fmt;
    }

    /**
     * Feeds each input endpoint its rows from its own thread, runs the complex step the
     * configuration creates, and returns the rows of its output as
     * "pk_input.pk_column <- fk_input.fk_column miss%" lines, sorted.
     */
    private static List<String> discover(SchemaDiscovery cfg, String[][][] rows) throws Exception {
        // One process context serves all queues and the algorithm context, and the pc.stop call
        // below applies to everything registered with it.
        DefaultProcessContextImpl pc = new DefaultProcessContextImpl();
        EndPoint[] eps = cfg.getEndpoints();
        EndPointMapping[] epm = new EndPointMapping[eps.length];
        List<Thread> threads = new ArrayList<>();
        // The loop starts at 1 because endpoint 0 is the output, so endpoint i takes rows[i - 1].
        for (int i = 1; i < eps.length; i++) {
            IRecordFormat fmt = eps[i].getRecordFormat();
            RecordQueue q = new RecordQueue(fmt, new String[] {eps[i].getName()}, pc);
            IQueueInputEndpoint feed = q.createInputEndpoint();
            // The step reads from the queue's output side, and its writing slot stays null; the
            // feeder thread keeps the queue's input side.
            epm[i] = new EndPointMapping(eps[i], null, q.createOutputEndpoint());
            // Records are built here on the test thread, so the feeder thread only has to put
            // them.
            List<IRecord> recs = new ArrayList<>();
            for (String[] row : rows[i - 1]) {
                IRecord rec = fmt.createNewRecord();
                for (int c = 0; c < row.length; c++) {
                    fmt.createBinding(fmt.getColumns()[c].getName(), AccessMode.WRITE).set(rec, row[c]);
                }
                recs.add(rec);
            }
            // Each feeder puts all of its records as one batch and closes its side in finally, so
            // the end of that input is signalled even after an interrupt.
            threads.add(new Thread(() -> {
                try {
                    feed.putBatch(recs.toArray(new IRecord[0]));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    feed.close();
                }
            }));
        }
        // The step writes into the output queue's input side, and the collector thread reads from
        // its output side.
        IRecordFormat outFmt = eps[0].getRecordFormat();
        RecordQueue outQ = new RecordQueue(outFmt, new String[] {"out"}, pc);
        epm[0] = new EndPointMapping(eps[0], outQ.createInputEndpoint(), null);
        IQueueOutputEndpoint results = outQ.createOutputEndpoint();
        // The collector thread appends to this list, and the test thread reads it only after
        // joining that thread.
        List<String> found = Collections.synchronizedList(new ArrayList<>());
        threads.add(new Thread(() -> {
            try {
                IRecord[] batch;
                // The loop ends when getBatch returns null. For example, a row with the values
                // customers, id, orders, customer_id and 0.0 becomes "customers.id <-
                // orders.customer_id 0.0".
                while ((batch = results.getBatch()) != null) {
                    for (IRecord r : batch) {
                        found.add(value(r, SchemaDiscovery.PK_INPUT) + "." + value(r, SchemaDiscovery.PK_COLUMN) + " <- "
                                + value(r, SchemaDiscovery.FK_INPUT) + "." + value(r, SchemaDiscovery.FK_COLUMN) + " "
                                + value(r, SchemaDiscovery.PAIR_INCLUSION_MISS_PERCENTAGE));
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                results.close();
            }
        }));

        // The step is created only after every mapping slot is filled, and the threads start just
        // before run, so the feeders and the collector work alongside the step.
        IComplexStep step = cfg.createComplexStep(epm, new DefaultAlgorithmContext("discovery", pc,
                new CounterGroup(new StepCounterId("step", "discovery")),
                new DefaultMemoryManager(new FlatEqualStrategy(64L << 20)), DefaultPerformanceSettings.INSTANCE));
        threads.forEach(Thread::start);
        try {
            step.run();
        } finally {
            // disposes what the step registered, as at the end of a run
            pc.stop();
        }
        // Joining after run and stop waits until the collector has drained the output; sorting
        // makes the result independent of the order in which the step emits pairs.
        for (Thread t : threads) {
            t.join();
        }
        Collections.sort(found);
        return found;
    }

    /**
     * A fresh READ binding is made per call; the value is used only through string concatenation.
     */
    private static Object value(IRecord rec, String column) {
        return rec.getRecordFormat().createBinding(column, AccessMode.READ).get(rec);
    }

    /**
     * The leeway is a percentage; the tests read getEndpoints only after onPropertiesChanged has
     * run.
     */
    private static SchemaDiscovery config(float leeway, String... inputs) {
        SchemaDiscovery cfg = new SchemaDiscovery();
        TableInput[] tables = new TableInput[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
            tables[i] = table(inputs[i]);
        }
        cfg.setInputs(tables);
        cfg.setDefaultInclusionLeeway(leeway);
        cfg.onPropertiesChanged();
        return cfg;
    }

    @Test
    void findsForeignKeyAcrossInputs() throws Exception {
        // customers.id holds 1, 2, 3, all unique; orders.customer_id holds the distinct values 1,
        // 2, 3, all of which are in id, so 0.0 % are missing.
        SchemaDiscovery cfg = config(0f, "customers", "orders");
        EndPoint[] eps = cfg.getEndpoints();
        eps[1].setRecordFormat(format("id", "name"));
        eps[2].setRecordFormat(format("order_id", "customer_id"));

        List<String> pairs = discover(cfg, new String[][][] {
            {{"1", "Ann"}, {"2", "Bob"}, {"3", "Cid"}},
            {{"10", "1"}, {"11", "1"}, {"12", "2"}, {"13", "3"}}
        });

        assertEquals(List.of("customers.id <- orders.customer_id 0.0"), pairs);
    }

    /**
     * A referenced column must be unique, a value missing from it is allowed only within the
     * leeway, and a column holding an empty or over-long value is no key at all.
     */
    @Test
    void keyRulesAndLeeway() throws Exception {
        // a.id holds 1 to 4, all unique; a.code holds x twice; b.ref holds the distinct values 1,
        // 2, 5; b.code holds an empty value.
        String[][][] rows = {
            {{"1", "x"}, {"2", "x"}, {"3", "y"}, {"4", "z"}},
            {{"1", "x"}, {"2", ""}, {"2", "y"}, {"5", "z"}}
        };
        SchemaDiscovery strict = config(0f, "a", "b");
        strict.getEndpoints()[1].setRecordFormat(format("id", "code"));
        strict.getEndpoints()[2].setRecordFormat(format("ref", "code"));
        // b.ref has 5, missing from a.id; a.code repeats x; b.code holds an empty value
        assertEquals(List.of(), discover(strict, rows));

        SchemaDiscovery loose = config(40f, "a", "b");
        loose.getEndpoints()[1].setRecordFormat(format("id", "code"));
        loose.getEndpoints()[2].setRecordFormat(format("ref", "code"));
        // one of the three distinct values of b.ref is missing: 33.3 % is within 40 %
        List<String> pairs = discover(loose, rows);
        assertEquals(1, pairs.size());
        // One missing value out of three distinct values gives a float with more digits than the
        // test pins, so only the prefix is compared.
        assertTrue(pairs.get(0).startsWith("a.id <- b.ref 33.33"), pairs.get(0));
    }
}
