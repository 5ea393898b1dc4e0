/*
 * Runs the job and cluster API wrappers against a local DatabricksServer started for each test
 * with a temporary DBFS folder and the token "tok-1". The server is reached through a config store
 * holding its URL and the encrypted token. The tests cover listing a finished run, choosing among
 * clusters of the same name, and how a service error surfaces.
 */
package com.garnolor.dqc.databricks.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garnolor.dqc.commons.security.EncryptSupport;
import com.garnolor.dqc.commons.util.collections.MapConfigStore;
import com.garnolor.dqc.databricks.api.Clusters;
import com.garnolor.dqc.databricks.api.Jobs;
import com.garnolor.dqc.databricks.standin.DatabricksServer;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job calls of the REST API 2.0 against the Databricks stand-in on 127.0.0.1, reached through
 * dbr.url.
 */
public class ClientApiJobTest {

    /** Main class of the test job, run by the stand-in's cluster. */
    public static class Done {
        public static void main(String[] args) {
        }
    }

    private DatabricksServer server;

    @BeforeEach
    public void startServer(@TempDir File dbfs) throws IOException {
        // Port 0 lets the server take a free port; getUrl then gives the address to configure.
        server = new DatabricksServer(0, dbfs, "tok-1");
    }

    @AfterEach
    public void stopServer() {
        server.close();
    }

    private ClientApiJob createApi() throws IOException {
        MapConfigStore store = new MapConfigStore();
        store.setValue("dbr.url", server.getUrl());
        store.setValue("dbr.authType", "PERSONAL_TOKEN");
        // The stored token is encrypted and must be the one the server was started with.
        store.setValue("dbr.token", EncryptSupport.getInstance().encrypt("tok-1"));
        return new ClientApiJob(DbrUtils.createClient(store));
    }

    @Test
    public void listsRunsOfJob() throws Exception {
        ClientApiJob api = createApi();
        String cluster = server.addCluster("c1", true);
        long jobId = api.create(cluster, "done", null, null, null, Done.class.getName()).job_id;
        long runId = api.runNow(jobId).run_id;
        // Polls every 50 ms, with the second argument true, until runsList returns null; after
        // that the run is listed as TERMINATED.
        while (api.runsList(jobId, true, 0, 10) != null) {
            Thread.sleep(50);
        }

        // offset and limit are brought into the range the service allows (it refuses others)
        Jobs.Run[] runs = api.runsList(jobId, false, -5, 5000);

        assertEquals(1, runs.length);
        assertEquals(runId, runs[0].run_id);
        assertEquals("TERMINATED", runs[0].state.life_cycle_state);
        assertEquals("SUCCESS", runs[0].state.result_state);
    }

    @Test
    public void findPrefersActiveClusterToNewerInactiveOne() throws IOException {
        // Both clusters have the same name, and the terminated one started later (200 against
        // 100), so find must pick by state rather than by start time.
        Clusters.ClusterInfo terminated = new Clusters.ClusterInfo(), running = new Clusters.ClusterInfo();
        terminated.cluster_name = running.cluster_name = "c1";
        terminated.state = "TERMINATED";
        terminated.start_time = 200;
        running.state = "RUNNING";
        running.start_time = 100;
        // No REST client is needed, as list is overridden to return both infos.
        ClientApiCluster api = new ClientApiCluster(null) {
            @Override
            public Clusters.ClusterInfo[] list() {
                return new Clusters.ClusterInfo[] { terminated, running };
            }
        };
        assertSame(running, api.find("c1", false));
    }

    @Test
    public void serviceErrorKeepsCodeAndMessage() throws IOException {
        ClientApiJob api = createApi();

        // Run 9 was never created, so the server answers 400 and the exception keeps the service's
        // error code and message.
        DbrRestClientException e = assertThrows(DbrRestClientException.class, () -> api.runsGet(9));
        assertEquals(400, e.getHttpCode());
        assertEquals("RESOURCE_DOES_NOT_EXIST", e.getErrorCode());
        assertEquals("Run 9 does not exist.", e.getErrorMessage());
    }
}
