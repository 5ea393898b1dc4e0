/*
 * Tests the SOAP call and multi-call steps of soap.plan against a JDK HttpServer on loopback. The
 * plan finds the service through a URL resource named "weather" in the runtime configuration, so
 * plan() can only build the configuration once the server's port is known. The handler logs the
 * SOAPAction and Content-Type headers and looks for the first city element in the body. For Oslo
 * it returns a 200 response with a current temperature and two day elements; for any other city it
 * returns a SOAP fault with HTTP 500. The tests check how the two steps map the answer and the
 * fault onto their outputs.
 */
package com.garnolor.dqc.tasks.io.soap;

import static com.garnolor.dqc.tasks.io.IoPlan.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.processor.bin.config.IRuntimeConfigContributor;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.bin.config.UrlResourceConfig;
import com.garnolor.dqc.processor.support.UrlResourceContributor;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SOAP call and multi call of soap.plan against a local SOAP 1.1 service on 127.0.0.1, named by the
 * URL resource "weather", that answers GetWeather for Oslo (today and two days) and a fault for any
 * other city.
 */
class SoapStepsTest {

    /**
     * Captures the text of the first w:city element in the request envelope.
     */
    private static final Pattern CITY = Pattern.compile("<w:city>([^<]*)</w:city>");
    /**
     * A SOAP 1.1 envelope; %s is filled with either the response element or the fault.
     */
    private static final String ENV = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>%s</soap:Body></soap:Envelope>";

    @TempDir
    File dir;

    private HttpServer server;
    /**
     * Holds one entry per request, as the action header and the content type joined by a blank.
     */
    private final List<String> actions = new ArrayList<>();

    @BeforeEach
    void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/weather", exchange -> {
            actions.add(exchange.getRequestHeaders().getFirst("SOAPAction") + " " + exchange.getRequestHeaders().getFirst("Content-Type"));
            Matcher city = CITY.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A request without a city element is treated like an unknown city and gets the fault.
            boolean known = city.find() && city.group(1).equals("Oslo");
            // The top-level temperature 7 is what the single call maps; the day temperatures 9 and
            // 11 are for the multi call.
            byte[] answer = String.format(ENV, known
                    ? "<w:GetWeatherResponse xmlns:w=\"urn:weather\"><w:temperature>7</w:temperature>"
                    + "<w:day name=\"Mon\"><w:temperature>9</w:temperature></w:day><w:day name=\"Tue\"><w:temperature>11</w:temperature></w:day>"
                    + "</w:GetWeatherResponse>"
                    : "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown city</faultstring></soap:Fault>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            // A fault goes out with HTTP 500, so the steps must still read a body that comes with
            // an error status.
            exchange.sendResponseHeaders(known ? 200 : 500, answer.length);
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

    /**
     * Builds the plan with a runtime configuration whose only contributed config lists the
     * "weather" URL. It reads the server's port, so it must run after startServer.
     */
    private IoPlan plan() throws Exception {
        UrlResourceConfig url = new UrlResourceConfig();
        url.setName("weather");
        url.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/weather");
        UrlResourceContributor urls = new UrlResourceContributor();
        urls.setUrls(new UrlResourceConfig[] {url});
        RuntimeConfiguration rtc = RuntimeConfigurationHelper.createConfiguration();
        rtc.setContributedConfigs(new IRuntimeConfigContributor[] {urls});
        return new IoPlan(dir, "soap.plan", rtc);
    }

    @Test
    void callPostsTheEnvelopePerRecordAndMapsTheAnswerOrTheFault() throws Exception {
        try (IoPlan plan = plan()) {
            List<Map<String, Object>> out = plan.run("call", List.of(row("city", "Oslo"), row("city", "Atlantis"))).get("out");

            // Only the first request is checked: the action header is the namespace and operation
            // joined by '#', and the content type carries an upper-case UTF-8 charset.
            assertEquals(List.of("urn:weather#GetWeather text/xml; charset=UTF-8"), actions.subList(0, 1), "SOAP 1.1 action header");
            // Oslo gets temp 7 from the top-level element, not from a day, and its error is null.
            assertEquals(row("city", "Oslo", "temp", 7, "error", null), out.get(0));
            assertEquals(null, out.get(1).get("temp"));
            // For the fault, temp stays null and the error column holds text that contains the
            // faultstring.
            assertTrue(((String) out.get(1).get("error")).contains("Unknown city"), out.get(1).toString());
        }
    }

    @Test
    void multiCallEmitsARecordPerRowElementAndTheFaultOnTheErrorOutput() throws Exception {
        try (IoPlan plan = plan()) {
            Map<String, List<Map<String, Object>>> out = plan.run("multi", List.of(row("city", "Oslo"), row("city", "Atlantis")));

            // There is one record for each day element, with its name and temperature, and the
            // city is carried over from the input record.
            assertEquals(List.of(row("day", "Mon", "high", 9, "city", "Oslo"), row("day", "Tue", "high", 11, "city", "Oslo")), out.get("days"));
            List<Map<String, Object>> errors = out.get("error");
            // Atlantis gives no day records, only a single record on the error output that keeps
            // its city.
            assertEquals(1, errors.size());
            assertEquals("Atlantis", errors.get(0).get("city"));
            assertTrue(((String) errors.get(0).get("error")).contains("Unknown city"), errors.toString());
        }
    }
}
