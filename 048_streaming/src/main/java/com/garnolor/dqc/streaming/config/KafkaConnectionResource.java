package com.garnolor.dqc.streaming.config;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;

/**
 * A Kafka connection of the runtime configuration: its name, the bootstrap servers
 * ("host1:9092,host2:9092") and the client settings every consumer, producer and admin client of
 * the connection gets.
 */
public class KafkaConnectionResource {

    /**
     * Shared empty array; the field starts with it and setProperties puts it in place of null, so
     * getProperties never returns null.
     */
    private static final KafkaProperty[] NO_PROPERTIES = new KafkaProperty[0];

    private String name;
    private String connectString;
    private KafkaProperty[] properties = NO_PROPERTIES;

    public KafkaConnectionResource() {
    }

    public KafkaConnectionResource(String name, String connectString, KafkaProperty[] properties) {
        this.name = name;
        this.connectString = connectString;
        setProperties(properties);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConnectString() {
        return connectString;
    }

    public void setConnectString(String connectString) {
        this.connectString = connectString;
    }

    public KafkaProperty[] getProperties() {
        return properties;
    }

    public void setProperties(KafkaProperty[] properties) {
        this.properties = ObjectUtils.nvl(properties, NO_PROPERTIES);
    }

    /**
     * Reports a missing name or connect string to errorReporter.
     *
     * @param errorReporter receives the found errors
     * @return {@code true} when no problem was found
     */
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        boolean ok = true;
        // trimToNull treats a blank name like a missing one.
        if (StringUtil.trimToNull(name) == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "kafka.error.noName", new Object[0], (String) null);
            ok = false;
        }
        // Both checks always run, so a connection lacking name and connect string reports two
        // errors in one pass.
        if (StringUtil.trimToNull(connectString) == null) {
            // The name is the message argument and may be null when it is missing too.
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "kafka.error.noConnectString", new Object[] {name}, (String) null);
            ok = false;
        }
        return ok;
    }
}
