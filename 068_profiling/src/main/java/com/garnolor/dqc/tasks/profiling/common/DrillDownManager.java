package com.garnolor.dqc.tasks.profiling.common;

import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.jdbc.Connector;
import com.garnolor.dqc.io.jdbc.Table;
import com.garnolor.profiling.results.model.DrillDownRepository;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 
 * Access manager for content and metadata tables supporting drill down functionality.
 * Metadata table will be constructed if necessary, metadata entries obtained on {@link #start()} will be cleaned up
 * and replaced with new ones. Self-references metadata will be filled upon nascent content tables discovered with {@link #start()}.
 * Methods of this class are not thread-safe. We assume that it is not shared between threads at the same time.
 *
 */
public class DrillDownManager {

    private static final String METATABLE = "PROF_META";

    private static final String C_PID = "pid";
    private static final String C_STAMP = "pstamp";
    private static final String C_PREFIX = "tprefix";
    private static final String C_PREFIX_NUM = "tnum";
    private static final String C_RANGE = "trange";

    private final String fileName;
    private final IDataSource dataSource;
    private final String dataSourceName;
    private final String tablePrefix;

    private Connector connector;
    private String profileId;
    private String user;
    private long stamp;
    private String prefix;
    private int pnum;
    private int range;

    public DrillDownManager(String fileName, String tablePrefix, IDataSource dataSource, String dataSourceName) {
        this.fileName = fileName;
        this.tablePrefix = tablePrefix == null ? "PROF" : tablePrefix;
        this.dataSource = dataSource;
        this.dataSourceName = dataSourceName;
    }

    /**
     * Returns connection of open transaction.
     */
    public Connector getConnector() {
        AssertUtil.assertNotNull(connector, "Not started");
        return connector;
    }

    /**
     * Starts new transaction by opening connection and performing necessary checks for existing results.
     * Completion must be followed by either {@link #commit()} or {@link #rollback()}.
     * Assigns unique profile id for this profiling, removes old results stored in tables linked to this profile from metadata,
     * builds prefix for suitable content table, assigns number to self stored table.
     * There should not be any table already stored with this specific number under suitable prefix.
     */
    public void start() throws SQLException, NoSuchAlgorithmException {
        AssertUtil.assertNull(connector, "Already started");
        this.connector = Connector.getConnector(dataSource);

        user = System.getProperty("user.name");
        // The id depends only on the user and file name, so profiling the same file again under
        // the same user reuses the id and replaces the earlier results.
        profileId = StringUtil.toHex(MessageDigest.getInstance("MD5").digest(StringUtil.getUtf8Bytes(user + ' ' + this.fileName)));
        // The first 8 hex digits of the id can be shared by different profiles, so a number is
        // allocated per prefix further down.
        prefix = tablePrefix + '_' +  profileId.substring(0, 8);
        connector.open(true);
        ensureMetatable(connector);

        // The stamp is taken after the metatable check, and every content table of this run shares
        // it.
        stamp = System.currentTimeMillis();

        boolean exists = false;
        PreparedStatement ps = this.connector.prepareStatement("SELECT " + C_PREFIX + ", " + C_PREFIX_NUM + ", " + C_RANGE + " FROM " + METATABLE + " WHERE " + C_PID + " = ?");
        ps.setString(1, profileId);
        ResultSet rs = ps.executeQuery();
        // Only the first metadata row for this id is used; its recorded range tells how many
        // earlier content tables to drop.
        if (rs.next()) {
            DrillDownManager.dropTables(this.connector, rs.getString(1), rs.getInt(2), rs.getInt(3));
            exists = true;
        }
        rs.close();
        ps.close();

        ps = this.connector.prepareStatement("SELECT " + C_PID +  ", " + C_PREFIX_NUM + " FROM " + METATABLE + " WHERE " + C_PREFIX + " = ? ORDER by " + C_PREFIX_NUM);
        ps.setString(1, prefix);
        rs = ps.executeQuery();
        // Rows come in ascending number order. This ends on this profile's own row, or on the
        // first gap: with numbers 0,1,3 the loop picks 2. pnum starts at whatever an earlier
        // start() left, or 0.
        while (rs.next()) {
            String pid = rs.getString(1);
            int pn = rs.getInt(2);

            if (profileId.equals(pid)) {
                pnum = pn;
                break;
            }

            if (pnum < pn) {
                break;
            }
            pnum = pn + 1;
        }
        rs.close();
        ps.close();

        // An existing row is reused with range reset to 0, because its tables were dropped above.
        if (exists) {
            ps = connector.prepareStatement("UPDATE " + METATABLE + " SET " + C_STAMP + " = ?, " + C_PREFIX + " = ?, " + C_PREFIX_NUM + " = ?, " + C_RANGE + " = 0 WHERE " + C_PID + " = ?");
            ps.setBigDecimal(1, BigDecimal.valueOf(stamp));
            ps.setString(2, prefix);
            ps.setInt(3, pnum);
            ps.setString(4, profileId);
            ps.executeUpdate();
            ps.close();
        }
        else {
            ps = connector.prepareStatement("INSERT INTO " + METATABLE + " (pid,puser,pfile,pstamp," + C_PREFIX + "," + C_PREFIX_NUM + "," + C_RANGE + ") VALUES(?, ?, ?, ?, ?, ?, 0)");
            ps.setString(1, profileId);
            ps.setString(2, user);
            // Backslashes are stored as forward slashes, but the id hash above uses the raw name.
            ps.setString(3, fileName.replace('\\', '/'));
            ps.setBigDecimal(4, BigDecimal.valueOf(stamp));
            ps.setString(5, prefix);
            ps.setInt(6, pnum);
            ps.executeUpdate();
            ps.close();
        }

        range = 0;
    }

    /**
     * Completes creation of content table and updates metadata table.
     * Overwrites table name with internal one build from prefix, number of content table and metadata range (sequential range number will be used instead).
     * Number of content tables created so far will be recorded into metadata table.
     */
    public void createTable(Table table) throws SQLException {
        AssertUtil.assertNotNull(connector, "Not started");
        // The range is incremented before the UPDATE, so the metadata counts this table even if
        // later steps fail, and rollback drops it.
        table.setName(DrillDownRepository.getTableName(prefix, pnum, range++));
        connector.createTable(table);
        PreparedStatement stmt = connector.prepareStatement("UPDATE " + METATABLE + " SET " + C_RANGE + " = ? WHERE " + C_PID + " = ?");
        stmt.setInt(1, range);
        stmt.setString(2, profileId);
        stmt.executeUpdate();
        stmt.close();
    }

    /**
     * Completes the transaction by closing connection.
     */
    public void commit() throws SQLException {
        AssertUtil.assertNotNull(connector, "Not started");
        closeConnector();
    }

    /**
     * Completes the transaction by deleting content tables created so far,
     *  removing metadata entry for this profiling and closing connection.
     */
    public void rollback() throws SQLException {
        AssertUtil.assertNotNull(connector, "Not started");
        // Only tables 0..range-1 are dropped, which are the ones createTable named.
        dropTables(this.connector, prefix, pnum, range);
        PreparedStatement stmt = connector.prepareStatement("DELETE FROM " + METATABLE + " WHERE " + C_PID + " = ?");
        stmt.setString(1, profileId);
        stmt.executeUpdate();
        stmt.close();
        closeConnector();
    }

    /**
     * Returns profile id.
     */
    public String getProfileId() {
        return this.profileId;
    }

    /**
     * Returns data source for content tables.
     */
    public IDataSource getDataSource() {
        return this.dataSource;
    }

    /**
     * Returns data source handle for content tables.
     */
    public String getDataSourceName() {
        return this.dataSourceName;
    }

    /**
     * Returns time stamp for profiling, used across all content tables.
     */
    public long getStamp() {
        return stamp;
    }

    /**
     * An open transaction that was never committed is rolled back; a failure during rollback is
     * swallowed and the connector stays set.
     */
    public void dispose() {
        if (connector != null) {
            try {
                rollback();
            } catch (SQLException e) {
            }
        }
    }

    private void closeConnector() throws SQLException {
        // The connector is cleared only after close succeeds, so start() can be called again
        // afterwards.
        connector.close();
        connector = null;
    }

    /**
     * Removes content tables from database.
     */
    private static void dropTables(Connector connector, String prefix, int pnum, int num) throws SQLException {
        for (int i = 0; i < num; ++i) {
            connector.deleteTable(DrillDownRepository.getTableName(prefix, pnum, i));
        }
    }

    /**
     * Constructs metadata table if does not exist.
     */
    private static void ensureMetatable(Connector connector) throws SQLException {
        int i = 1;
        // Creation is tried at most twice. The second pass rechecks existence, for the case where
        // another session created the table in between; the second failure is rethrown.
        while (i >= 0 && !connector.tableExists(METATABLE)) {
            Table table = DrillDownRepository.getMetatable();
            try {
                connector.createTable(table, false, false);
                break;
            }
            catch (SQLException e) {
                if (i == 0) {
                    throw e;
                }
                --i;
            }
        }
    }

}
