/*
 * Holds two independent checks. The first loads runtime.xml from the shared test resources through
 * RuntimeConfigurationHelper, then inspects the components built, their settings and the
 * validation result. The second drives FileMonitoringLogger by hand against an in-memory
 * monitoring repository and reads the log it writes. The collect helper turns an error reporter
 * into a list of error symbols, cleared on each call, so a test can compare exactly which errors a
 * validation raised.
 */
package com.garnolor.dqc.processor.bin.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorElementType;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.MonitoringRuntimeRepository;
import com.garnolor.dqc.model.monitoring.StepCounterId;
import com.garnolor.dqc.processor.bin.CifProcessorTest;
import com.garnolor.dqc.processor.internal.runner.components.IRuntimeComponent;
import com.garnolor.dqc.processor.monitoring.console.ConsoleProgressMonitoringComponent;
import com.garnolor.dqc.processor.monitoring.file.FileLoggerComp;
import com.garnolor.dqc.processor.monitoring.file.FileMonitoringLogger;
import com.garnolor.dqc.processor.monitoring.performance.PerformanceMonitoringComponent;
import com.garnolor.dqc.processor.tracing.simple.SimpleTracingComponent;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runtime components named in a runtime configuration: they are built with their settings and
 * checked, and the file monitoring writes its snapshots.
 */
class RuntimeComponentsTest {

    @TempDir
    Path tmp;

    @Test
    void componentsAreBuiltFromTheRuntimeConfiguration() throws Exception {
        RuntimeConfiguration rtc = RuntimeConfigurationHelper.createConfiguration(CifProcessorTest.resource("runtime.xml"));

        IRuntimeComponent[] comps = rtc.getRuntimeComponents();
        // The casts by index below depend on the components coming back in exactly this order.
        assertEquals(4, comps.length);
        assertEquals(ConsoleProgressMonitoringComponent.class, comps[0].getClass());
        FileLoggerComp file = (FileLoggerComp) comps[1];
        assertEquals("monitoring.log", file.getFileName());
        assertEquals(5, file.getLoggingIntervalInMins());
        assertEquals(PerformanceMonitoringComponent.class, comps[2].getClass());
        SimpleTracingComponent tracing = (SimpleTracingComponent) comps[3];
        assertEquals("id", tracing.getIdColumn());
        assertEquals("trace.txt", tracing.getTraceFileName());
        assertArrayEquals(new String[] {"name"}, tracing.getImportantColumns());
        assertEquals(2, rtc.getParallelismLevel());

        List<String> errors = new ArrayList<>();
        // The collected symbols serve as the assertion message, so a failing validation shows
        // which errors it raised.
        assertTrue(rtc.validate(collect(errors)), errors.toString());

        // A tracing pattern that does not compile is a runtime component error.
        tracing.setImportantColumns(new String[] {"name("});
        assertFalse(rtc.validate(collect(errors)));
        // collect cleared the list before this validation, so exactly one symbol is expected.
        assertEquals(List.of("runtime.error.runtime_component_definition_error"), errors);
    }

    @Test
    void fileMonitoringWritesStartFinalStateAndStop() throws Exception {
        MonitoringRuntimeRepository monitoring = new MonitoringRuntimeRepository();
        // One counter with value 2 and unit RECORD gives the final state a known line to look for.
        monitoring.getCounterGroup(new StepCounterId("step", "in")).createNumCounter("processed", BaseCounter.Unit.RECORD).setValue(2);
        Path log = tmp.resolve("monitoring.log");

        try (PrintStream out = new PrintStream(log.toFile(), StandardCharsets.UTF_8)) {
            FileMonitoringLogger logger = new FileMonitoringLogger(monitoring, null, out, 60000);
            // The stream is closed only after stop, so everything written between the start and
            // stop headers reaches the file before it is read.
            logger.beforeStart();
            logger.stop();
        }

        List<String> lines = Files.readAllLines(log, StandardCharsets.UTF_8);
        assertTrue(lines.get(0).startsWith("**** Batch started at:"), lines.toString());
        assertTrue(lines.get(2).startsWith("**** Final state at: "), lines.toString());
        // Only the end of the counter line is compared: value 2, unit RECORD, an empty field, 0,
        // the path /step/processed and in, the second part of the step counter id.
        assertTrue(lines.get(3).endsWith(";2;RECORD;;0;/step/processed;in"), lines.toString());
        assertTrue(lines.get(4).startsWith("**** Batch stopped at:"), lines.toString());
    }

    private static IRuntimeErrorsReporter collect(List<String> keys) {
        // Clearing here means each validate call starts from an empty list, even when a test
        // reuses the same list.
        keys.clear();
        return new IRuntimeErrorsReporter() {
            @Override
            public void reportError(RuntimeErrorSeverity severity, RuntimeErrorElementType elementType, String[] groupPath,
                    String errorSymbol, Object[] parameters, Throwable t) {
                // Both overloads keep only the symbol; severity, parameters, the exception and the
                // full text are dropped.
                keys.add(errorSymbol);
            }

            @Override
            public void reportError(RuntimeErrorSeverity severity, RuntimeErrorElementType elementType, String[] groupPath,
                    String errorSymbol, Object[] parameters, String fullError) {
                keys.add(errorSymbol);
            }

            @Override
            public void stop() {
            }
        };
    }
}
