/*
 * Drives the REST driver end to end. Before each test a fresh ClusterRestServer starts on a
 * temporary "fs" folder. Each test loads the driver by class name through a context that holds
 * endpoint properties or a configuration folder, connects one service as a named user, and checks
 * what the service returns against the server's files, recorded DDLs or user names. The server is
 * closed after each test, so no port or state carries over between tests.
 */
package com.garnolor.dqc.ahd.restapi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.ahd.core.FolderBasedHadoopDriverProvider;
import com.garnolor.dqc.ahd.core.HadoopDriverContext;
import com.garnolor.dqc.ahd.core.HadoopDriverLoggerAdapter;
import com.garnolor.dqc.ahd.core.IHadoopDriver;
import com.garnolor.dqc.ahd.core.services.authentication.SimpleAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.hbase.IHBaseService;
import com.garnolor.dqc.ahd.core.services.hbase.IHBaseServiceConnection;
import com.garnolor.dqc.ahd.core.services.hbase.table.IHBaseTableDesc;
import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogService;
import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogServiceConnection;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogColumnDesc;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogColumnDesc.HCatalogColumnType;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogTableDesc;
import com.garnolor.dqc.ahd.core.services.hdfs.AbstractHdfsInputStream;
import com.garnolor.dqc.ahd.core.services.hdfs.HdfsPath;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsResourceDesc;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsService;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsServiceConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The REST API driver loaded by class name through FolderBasedHadoopDriverProvider, its HDFS,
 * HCatalog and HBase services talking to WebHDFS, WebHCat and HBase REST answers of a server on
 * 127.0.0.1.
 */
class RestDriverTest {

    /**
     * JUnit makes a new directory for each test and removes it afterwards.
     */
    @TempDir
    Path tmp;

    private ClusterRestServer server;

    @BeforeEach
    void start() throws IOException {
        File root = tmp.resolve("fs").toFile();
        root.mkdirs();
        server = new ClusterRestServer(root);
    }

    @AfterEach
    void stop() {
        server.close();
    }

    @Test
    void hdfsServiceWorksOverWebHdfs() throws Exception {
        // The endpoint comes from the context properties, so no configuration folder is passed.
        IHdfsServiceConnection conn = load(Map.of("restapi.fs.url", server.url("/webhdfs/")), null).getService(IHdfsService.class).connect(user("alice"));
        assertTrue(conn.mkdirs(new HdfsPath("/data")));
        // The server redirects the first CREATE request, so the bytes are stored only by the
        // second request carrying data=true.
        try (OutputStream os = conn.createFile(new HdfsPath("/data/a.txt"))) {
            os.write("hello world".getBytes(StandardCharsets.UTF_8));
        }
        // One more byte grows the file from 11 to 12 bytes, the length checked below.
        try (OutputStream os = conn.append(new HdfsPath("/data/a.txt"), 0)) {
            os.write("!".getBytes(StandardCharsets.UTF_8));
        }
        IHdfsResourceDesc[] list = conn.listResources(new HdfsPath("/data"));
        assertEquals(1, list.length);
        // The listed path is the folder joined with the server's pathSuffix "a.txt".
        assertEquals("/data/a.txt", list[0].getPath().getPath());
        assertTrue(list[0].isFile());
        assertEquals(12, list[0].getLength());
        // The server sends "644" as text; the expected value is that text read as octal, 0644,
        // which is decimal 420.
        assertEquals(0644, list[0].getPermission());
        try (AbstractHdfsInputStream in = conn.openInputStream(new HdfsPath("/data/a.txt"))) {
            assertEquals('h', in.read());
            // seeking opens the file again at the new offset
            in.seek(6);
            // After seeking to 6, the last 6 of the 12 bytes remain, so the position ends at 12
            // and a further read returns -1.
            byte[] buf = new byte[6];
            in.readFully(buf);
            assertEquals("world!", new String(buf, StandardCharsets.UTF_8));
            assertEquals(12, in.getPos());
            assertEquals(-1, in.read());
        }
        assertTrue(conn.rename(new HdfsPath("/data/a.txt"), new HdfsPath("/data/b.txt")));
        assertTrue(conn.getFileStatus(new HdfsPath("/data/b.txt")).isFile());
        // A non-recursive delete of the non-empty folder fails and keeps it, so the recursive
        // delete still has something to remove; afterwards the server answers 404 for both
        // lookups.
        assertFalse(conn.delete(new HdfsPath("/data"), false));
        assertTrue(conn.delete(new HdfsPath("/data"), true));
        assertThrows(FileNotFoundException.class, () -> conn.getFileStatus(new HdfsPath("/data")));
        assertThrows(FileNotFoundException.class, () -> conn.listResources(new HdfsPath("/data")));
        // Every request to every context must carry the connecting user's name.
        assertTrue(server.users.stream().allMatch("alice"::equals));
    }

    @Test
    void qualifiedAndRelativePathsResolveOnTheServer() throws Exception {
        // The server derives the home directory as /user/ followed by the user name, which the
        // relative paths below resolve against.
        IHdfsServiceConnection conn = load(Map.of("restapi.fs.url", server.url("/webhdfs/")), null).getService(IHdfsService.class).connect(user("bob"));
        conn.mkdirs(new HdfsPath("/user/bob"));
        // Only the path of a qualified name reaches the server: scheme, host and port 1 are
        // dropped, so the file lands in the local folder.
        try (OutputStream os = conn.createFile(new HdfsPath("atawebhdfs://127.0.0.1:1/user/bob/x.txt"))) {
            os.write('x');
        }
        assertTrue(Files.isRegularFile(tmp.resolve("fs/user/bob/x.txt")));
        assertEquals("/user/bob/x.txt", conn.makeQualified(new HdfsPath("./x.txt")));
        // "../y" climbs out of the home directory to its parent, giving /user/y.
        assertEquals("/user/y", conn.makeQualified(new HdfsPath("../y")));
        // Length 1 is the single byte written above, reached through the relative name.
        assertEquals(1, conn.getFileStatus(new HdfsPath("./x.txt")).getLength());
    }

    @Test
    void endpointComesFromRestApiSiteXmlUnlessTheContextSetsIt() throws Exception {
        File conf = tmp.resolve("conf").toFile();
        conf.mkdirs();
        // The file names the live server, so the first load below can only get that URL from the
        // folder.
        Files.writeString(new File(conf, "rest-api-site.xml").toPath(), "<configuration><property><name>restapi.fs.url</name>"
                + "<value>" + server.url("/webhdfs/") + "</value></property></configuration>");
        assertEquals(new URI(server.url("/webhdfs/")), load(null, conf).getService(IHdfsService.class).getMetadata().getDefaultUri());
        // A context property wins over the file; port 2 is never contacted because getDefaultUri
        // only builds the URI.
        assertEquals(new URI("http://127.0.0.1:2/webhdfs/"),
                load(Map.of("restapi.fs.url", "http://127.0.0.1:2/webhdfs/"), conf).getService(IHdfsService.class).getMetadata().getDefaultUri());

        // With neither source the endpoint is missing, and connect fails with a message naming the
        // property.
        IOException e = assertThrows(IOException.class, () -> load(null, null).getService(IHdfsService.class).connect(user("alice")));
        assertEquals("Property restapi.fs.url is not specified.", e.getMessage());
    }

    @Test
    void hcatalogServiceWorksOverWebHCat() throws Exception {
        // Keys follow the server's lookup: the path after "/templeton/", with "?format=extended"
        // for table details.
        server.hcat.put("v1/ddl/database", "{\"databases\":[\"default\",\"sales\"]}");
        server.hcat.put("v1/ddl/database/sales/table", "{\"database\":\"sales\",\"tables\":[\"orders\"]}");
        server.hcat.put("v1/ddl/database/sales/table/orders?format=extended", "{\"tableName\":\"orders\",\"owner\":\"hive\","
                + "\"tableType\":\"MANAGED_TABLE\",\"location\":\"hdfs://nn/warehouse/orders\",\"serdeInfo\":{\"serializationLib\":\"LazySimpleSerDe\"},"
                + "\"columns\":[{\"name\":\"id\",\"type\":\"bigint\"},{\"name\":\"note\",\"type\":\"varchar(20)\",\"comment\":\"free text\"}],"
                + "\"partitionColumns\":[{\"name\":\"day\",\"type\":\"date\"}],\"parameters\":{\"comment\":\"orders table\"}}");
        IHCatalogServiceConnection conn = load(Map.of("restapi.hive.url", server.url("/templeton/")), null).getService(IHCatalogService.class).connect(user("alice"));

        assertEquals("sales", conn.listDatabases()[1].getName());
        // The server has no answer for this path and sends 404, which the connection reports as
        // null.
        assertNull(conn.getDatabase("nodb"));
        IHCatalogTableDesc table = conn.listTables("sales")[0];
        assertEquals("orders", table.getName());
        IHCatalogColumnDesc[] cols = table.getColumns();
        // Table columns come first, then partition columns, in answer order.
        assertArrayEquals(new String[] {"id", "note", "day"}, new String[] {cols[0].getName(), cols[1].getName(), cols[2].getName()});
        // "varchar(20)" maps to VARCHAR; the length in parentheses does not change the type.
        assertEquals(HCatalogColumnType.VARCHAR, cols[1].getType());
        assertEquals("free text", cols[1].getComment());
        assertFalse(cols[1].isPartition());
        assertTrue(cols[2].isPartition());
        assertEquals("orders table", table.getComment());
        assertEquals("LazySimpleSerDe", table.getSerdeLib());

        // The '&' must survive form encoding, so the server must record exactly the text sent.
        conn.executeDDL("create table t (a int, b string) comment 'x&y'", null);
        assertEquals("create table t (a int, b string) comment 'x&y'", server.ddls.get(0));
        // Any statement not starting with "create " gets exit code 64 from the server, which
        // appears at the start of the exception message.
        IOException e = assertThrows(IOException.class, () -> conn.executeDDL("drop tabel t", null));
        assertTrue(e.getMessage().startsWith("Exit code: 64"));
        // a table that vanished is reported when its details are first asked for
        server.hcat.remove("v1/ddl/database/sales/table/orders?format=extended");
        // listTables still succeeds from the table-list answer, and the exception message must
        // name the table.
        assertTrue(assertThrows(IOException.class, () -> conn.listTables("sales")[0].getOwner()).getMessage().contains("orders"));
    }

    @Test
    void hbaseServiceWorksOverHBaseRest() throws Exception {
        IHBaseServiceConnection conn = load(Map.of("restapi.hbase.url", server.url("/hbase/")), null).getService(IHBaseService.class).connect(user("alice"));
        // The server stores the schema before answering the PUT, so the table is available as soon
        // as the call returns.
        conn.createTableAsync("customers", new String[] {"name", "address"});
        assertTrue(conn.isTableAvailable("customers"));
        IHBaseTableDesc[] tables = conn.listTables();
        assertEquals(1, tables.length);
        assertEquals("customers", tables[0].getName());
        // Column families keep the order they were given in, so index 1 is the second family.
        assertEquals("address", tables[0].getColumnFamilies()[1].getName());
        conn.dropTable("customers");
        assertFalse(conn.isTableAvailable("customers"));
        assertEquals(0, conn.listTables().length);
    }

    private static IHadoopDriver load(Map<String, String> props, File conf) throws IOException {
        // No extra jar URLs are given, so the driver class must already be on the test classpath;
        // props and conf may each be null.
        return new FolderBasedHadoopDriverProvider("com.garnolor.dqc.ahd.restapi.Driver", new URL[0], false,
                new HadoopDriverContext(HadoopDriverLoggerAdapter.NULL_LOGGER, conf, props, false)).getDriver();
    }

    private static SimpleAuthenticationConfig user(String name) {
        // Simple authentication carries only the user name, which the server receives as
        // user.name.
        SimpleAuthenticationConfig auth = new SimpleAuthenticationConfig();
        auth.setUser(name);
        return auth;
    }
}
