/*
 * Drives JdbcTableWriter against an in-memory H2 table whose primary key makes the third of five
 * rows fail. Each test builds a writer through write() and feeds it ROWS on a connection of its
 * own. It then reads the table back through a second connection that stays open for the whole
 * test. Failed rows land in errors and the writer's logged messages land in warnings. One test
 * writes row by row and in batches with errors skipped; the other rolls back and stops.
 */
package com.garnolor.dqc.io.jdbc.writer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.impl.TransactionalConnectionImpl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Writes rows into an H2 table with {@link JdbcTableWriter}; a duplicate key makes one row fail.
 */
public class JdbcTableWriterTest {

    /**
     * Keys 1, 2, 2, 3, 4: the third row repeats key 2, so it alone breaks the primary key, and the
     * other four are the rows expected in the table.
     */
    private static final Object[][] ROWS = {{1, "a"}, {2, "b"}, {2, "duplicate"}, {3, "c"}, {4, "d"}};

    private Connection raw;
    private final List<String> errors = new ArrayList<>();
    private final List<String> warnings = new ArrayList<>();

    @BeforeEach
    public void createTable() throws SQLException {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive while the JVM runs, so the
        // writer's own connection to jdbc:h2:mem:writer sees this table.
        raw = DriverManager.getConnection("jdbc:h2:mem:writer;DB_CLOSE_DELAY=-1");
        try (Statement st = raw.createStatement()) {
            st.execute("CREATE TABLE T (ID INT PRIMARY KEY, NAME VARCHAR(20))");
        }
    }

    @AfterEach
    public void dropTable() throws SQLException {
        try (Statement st = raw.createStatement()) {
            // Because the database outlives its connections, the table is dropped here so that the
            // next test's CREATE TABLE does not fail.
            st.execute("DROP TABLE T");
        }
        raw.close();
    }

    @Test
    public void writesRowsAndReportsFailedOnes() throws SQLException {
        // a batch size of 0 writes row by row, the others write batches of 3
        for (int batchSize : new int[] {0, 3}) {
            write(batchSize, ErrorAction.CONTINUE);
            assertEquals("[1:a, 2:b, 3:c, 4:d]", tableContent(), "batch size " + batchSize);
            assertEquals(1, errors.size(), "batch size " + batchSize);
            assertEquals("2:duplicate", errors.get(0));
            assertEquals("[commit.strategy.problem_occured_during_writing]", warnings.toString());
            // Without emptying the table, the batch size 3 pass would hit a duplicate key on every
            // row.
            clear();
        }
    }

    @Test
    public void rollsBackAndStopsOnError() throws SQLException {
        write(3, ErrorAction.ROLLBACK_AND_STOP);
        // the commit set holding the failed row is rolled back, later rows are not written
        assertEquals("[]", tableContent());
        // Only the failed row is reported; nothing after it reaches the error writer.
        assertEquals("[2:duplicate]", errors.toString());
    }

    private void write(int batchSize, ErrorAction action) throws SQLException {
        ErrorHandler handler = new ErrorHandler();
        handler.setErrorAction(action);
        // warnings is filled only by the runtime logger passed below; the first test expects
        // exactly one message key there per run.
        handler.setErrorReporting(ErrorReporting.WARNING);
        IWriteStrategy<Object[]>[] writers = new IWriteStrategy[] {column("ID", 0), column("NAME", 1)};
        JdbcTableWriter<Object[]> writer = new JdbcTableWriter<>("T", new IErrorWriter() {
            @Override
            public void addRecord(Object rec, String cause) {
                Object[] row = (Object[]) rec;
                // Each failed row is kept as "id:name", such as "2:duplicate", to compare with the
                // expectations.
                errors.add(row[0] + ":" + row[1]);
            }

            @Override
            public void finish() {
            }
        }, batchSize, 0, writers, handler, new AbstractCommitStrategy.IMyRuntimeLogger() {
            @Override
            public void reportError(String msg) {
                warnings.add(msg);
            }

            @Override
            public void reportWarning(String msg, Object[] args) {
                warnings.add(msg);
            }
        });
        // The writer works on a connection of its own, apart from raw, which only creates, reads
        // and clears the table.
        IConnection conn = new TransactionalConnectionImpl(DriverManager.getConnection("jdbc:h2:mem:writer"));
        writer.open(conn);
        for (Object[] row : ROWS) {
            writer.sendRow(row);
        }
        writer.close();
        conn.close();
    }

    private static IWriteStrategy<Object[]> column(String name, int index) {
        return new IWriteStrategy<Object[]>() {
            @Override
            public void setValToStatement(PreparedStatement ps, Object[] row) throws SQLException {
                // JDBC parameters count from 1, so array slot 0 (ID) fills parameter 1 and slot 1
                // (NAME) fills parameter 2.
                ps.setObject(index + 1, row[index]);
            }

            @Override
            public String getName() {
                return name;
            }
        };
    }

    private String tableContent() throws SQLException {
        List<String> out = new ArrayList<>();
        // ORDER BY ID gives a fixed order, so the content compares as a string such as "[1:a, 2:b,
        // 3:c, 4:d]".
        try (Statement st = raw.createStatement(); ResultSet rs = st.executeQuery("SELECT ID, NAME FROM T ORDER BY ID")) {
            while (rs.next()) {
                out.add(rs.getInt(1) + ":" + rs.getString(2));
            }
        }
        return out.toString();
    }

    private void clear() throws SQLException {
        try (Statement st = raw.createStatement()) {
            st.execute("DELETE FROM T");
        }
        errors.clear();
        warnings.clear();
    }
}
