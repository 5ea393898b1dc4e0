/*
 * Starts a server whose only component is the SQL transaction monitor, pointed by name at an H2
 * data source declared in a runtime configuration written to the temp folder, and checks the
 * transaction log that monitor keeps in the database. The lifecycle tests call txLog before start,
 * register and drive transactions through the monitor found in the service registry, stop the
 * server, and then read the transaction_history table directly with readLog to compare ids and
 * statuses. A restart reuses the same H2 file, so the new monitor recovers from the rows the
 * previous instance wrote. Further tests cover a coordination context surviving serialization, the
 * participant proxy refusing a non-atomic coordination type, and a configuration that names an
 * unknown data source.
 */
package com.garnolor.dqc.online.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.model.internal.transaction.ITransactionMonitor;
import com.garnolor.dqc.model.internal.transaction.TransactionException;
import com.garnolor.dqc.model.internal.transaction.TransactionStatus;
import com.garnolor.dqc.online.soap.xml.CoordinationContextType;
import com.garnolor.dqc.online.wsat.IWsatParticipantProxy;
import com.garnolor.dqc.server.interfaces.services.ServerStatus;
import com.garnolor.dqc.server.runtime.ServerRuntimeImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * The SQL transaction monitor in a server started through {@link ServerRuntimeImpl#startServer(File)},
 * keeping its transaction log in an H2 data source of the server's runtime configuration.
 */
class SqlTransactionMonitorTest {

    /**
     * JUnit gives each test a fresh directory, which holds server.xml, runtime.xml and the H2
     * database files, so no log rows carry over from one test to the next.
     */
    @TempDir
    Path tmp;

    @Test
    void transactionLogIsKeptInDatabaseAndRecoveredOnRestart() throws Exception {
        // txLog must run before start, because the server configuration names runtime.xml and the
        // monitor looks its data source up there.
        String url = txLog();

        ServerRuntimeImpl runtime = start("txlog");
        // The monitor is taken from the service registry rather than constructed, so the test
        // works with the instance the server component registered.
        ITransactionMonitor monitor = runtime.getServerConfig().getServiceRegistry().findService(ITransactionMonitor.class);
        assertTrue(monitor instanceof SqlTransactionMonitorInstance);

        // This transaction is prepared and never completed, so its row is the one that must remain
        // in the log.
        LocalTransactionImpl prepared = new LocalTransactionImpl("tx-prepared", new StdOutLogger(false));
        monitor.registerTransaction(prepared, null);
        assertTrue(prepared.prepare());
        LocalTransactionImpl committed = new LocalTransactionImpl("tx-committed", new StdOutLogger(false));
        monitor.registerTransaction(committed, null);
        // The transaction goes through prepare and then commit; the log check below shows that its
        // row is removed once it commits.
        committed.prepare();
        committed.commit();
        // an id is registered only once
        assertThrows(TransactionException.class,
                () -> monitor.registerTransaction(new LocalTransactionImpl("tx-prepared", new StdOutLogger(false)), null));
        // an id too long for the log's id column cannot be stored, so it is not registered either
        String longId = "tx-".repeat(30);
        // longId is 90 characters long (30 repeats of a three-character prefix); registration
        // fails, and the monitor keeps no in-memory entry for it either.
        assertThrows(TransactionException.class,
                () -> monitor.registerTransaction(new LocalTransactionImpl(longId, new StdOutLogger(false)), null));
        assertNull(monitor.getTransaction(longId));

        // the committed transaction is forgotten, the prepared one stays in the log
        Map<String, Integer> log = readLog(url);
        // Exactly one row remains, the prepared transaction with the numeric code of PREPARED,
        // since readLog maps each id to its status integer.
        assertEquals(Map.of("tx-prepared", TransactionStatus.PREPARED.getStatus()), log);
        // assertSame shows that the running monitor returns the very object that was registered,
        // not one rebuilt from the log.
        assertSame(prepared, monitor.getTransaction("tx-prepared"));
        assertNull(monitor.getTransaction("tx-committed"));
        // The shutdown waits up to 10000 ms, and the H2 file stays on disk for the restart below.
        runtime.shutdownServer(10000);
        assertEquals(ServerStatus.STOPPED, runtime.getServerStatus());
        // a stopped monitor leaves an in-memory one in its place
        assertFalse(runtime.getServerConfig().getServiceRegistry().findService(ITransactionMonitor.class)
                instanceof SqlTransactionMonitorInstance);

        // after a restart the prepared transaction is rebuilt from the log and awaits its outcome
        ServerRuntimeImpl restarted = start("txlog");
        // The new server opens the same H2 file, so whatever it finds can only come from the rows
        // the previous instance wrote.
        ITransactionMonitor recovered = restarted.getServerConfig().getServiceRegistry().findService(ITransactionMonitor.class);
        assertNotNull(recovered.getTransaction("tx-prepared"));
        // Rolling back the recovered transaction deletes its row, which leaves the table empty.
        recovered.getTransaction("tx-prepared").rollback();
        assertEquals(Map.of(), readLog(url));
        restarted.shutdownServer(10000);
    }

    @Test
    void preparedTransactionThatCannotBeRebuiltIsSkippedOnRecovery() throws Exception {
        String url = txLog();
        ServerRuntimeImpl runtime = start("txlog");
        ITransactionMonitor monitor = runtime.getServerConfig().getServiceRegistry().findService(ITransactionMonitor.class);
        LocalTransactionImpl prepared = new LocalTransactionImpl("tx-prepared", new StdOutLogger(false));
        monitor.registerTransaction(prepared, null);
        assertTrue(prepared.prepare());
        // The server is stopped before the direct insert, so the extra row is seen only by the
        // next startup's recovery.
        runtime.shutdownServer(10000);
        // a prepared record whose data cannot be read back
        try (Connection c = DriverManager.getConnection(url, "sa", "")) {
            // The row has PREPARED status, type 0 and a one-byte init_data value, and the test
            // relies only on that record failing to be rebuilt.
            c.createStatement().executeUpdate("INSERT INTO transaction_history (id, status, type, init_data) VALUES ('tx-broken', "
                    + TransactionStatus.PREPARED.getStatus() + ", 0, X'00')");
        }

        // the broken record is skipped and the good one is still recovered
        ServerRuntimeImpl restarted = start("txlog");
        ITransactionMonitor recovered = restarted.getServerConfig().getServiceRegistry().findService(ITransactionMonitor.class);
        // Recovery carries on past the failing row: the well-formed prepared transaction is still
        // available and the broken id is not.
        assertNotNull(recovered.getTransaction("tx-prepared"));
        assertNull(recovered.getTransaction("tx-broken"));
        restarted.shutdownServer(10000);
    }

    @Test
    void preparedParticipantIsRecoveredWithItsPreparedChild() throws Exception {
        String url = txLog();
        ServerRuntimeImpl runtime = start("txlog");
        ITransactionMonitor monitor = runtime.getServerConfig().getServiceRegistry().findService(ITransactionMonitor.class);
        // A WS-AT participant with an atomic-transaction context is registered with the monitor
        // before a local child is enlisted under it.
        WsatParticipantImpl participant = new WsatParticipantImpl("tx-p", coordinationContext("wsat"), new StdOutLogger(false));
        monitor.registerTransaction(participant, null);
        participant.enlistTransaction(new LocalTransactionImpl("tx-c", new StdOutLogger(false)));
        // Preparing the participant also leaves its enlisted child logged as PREPARED, as the
        // check after the restart shows.
        assertTrue(participant.prepare());
        runtime.shutdownServer(10000);

        // the participant is rebuilt with its child, and both keep the status they were logged with
        ServerRuntimeImpl restarted = start("txlog");
        ITransactionMonitor recovered = restarted.getServerConfig().getServiceRegistry().findService(ITransactionMonitor.class);
        assertNotNull(recovered.getTransaction("tx-p"));
        int prepared = TransactionStatus.PREPARED.getStatus();
        // After the restart both ids are in the table with the PREPARED code, so recovering a
        // parent with its child does not rewrite either status.
        assertEquals(Map.of("tx-p", prepared, "tx-c", prepared), readLog(url));
        restarted.shutdownServer(10000);
    }

    @Test
    void coordinationContextFromSoapHeaderSurvivesSerialization() throws Exception {
        // The wscoor and wsa prefixes are declared only on the envelope root, so the context
        // element taken from the header depends on namespace declarations of its ancestors.
        Element envelope = XmlDomUtil.createRootElementFromString(
                "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:wscoor=\"http://schemas.xmlsoap.org/ws/2004/10/wscoor\""
                + " xmlns:wsa=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\"><soap:Header>"
                + "<wscoor:CoordinationContext><wscoor:Identifier>urn:tx:1</wscoor:Identifier>"
                + "<wscoor:CoordinationType>http://schemas.xmlsoap.org/ws/2004/10/wsat</wscoor:CoordinationType>"
                + "<wscoor:RegistrationService><wsa:Address>http://coordinator/register</wsa:Address>"
                + "</wscoor:RegistrationService></wscoor:CoordinationContext></soap:Header><soap:Body/></soap:Envelope>");
        // The element is looked up by namespace and local name, so the prefix used in the header
        // does not matter.
        Element context = (Element) envelope.getElementsByTagNameNS("http://schemas.xmlsoap.org/ws/2004/10/wscoor",
                "CoordinationContext").item(0);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
            // The context is written with plain Java serialization, and the same bytes are read
            // back below.
            oos.writeObject(new CoordinationContextType(context));
        }

        // the context read back from the transaction log is the one the coordinator sent
        CoordinationContextType read;
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()))) {
            read = (CoordinationContextType) ois.readObject();
        }
        // Both the identifier and the registration address must survive the round trip, although
        // the address lies in the addressing namespace that was declared only on the envelope.
        assertEquals("urn:tx:1", read.getIdentifier());
        assertEquals("http://coordinator/register", read.getRegistrationService().getAddress());
    }

    @Test
    void participantOfUnsupportedCoordinationTypeIsNotRegistered() throws Exception {
        // This test writes its own server.xml with an HTTP dispatcher on a second free port and
        // the WS-AT participant proxy at /wsat; it uses no runtime configuration and no
        // transaction monitor.
        Files.writeString(tmp.resolve("server.xml"), "<server port=\"" + freePort() + "\"><serverComponents>"
                + "<component class=\"com.garnolor.dqc.web.HttpDispatcher\"><listeners><listenerBean name=\"main\" port=\""
                + freePort() + "\"/></listeners></component>"
                + "<component class=\"com.garnolor.dqc.online.wsat.WsatParticipantProxy\" location=\"/wsat\"/>"
                + "</serverComponents></server>");
        ServerRuntimeImpl runtime = new ServerRuntimeImpl();
        runtime.startServer(tmp.resolve("server.xml").toFile());
        IWsatParticipantProxy proxy = runtime.getServerConfig().getServiceRegistry().findService(IWsatParticipantProxy.class);
        // The coordination type ends in wsba instead of wsat (see coordinationContext).
        CoordinationContextType context = coordinationContext("wsba");
        // a business-activity context cannot be joined by an atomic-transaction participant
        assertThrows(TransactionException.class, () -> proxy.registerParticipant(
                new WsatParticipantImpl("tx-2", context, new StdOutLogger(false)), context));
        runtime.shutdownServer(10000);
    }

    @Test
    void unknownDataSourceMakesConfigurationInvalid() throws Exception {
        // The runtime configuration declares no data sources at all, so the name given to the
        // monitor cannot match anything.
        Files.writeString(tmp.resolve("runtime.xml"), "<runtimeConfig/>");
        // the data source name is checked against the runtime configuration before the monitor is created
        Exception e = assertThrows(Exception.class, () -> start("missing"));
        // The exception comes from startServer inside start, because the assertion error that
        // start could raise is not an Exception; it carries only a generic validation message.
        assertEquals("Server configuration is not valid", e.getMessage());
    }

    /** Writes a runtime configuration with the H2 data source "txlog" and returns its URL. */
    private String txLog() throws Exception {
        // The URL is a file-based H2 URL inside the temp folder, so the database outlives a server
        // shutdown; backslashes become forward slashes so that a Windows path stays valid in the
        // JDBC URL.
        String url = "jdbc:h2:" + tmp.resolve("txlog").toAbsolutePath().toString().replace('\\', '/');
        // The user and the empty password are the same ones that readLog and the direct insert
        // use, so the test's own connections reach the same database.
        Files.writeString(tmp.resolve("runtime.xml"), "<runtimeConfig><dataSources>"
                + "<dataSource name=\"txlog\" driverClass=\"org.h2.Driver\" url=\"" + url + "\" user=\"sa\" password=\"\"/>"
                + "</dataSources></runtimeConfig>");
        return url;
    }

    /** A coordination context of the given coordination type (wsat, wsba). */
    private static CoordinationContextType coordinationContext(String type) throws Exception {
        // Only the coordination type depends on the argument; the identifier and the registration
        // address are fixed, and both namespaces are declared on the context element itself.
        return new CoordinationContextType(XmlDomUtil.createRootElementFromString(
                "<wscoor:CoordinationContext xmlns:wscoor=\"http://schemas.xmlsoap.org/ws/2004/10/wscoor\""
                + " xmlns:wsa=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\"><wscoor:Identifier>urn:tx:2</wscoor:Identifier>"
                + "<wscoor:CoordinationType>http://schemas.xmlsoap.org/ws/2004/10/" + type + "</wscoor:CoordinationType>"
                + "<wscoor:RegistrationService><wsa:Address>http://coordinator/register</wsa:Address>"
                + "</wscoor:RegistrationService></wscoor:CoordinationContext>"));
    }

    /** Starts a server whose transaction monitor uses the named data source. */
    private ServerRuntimeImpl start(String dataSource) throws Exception {
        // Each call overwrites server.xml, so a restart with the same data-source name starts from
        // an identical configuration and the same runtime.xml.
        File config = tmp.resolve("server.xml").toFile();
        // The monitor component names its data source, which has to be declared in the file given
        // by the runtimeConfiguration attribute.
        Files.writeString(config.toPath(), "<server port=\"" + freePort() + "\" runtimeConfiguration=\"runtime.xml\"><serverComponents>"
                + "<component class=\"com.garnolor.dqc.online.transaction.SqlTransactionMonitor\" dataSource=\"" + dataSource + "\"/>"
                + "</serverComponents></server>");
        ServerRuntimeImpl runtime = new ServerRuntimeImpl();
        runtime.startServer(config);
        // Because of this check, callers either get a running server or the test fails at startup.
        assertEquals(ServerStatus.RUNNING, runtime.getServerStatus());
        return runtime;
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system choose a free port, and the socket is closed on return so the
        // server can bind that port afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The transaction log: status by transaction id. */
    private static Map<String, Integer> readLog(String url) throws Exception {
        // A new connection is opened on every call, so the map reflects the table at that moment,
        // and it is empty when no rows are left.
        Map<String, Integer> log = new HashMap<>();
        try (Connection c = DriverManager.getConnection(url, "sa", "");
                ResultSet rs = c.createStatement().executeQuery("SELECT id, status FROM transaction_history")) {
            while (rs.next()) {
                log.put(rs.getString(1), rs.getInt(2));
            }
        }
        return log;
    }
}
