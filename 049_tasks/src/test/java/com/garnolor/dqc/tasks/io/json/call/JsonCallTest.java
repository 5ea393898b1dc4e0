/*
 * Tests the JSON call step of jsoncall.plan against a JDK HttpServer bound to the loopback address
 * on a free port. The handler logs each request as method, URI, content type and body. It answers
 * 200 with a greeting for /people/1 and 404 with an error object for any other path. The test
 * prefixes the step's URL with host and port, posts two records, and checks the logged requests,
 * the parsed greeting stream and the passed-on records with their status codes.
 */
package com.garnolor.dqc.tasks.io.json.call;

import static com.garnolor.dqc.tasks.io.IoPlan.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.tasks.io.IoPlan;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JSON call of jsoncall.plan against a local REST service on 127.0.0.1 that greets the posted
 * name under /people/1 and knows no one else.
 */
class JsonCallTest {

    @TempDir
    File dir;

    private HttpServer server;
    /**
     * The server thread fills this list, and it is read only after the run has returned.
     */
    private final List<String> requests = new ArrayList<>();

    @BeforeEach
    void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which the test reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The context matches every path under /people/, so unknown ids still reach the handler
        // and get the 404 answer.
        server.createContext("/people/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body);
            boolean known = exchange.getRequestURI().getPath().equals("/people/1");
            // The regex takes the name from the posted body, so {"name": "Anna"} gives "Hello
            // Anna". It needs the exact ": " spacing that the template produces.
            byte[] answer = (known ? "{\"greeting\": \"Hello " + body.replaceAll(".*\"name\": \"([^\"]*)\".*", "$1") + "\"}"
                    : "{\"error\": \"not found\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            // The byte count is sent as a fixed content length before the body is written.
            exchange.sendResponseHeaders(known ? 200 : 404, answer.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(answer);
            }
        });
        server.start();
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    @Test
    void postsTheTemplatePerRecordAndParsesTheAnswerIntoItsStream() throws Exception {
        try (IoPlan plan = new IoPlan(dir, "jsoncall.plan")) {
            JsonCall call = (JsonCall) plan.step("call");
            // The plan holds only the path of the URL. The logged URIs /people/1 and /people/2
            // show that each record's id is put into it.
            call.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + call.getUrl());
            Map<String, List<Map<String, Object>>> out = plan.run("call", List.of(row("id", 1, "name", "Anna"), row("id", 2, "name", "Bob")));

            // The content type is sent as plain application/json, with no charset parameter.
            assertEquals(List.of("POST /people/1 application/json {\"name\": \"Anna\"}", "POST /people/2 application/json {\"name\": \"Bob\"}"), requests);
            // the error answer is not parsed: the root stream gives its record an empty one
            assertEquals(List.of(row("greeting", "Hello Anna"), row("greeting", null)), out.get("greetings"));
            // Each input record passes on with the HTTP status of its call added as code.
            assertEquals(List.of(row("id", 1, "name", "Anna", "code", 200), row("id", 2, "name", "Bob", "code", 404)), out.get("out"));
        }
    }
}
