package com.garnolor.dqc.streaming.config;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigContributor;

import java.util.Map;

/**
 * {@link IRuntimeConfigContributor} for the Kafka connections of the runtime configuration; its
 * support is the {@link IKafkaSupport} the Kafka steps, services and server component look up.
 */
public class KafkaResourceConfig implements IRuntimeConfigContributor {

    private static final KafkaConnectionResource[] NO_CONNECTIONS = new KafkaConnectionResource[0];

    /**
     * Never null: the setter puts the empty array in place of null.
     */
    private KafkaConnectionResource[] kafkaConnections = NO_CONNECTIONS;

    public KafkaConnectionResource[] getKafkaConnections() {
        return kafkaConnections;
    }

    public void setKafkaConnections(KafkaConnectionResource[] kafkaConnections) {
        this.kafkaConnections = ObjectUtils.nvl(kafkaConnections, NO_CONNECTIONS);
    }

    @Override
    public IContributedSupport createSupport() {
        KafkaSupport support = new KafkaSupport();
        for (KafkaConnectionResource connection : kafkaConnections) {
            // Connections are registered in array order, so of two with the same name the later
            // one is kept; createSupport does not call validate.
            support.register(connection.getName(), connection);
        }
        return support;
    }

    @Override
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        boolean ok = true;
        for (KafkaConnectionResource connection : kafkaConnections) {
            // &= always evaluates the right side, so every connection is validated and all errors
            // are reported, not only the first.
            ok &= connection.validate(errorReporter);
        }
        return ok;
    }

    /**
     * Turns client settings given as a map into connection properties.
     *
     * @param properties settings by key, may be null
     * @return one property per entry
     */
    public static KafkaProperty[] toKafkaProperties(Map<String, String> properties) {
        if (properties == null) {
            // A new empty array for null, so callers always get an array.
            return new KafkaProperty[0];
        }
        // The result follows the map's iteration order.
        KafkaProperty[] result = new KafkaProperty[properties.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            result[i++] = new KafkaProperty(entry.getKey(), entry.getValue());
        }
        return result;
    }
}
