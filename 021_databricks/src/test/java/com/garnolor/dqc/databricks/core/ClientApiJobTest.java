package com.garnolor.dqc.databricks.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.security.EncryptSupport;
import com.garnolor.dqc.commons.util.collections.MapConfigStore;
import com.garnolor.dqc.databricks.api.Jobs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job calls of the REST API 2.0 against a small server on 127.0.0.1, reached through dbr.url.
 */
public class ClientApiJobTest {

    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private String authorization;

    @BeforeEach
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    @AfterEach
    public void stopServer() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(ex.getRequestMethod() + " " + path + "?" + ex.getRequestURI().getQuery());
        authorization = ex.getRequestHeaders().getFirst("Authorization");
        if (path.equals("/api/2.0/jobs/runs/list")) {
            send(ex, 200, "{\"runs\":[{\"run_id\":7,\"job_id\":3,"
                    + "\"state\":{\"life_cycle_state\":\"TERMINATED\",\"result_state\":\"SUCCESS\"}}]}");
        } else if (path.equals("/api/2.0/jobs/runs/get")) {
            send(ex, 400, "{\"error_code\":\"RESOURCE_DOES_NOT_EXIST\",\"message\":\"Run 9 does not exist.\"}");
        } else {
            send(ex, 404, "{\"error_code\":\"ENDPOINT_NOT_FOUND\",\"message\":\"No API found for " + path + "\"}");
        }
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private ClientApiJob createApi() throws IOException {
        MapConfigStore store = new MapConfigStore();
        store.setValue("dbr.url", "http://127.0.0.1:" + server.getAddress().getPort());
        store.setValue("dbr.authType", "PERSONAL_TOKEN");
        store.setValue("dbr.token", EncryptSupport.getInstance().encrypt("tok-1"));
        return new ClientApiJob(DbrUtils.createClient(store));
    }

    @Test
    public void listsRunsOfJob() throws IOException {
        Jobs.Run[] runs = createApi().runsList(3, true, -5, 5000);

        assertEquals(1, runs.length);
        assertEquals(7, runs[0].run_id);
        assertEquals("SUCCESS", runs[0].state.result_state);
        // runs are listed under jobs/, offset and limit are brought into the allowed range
        String request = requests.get(0);
        assertTrue(request.startsWith("GET /api/2.0/jobs/runs/list?"), request);
        for (String param : new String[] {"job_id=3", "active_only=true", "offset=0", "limit=999"}) {
            assertTrue(request.contains(param), request);
        }
        assertEquals("Bearer tok-1", authorization);
    }

    @Test
    public void serviceErrorKeepsCodeAndMessage() throws IOException {
        ClientApiJob api = createApi();

        DbrRestClientException e = assertThrows(DbrRestClientException.class, () -> api.runsGet(9));
        assertEquals(400, e.getHttpCode());
        assertEquals("RESOURCE_DOES_NOT_EXIST", e.getErrorCode());
        assertEquals("Run 9 does not exist.", e.getErrorMessage());
    }
}
