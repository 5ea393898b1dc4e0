/*
 * Serves item pages from a JDK HttpServer on a free loopback port and runs the lookup step of
 * weblookup.plan against it. The handler logs each request's method, URI and Accept-Language
 * header. It answers /items/p1 with the malformed PAGE and any other item path with a 404 page.
 * Before running, the test points the step's URL pattern at the server's port.
 */
package com.garnolor.dqc.tasks.io.html;

import static com.garnolor.dqc.tasks.io.IoPlan.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.tasks.io.IoPlan;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The web lookup of weblookup.plan against a local web site on 127.0.0.1 whose only item page,
 * /items/p1, is HTML that is not well-formed.
 */
class WebLookupAlgorithmTest {

    private static final String PAGE = "<html><head><title>Shop</head><body><h1>Blue <b>pen</h1><p>In stock<br>"
            + "<table><tr><td>Price<td class=price> 2.50 </table></body>";

    @TempDir
    File dir;

    private HttpServer server;
    /**
     * Filled by the handler in arrival order, so the test can check the exact paths and headers
     * sent.
     */
    private final List<String> requests = new ArrayList<>();

    @BeforeEach
    void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/items/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Accept-Language"));
            boolean known = exchange.getRequestURI().getPath().equals("/items/p1");
            byte[] answer = (known ? PAGE : "<html><body>No such item</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(known ? 200 : 404, answer.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(answer);
            }
        });
        server.start();
    }

    @AfterEach
    void stopServer() {
        // Stops at once, without a delay for open exchanges.
        server.stop(0);
    }

    @Test
    void fetchesThePageOfEachRecordTidiesAndTransformsItAndFillsTheColumns() throws Exception {
        // The IoPlan constructor used below copies only the plan file, so the stylesheet is copied
        // into the same folder here.
        try (InputStream xsl = getClass().getResourceAsStream("/plans/io/item.xsl")) {
            Files.copy(xsl, new File(dir, "item.xsl").toPath());
        }
        try (IoPlan plan = new IoPlan(dir, "weblookup.plan")) {
            WebLookupAlgorithm lookup = (WebLookupAlgorithm) plan.step("lookup");
            // Prefixes the plan's pattern with the server address; run creates the runtime from
            // this same config object, so the change takes effect.
            lookup.setUrlPattern("http://127.0.0.1:" + server.getAddress().getPort() + lookup.getUrlPattern());

            List<?> out = plan.run("lookup", List.of(row("code", "p1", "lang", "en"), row("code", "p 2", "lang", "de"))).get("out");

            // the column value is URL-encoded into the path
            assertEquals(List.of("GET /items/p1 en", "GET /items/p+2 de"), requests);
            // The 404 page leaves title and price null; for p1 the title joins the text split by
            // the b tag, and the price loses its surrounding spaces.
            assertEquals(List.of(row("code", "p1", "lang", "en", "title", "Blue pen", "price", "2.50"),
                    row("code", "p 2", "lang", "de", "title", null, "price", null)), out);
        }
    }
}
