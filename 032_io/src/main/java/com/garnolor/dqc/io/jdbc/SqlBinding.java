/*
 * Defines how a value of one DataTypeEnum type is written to a PreparedStatement parameter and
 * read back from a ResultSet column. A static registry holds a DefaultBinding for each of seven
 * types, found through getBinding. DefaultBinding forwards to the IJdbcIOStrategy the factory
 * supplies for its type, while BooleanAsIntBinding stores booleans as integer 1 or 0 of a given
 * SQL type.
 */
package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.type.DataTypeEnum;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public abstract class SqlBinding
{
    /**
     * The map is declared before the static block so it already exists when register runs.
     * getBinding returns null for any type not registered here.
     */
    private static final Map<DataTypeEnum,SqlBinding> DEFAULT_BINDINGS = new HashMap<DataTypeEnum, SqlBinding>();
    static
    {
        register(new DefaultBinding(DataTypeEnum.STRING));
        register(new DefaultBinding(DataTypeEnum.INTEGER));
        register(new DefaultBinding(DataTypeEnum.LONG));
        register(new DefaultBinding(DataTypeEnum.FLOAT));
        register(new DefaultBinding(DataTypeEnum.BOOLEAN));
        register(new DefaultBinding(DataTypeEnum.DAY));
        register(new DefaultBinding(DataTypeEnum.DATETIME));
    }

    protected final DataTypeEnum ct;

    public SqlBinding(DataTypeEnum ct) {
        this.ct = ct;
    }

    public abstract void set(PreparedStatement ps, int pos, Object value) throws SQLException;
    public abstract Object get(ResultSet rs, int pos) throws SQLException;

    private static void register(SqlBinding bind)
    {
        DEFAULT_BINDINGS.put(bind.ct,bind);
    }

    public static SqlBinding getBinding(DataTypeEnum ct)
    {
        return DEFAULT_BINDINGS.get(ct);
    }

    public static class DefaultBinding extends SqlBinding
    {
        protected final IJdbcIOStrategy strategy;

        public DefaultBinding(DataTypeEnum ct) {
            super(ct);
            // The strategy is fetched once per binding, and for the defaults this happens while
            // SqlBinding's static block runs, so the factory is called during class
            // initialization.
            this.strategy = JdbcIOStrategyFactory.INSTANCE.getStrategy(ct);
        }

        public void set(PreparedStatement ps, int pos, Object value) throws SQLException {
            this.strategy.toSqlStatement(pos, value, ps);
        }

        public Object get(ResultSet rs, int pos) throws SQLException {
            // Reads the raw column value with fromResultSet, then converts it to the type's Java
            // value with fromSqlType.
            return this.strategy.fromSqlType(this.strategy.fromResultSet(pos, rs));
        }
    }

    public static class BooleanAsIntBinding extends SqlBinding
    {
        private final int sqlType;

        public BooleanAsIntBinding(int sqlType) {
            super(DataTypeEnum.BOOLEAN);
            this.sqlType = sqlType;
        }

        public void set(PreparedStatement ps, int pos, Object value) throws SQLException {
            // A null value becomes SQL NULL of the configured type; only Boolean.TRUE writes 1,
            // and FALSE or any other object writes 0.
            if (value==null)
                ps.setNull(pos, sqlType);
            else
                ps.setInt(pos, Boolean.TRUE.equals(value)?1:0);
        }

        public Object get(ResultSet rs, int pos) throws SQLException {
            // getInt returns 0 for SQL NULL, so wasNull tells NULL apart from 0. Only 1 maps to
            // true, so a stored 2 reads as false.
            final int val = rs.getInt(pos);
            return rs.wasNull() ? null : val==1;
        }
    }

}
