package com.garnolor.dqc.streaming.config;

import com.garnolor.dqc.model.environment.contribution.IContributedSupport;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link IKafkaSupport} holding the Kafka connections of the runtime configuration by name.
 */
public class KafkaSupport implements IKafkaSupport {

    /**
     * Keyed by connection name.
     */
    private final Map<String, KafkaConnectionResource> resources = new HashMap<>();

    /**
     * Registers a connection; registering a name again replaces the earlier connection.
     */
    public void register(String name, KafkaConnectionResource resource) {
        resources.put(name, resource);
    }

    @Override
    public KafkaConnectionResource getResource(String name) {
        return resources.get(name);
    }

    @Override
    public Class<? extends IContributedSupport> getType() {
        // Reports the interface, not this class, as its type.
        return IKafkaSupport.class;
    }

    @Override
    public <T> T adaptTo(Class<T> type) {
        // Returns this for any type this class can be assigned to (KafkaSupport, IKafkaSupport,
        // IContributedSupport, Object), null for any other.
        if (type.isAssignableFrom(getClass())) {
            @SuppressWarnings("unchecked")
            T out = (T) this;
            return out;
        }
        return null;
    }
}
