/*
 * Runs Hive's DESCRIBE FORMATTED on one table and splits the three-column result rows into column
 * metadata and table metadata. parse() resets the results, builds the quoted table name, executes
 * the statement and walks the rows. Header rows switch a state that routes each later row to
 * regular-column, partition-column, table or storage handling. The parseColumns and parseTable
 * flags decide what is collected and which getter may be called. Instances come from builder(),
 * and the getters read what the last parse() produced.
 */
package com.garnolor.dqc.commons.sql.hive;

import com.garnolor.dqc.commons.serialize.StringEscape;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.sql.ISqlStatement;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Statement to retrieve hive table columns.
 * <p>
 * There is supported parsing of table mappings and it's columns. Results can be obtained by getters.
 *
 */
public class HiveTableParser {

    /**
     * Backquote used whenever the builder is given no quote character.
     */
    public static Character DEFAULT_QUOTE_CHARACTER = '`';

    /**
     * Parse states selected by header rows; rows before the first recognised header are handled as
     * regular columns.
     */
    private static final int COLUMN_INFO = 0;
    private static final int PARTITION_INFO = 1;
    private static final int TABLE_INFO = 2;
    private static final int STORAGE_INFO = 3;

    /**
     * Maps a property label from the first cell to a HiveTable setter; built once when the class
     * is initialised.
     */
    private static final Map<String, BiConsumer<HiveTable, String>> TABLE_PROPERTIES = registerTableProperties();

    private final IConnection connection;
    private final boolean parseColumns;
    private final boolean parseTable;
    private final String databaseName;
    private final String tableName;
    private final Character quoteCharacter;

    /**
     * Keyed by column name. A repeated name replaces the earlier entry but keeps its original
     * position, because LinkedHashMap keeps insertion order on re-put.
     */
    private LinkedHashMap<String, HiveColumn> columns;
    private HiveTable table;

    /**
     * Private, so construction goes through the builder. A null connection or table name throws
     * IllegalStateException. A null database name is allowed and gives an unqualified name.
     */
    private HiveTableParser(IConnection connection, String databaseName, String tableName,
                    boolean parseColumns, boolean parseTable, Character quoteCharacter) {
        if (connection == null) {
            throw new IllegalStateException("Connection must be specified");
        }
        if (tableName == null) {
            throw new IllegalStateException("Table name must be specified");
        }
        this.connection = connection;
        this.databaseName = databaseName;
        this.tableName = tableName;
        this.parseColumns = parseColumns;
        this.parseTable = parseTable;
        this.quoteCharacter = quoteCharacter != null ? quoteCharacter : DEFAULT_QUOTE_CHARACTER;
    }

    /**
     * Parses structure of defined table.
     *
     * @throws SQLException when there is any problem with scheme retrieval
     */
    public void parse() throws SQLException {
        // Fresh results are created on every call, so parsing twice replaces the earlier results
        // instead of adding to them.
        init();
        // Hive's DESCRIBE FORMATTED <table> returns properties of given table
        String sql = appendFullTableName(new StringBuilder("DESCRIBE FORMATTED ")).toString();
        ISqlStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createSqlStatement(sql);
            resultSet = statement.executeQuery();
            parseResultSet(resultSet);
        } finally {
            SqlUtils.safeResultSetClose(resultSet);
            SqlUtils.safeStatementClose(statement);
        }
    }

    /**
     * Call only after parse(), since the column map is created there.
     */
    public Collection<HiveColumn> getColumns() {
        if (!parseColumns) {
            throw new IllegalStateException("Parser was not set to parse columns.");
        }
        return columns.values();
    }

    public HiveTable getTable() {
        if (!parseTable) {
            throw new IllegalStateException("Parser was not set to parse table.");
        }
        return table;
    }

    private void init() {
        this.columns = new LinkedHashMap<>();
        this.table = new HiveTable();
    }

    /**
     * With no database name only the quoted table name is appended, leaving the server to resolve
     * the current database.
     */
    private StringBuilder appendFullTableName(StringBuilder sb) throws SQLException {
        if (databaseName != null) {
            sb.append(quoteIdentifier(databaseName)).append('.');
        }
        sb.append(quoteIdentifier(tableName));
        return sb;
    }

    /**
     * Escapes the name with a StringEscape built for the quote character, then wraps the result in
     * that character on both sides.
     */
    private String quoteIdentifier(String identifier) {
        StringEscape escaper = new StringEscape(quoteCharacter.charValue());
        return quoteCharacter + escaper.escape(identifier) + quoteCharacter;
    }

    private void parseResultSet(ResultSet resultSet) throws SQLException {
        // Cells are trimmed to null, so blank cells compare as null. Header rows are consumed by
        // continue and never reach parseRow.
        int state = COLUMN_INFO;
        while (resultSet.next()) {
            String columnName = StringUtil.trimToNull(resultSet.getString(1));
            String type = StringUtil.trimToNull(resultSet.getString(2));
            String comment = StringUtil.trimToNull(resultSet.getString(3));

            if (columnName != null) {
                if (columnName.equals("# Partition Information")) {
                    state = PARTITION_INFO;
                    continue;
                } else if (columnName.equals("# Detailed Table Information")) {
                    state = TABLE_INFO;
                    continue;
                } else if (columnName.equals("# Storage Information")) {
                    state = STORAGE_INFO;
                    continue;
                }
            }

            parseRow(state, columnName, type, comment);
        }
    }

    private void parseRow(int state, String colName, String type, String comment) {
        if (state == COLUMN_INFO) {
            parseColumn(colName, type, comment, false);

        } else if (state == PARTITION_INFO) {
            parseColumn(colName, type, comment, true);

        } else if (state == TABLE_INFO) {
            parseTable(colName, type, comment);

        } else if (state == STORAGE_INFO) {
            parseStorage(colName, type, comment);

        }
    }

    /**
     * Adds nothing when columns are not being parsed.
     */
    private void parseColumn(String colName, String type, String comment, boolean isPartition) {
        if (!parseColumns) {
            return;
        }

        // Skips rows with a blank name as well as the "# col_name" heading row that labels the
        // column list.
        if (colName == null || colName.equals("# col_name")) {
            return;
        }

        columns.put(colName, new HiveColumn(colName, type, comment, isPartition));
    }

    private void parseTable(String key, String value, String value2) {
        if (!parseTable) {
            return;
        }

        // A blank first cell is taken as the table comment only when the second cell is "comment".
        // For example (null, "comment", "orders table") sets the comment to "orders table"; any
        // other blank-key row is ignored.
        if (key == null) {
            if ("comment".equals(value)) {
                table.setComment(value2);
            }
            return;
        }
        // For example ("Owner:", "hive", null) calls setOwner("hive"). Labels missing from
        // TABLE_PROPERTIES are ignored.
        setTableProperty(key, value);
    }

    private void parseStorage(String key, String value, String value2) {
        if (!parseTable) {
            return;
        }
        // Unlike the table section, storage rows with a blank key are dropped without checking the
        // other cells.
        if (key == null) {
            return;
        }
        setTableProperty(key, value);
    }

    private void setTableProperty(String name, String value) {
        BiConsumer<HiveTable, String> propertySetter = TABLE_PROPERTIES.get(name);
        if (propertySetter != null) {
            propertySetter.accept(table, value);
        }
    }

    public static HiveTableParserBuilder builder() {
        return new HiveTableParserBuilder();
    }

    /**
     * Each property is registered with and without a trailing colon so either label style reaches
     * the same setter. Both a "Comment" key and the blank-key comment row set the comment, so
     * whichever row comes later wins.
     */
    private static Map<String, BiConsumer<HiveTable, String>> registerTableProperties() {
        Map<String, BiConsumer<HiveTable, String>> map = new HashMap<>();

        map.put("InputFormat:", (table, value) -> {
            table.setInputFormat(value);
        });
        map.put("InputFormat", (table, value) -> {
            table.setInputFormat(value);
        });

        map.put("OutputFormat:", (table, value) -> {
            table.setOutputFormat(value);
        });
        map.put("OutputFormat", (table, value) -> {
            table.setOutputFormat(value);
        });

        map.put("Table Type:", (table, value) -> {
            table.setTableType(value);
        });
        map.put("Type", (table, value) -> {
            table.setTableType(value);
        });

        map.put("SerDe Library:", (table, value) -> {
            table.setSerdeLib(value);
        });
        map.put("Serde Library", (table, value) -> {
            table.setSerdeLib(value);
        });

        map.put("Location:", (table, value) -> {
            table.setLocation(value);
        });
        map.put("Location", (table, value) -> {
            table.setLocation(value);
        });

        map.put("Owner:", (table, value) -> {
            table.setOwner(value);
        });
        map.put("Owner", (table, value) -> {
            table.setOwner(value);
        });

        map.put("Comment", (table, value) -> table.setComment(value));
        return map;
    }

    /**
     * Table metadata parser builder.
     */
    public static class HiveTableParserBuilder {
        /**
         * Both flags default to false, so a parser built without setting them collects nothing and
         * both getters throw.
         */
        private IConnection connection;
        private boolean parseColumns;
        private boolean parseTable;
        private String databaseName;
        private String tableName;
        private Character quoteCharacter;

        public HiveTableParserBuilder() {
        }

        public HiveTableParserBuilder connection(IConnection connection) {
            this.connection = connection;
            return this;
        }

        public HiveTableParserBuilder parseColumns(boolean parseColumns) {
            this.parseColumns = parseColumns;
            return this;
        }

        public HiveTableParserBuilder parseTable(boolean parseTable) {
            this.parseTable = parseTable;
            return this;
        }

        public HiveTableParserBuilder databaseName(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        public HiveTableParserBuilder tableName(String tableName) {
            this.tableName = tableName;
            return this;
        }

        public HiveTableParserBuilder quoteCharacter(Character quoteCharacter) {
            this.quoteCharacter = quoteCharacter;
            return this;
        }

        /**
         * Null checks on connection and table name happen here, in the constructor, not in the
         * setter methods.
         */
        public HiveTableParser build() {
            return new HiveTableParser(connection, databaseName, tableName, parseColumns, parseTable, quoteCharacter);
        }

    }

}
