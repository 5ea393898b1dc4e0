package com.garnolor.dqc.commons.sql;

import com.garnolor.dqc.commons.sql.util.DefaultDatabaseSupport;
import com.garnolor.dqc.commons.util.sql.ISqlStatement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.sql.ResultSet;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Identifier quoting, table lookup by name and named parameter binding on an H2 connection.
 */
class SqlRulesTest {

    /**
     * One connection, opened once and shared by every test in the class. The tests only read the
     * tables made at start.
     */
    private static IConnection conn;

    @BeforeAll
    static void openConnection() throws Exception {
        DefaultDatabaseSupport support = new DefaultDatabaseSupport();
        support.registerDS("rules", new DataSourceConfiguration("rules", "org.h2.Driver", null,
            "jdbc:h2:mem:sqlrules;DB_CLOSE_DELAY=-1", "sa", "", Collections.<String, String>emptyMap()));
        conn = support.getDataSourceByName("rules").getNonTransactionalConnection();
        conn.executeUpdate("CREATE TABLE NUMS (ID INT, V VARCHAR(10))");
        conn.executeUpdate("INSERT INTO NUMS VALUES (1, 'one'), (2, 'two'), (3, 'three')");
        // A_B and AXB differ only where '_' would match any character, for the table lookup test.
        conn.executeUpdate("CREATE TABLE A_B (X INT)");
        conn.executeUpdate("CREATE TABLE AXB (Y INT)");
    }

    @AfterAll
    static void closeConnection() throws Exception {
        conn.close();
    }

    @Test
    void quotesOnlyIdentifiersThatNeedIt() throws Exception {
        IDriverMetadata metadata = conn.getDriverMetadata();
        // A plain lower-case name that is no keyword is returned unquoted.
        assertEquals("customer_name", metadata.quoteIdentifier("customer_name"));
        // SQL-92 reserved word that the driver does not list among its own keywords
        assertEquals("\"ORDER\"", metadata.quoteIdentifier("order"));
        // keyword reported by the driver
        assertEquals("\"LIMIT\"", metadata.quoteIdentifier("limit"));
        // not a plain name: converted to the stored case, embedded quotes doubled
        assertEquals("\"FIRST NAME\"", metadata.quoteIdentifier("First Name"));
        // Unquoted input is first folded to upper case, then quoted.
        assertEquals("\"A\"\"B\"", metadata.quoteIdentifier("a\"b"));
        // already quoted: case is kept
        assertEquals("\"Mixed\"", metadata.quoteIdentifier("\"Mixed\""));
    }

    @Test
    void findsTableWhoseNameContainsPatternCharacters() throws Exception {
        // unescaped, '_' would also match AXB and the lookup would be ambiguous
        assertEquals("A_B", conn.getDriverMetadata().getTableInfo("a_b").getTableName());
    }

    @Test
    void bindsNamedParameterAtEveryPosition() throws Exception {
        // Parameter names ignore case. :id and :ID are one parameter, bound once as "Id" and used
        // at both places. ID = 1, ID = 2 and V = 'three' match all three rows.
        ISqlStatement st = conn.createSqlStatement("SELECT COUNT(*) FROM NUMS WHERE ID = :id OR ID = :ID + 1 OR V = :v");
        try {
            st.setInt("Id", 1);
            st.setString("v", "three");
            ResultSet rs = st.executeQuery();
            assertTrue(rs.next());
            assertEquals(3, rs.getInt(1));
            rs.close();

            // the values were consumed by the execution: a new execution needs them all again
            st.setInt("id", 2);
            // Binding a name twice before execution fails, as does an unknown name or executing
            // while v is unbound.
            assertThrows(IllegalStateException.class, () -> st.setInt("ID", 3));
            assertThrows(IllegalStateException.class, () -> st.setString("other", "x"));
            assertThrows(IllegalStateException.class, st::executeQuery);
            // V = NULL matches no row, so only ID 2 and 3 count: 2.
            st.setString("v", null);
            rs = st.executeQuery();
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
            assertFalse(rs.next());
            rs.close();
        } finally {
            st.close();
        }
    }

    @Test
    void refusesQueryWithParameterThatIsNotExpected() {
        // The query uses :v, which is not in the expected list, so creating the statement fails.
        assertThrows(IllegalStateException.class,
            () -> conn.createSqlStatement("SELECT * FROM NUMS WHERE ID = :id AND V = :v", Collections.singletonList("id")));
    }
}
