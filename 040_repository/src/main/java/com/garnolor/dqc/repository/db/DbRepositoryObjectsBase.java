/*
 * Manages one named repository's tables on a JDBC connection. It derives physical names as
 * name_id, records each table's group, checks which groups exist, creates missing ones and keeps
 * repository properties as XML in the meta table. initialize must run first on an open connection,
 * because it fixes the binary and compressed flags and the column sizes that table building,
 * formatSql and the data methods read. setData encodes a string and splits it over colCountData
 * columns, and getData joins and decodes it. The data methods share one buffer, so one call runs
 * at a time per instance.
 */
package com.garnolor.dqc.repository.db;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IRuntimeProperties;
import com.garnolor.dqc.commons.sql.IDmdColumn;
import com.garnolor.dqc.commons.sql.IDmdTableInfo;
import com.garnolor.dqc.commons.util.Base64Coder;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.io.jdbc.Connector;
import com.garnolor.dqc.io.jdbc.Table;
import com.garnolor.dqc.io.zip.Compress;
import com.garnolor.dqc.repository.util.IResultSetIterator;
import com.garnolor.dqc.repository.util.RepositoryUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class DbRepositoryObjectsBase {

    public static final int TT_BASE = 0;
    public static final int TT_WORK = 1;
    public static final int TT_BATCHUPDATE = 2;

    public static final String PROP_CHARBYTES = "repository.bytesPerChar";
    public static final String PROP_UKEYLEN = "repository.ukeyMaxLen";
    public static final String PROP_PKLEN = "repository.pkMaxLen";
    public static final String PROP_DATALEN = "repository.dataMaxLen";
    public static final String PROP_DATACOUNT = "repository.dataColumns";
    public static final String PROP_BINARY = "repository.binary";
    public static final String PROP_COMPRESS = "repository.compress";

    public static final String TN_META = "meta";
    public static final String TN_FORM = "form";
    public static final String TN_DATA = "data";
    public static final String TN_KEYS = "keys";

    /** existence status: no tables exist (need base creation) */
    public static int ES_NOTABLES = 0;
    /** existence status: base tables miss (inconsistent repository) */
    public static int ES_BASEMISS = 1;
    /** existence status: only base tables exist (need some working tables) */
    public static int ES_BASEONLY = 2;
    /** existence status: work tables enough for normal usage (usable only for normal usage) */
    public static int ES_WORKOK = 3;
    /** existence status: all tables exist (usable also for batch update) */
    public static int ES_ALLOK = 4;

    /**
     * Prefix of every physical table name; makeName joins it to an id with an underscore, so
     * "repo" and "meta" give "repo_meta".
     */
    private final String name;
    /**
     * Flags read by table building and the data methods; initialize sets them from runtime
     * properties and then, for an existing repository, overwrites them from the stored meta XML.
     */
    private final DbRepositoryProps props;
    private final IRuntimeProperties rp;

    /**
     * Sizes in characters (colSizeData counts bytes in binary mode, where bytesPerChar is 1), set
     * by initColumnSizes or loadColumnSizes and converted with c2b when tables are built.
     */
    protected int colSizePk;
    protected int colSizeKey;
    protected int colSizeData;
    /**
     * Number of data columns a value is split across; the last one is created with size -1 and
     * takes the whole remainder.
     */
    protected int colCountData;

    /**
     * Character-to-byte factor used by c2b and b2c, set from getCharBytes by both size methods.
     */
    private double bytesPerChar;

    private MessageDigest md5 = null;

    /**
     * names maps table id to physical name; subst holds the same pairs plus the nolock clause
     * added in initialize, and is the substitution map used by formatSql.
     */
    protected final Map<String, String> names = new HashMap<>();
    protected final Map<String, String> subst = new HashMap<>();

    /**
     * Physical name to group index in getAllTables, read by the existence checks.
     */
    private final Map<String, Integer> tabTypes = new HashMap<>();

    private final Compress compress = new Compress();
    /**
     * Shared by compress, uncompress and getBinaryData, each of which resets it first; results
     * leave as copies through toByteArray, so getData can pass getBinaryData's result straight to
     * uncompress.
     */
    private final ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);

    public DbRepositoryObjectsBase(String name, IPerformanceSettings ps) {
        this.name = name;
        this.props = new DbRepositoryProps();
        this.rp = ps.getRuntimeProperties();
        // getAllTables runs here before the subclass constructor body, so it must not depend on
        // subclass instance fields.
        String[][] allTabs = getAllTables();
        for (int t = 0; t < allTabs.length; ++t) {
            for (int i = 0; i < allTabs[t].length; ++i) {
                addName(allTabs[t][i], t);
            }
        }
    }

    protected abstract String[][] getAllTables();

    private void addName(String id, int type) {
        addName(id, makeName(id), type);
    }

    private void addName(String id, String tname, int type) {
        names.put(id, tname);
        subst.put(id, tname);
        tabTypes.put(tname, type);
    }

    public String getName(String id) {
        return names.get(id);
    }

    /**
     * The type is a group index, so it must be below the number of groups that getAllTables
     * returns.
     */
    public String[] getTableIds(int type) {
        String[][] allTabs = getAllTables();
        if (type < 0 || type >= allTabs.length)
            throw new IllegalArgumentException("invalid table type: " + type);
        return allTabs[type];
    }
    
    private String makeName(String id) {
        return name + "_" + id;
    }

    /**
     * Unboxes the stored Integer, so a name not registered by addName raises NullPointerException.
     */
    protected int tableType(String tname) {
        return tabTypes.get(tname);
    }

    /*
     * EXISTENCE methods (must be called with OPEN connection)
     */

    public int checkExists(Connector conn) throws SQLException {
        // Tells only none, base missing and base present apart: it never returns ES_WORKOK or
        // ES_ALLOK, and a missing base table next to any existing table gives ES_BASEMISS.
        boolean allTableMiss = true;
        boolean baseTableMiss = false;
        for (String table : names.values()) {
            if (conn.tableExists(table)) {
                allTableMiss = false;
            }
            else if (tableType(table) == TT_BASE) {
                baseTableMiss = true;
            }
        }
        return allTableMiss ? ES_NOTABLES : baseTableMiss ? ES_BASEMISS : ES_BASEONLY;
    }

    /**
     * Ranks each missing table by group and keeps the lowest status: a missing base table forces
     * ES_BASEMISS and is added to missed, a missing work table caps at ES_BASEONLY, and a missing
     * batch table caps at ES_WORKOK. For example, base and work complete with one batch table
     * missing gives ES_WORKOK. With no table at all the result is ES_NOTABLES, even though missed
     * then lists every base table.
     */
    private int checkExists(Connector conn, Collection<String> missed) throws SQLException {
        boolean noTables = true;
        int ret = ES_ALLOK;
        for (String table : names.values()) {
            if (conn.tableExists(table)) {
                noTables = false;
            }
            else {
                int tt = tableType(table);
                if (tt == TT_BASE) {
                    ret = ES_BASEMISS;
                    missed.add(table);
                }
                else if (tt == TT_WORK) {
                    ret = Math.min(ret, ES_BASEONLY);
                }
                else {
                    ret = Math.min(ret, ES_WORKOK);
                }
            }
        }
        return noTables ? ES_NOTABLES : ret;
    }

    /*
     * INITIALIZATION methods (must be called with OPEN connection)
     */

    public int initialize(Connector conn) throws Exception {
        // Lets SQL templates take the connector's no-lock clause through formatSql.
        this.subst.put("nolock", conn.getNolockClause());
        // Binary storage needs both database support and the property. The flags must be set
        // before the size methods run, since getCharBytes and initColumnSizes read isBinary.
        this.props.setBinary(conn.getMetaData().supportsBinaryData() 
                ? rp.getBooleanProperty(PROP_BINARY, false) : false);
        this.props.setCompressed(rp.getBooleanProperty(PROP_COMPRESS, false));
       
        Collection<String> missed = new ArrayList<>();
        int exStatus = checkExists(conn, missed);
        // Existing tables with a gap in the base group are not repaired here, so initialization
        // stops and names the missing tables.
        if (exStatus == ES_BASEMISS)
            throw new IllegalStateException("inconsistent repository: " + missed.toString() + " tables missed");

        // A new repository takes its sizes from connector limits and properties; an existing one
        // reads them back from its tables, so any work or batch tables added later match.
        if (exStatus == ES_NOTABLES) {
            initColumnSizes(conn);
        }
        else {
            // load properties from base table `meta` column `props`; the stored binary flag sets
            // the char factor of the sizes loaded next
            initMeta(conn);
            loadColumnSizes(conn);
        }
        return exStatus;
    }

    /**
     * Creates the missing groups using the sizes from initialize. Base tables are created only
     * when none exist, since ES_BASEMISS has already thrown. Work tables are created below
     * ES_WORKOK, and batch tables only when batchUpdate is true. For example, ES_BASEONLY with
     * batchUpdate false creates just the work group.
     */
    public void initialize(Connector conn, boolean batchUpdate, ILocLogger logger) throws Exception {
        int exStatus = initialize(conn);
        // && binds tighter, so this means ES_ALLOK, or ES_WORKOK without batch update.
        if (exStatus == ES_ALLOK || exStatus == ES_WORKOK && !batchUpdate)
            return;

        // create something
        logger.info("eu.rep.creating");
        Collection<Table> tabs = new ArrayList<Table>();

        if (exStatus <= ES_BASEMISS) {
            getBaseTables(tabs, props);
        }
        if (exStatus < ES_WORKOK) {
            getWkTables(tabs, props);
        }
        if (exStatus < ES_ALLOK && batchUpdate) {
            getBuTables(tabs, props);
        }
        for (Table tab : tabs) {
            conn.createTable(tab);
        }

        // Freshly created base tables leave meta empty, so initMeta inserts its single row with
        // the serialized props.
        if (exStatus <= ES_BASEMISS) {
            initMeta(conn);
        }
    }

    /*
     * DATABASE methods (should be called with OPEN connection)
     */

    public DbRepositoryProps getProperties() {
        return props;
    }

    public void drop(Connector conn) throws SQLException {
        for (String table : names.values()) {
            conn.deleteTable(table);
        }
    }

    /**
     * Empties each existing table except meta, then zeroes the counters in meta's row, keeping
     * lastTranId and the stored props.
     */
    public void clear(Connector conn) throws SQLException {
        for (String tid : names.keySet()) {
            if (TN_META.equals(tid))
                continue;
            String tn = getName(tid);
            if (conn.tableExists(tn))
                conn.emptyTable(tn, true);
        }
        conn.executeUpdate(formatSql("UPDATE {meta} SET maxId = 0, records = 0, lastPid = 0"));
    }

    /*
     * INITIALIZATION helper methods (must be called with OPEN connection)
     */

    private void initMeta(Connector conn) throws Exception {
        boolean hasProps = false;
        IDmdTableInfo ti = conn.getTableInfo(getName(TN_META));
        // A meta table without a props column falls back to non-binary, uncompressed storage.
        hasProps = ti.getColumnByName("props") != null;
        if (!hasProps) {
            // meta table has not-yet column `props` (will use defaults)
            props.setBinary(false);
            props.setCompressed(false);
        }
        // Selecting NULL when the column is absent lets one query serve both layouts; only the
        // first row is read.
        PreparedStatement ps = conn.prepareStatement(formatSql("SELECT " + (hasProps ? "props" : "NULL") + " FROM {meta}"));
        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            String xml = rs.getString(1);
            if (xml != null) {
                // The stored XML overrides the flags taken from runtime properties.
                BeanUtil.setUpBean(props, XmlDomUtil.createRootElementFromString(xml));
            }
        }
        else if (hasProps) {
            // meta table has no record
            PreparedStatement ps2 = conn.prepareStatement(formatSql("INSERT INTO {meta} (maxId, records, lastTranId, lastPid, props) VALUES (0, 0, 0, 0, ?)"));
            // Writes the current flags so that later opens read the same ones.
            ps2.setString(1, serializeProps(props));
            ps2.executeUpdate();
            ps2.close();
        }
        else {
            // meta table has no column `props` and has no record
            conn.executeUpdate(formatSql("INSERT INTO {meta} (maxId, records, lastTranId, lastPid) VALUES (0, 0, 0, 0)"));
        }
        rs.close();
        ps.close();
    }

    /** for non-existing tables */
    public void initColumnSizes(Connector connector) throws SQLException {
        bytesPerChar = getCharBytes(connector);
        // With no properties, bytesPerChar 2 and an index limit reported as 0: maxDefaultSize
        // gives 1000, half is 500 bytes, and b2c gives colSizeKey 250; colSizePk then defaults to
        // 125.
        colSizeKey = Math.max(40, rp.getIntProperty(PROP_UKEYLEN, b2c(maxDefaultSize(connector.getMaxIndexSize(), 1000) / 2)));
        colSizePk = Math.max(20, rp.getIntProperty(PROP_PKLEN, colSizeKey / 2));
        if (props.isBinary())
            colSizeData = Math.max(100, rp.getIntProperty(PROP_DATALEN, maxDefaultSize(connector.getMaxVarbinarySize(), 4000)));
        else
            colSizeData = Math.max(100, rp.getIntProperty(PROP_DATALEN, b2c(maxDefaultSize(connector.getMaxVarcharSize(), 4000))));
        int maxRow = maxDefaultSize(connector.getMaxRowSize(), 20000);
        // Fills a row of maxRow bytes. With bytesPerChar 2, colSizePk 125, colSizeData 2000 and
        // maxRow 20000, (10000 - 125) / 2000 + 1 gives 5 columns; the floor is 2.
        colCountData = Math.max(2, rp.getIntProperty(PROP_DATACOUNT, (b2c(maxRow) - colSizePk) / colSizeData + 1));
    }
    
    /**
     * Keeps a reported limit only when it is positive and not above max: (2000, 4000) gives 2000,
     * while (8000, 4000) and (0, 4000) give 4000.
     */
    private static int maxDefaultSize(int val, int max) {
        return val > 0 && val <= max ? val : max;
    }

    /** for existing tables */
    private void loadColumnSizes(Connector connector) throws SQLException {
        // Uses the same factor as at creation, so stored byte sizes convert back to the character
        // sizes.
        bytesPerChar = getCharBytes(connector);

        IDmdTableInfo ti = connector.getTableInfo(getName(TN_DATA));
        int numData = 0;
        // Only the first data-prefixed column seen sets colSizeData; the count of such columns,
        // including the last one created with size -1, becomes colCountData.
        for (IDmdColumn mcol : ti.getColumns()) {
            String col = mcol.getColumnName().toLowerCase();
            int sz = mcol.getSize();
            if ("pk".equals(col)) {
                colSizePk = b2c(sz);
            } else if (col.startsWith("data")) {
                if (numData == 0)
                    colSizeData = b2c(sz);
                numData++;
            }
        }
        colCountData = numData;

        ti = connector.getTableInfo(getName(TN_KEYS));
        IDmdColumn col = ti.getColumnByName("ukey");
        // Without a readable ukey column the key width cannot be restored.
        if (col == null)
            throw new IllegalStateException("invalid/invisible table " + ti.getTableName());
        colSizeKey = b2c(col.getSize());
    }

    /**
     * Binary columns are sized in bytes, hence 1.0. A configured value is floored at 1.0, and a
     * non-numeric one makes Double.parseDouble throw NumberFormatException.
     */
    private double getCharBytes(Connector connector) {
        if (props.isBinary())
            return 1.0;
        String bpch = rp.getStringProperty(PROP_CHARBYTES, null);
        if (bpch == null)
            return connector.getCharBytes();
        return Math.max(1.0, Double.parseDouble(bpch));
    }

    /*
     * static helper methods
     */

    private static String serializeProps(DbRepositoryProps props) throws ReflectionException, IOException {
        // Produces XML with root element props, the form that initMeta feeds back through
        // BeanUtil.setUpBean.
        Document doc = XmlDomUtil.createNewDocument();
        Element root = doc.createElement("props");
        doc.appendChild(root);
        BeanUtil.writeDown(root, props);
        StringWriter sw = new StringWriter();
        XmlPrinter.write(doc, "UTF-8", sw);
        return sw.toString();
    }

    /**
     * Placeholders resolve through subst, so {meta} becomes the physical name_meta.
     */
    public String formatSql(String template) {
        return RepositoryUtil.format(template, subst, colCountData);
    }

    /*
     * DATA methods
     */

    public String getData(IResultSetIterator rs, int pos) throws Exception {
        // Four storage forms: compressed binary holds compressed UTF-8 bytes, compressed text
        // holds those bytes Base64-encoded, plain binary holds UTF-8 bytes, and plain text holds
        // the string itself. pos is the first of colCountData data columns.
        if (props.isCompressed()) {
            if (props.isBinary())
                return uncompress(getBinaryData(rs, pos));
            else
                return uncompress(Base64Coder.decode(getStringData(rs, pos)));
        }
        else {
            if (props.isBinary())
                return StringUtil.fromUtf8Data(getBinaryData(rs, pos));
            else
                return getStringData(rs, pos);
        }
    }

    /**
     * Returns the parameter index after the colCountData data parameters, so callers can bind
     * further columns. A null value binds null to every data column.
     */
    public int setData(PreparedStatement ps, int pos, String val) throws Exception {
        if (val == null) {
            if (props.isBinary())
                return setBinaryData(ps, pos, null);
            else
                return setStringData(ps, pos, null);
        }
        if (props.isCompressed()) {
            if (props.isBinary())
                return setBinaryData(ps, pos, compress(val));
            else
                return setStringData(ps, pos, Base64Coder.encode(compress(val)));
        }
        else {
            if (props.isBinary())
                return setBinaryData(ps, pos, StringUtil.getUtf8Bytes(val));
            else
                return setStringData(ps, pos, val);
        }
    }

    /**
     * Concatenates consecutive columns from pos, stops at the first null and reads at most
     * colCountData columns: "ab", "cd", null gives "abcd". An empty string was written as all
     * nulls, so it reads back as null.
     */
    private String getStringData(IResultSetIterator rs, int pos) throws Exception {
        String s = rs.getString(pos++);
        if (s == null || colCountData < 2)
            return s;
        String ss = rs.getString(pos++);
        if (ss == null)
            return s;
        FastStringBuffer fsb = new FastStringBuffer(s).append(ss);
        for (int i = 2; i < colCountData; ++i) {
            s = rs.getString(pos);
            if (s == null)
                break;
            fsb.append(s);
            pos++;
        }
        return fsb.toString();
    }

    /**
     * Byte form of getStringData, joined in the shared buffer and returned as a copy.
     */
    private byte[] getBinaryData(IResultSetIterator rs, int pos) throws Exception {
        byte[] b = rs.getBytes(pos++);
        if (b == null || colCountData < 2)
            return b;
        byte[] bb = rs.getBytes(pos++);
        if (bb == null)
            return b;
        baos.reset();
        baos.write(b);
        baos.write(bb);
        for (int i = 2; i < colCountData; ++i) {
            b = rs.getBytes(pos);
            if (b == null)
                break;
            baos.write(b);
            pos++;
        }
        return baos.toByteArray();
    }

    /**
     * Every column but the last gets up to colSizeData characters, and the last gets all that
     * remain. With colCountData 3 and colSizeData 4, a 14-character value splits 4, 4 and 6, and a
     * 3-character value gives 3 followed by two nulls.
     */
    private int setStringData(PreparedStatement ps, int pos, String val) throws SQLException {
        int p = 0;
        int l = val == null ? 0 : val.length();
        for (int i = 1; i <= colCountData; ++i) {
            if (l > 0) {
                int ll = l;
                if (i == colCountData) {
                    ps.setString(pos, substr(val, p, -1));
                } else {
                    ll = Math.min(l, colSizeData);
                    ps.setString(pos, substr(val, p, ll));
                }
                l -= ll;
                p += ll;
            } else
                ps.setString(pos, null);
            pos++;
        }
        return pos;
    }

    /**
     * Same split as setStringData. Empty columns get a null typed BLOB for the last one, which was
     * created with size -1, and VARBINARY for the others.
     */
    private int setBinaryData(PreparedStatement ps, int pos, byte[] val) throws SQLException {
        int p = 0;
        int l = val == null ? 0 : val.length;
        for (int i = 1; i <= colCountData; ++i) {
            if (l > 0) {
                int ll = l;
                if (i == colCountData) {
                    ps.setBytes(pos, subbin(val, p, -1));
                } else {
                    ll = Math.min(l, colSizeData);
                    ps.setBytes(pos, subbin(val, p, ll));
                }
                l -= ll;
                p += ll;
            } else if (i == colCountData)
                ps.setNull(pos, Types.BLOB);
            else
                ps.setNull(pos, Types.VARBINARY);
            pos++;
        }
        return pos;
    }

    /**
     * A negative length means up to the end; a full range returns the input itself without
     * copying.
     */
    private static String substr(String b, int s, int l) {
        if (l < 0)
            l = b.length() - s;
        if (s == 0 && l == b.length())
            return b;
        return b.substring(s, s + l);
    }

    /**
     * Copies only for a partial range; a full range returns the same array.
     */
    private static byte[] subbin(byte[] b, int s, int l) {
        if (l < 0)
            l = b.length - s;
        if (s == 0 && l == b.length)
            return b;
        byte[] o = new byte[l];
        System.arraycopy(b, s, o, 0, o.length);
        return o;
    }

    /**
     * Returns a copy of the compressed bytes, because the buffer is reused by the next data call.
     */
    private byte[] compress(String val) throws IOException {
        baos.reset();
        byte[] data = StringUtil.getUtf8Bytes(val);
        compress.compress(data, 0, data.length, baos);
        return baos.toByteArray();
    }

    private String uncompress(byte[] data) throws IOException {
        baos.reset();
        compress.uncompress(data, 0, data.length, baos);
        return StringUtil.fromUtf8Data(baos.toByteArray());
    }

    /*
     * KEY methods
     */

    public String clipPk(String pk) {
        // Limits pk to the column width in characters through RepositoryUtil.clip.
        return RepositoryUtil.clip(pk, colSizePk);
    }

    public String clipKey(String key) {
        return RepositoryUtil.clip(key, colSizeKey);
    }

    /*
     * PUBLIC methods
     */

    public Table[] getTables(DbRepositoryProps props, boolean batchUpdate) {
        // Builds the full layout whatever already exists, using this instance's current sizes and
        // the binary flag of the given props.
        Collection<Table> out = new ArrayList<Table>();
        getBaseTables(out, props);
        getWkTables(out, props);
        if (batchUpdate)
            getBuTables(out, props);
        return out.toArray(new Table[out.size()]);
    }

    /**
     * Inserts the same row that initMeta does, as a literal statement with the props XML quoted by
     * the connector.
     */
    public String getInsertMetaSql(Connector conn, DbRepositoryProps props) throws ReflectionException, IOException {
        return formatSql("INSERT INTO {meta} (maxId, records, lastTranId, lastPid, props) VALUES (0, 0, 0, 0, "
                + conn.quoteString(serializeProps(props)) + ")");
    }
    
    /*
     * PROTECTED methods
     */

    private void getBaseTables(Collection<Table> out, DbRepositoryProps props) {
        // meta holds one row of counters plus the props XML.
        Table table = new Table(getName(TN_META));
        table.addColumn("maxId", long.class);
        table.addColumn("records", long.class);
        table.addColumn("lastTranId", long.class);
        table.addColumn("lastPid", long.class);
        table.addColumn("props", String.class, -1, true);
        out.add(table);

        table = new Table(getName(TN_FORM));
        table.addColumn("fmid", int.class, true);
        table.addColumn("format", String.class, -1, true);
        out.add(table);

        // pk is the primary key, so there is one row per record; for colCountData 3 it gets data1
        // and data2 at c2b(colSizeData) and data3 with size -1.
        table = new Table(getName(TN_DATA));
        table.addColumn("pk", String.class, c2b(colSizePk));
        table.addColumn("its", long.class);
        table.addColumn("ots", long.class);
        table.addColumn("fmid", int.class, true);
        Class dataCls = props.isBinary() ? byte[].class : String.class;
        for (int i = 1; i < colCountData; ++i) {
            table.addColumn("data" + i, dataCls, c2b(colSizeData));
        }
        table.addColumn("data" + colCountData, dataCls, -1);
        table.setPrimaryKeyColumn("pk");
        out.add(table);

        // The subclass adds its key tables to the base group here.
        getKeyTables(out, props);
    }

    protected abstract void getKeyTables(Collection<Table> out, DbRepositoryProps props);

    protected abstract void getWkTables(Collection<Table> out, DbRepositoryProps props);

    protected abstract void getBuTables(Collection<Table> out, DbRepositoryProps props);

    /**
     * Both conversions truncate: with bytesPerChar 3, c2b(125) is 375 and b2c(1000) is 333.
     */
    protected int c2b(int size) {
        return (int) (size * bytesPerChar);
    }
    
    protected int b2c(int size) {
        return (int) (size / bytesPerChar);
    }

}
