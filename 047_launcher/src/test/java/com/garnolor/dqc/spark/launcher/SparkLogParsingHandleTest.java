/*
 * Feeds canned launcher output through a shell printf process into SparkLogParsingHandle. A
 * listener records each state change by name and each info change as the application id or the
 * tracking URL. One test follows YARN-style reports through to FINISHED. The other checks that
 * output ending without a final status, or with a fatal line, leaves the handle FAILED.
 */
package com.garnolor.dqc.spark.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The state of a launched application follows the output of the launcher process.
 */
public class SparkLogParsingHandleTest {

    private static List<String> follow(String output, SparkAppHandle[] handleOut) throws Exception {
        // The text goes to printf inside single quotes, so the \\n escapes reach printf as
        // backslash-n and become line breaks, and the text must hold no single quote.
        Process process = new ProcessBuilder("sh", "-c", "printf '" + output + "'").start();
        List<String> events = new ArrayList<>();
        SparkLogParsingHandle handle = new SparkLogParsingHandle(process, DevNullLogger.LOGGER, new SparkAppHandle.Listener() {
            @Override
            public void stateChanged(SparkAppHandle h) {
                events.add(h.getState().name());
            }

            @Override
            public void infoChanged(SparkAppHandle h) {
                // An info change is logged as the URL once one is known and as the id before that,
                // which is how the expected list tells the two apart.
                events.add(h.getTrackingURL() == null ? "id " + h.getAppId() : "url " + h.getTrackingURL());
            }
        });
        process.waitFor();
        // Both waits finish before the events are returned, so the assertions see what the handle
        // reported.
        handle.waitFor();
        // The handle goes back through the one-element array because the return value is the event
        // list.
        handleOut[0] = handle;
        return events;
    }

    @Test
    public void followsYarnReportsToFinish() throws Exception {
        SparkAppHandle[] handle = new SparkAppHandle[1];
        List<String> events = follow("Requesting a new application from cluster with 2 NodeManagers\\n"
                + "Application report for application_1_0001 (state: ACCEPTED)\\n"
                + "tracking URL: http://rm:8088/proxy/application_1_0001/\\n"
                + "Application report for application_1_0001 (state: RUNNING)\\n"
                + "Application report for application_1_0001 (state: RUNNING)\\n"
                + "final status: SUCCEEDED\\n", handle);

        // The two RUNNING reports must give a single RUNNING event, and the ACCEPTED report must
        // give SUBMITTED right after CONNECTED.
        assertEquals(List.of("CONNECTED", "SUBMITTED", "id application_1_0001", "url http://rm:8088/proxy/application_1_0001/",
                "RUNNING", "FINISHED"), events);
        assertEquals(SparkAppHandle.State.FINISHED, handle[0].getState());
        assertEquals("application_1_0001", handle[0].getAppId());
    }

    @Test
    public void outputEndingWithoutFinalStateFails() throws Exception {
        SparkAppHandle[] handle = new SparkAppHandle[1];
        follow("Application report for application_1_0002 (state: RUNNING)\\n", handle);
        assertEquals(SparkAppHandle.State.FAILED, handle[0].getState());

        // The same array is reused, so this second run replaces the handle checked above.
        follow("[FATAL] Run failed.\\n", handle);
        assertEquals(SparkAppHandle.State.FAILED, handle[0].getState());
    }
}
