/*
 * Connects to Sybase IQ. It is accepted when the shared Sybase URL check passes and the product
 * name is Sybase IQ. It writes no index DDL and maps column classes to types exactly as the SQL
 * Anywhere connector does.
 */
package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.sql.IDataSource;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.DatabaseMetaData;
import java.util.Collection;
import java.util.Date;

public class SybaseIqConnector extends SybaseConnector
{
    SybaseIqConnector() {
    }

    public SybaseIqConnector(IDataSource dataSource) {
        super(DbType.SYBASE_IQ, dataSource);
    }

    protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
        if (!super.isApplicable(url, product, meta))
            return false;
        return "Sybase IQ".equals(product);
    }

    /**
     * Leaves ddl untouched, so indexes defined on a Table produce no statements for this database,
     * while its other DDL is still generated.
     */
    protected void getIndexClause(Table.Index idx, String tn, Collection<String> ddl) {
    }

    /**
     * Strings: a negative size gives text, 0 gives varchar (4000), and 50 gives varchar (50).
     * Booleans become smallint, matching the 0/1 binding. Byte arrays of size 0 or less become
     * image, otherwise varbinary of that size. Any class not matched, such as Double, becomes
     * text.
     */
    protected String sqlType(Table.Column tc) {
        final Class clazz = tc.getClazz();
        final int sz = tc.getSize();
        if (clazz == String.class)
            if (sz < 0)
                return "text";
            else if (sz == 0)
                return "varchar (" + 4000 + ")";
            else
                return "varchar (" + sz + ")";
        else if (clazz == Byte.class || clazz == byte.class || clazz == Short.class || clazz == short.class)
            return "smallint";
        else if (clazz == Integer.class || clazz == int.class)
            return "int";
        else if (clazz == Long.class || clazz == long.class)
            return "bigint";
        else if (clazz == Boolean.class || clazz == boolean.class)
            return "smallint";
        else if (clazz == Date.class)
            return "datetime";
        else if (clazz == BigInteger.class)
            return numberSpec(false);
        else if (clazz == BigDecimal.class)
            return numberSpec(true);
        else if (clazz == Byte[].class || clazz == byte[].class)
            return sz <= 0 ? "image" : "varbinary (" + sz + ")";
        return "text";
    }
}
