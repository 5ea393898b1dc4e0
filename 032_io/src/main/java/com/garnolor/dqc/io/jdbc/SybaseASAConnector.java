/*
 * Maps table column classes to SQL Anywhere DDL types, and accepts a connection only when the
 * shared Sybase URL check passes and the product name is SQL Anywhere.
 */
package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.sql.IDataSource;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.DatabaseMetaData;
import java.util.Date;

public class SybaseASAConnector extends SybaseConnector
{
    SybaseASAConnector(){}

    public SybaseASAConnector(IDataSource dataSource)
    {
        super(DbType.SYBASE_ASA, dataSource);
    }

    protected boolean isApplicable(String url, String product, DatabaseMetaData meta)
    {
        if (!super.isApplicable(url, product, meta))
            return false;
        return "SQL Anywhere".equals(product);
    }

    /**
     * Strings: a negative size gives text, 0 gives varchar (4000), and 30 gives varchar (30).
     * Booleans become smallint to match the 0/1 smallint binding in SybaseConnector. Byte arrays
     * of size 0 or less become image, otherwise varbinary of that size. Primitive and wrapper
     * classes are both matched, and unmatched classes fall back to text.
     */
    protected String sqlType(Table.Column tc)
    {
        final Class clazz = tc.getClazz();
        final int sz = tc.getSize();
        if (clazz == String.class)
            if (sz<0)
                return "text";
            else if (sz==0)
                return "varchar ("+ 4000 +")";
            else
                return "varchar ("+ sz +")";
        else if (clazz == Byte.class || clazz==byte.class || clazz == Short.class || clazz==short.class)
            return "smallint";
        else if (clazz == Integer.class || clazz==int.class)
            return "int";
        else if (clazz == Long.class || clazz==long.class)
            return "bigint";
        else if (clazz == Boolean.class || clazz==boolean.class)
            return "smallint";
        else if (clazz == Date.class)
            return "datetime";
        else if (clazz==BigInteger.class)
            return numberSpec(false);
        else if (clazz==BigDecimal.class)
            return numberSpec(true);
        else if (clazz==Byte[].class || clazz==byte[].class)
            return sz<=0 ? "image" : "varbinary ("+ sz +")";
        return "text";
    }
}
