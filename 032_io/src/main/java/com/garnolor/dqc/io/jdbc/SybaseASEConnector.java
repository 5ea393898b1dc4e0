/*
 * Maps table column classes to Adaptive Server Enterprise DDL types using Unicode string types,
 * and accepts a connection when the shared Sybase URL check passes and the product name is one of
 * three accepted names.
 */
package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.sql.IDataSource;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.DatabaseMetaData;
import java.util.Date;

public class SybaseASEConnector extends SybaseConnector
{
    SybaseASEConnector(){}

    public SybaseASEConnector(IDataSource dataSource)
    {
        super(DbType.SYBASE_ASE, dataSource);
    }

    protected boolean isApplicable(String url, String product, DatabaseMetaData meta)
    {
        if (!super.isApplicable(url, product, meta))
            return false;
        return "Adaptive Server Enterprise".equals(product) ||
            "ASE".equals(product) ||
            "sql server".equals(product);
    }

    /**
     * The string limit comes from getMetaData().getMaxVarcharSize(). With a limit of 1000, sizes
     * 2000 and -1 give text, 0 gives univarchar (1000), and 300 gives univarchar (300). Booleans
     * become smallint for the 0/1 binding. Byte arrays of size 0 or less become image, otherwise
     * varbinary. Unmatched classes get unitext.
     */
    protected String sqlType(Table.Column tc)
    {
        final Class clazz = tc.getClazz();
        final int sz = tc.getSize();
        if (clazz == String.class)
            if (sz<0 || sz>getMetaData().getMaxVarcharSize())
                return "text";
            else if (sz==0)
                return "univarchar ("+ getMetaData().getMaxVarcharSize() +")";
            else
                return "univarchar ("+ sz +")";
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
            return sz<=0?"image":"varbinary ("+ sz +")";
        return "unitext";
    }
}
