/*
 * Starts a real single-node Kafka broker for tests. The constructor takes two free ports, formats
 * the log folder as KRaft storage with a random cluster id, and starts the server; close shuts it
 * down and waits. Clients reach the broker only through the address that getBootstrapServers
 * returns.
 */
package com.garnolor.dqc.streaming;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Properties;

import kafka.server.KafkaConfig;
import kafka.server.KafkaRaftServer;
import kafka.server.MetaProperties;
import kafka.tools.StorageTool;
import org.apache.kafka.common.Uuid;
import org.apache.kafka.common.utils.Time;
import org.apache.kafka.server.common.MetadataVersion;
import scala.Option;
import scala.collection.JavaConverters;

/**
 * A single-node Kafka broker in KRaft mode (broker and controller in one process) on 127.0.0.1,
 * with its log in the given folder.
 */
public final class KafkaTestBroker implements AutoCloseable {

    private final KafkaRaftServer server;
    private final String bootstrapServers;

    public KafkaTestBroker(File logDir) throws IOException {
        // Two separate ports: one for the client listener and one for the controller listener.
        int brokerPort = freePort();
        int controllerPort = freePort();
        bootstrapServers = "127.0.0.1:" + brokerPort;
        Properties props = new Properties();
        props.put("process.roles", "broker,controller");
        props.put("node.id", "1");
        // Node 1 is the only voter of the controller quorum, reached on the controller port of
        // this same process.
        props.put("controller.quorum.voters", "1@127.0.0.1:" + controllerPort);
        props.put("listeners", "PLAINTEXT://" + bootstrapServers + ",CONTROLLER://127.0.0.1:" + controllerPort);
        // Clients are told to reconnect to the very address the broker listens on, so no host name
        // lookup is involved.
        props.put("advertised.listeners", "PLAINTEXT://" + bootstrapServers);
        props.put("controller.listener.names", "CONTROLLER");
        props.put("listener.security.protocol.map", "PLAINTEXT:PLAINTEXT,CONTROLLER:PLAINTEXT");
        props.put("log.dirs", logDir.getAbsolutePath());
        // The internal offsets and transaction topics are set to one replica, since a single
        // broker cannot host more; otherwise consumer groups could not commit.
        props.put("offsets.topic.replication.factor", "1");
        props.put("offsets.topic.num.partitions", "1");
        props.put("transaction.state.log.replication.factor", "1");
        props.put("transaction.state.log.min.isr", "1");
        // With no initial rebalance delay, a consumer group's first join completes at once, so
        // tests do not wait for it.
        props.put("group.initial.rebalance.delay.ms", "0");
        KafkaConfig config = new KafkaConfig(props);
        MetaProperties meta = StorageTool.buildMetadataProperties(Uuid.randomUuid().toString(), config);
        // A KRaft server starts only on storage formatted with its cluster id and node metadata;
        // the tool's console output is thrown away.
        StorageTool.formatCommand(new PrintStream(OutputStream.nullOutputStream()),
                JavaConverters.asScalaBuffer(Collections.singletonList(logDir.getAbsolutePath())).toSeq(),
                meta, MetadataVersion.latest(), true);
        server = new KafkaRaftServer(config, Time.SYSTEM, Option.<String>empty());
        server.startup();
    }

    /**
     * @return "127.0.0.1:port" of the broker's listener
     */
    public String getBootstrapServers() {
        return bootstrapServers;
    }

    @Override
    public void close() {
        // awaitShutdown blocks until the server has fully stopped, so the log folder can be
        // deleted right after.
        server.shutdown();
        server.awaitShutdown();
    }

    /**
     * Binding to port 0 lets the operating system pick a free port, which is read and released
     * when the socket closes.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
