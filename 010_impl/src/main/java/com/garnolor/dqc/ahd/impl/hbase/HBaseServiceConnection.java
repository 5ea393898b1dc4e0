/*
 * Holds one HBaseAdmin for a service and delegates listing, creating, polling and dropping of
 * tables to it. open builds an HBase configuration from driver settings, logs in through
 * ConnectionConfigUtil and creates the admin inside doAs, so admin calls carry that user's
 * identity. open must run before the other methods, and close sets the admin back to null so open
 * can build a new one.
 */
package com.garnolor.dqc.ahd.impl.hbase;

import com.garnolor.dqc.ahd.core.services.HadoopServiceConnectionBase;
import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.hbase.IHBaseService;
import com.garnolor.dqc.ahd.core.services.hbase.IHBaseServiceConnection;
import com.garnolor.dqc.ahd.core.services.hbase.table.IHBaseTableDesc;
import com.garnolor.dqc.ahd.impl.ConnectionConfigUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.HColumnDescriptor;
import org.apache.hadoop.hbase.HTableDescriptor;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.TableNotEnabledException;
import org.apache.hadoop.hbase.client.HBaseAdmin;
import org.apache.hadoop.security.UserGroupInformation;

/**
 * HBase service connection implementation.
 */
public class HBaseServiceConnection extends HadoopServiceConnectionBase implements IHBaseServiceConnection {

    /**
     * Authentication settings handed to ConnectionConfigUtil.login on each open.
     */
    private IHadoopAuthenticationConfig authConfig;

    /**
     * Null before open and after close; every table operation uses it directly.
     */
    private HBaseAdmin admin;

    /**
     * Constructor.
     *
     * @param service
     *      service this connection is related to
     * @param authConfig
     *      configuration for authentication
     */
    public HBaseServiceConnection(IHBaseService service, IHadoopAuthenticationConfig authConfig) {
        super(service);
        this.authConfig = authConfig;
    }

    /**
     * Opens connection.
     *
     * @throws IOException
     *      if the connection cannot be opened
     */
    public void open() throws IOException {
        // A second open on an already open connection does nothing.
        if (admin != null) {
            return;
        }

        try {
            // The configuration is built before login because login installs it as the static UGI
            // configuration.
            final Configuration cfg = createHBaseConfig();
            UserGroupInformation ugi = ConnectionConfigUtil.login(cfg, authConfig, getDriverContext());
            // Created inside doAs so the admin's cluster connection is made as the logged-in or
            // proxy user.
            admin = ugi.doAs(new PrivilegedExceptionAction<HBaseAdmin>() {
                @Override
                public HBaseAdmin run() throws Exception {
                    return new HBaseAdmin(cfg);
                }
            });
        } catch (Exception e) {
            // Every failure, including runtime exceptions from login or HBase, is reported as one
            // IOException with the cause attached.
            throw new IOException("Cannot open HBase connection.", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IHBaseTableDesc[] listTables() throws IOException {
        // Each descriptor is copied into an HBaseTableDesc right away; a cluster with no tables
        // gives an empty array.
        HTableDescriptor[] descs = admin.listTables();
        List<IHBaseTableDesc> out = new ArrayList<IHBaseTableDesc>();
        for (HTableDescriptor tableDesc : descs) {
            out.add(new HBaseTableDesc(tableDesc));
        }
        return out.toArray(new IHBaseTableDesc[out.size()]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createTableAsync(String tableName, String[] columnFamilies) throws IOException {
        // addFamily is invoked via reflection
    	TableName name = TableName.valueOf(tableName);
    	
        // Column families are added one per name; an empty columnFamilies array leaves the
        // descriptor without families.
        HTableDescriptor desc = new HTableDescriptor(name);   
        for (String columnFamilyName : columnFamilies) {
            HColumnDescriptor columnDescriptor = new HColumnDescriptor(columnFamilyName);
                try {
                    // The method is looked up by the runtime classes of the descriptor and the
                    // column descriptor; failures thrown by addFamily come back wrapped in
                    // InvocationTargetException and are unwrapped below.
                    ReflectionUtil.invokeMethod("addFamily", desc.getClass(), desc, new Class<?>[] { columnDescriptor.getClass() }, new Object[] { columnDescriptor });
            } catch (InvocationTargetException e) {
                Throwable targetException = e.getTargetException();
                if (targetException instanceof IOException){
                    throw (IOException)targetException;
                } else {
                    throw new IOException(targetException);
                }
            }
        }

        // Null split keys create the table as a single region; the call returns before the table
        // exists, so callers poll isTableAvailable.
        admin.createTableAsync(desc, null);
    }


	@Override
	public boolean isTableAvailable(String tableName) throws IOException {
		// Uses the string-name overload.
		return admin.isTableAvailable(tableName);
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException {
        // Any call other than open after this fails because admin is null.
        admin.close();
        admin = null;
    }

    @Override
    public void dropTable(String tableName) throws IOException {
        try {
            // HBase deletes only disabled tables; a table that is already disabled is tolerated,
            // while any other failure propagates before deleteTable is attempted.
            admin.disableTable(tableName);
        } catch (TableNotEnabledException e) {
            // table is already disabled
        }
        admin.deleteTable(tableName);
    }

    /**
     * Creates HBase configuration.
     *
     * @return
     *      HBase configuration
     */
    private Configuration createHBaseConfig() {
        // HBaseConfiguration.create loads HBase's default and site resources, and the driver's
        // settings are layered over them.
        Configuration hConf = HBaseConfiguration.create();
        ConnectionConfigUtil.init(hConf, getDriverContext(), IHBaseService.class);
        return hConf;
    }

}
