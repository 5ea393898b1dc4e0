/*
 * Before each test, this starts a JDK HttpServer on loopback that answers Collibra REST 2.0
 * listing queries from RESULTS and accepts import jobs, recording each import body in imports.
 * plan() points the URL resource "collibra" at that server and loads collibra.plan through IoPlan.
 * The reader test runs the read step and compares the assets and relations it emits. The two
 * writer tests run write steps and inspect the recorded import bodies. The last two tests feed
 * Jackson parsers straight into the attribute and object parsers over a CollibraHierarchyFactory.
 */
package com.garnolor.dqc.tasks.io.collibra;

import static com.garnolor.dqc.tasks.io.IoPlan.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.JsonFactory;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigContributor;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.bin.config.UrlResourceConfig;
import com.garnolor.dqc.processor.support.UrlResourceContributor;
import com.garnolor.dqc.tasks.io.IoPlan;
import com.garnolor.dqc.tasks.io.collibra.read.CollibraAttributeParser;
import com.garnolor.dqc.tasks.io.collibra.read.CollibraHierarchyFactory;
import com.garnolor.dqc.tasks.io.collibra.read.CollibraObject;
import com.garnolor.dqc.tasks.io.collibra.read.CollibraObjectParser;
import com.garnolor.dqc.tasks.io.collibra.read.RequestIterator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Collibra reader and writer of collibra.plan against a local Collibra REST 2.0 service on
 * 127.0.0.1 (URL resource "collibra") holding the community Finance, its domain Glossary, the asset
 * type Business Term with the string attribute type Definition, the terms Revenue (defined) and Cost,
 * and a relation between them.
 */
class CollibraStepsTest {

    /**
     * Each key is the REST path, then "?", then the non-paging query parameters sorted and joined
     * with "&". Each value is the comma-joined JSON objects of that page, without brackets. For
     * example, "name=Finance&offset=0&limit=1000" on communities looks up
     * "communities?name=Finance". The parameters stay URL-encoded, as in Business+Term, because
     * the server reads the raw query. "relations?" matches a relations query that has only paging
     * parameters.
     */
    private static final Map<String, String> RESULTS = Map.of(
            "communities?name=Finance", "{\"id\":\"c1\",\"name\":\"Finance\",\"resourceType\":\"Community\"}",
            "domains?communityId=c1&name=Glossary", "{\"id\":\"d1\",\"name\":\"Glossary\",\"community\":{\"id\":\"c1\",\"name\":\"Finance\"},\"resourceType\":\"Domain\"}",
            "domains?name=Glossary", "{\"id\":\"d1\",\"name\":\"Glossary\",\"resourceType\":\"Domain\"}",
            "assetTypes?name=Business+Term", "{\"id\":\"t1\",\"name\":\"Business Term\",\"resourceType\":\"AssetType\"}",
            "attributeTypes?name=Definition", "{\"id\":\"at1\",\"name\":\"Definition\",\"resourceType\":\"StringAttributeType\"}",
            "assets?domainId=d1&typeId=t1", asset("a1", "Revenue") + "," + asset("a2", "Cost"),
            "attributes?typeIds=at1", "{\"id\":\"v1\",\"type\":{\"id\":\"at1\",\"name\":\"Definition\"},\"asset\":{\"id\":\"a1\",\"name\":\"Revenue\"},"
                    + "\"resourceType\":\"StringAttribute\",\"value\":\"Money in\"}",
            "relations?", "{\"id\":\"r1\",\"source\":{\"id\":\"a1\"},\"target\":{\"id\":\"a2\"},\"type\":{\"id\":\"rt1\"}},"
                    + "{\"id\":\"r2\",\"source\":{\"id\":\"x1\"},\"target\":{\"id\":\"x2\"},\"type\":{\"id\":\"rt1\"}}");

    /**
     * Temporary folder for IoPlan.
     */
    @TempDir
    File dir;

    /**
     * A new server and a new imports list exist for each test, because JUnit Jupiter creates a
     * test instance per method by default and 387 recreates the server.
     */
    private HttpServer server;
    private final List<String> imports = new ArrayList<>();

    /**
     * Every asset is in domain d1, of type t1, with status Candidate and lastModifiedOn
     * 1500000000000 ms, which the reader turns into the Date expected on 443.
     */
    private static String asset(String id, String name) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"domain\":{\"id\":\"d1\",\"name\":\"Glossary\"},"
                + "\"type\":{\"id\":\"t1\",\"name\":\"Business Term\"},\"status\":{\"id\":\"s1\",\"name\":\"Candidate\"},"
                + "\"lastModifiedOn\":1500000000000,\"resourceType\":\"Asset\"}";
    }

    /**
     * Answers listings filtered by the query parameters other than the paging ones, in name order, from the data
     * above (an empty page for any other filter), and takes import jobs, which complete at once.
     */
    @BeforeEach
    void startServer() throws Exception {
        // Port 0 picks a free port; backlog 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/rest/2.0/", exchange -> {
            // Strips the context prefix, so that for example /rest/2.0/assets becomes "assets".
            String path = exchange.getRequestURI().getPath().substring("/rest/2.0/".length());
            // The import body is kept as raw text, multipart form and all, and the job answers
            // WAITING. The job polled on 393 then reports COMPLETED, so every import finishes on
            // the first poll.
            if (path.equals("import/json-job")) {
                imports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                answer(exchange, "{\"id\":\"job1\",\"type\":\"IMPORT\",\"state\":\"WAITING\"}");
            } else if (path.equals("jobs/job1")) {
                answer(exchange, "{\"id\":\"job1\",\"state\":\"COMPLETED\",\"message\":\"Import finished\"}");
            } else {
                List<String> filter = new ArrayList<>();
                // offset, limit, excludeMeta and nameMatchMode are dropped so that the lookup key
                // does not depend on paging or matching options.
                for (String param : exchange.getRequestURI().getRawQuery().split("&")) {
                    if (!param.matches("(offset|limit|excludeMeta|nameMatchMode)=.*")) {
                        filter.add(param);
                    }
                }
                // Natural order makes "typeId=t1&domainId=d1" and "domainId=d1&typeId=t1" both map
                // to the same key.
                filter.sort(null);
                String results = RESULTS.get(path + "?" + String.join("&", filter));
                // Counts the objects as the number of "resourceType" or relation-type occurrences:
                // split returns pieces minus one. The assets entry has two "resourceType" matches,
                // which gives 3 pieces and a total of 2. The relations have no resourceType, but
                // two "type":{"id":"rt prefixes.
                int total = results == null ? 0 : results.split("\"resourceType\"|\"type\":\\{\"id\":\"rt").length - 1;
                // Everything fits on one page with offset 0 and limit 10000.
                answer(exchange, "{\"total\":" + total + ",\"offset\":0,\"limit\":10000,\"results\":[" + (results == null ? "" : results) + "]}");
            }
        });
        server.start();
    }

    /**
     * Sends status 200 with the exact byte length; closing the body stream ends the exchange.
     */
    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    @AfterEach
    void stopServer() {
        // 0 stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * The runtime configuration holds only the URL contributor that names the local server
     * "collibra".
     */
    private IoPlan plan() throws Exception {
        UrlResourceConfig url = new UrlResourceConfig();
        url.setName("collibra");
        url.setUrl("http://127.0.0.1:" + server.getAddress().getPort());
        UrlResourceContributor urls = new UrlResourceContributor();
        urls.setUrls(new UrlResourceConfig[] {url});
        RuntimeConfiguration rtc = RuntimeConfigurationHelper.createConfiguration();
        rtc.setContributedConfigs(new IRuntimeConfigContributor[] {urls});
        return new IoPlan(dir, "collibra.plan", rtc);
    }

    @Test
    void readerEmitsTheAssetsOfTheDomainWithTheirAttributesAndRelations() throws Exception {
        try (IoPlan plan = plan()) {
            Map<String, List<Map<String, Object>>> out = plan.run("read");

            // Copied so the rows can be sorted by id; the test does not rely on the reader's
            // output order.
            List<Map<String, Object>> assets = new ArrayList<>(out.get("out"));
            assets.sort((a, b) -> ((String) a.get("id")).compareTo((String) b.get("id")));
            Date updated = new Date(1500000000000L);
            // Revenue's definition comes from attribute v1, which is joined by asset id a1; Cost
            // has no attribute, so its definition is null.
            assertEquals(List.of(
                    row("definition", "Money in", "id", "a1", "name", "Revenue", "domain", "d1", "type", "Business Term", "status", "Candidate", "updated", updated),
                    row("definition", null, "id", "a2", "name", "Cost", "domain", "d1", "type", "Business Term", "status", "Candidate", "updated", updated)), assets);
            // only relations of the assets read come out
            assertEquals(List.of(row("relation", "r1", "target", "a2", "source", "a1")), out.get("relations"));
        }
    }

    @Test
    void writerImportsTheAssetsAsAJsonJobAndRejectsThoseWithoutName() throws Exception {
        try (IoPlan plan = plan()) {
            // The second row has a null name, so it cannot be imported.
            Map<String, List<Map<String, Object>>> out = plan.run("write", Map.of("assets",
                    List.of(row("name", "Margin", "definition", "Revenue less cost"), row("name", null, "definition", "lost"))));

            // The rejected row comes out unchanged, and only one import job is sent.
            assertEquals(List.of(row("name", null, "definition", "lost")), out.get("rejectedAssets"));
            assertEquals(1, imports.size());
            String file = imports.get(0);
            // Checks the multipart part's filename prefix and JSON content type in the raw body.
            assertTrue(file.contains("filename=\"collibra_import") && file.contains("Content-Type: application/json"), file);
            // The asset is identified by name plus domain, displayName repeats the name, and the
            // attribute is keyed by the type name Definition. Domain and type are not in the input
            // row.
            assertTrue(file.contains("[{\"name\":\"Margin\",\"displayName\":\"Margin\",\"resourceType\":\"Asset\","
                    + "\"identifier\":{\"name\":\"Margin\",\"domain\":{\"name\":\"Glossary\"}},\"domain\":{\"name\":\"Glossary\"},"
                    + "\"type\":{\"name\":\"Business Term\"},\"attributes\":{\"Definition\":[{\"value\":\"Revenue less cost\"}]}}]"), file);
        }
    }

    @Test
    void writerNamesTheCommunityOfARelationTarget() throws Exception {
        try (IoPlan plan = plan()) {
            // the assets go first, so the relations are all taken when their import starts
            plan.run("writeRelations", Map.of("assets", List.of(row("name", "Margin")), "relations",
                    List.of(row("rel", "rt1", "src", "a1", "tgt", "Cost", "domain", "Glossary", "community", "Finance"))));
            // imports.get(1) is the relation job, which comes after the assets' job. The relation
            // is keyed by type id and direction, and its target is named by name, domain and
            // community taken from the row.
            assertTrue(imports.get(1).contains("\"rt1:TARGET\":[{\"name\":\"Cost\",\"domain\":{\"name\":\"Glossary\","
                    + "\"community\":{\"name\":\"Finance\"}}}]"), imports.get(1));
        }
    }

    @Test
    void parsedAssetKeepsNoFieldOfTheAssetBefore() throws Exception {
        // Both assets go through one parser; the second has only an id and a name.
        CollibraHierarchyFactory factory = new CollibraHierarchyFactory();
        new CollibraObjectParser(factory, new RequestIterator()).process(new JsonFactory().createParser(
                "{\"results\":[" + asset("a1", "Revenue") + ",{\"id\":\"a2\",\"name\":\"Cost\"}]}"));
        // a1's status and domain must not carry over into a2.
        assertNull(factory.getObjectById("a2").getStatus());
        assertNull(factory.getObjectById("a2").getParentId());
    }

    @Test
    void attributeOfUnknownAssetLeavesNoValueForTheNextAttribute() throws Exception {
        CollibraHierarchyFactory factory = new CollibraHierarchyFactory();
        // Only a1 is known. The first attribute names the unknown asset x9 and gives its type
        // before the asset, while the second gives the asset before its type Notes.
        factory.addObjectById(new CollibraObject(), "a1");
        new CollibraAttributeParser(factory, new RequestIterator()).process(new JsonFactory().createParser(
                "{\"results\":[{\"type\":{\"name\":\"Tags\"},\"asset\":{\"id\":\"x9\"},\"value\":\"old\"},"
                        + "{\"asset\":{\"id\":\"a1\"},\"type\":{\"name\":\"Notes\"},\"value\":\"new\"}]}"));
        // a1 must not receive the Tags value read for x9; only its own Notes attribute applies.
        assertNull(factory.getObjectById("a1").getAttValueById("Tags"));
    }
}
