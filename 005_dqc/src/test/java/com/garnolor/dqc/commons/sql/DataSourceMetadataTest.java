/*
 * Each test registers an H2 in-memory data source under its own name and database, opens a
 * non-transactional connection and closes it in finally. DB_CLOSE_DELAY=-1 keeps an in-memory
 * database alive after its connections close, so each test uses a different database name to stay
 * apart from the others. The first test builds a customer table with a two-column primary key and
 * a purchase table with a matching foreign key, then reads names, column order, sizes, nullability
 * and key components through the driver metadata. It also runs a prepared query on the decorated
 * connection. The other tests check a table name that contains '_' and identifiers in quoteSql.
 */
package com.garnolor.dqc.commons.sql;

import com.garnolor.dqc.commons.sql.util.DefaultDatabaseSupport;

import org.junit.jupiter.api.Test;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A data source registered from its configuration is opened and its table, column and key metadata is read through
 * the driver metadata, on a connection that runs through the statement and result set decorators.
 */
class DataSourceMetadataTest {

    @Test
    void readsTableColumnAndKeyMetadataOfRegisteredDataSource() throws Exception {
        // Arguments are the data source name, driver class, a null third value, the JDBC URL, user
        // "sa", an empty password and no extra properties; the name matches the one passed to
        // registerDS and getDataSourceByName.
        DataSourceConfiguration config = new DataSourceConfiguration("shop", "org.h2.Driver", null,
            "jdbc:h2:mem:dsmeta;DB_CLOSE_DELAY=-1", "sa", "", Collections.<String, String>emptyMap());
        DefaultDatabaseSupport support = new DefaultDatabaseSupport();
        support.registerDS("shop", config);

        IConnection conn = support.getDataSourceByName("shop").getNonTransactionalConnection();
        // ps is declared outside the try so that the check after finally can reach it.
        PreparedStatement ps = null;
        try {
            conn.executeUpdate("CREATE TABLE CUSTOMER (ID INT NOT NULL, REGION VARCHAR(4) NOT NULL, NAME VARCHAR(40), "
                + "CONSTRAINT PK_CUSTOMER PRIMARY KEY (REGION, ID))");
            conn.executeUpdate("CREATE TABLE PURCHASE (NO INT PRIMARY KEY, CUST_REGION VARCHAR(4), CUST_ID INT, "
                + "AMOUNT DECIMAL(10,2), CONSTRAINT FK_PURCHASE_CUSTOMER FOREIGN KEY (CUST_REGION, CUST_ID) "
                + "REFERENCES CUSTOMER (REGION, ID))");
            conn.executeUpdate("INSERT INTO CUSTOMER VALUES (7, 'EU', 'Anna'), (8, 'US', 'Ben')");

            IDriverMetadata metadata = conn.getDriverMetadata();
            assertEquals("H2", metadata.getType());

            // The name is looked up in lower case and comes back as "PURCHASE", the upper case in
            // which H2 stores unquoted identifiers.
            IDmdTableInfo purchase = metadata.getTableInfo("purchase");
            assertEquals("PURCHASE", purchase.getTableName());
            // Columns come back in the order of the CREATE TABLE statement.
            assertEquals(Arrays.asList("NO", "CUST_REGION", "CUST_ID", "AMOUNT"), columnNames(purchase.getColumns()));
            IDmdColumn amount = purchase.getColumnByName("amount");
            // DECIMAL(10,2) gives size 10 and 2 decimals, and AMOUNT is the fourth column, so its
            // ordinal, counted from 1, is 4.
            assertEquals(10, amount.getSize());
            assertEquals(2, amount.getDecimals());
            assertTrue(amount.isNullable());
            assertFalse(purchase.getColumnByName("NO").isNullable());
            assertEquals(4, amount.getOrd());

            IDmdTableInfo customer = metadata.getTableInfo("CUSTOMER");
            assertEquals("PK_CUSTOMER", customer.getPrimaryKeyName());
            IDmdPrimaryKey[] pk = customer.getPrimaryKey();
            // Key components follow the constraint order (REGION, ID), not the table's column
            // order, which has ID first.
            assertArrayEquals(new String[] {"REGION", "ID"}, new String[] {pk[0].getColumnName(), pk[1].getColumnName()});

            IDmdImportedKeyInfo[] fks = purchase.getImportedKeys();
            assertEquals(1, fks.length);
            assertEquals("FK_PURCHASE_CUSTOMER", fks[0].getName());
            // Each component pairs a foreign key column with the primary key column it references,
            // in the order of the constraint: CUST_REGION with REGION, then CUST_ID with ID.
            IDmdImportedKey[] fk = fks[0].getComponents();
            assertEquals(2, fk.length);
            assertEquals("CUSTOMER", fk[0].getPkTableName());
            assertEquals("CUST_REGION->REGION", fk[0].getFkColumnName() + "->" + fk[0].getPkColumnName());
            assertEquals("CUST_ID->ID", fk[1].getFkColumnName() + "->" + fk[1].getPkColumnName());

            ps = conn.prepareStatement("SELECT NAME, ID FROM CUSTOMER WHERE REGION = ?");
            ps.setString(1, "EU");
            ResultSet rs = ps.executeQuery();
            // Result columns follow the select list, so NAME is first even though ID comes first
            // in the table.
            IDmdColumn[] resultColumns = metadata.getResultSetColumns(rs);
            assertEquals("NAME", resultColumns[0].getColumnName());
            assertEquals(Types.VARCHAR, resultColumns[0].getType());
            assertTrue(rs.next());
            assertEquals("Anna", rs.getString(1));
            // Values are read by index and by column label on the same decorated result set; only
            // Anna matches region EU.
            assertEquals(7, rs.getInt("ID"));
            assertFalse(rs.next());
        } finally {
            conn.close();
        }
        // the statement was left open on purpose: closing the connection closes it
        assertTrue(ps.isClosed());
    }

    @Test
    void readsColumnsOfTableWhoseNameHoldsUnderscoreOnly() throws Exception {
        DataSourceConfiguration config = new DataSourceConfiguration("under", "org.h2.Driver", null,
            "jdbc:h2:mem:dsunder;DB_CLOSE_DELAY=-1", "sa", "", Collections.<String, String>emptyMap());
        DefaultDatabaseSupport support = new DefaultDatabaseSupport();
        support.registerDS("under", config);

        IConnection conn = support.getDataSourceByName("under").getNonTransactionalConnection();
        try {
            conn.executeUpdate("CREATE TABLE A_B (ID INT)");
            conn.executeUpdate("CREATE TABLE AXB (CODE INT)");
            IDriverMetadata metadata = conn.getDriverMetadata();
            // In a JDBC metadata pattern '_' matches any single character, so the expected single
            // column ID shows that AXB, whose column is CODE, is not matched.
            assertEquals(Arrays.asList("ID"), columnNames(metadata.getTableInfo("A_B").getColumns()));
            // PUBLIC is H2's default schema; the result maps each table name to its columns, which
            // are turned into an array for the name helper.
            assertEquals(Arrays.asList("ID"), columnNames(metadata.getColumnsForTables(null, "PUBLIC",
                Collections.singletonList("A_B")).get("A_B").toArray(new IDmdColumn[0])));
        } finally {
            conn.close();
        }
    }

    @Test
    void quotesIdentifierRightAfterMinusOrDivision() throws Exception {
        DataSourceConfiguration config = new DataSourceConfiguration("quote", "org.h2.Driver", null,
            "jdbc:h2:mem:dsquote;DB_CLOSE_DELAY=-1", "sa", "", Collections.<String, String>emptyMap());
        DefaultDatabaseSupport support = new DefaultDatabaseSupport();
        support.registerDS("quote", config);

        IConnection conn = support.getDataSourceByName("quote").getNonTransactionalConnection();
        try {
            IDriverMetadata metadata = conn.getDriverMetadata();
            // The expected text equals the input: the identifiers already quoted right after '-'
            // and '/' are kept as written, and nothing is added elsewhere.
            assertEquals("SELECT A-\"B\", A/\"C\" FROM T", metadata.quoteSql("SELECT A-\"B\", A/\"C\" FROM T"));
        } finally {
            conn.close();
        }
    }

    /**
     * Collects the column names in array order so that lists can be compared with a single
     * assertEquals.
     */
    private static java.util.List<String> columnNames(IDmdColumn[] columns) {
        String[] names = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            names[i] = columns[i].getColumnName();
        }
        return Arrays.asList(names);
    }
}
