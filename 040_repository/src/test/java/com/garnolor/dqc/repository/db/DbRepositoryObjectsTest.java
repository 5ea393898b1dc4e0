/*
 * Initializes repository objects in a named in-memory H2 database with the binary setting off,
 * then opens them again with settings that ask for binary, and checks that the reopened instance
 * follows the flag stored with the repository. The settings helper backs
 * DefaultPerformanceSettings with a map of three repository properties, so the binary flag is the
 * only difference between the two instances.
 */
package com.garnolor.dqc.repository.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.garnolor.dqc.commons.logging.loggers.NoLocLogger;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IRuntimeProperties;
import com.garnolor.dqc.commons.sql.DataSourceConfiguration;
import com.garnolor.dqc.commons.sql.util.DefaultDatabaseSupport;
import com.garnolor.dqc.commons.util.parse.ParseUtils;
import com.garnolor.dqc.io.jdbc.Connector;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DbRepositoryObjectsTest {

    /**
     * getSubproperties returns the same object, so every lookup under any subelement resolves
     * against this one map, and keys that are not in it fall back to the caller's default.
     */
    private static IPerformanceSettings settings(String binary) {
        Map<String, String> values = Map.of(DbRepositoryObjectsBase.PROP_BINARY, binary,
                DbRepositoryObjectsBase.PROP_CHARBYTES, "2", DbRepositoryObjectsBase.PROP_DATALEN, "100");
        return new DefaultPerformanceSettings(1, new IRuntimeProperties() {
            public IRuntimeProperties getSubproperties(String subElement) { return this; }
            public String getStringProperty(String key, String defVal) { return values.getOrDefault(key, defVal); }
            public long getLongProperty(String key, long defVal) { return ParseUtils.parseLong(values.get(key), defVal); }
            public int getIntProperty(String key, int defVal) { return ParseUtils.parseInt(values.get(key), defVal); }
            public boolean getBooleanProperty(String key, boolean defVal) { return ParseUtils.parseBoolean(values.get(key), defVal); }
        });
    }

    @Test
    void reopenedRepositorySizesDataByStoredBinaryFlag() throws Exception {
        DefaultDatabaseSupport support = new DefaultDatabaseSupport();
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive while no connection is open,
        // so both instances work on the same tables.
        support.registerDS("rep", new DataSourceConfiguration("rep", "org.h2.Driver", null,
                "jdbc:h2:mem:dbrepobjects;DB_CLOSE_DELAY=-1", "sa", "", Collections.<String, String>emptyMap()));
        Connector conn = Connector.getConnector(support.getDataSourceByName("rep"));
        // A single connection serves both initialize calls and is closed in the finally block.
        conn.open(false);
        try {
            DbRepositoryObjects created = new DbRepositoryObjects("rep", settings("false"));
            // The first instance initializes the repository with binary storage off.
            created.initialize(conn, false, NoLocLogger.INSTANCE);
            DbRepositoryObjects reopened = new DbRepositoryObjects("rep", settings("true"));
            reopened.initialize(conn);
            // The reopened instance reports binary false although its own settings say true, so
            // the stored flag takes precedence over the configured one.
            assertFalse(reopened.getProperties().isBinary());
            // In this non-binary mode colSizeData equals the configured data length of 100.
            assertEquals(100, reopened.colSizeData);
        } finally {
            conn.close();
        }
    }
}
