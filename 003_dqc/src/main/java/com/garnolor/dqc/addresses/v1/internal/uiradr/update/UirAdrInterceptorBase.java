package com.garnolor.dqc.addresses.v1.internal.uiradr.update;

import com.garnolor.dqc.addresses.v1.core.model.load.IDataSourceInterceptor;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.DataType;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.UirAdrUpdateFile;

import java.io.IOException;

/**
 * <p>
 * For more info see IDataSourceInterceptor
 * </p>
 * <p/>
 * Base class which have to be implemented by each source that works with UIR-ADR database.
 */
public abstract class UirAdrInterceptorBase implements IDataSourceInterceptor {

    /**
     * Contract for interceptors that read the UIR-ADR database; they receive the table and type
     * configuration through setDbConfig.
     */
    public abstract void setDbConfig(DatabaseConfig dbc);

    public abstract DataType getDataType(String type);

    public abstract UirAdrUpdateFile.Version getVersion();

    /**
     * Interceptors can delegate to child interceptors, and creating them may need I/O.
     */
    public abstract UirAdrInterceptorBase[] getSubInterceptors() throws IOException;

    public abstract void finish();

}
