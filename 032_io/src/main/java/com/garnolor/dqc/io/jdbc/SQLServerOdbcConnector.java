/*
 * Adapts the SQL Server connector to ODBC URLs. It is chosen only when the product is Microsoft
 * SQL Server and the URL starts with jdbc:odbc:. After opening, it reads the driver name and
 * version and prints a warning to standard error for one native client driver. It stores DAY
 * values through the DATETIME binding.
 */
package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.type.DataTypeEnum;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class SQLServerOdbcConnector extends SQLServerConnector
{
    SQLServerOdbcConnector(){}

    private String msg = "\n SQL Server Native ODBC client v10 (SQLServer2008) detected: the driver is known to have " +
            "problems with handling DATE datatypes.\n If  you have to use ODBC connection to SQL Server" +
            " use SQLServer's 2005 ODBC driver instead.";

    public SQLServerOdbcConnector(IDataSource dataSource)
    {
        super(dataSource);
    }

    public synchronized void open(boolean transact) throws SQLException {
        // The driver check runs after super.open. Any SQLException while reading driver metadata
        // is caught and ignored, so the check can never make open fail.
        super.open(transact);
        try{
            DatabaseMetaData meta = getMetaData().getMetaData();
            String dName = meta.getDriverName();
            String dVersion = meta.getDriverVersion();
            if (dName==null || dVersion==null)
                return;
            // indexOf(...)>0 needs each marker after the first character of its string, for
            // example a driver name ending in "(sqlncli10.dll)".
            if (dName.indexOf("(sqlncli10.dll)")>0 && dVersion.indexOf("(10.00.")>0)
                System.err.println(msg);
        }catch(SQLException e){}
    }

    protected boolean isApplicable(String url, String product, DatabaseMetaData meta)
    {
        return "Microsoft SQL Server".equals(product) && url.startsWith("jdbc:odbc:");
    }

    /**
     * DAY reuses the parent's DATETIME binding; every other type gets the parent's own binding.
     */
    public SqlBinding createBinding(DataTypeEnum type) {
        if (type==DataTypeEnum.DAY)
            return super.createBinding(DataTypeEnum.DATETIME);
        return super.createBinding(type);
    }

}
