/*
 * Reads the Kafka brokers registered in ZooKeeper and joins them into a comma-separated host:port
 * string. The constructor opens a ZooKeeper session with a watcher that ignores events.
 * getBrokersString lists the children of /brokers/ids, parses each child's JSON data for host and
 * port, and joins the results. Call close() to end the session once the client is no longer
 * needed.
 */
package com.garnolor.dqc.streaming.metadata;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class MetadataKafkaClient {
    private static final String ZK_BROKER_ID_PATH = "/brokers/ids";
    /**
     * Session timeout in milliseconds passed to the ZooKeeper constructor, i.e. 100 seconds.
     */
    private static final int ZK_SESSION_TIMEOUT = 100000;

    private ZooKeeper zk;
    private ObjectMapper objectMapper;

    public MetadataKafkaClient(String connect) throws IOException {
        // The session is opened here; the watcher's process method is empty, so connection-state
        // events are ignored.
        zk = new ZooKeeper(connect, ZK_SESSION_TIMEOUT, new Watcher() {
            public void process(WatchedEvent watchedEvent) {
            }
        });

        objectMapper = new ObjectMapper();
    }

    public String getBrokersString() throws JsonParseException, JsonMappingException, KeeperException, InterruptedException, IOException {
        StringBuilder sb = new StringBuilder();

        for(KafkaBroker kafkaBroker : getBrokers().values()) {
            sb.append(kafkaBroker.toString()).append(",");
        }

        // Drops the trailing comma. For example, brokers a:9092 and b:9092 give "a:9092,b:9092",
        // in HashMap iteration order rather than broker-id order. No brokers give "".
        return sb.length() == 0 ? "" : sb.substring(0, sb.length() - 1);
    }

    private Map<String, KafkaBroker> getBrokers() throws KeeperException, InterruptedException, JsonParseException, JsonMappingException, IOException {
        List<String> brokersList = zk.getChildren(ZK_BROKER_ID_PATH, false);
        Map<String, KafkaBroker> brokersMap = new HashMap<String, KafkaBroker>();

        for(String brokerId : brokersList) {
            byte[] pom = zk.getData(ZK_BROKER_ID_PATH+"/"+brokerId, false, null);
            HashMap hoststr = objectMapper.readValue(pom, HashMap.class);
            // The JSON must hold a string host and an integer port. Values of other types make
            // these casts throw ClassCastException, and a missing key yields null, which toString
            // prints as "null".
            KafkaBroker kb = new KafkaBroker((String)hoststr.get("host"), (Integer)hoststr.get("port"));
            brokersMap.put(brokerId, kb);
        }

        return brokersMap;
    }

    /**
     * Closes the ZooKeeper session.
     */
    public void close() throws InterruptedException {
        zk.close();
    }

    private static class KafkaBroker {
        private String host;
        private Integer port;

        public KafkaBroker(String host, Integer port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public String toString() {
            return host + ":" + port;
        }
    }
}
