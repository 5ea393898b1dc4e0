/*
 * Tests the JDBC writer, reader, SQL select and SQL execute steps of jdbc.plan against an
 * in-memory H2 database, which the runtime configuration offers as data source "db". The table
 * helper opens its own connection to the same URL to check what the steps wrote. A last test
 * compiles a call template with PuritySQLTranslator directly and checks the placeholders and
 * parameter directions.
 */
package com.garnolor.dqc.tasks.jdbc;

import static com.garnolor.dqc.tasks.io.IoPlan.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.processor.bin.config.DataSourceConfig;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.tasks.io.IoPlan;
import com.garnolor.dqc.tasks.jdbc.execute.DirectionType;
import com.garnolor.dqc.tasks.jdbc.execute.PuritySQLTranslator;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JDBC writer, reader, SQL select and SQL execute of jdbc.plan driven through their runtimes
 * against an in-memory H2 database named "db" in the runtime configuration.
 */
class JdbcStepsTest {

    @TempDir
    File dir;

    /**
     * JUnit makes a new instance for each test, so nanoTime gives each test its own database.
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after connections close, so the plan's
     * data and the helper's connections see the same tables.
     */
    private final String url = "jdbc:h2:mem:" + getClass().getSimpleName() + System.nanoTime() + ";DB_CLOSE_DELAY=-1";

    /**
     * Builds a runtime configuration with one data source, "db", that points at this test's
     * database.
     */
    private RuntimeConfiguration runtimeConfiguration() {
        DataSourceConfig ds = new DataSourceConfig();
        ds.setName("db");
        ds.setDriverClass("org.h2.Driver");
        ds.setUrl(url);
        ds.setUser("sa");
        ds.setPassword("");
        RuntimeConfiguration rtc = RuntimeConfigurationHelper.createConfiguration();
        rtc.setDataSources(new DataSourceConfig[] {ds});
        return rtc;
    }

    /**
     * Returns each row as "ID:NAME", ordered by ID, for comparing with what the steps wrote.
     */
    private List<String> table() throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection c = DriverManager.getConnection(url, "sa", "");
                ResultSet rs = c.createStatement().executeQuery("select ID, NAME from PEOPLE order by ID")) {
            while (rs.next()) {
                rows.add(rs.getInt(1) + ":" + rs.getString(2));
            }
        }
        return rows;
    }

    @Test
    void writesReadsSelectsAndExecutes() throws Exception {
        List<Map<String, Object>> people = List.of(row("id", 1, "name", "anna"), row("id", 2, "name", "bob"),
                row("id", 3, "name", "carl"));
        try (IoPlan plan = new IoPlan(dir, "jdbc.plan", runtimeConfiguration())) {
            plan.run("write", people);
            // The write step stores names in upper case, so "anna" becomes ANNA.
            assertEquals(List.of("1:ANNA", "2:BOB", "3:CARL"), table());

            // The read step returns only ids 2 and 3, so its query leaves out id 1.
            assertEquals(List.of(row("id", 2, "name", "BOB"), row("id", 3, "name", "CARL")), plan.run("read").get("out"));

            // The select adds a city for each input record: id 1 matches a row and gets ANNA-town,
            // while id 4 has no row but still passes on with a null city.
            assertEquals(List.of(row("id", 1, "name", "anna", "city", "ANNA-town"), row("id", 4, "name", "dan", "city", null)),
                    plan.run("select", List.of(row("id", 1, "name", "anna"), row("id", 4, "name", "dan"))).get("out"));

            // The execute step sets the name of the row whose id matches, here id 2, to Bobby as
            // given, without upper-casing it.
            plan.run("execute", List.of(row("id", 2, "name", "Bobby")));
            assertEquals(List.of("1:ANNA", "2:Bobby", "3:CARL"), table());
        }
    }

    @Test
    void rowsTheDatabaseRefusesGoToTheErrorOutput() throws Exception {
        try (IoPlan plan = new IoPlan(dir, "jdbc.plan", runtimeConfiguration())) {
            plan.run("write", List.of(row("id", 1, "name", "anna")));
            // Id 1 already exists, so the database refuses it; id 2 is written, and this step
            // keeps "bob" in lower case.
            List<Map<String, Object>> errors = plan.run("writeErr",
                    List.of(row("id", 1, "name", "again"), row("id", 2, "name", "bob"))).get("out_err");
            assertEquals(1, errors.size());
            assertEquals(1, errors.get(0).get("id"));
            // The refused record keeps its id, and its err column holds the database message,
            // which names the primary key.
            assertTrue(((String) errors.get(0).get("err")).contains("PRIMARY KEY"), errors.toString());
            assertEquals(List.of("1:ANNA", "2:bob"), table());
        }
    }

    @Test
    void numbersInPaddedTextColumnsAreRead() throws Exception {
        try (IoPlan plan = new IoPlan(dir, "jdbc.plan", runtimeConfiguration());
                Connection c = DriverManager.getConnection(url, "sa", "")) {
            // The test makes the table itself with a CHAR(4) id, so the '2' is stored padded with
            // blanks, and the read must still turn it into the integer 2.
            c.createStatement().execute("create table PEOPLE (ID char(4), NAME varchar(20)); insert into PEOPLE values ('2', 'BOB')");
            assertEquals(List.of(row("id", 2, "name", "BOB")), plan.run("read").get("out"));
        }
    }

    @Test
    void directionMarksInsideTheBracesSetTheParameterDirection() {
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "id", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
        // A '+' inside the braces marks the name parameter as OUT, while ${id} keeps the default
        // direction.
        PuritySQLTranslator.SQLTranslation tr = PuritySQLTranslator.compile("{call rename(${id}, ${+name})}", fmt);
        assertTrue(tr.isOK(), Arrays.toString(tr.getErrors()));
        // Every ${...} placeholder becomes a '?'; the direction marks do not appear in the SQL.
        assertEquals("{call rename(?, ?)}", tr.getSqlQuery());
        // Index 1 is the second placeholder, name.
        assertEquals(DirectionType.OUT, tr.getParameters()[1].getDirection());
    }
}
