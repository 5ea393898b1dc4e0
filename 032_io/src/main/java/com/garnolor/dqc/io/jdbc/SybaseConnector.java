/*
 * Holds what the Sybase connectors share: URL recognition, temporary table names with a '#'
 * prefix, smallint storage of booleans, and renaming of tables and primary-key indexes through
 * sp_rename. Each subclass calls isApplicable here first and then checks the product name.
 */
package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.type.DataTypeEnum;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.Collection;

/**
 * Base connector for Sybase databases.
 */
public abstract class SybaseConnector extends Connector
{
    /**
     * One shared binding writes booleans as SMALLINT 1/0 and reads back null, true or false.
     */
    private static final SqlBinding BOOLEAN_BIND = new SqlBinding.BooleanAsIntBinding(Types.SMALLINT);

    protected SybaseConnector(){}

    protected SybaseConnector(DbType dbType, IDataSource dataSource)
    {
        super(dbType, dataSource);
    }

    protected boolean isApplicable(String url, String product, DatabaseMetaData meta)
    {
        if (url==null)
            return false;
        // Lower-casing makes the prefix test case-insensitive; a null URL is rejected before that.
        url = url.toLowerCase();
        return url.startsWith("jdbc:jtds:sybase:") || url.startsWith("jdbc:sybase:tds:");
    }

    protected String getTempName(String name)
    {
        return '#'+name;
    }

    protected String getTempClause(boolean temp)
    {
        // Returns an empty clause for both flag values, so a table is temporary here only through
        // its '#' name.
        return "";
    }

    public SqlBinding createBinding(DataTypeEnum type)
    {
        if (type==DataTypeEnum.BOOLEAN)
            return BOOLEAN_BIND;
        return super.createBinding(type);
    }

    protected void getAlterTableClause(String oldTableName, String newTableName, Collection<String> ddl) {
        // Both names are passed through quoteName; the primary-key index is renamed by applying
        // toPkIndexName to the old and the new table name.
        ddl.add("sp_rename "+quoteName(oldTableName)+","+quoteName(newTableName));
    }

    protected void getAlterPkIndexClause(Table table, String newTableName, Collection<String> ddl) {
        ddl.add("sp_rename "+quoteName(toPkIndexName(table.getName()))+","+quoteName(toPkIndexName(newTableName)));
    }
}
