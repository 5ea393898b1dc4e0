/*
 * Picks an IDriverMetadata for a JDBC Connection by asking a fixed list of per-database providers
 * in turn. getDriverMetadata first fetches and checks the DatabaseMetaData, then offers the
 * connection and that metadata to each provider. The first non-null answer is returned; otherwise
 * a Sql92Metadata is built. The provider list is filled once in the static initializer and
 * afterwards only iterated.
 */
package com.garnolor.dqc.commons.sql;

import com.garnolor.dqc.commons.sql.db.As400Metadata;
import com.garnolor.dqc.commons.sql.db.Db2Metadata;
import com.garnolor.dqc.commons.sql.db.DerbyMetadata;
import com.garnolor.dqc.commons.sql.db.DtDbMetadata;
import com.garnolor.dqc.commons.sql.db.H2Metadata;
import com.garnolor.dqc.commons.sql.db.HiveMetadata;
import com.garnolor.dqc.commons.sql.db.HsqldbMetadata;
import com.garnolor.dqc.commons.sql.db.IDriverMetadataProvider;
import com.garnolor.dqc.commons.sql.db.IntersystemsCacheDBMetadata;
import com.garnolor.dqc.commons.sql.db.MsaccessMetadata;
import com.garnolor.dqc.commons.sql.db.MysqlMetadata;
import com.garnolor.dqc.commons.sql.db.NetezzaMetadata;
import com.garnolor.dqc.commons.sql.db.OracleMetadata;
import com.garnolor.dqc.commons.sql.db.PolyhedraMetadata;
import com.garnolor.dqc.commons.sql.db.PostgresqlMetadata;
import com.garnolor.dqc.commons.sql.db.RedshiftMetadata;
import com.garnolor.dqc.commons.sql.db.SQLServerMetadata;
import com.garnolor.dqc.commons.sql.db.SalesForceMetadata;
import com.garnolor.dqc.commons.sql.db.SnowflakeMetadata;
import com.garnolor.dqc.commons.sql.db.Sql92Metadata;
import com.garnolor.dqc.commons.sql.db.SybaseASEMetadata;
import com.garnolor.dqc.commons.sql.db.SybaseIqMetadata;
import com.garnolor.dqc.commons.sql.db.TeradataMetadata;
import com.garnolor.dqc.commons.util.AssertUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class DriverMetadataRegistry {

	/**
	 * Written only during class initialization and only read afterwards; its insertion order is
	 * the query order.
	 */
	private static final Collection<IDriverMetadataProvider> PROVIDERS = new ArrayList<>();

	static {
		initProviders();
	}

	private static void initProviders() {
	    // Hive is added before Oracle and every other provider, so it is asked first; a connection
	    // that Hive and a later provider would both accept gets Hive metadata.
	    PROVIDERS.add(HiveMetadata.PROVIDER);
		// providers are queried in this order, the first matching one wins;
		// plain SQL92 serves as the fallback when none matches
		PROVIDERS.add(OracleMetadata.PROVIDER);
		PROVIDERS.add(SQLServerMetadata.PROVIDER);
		PROVIDERS.add(PostgresqlMetadata.PROVIDER);
		PROVIDERS.add(TeradataMetadata.PROVIDER);
		PROVIDERS.add(MysqlMetadata.PROVIDER);
		PROVIDERS.add(DerbyMetadata.PROVIDER);
		PROVIDERS.add(HsqldbMetadata.PROVIDER);
		PROVIDERS.add(Db2Metadata.PROVIDER);
		PROVIDERS.add(SybaseASEMetadata.PROVIDER);
		PROVIDERS.add(SybaseIqMetadata.PROVIDER);
		PROVIDERS.add(MsaccessMetadata.PROVIDER);
		PROVIDERS.add(IntersystemsCacheDBMetadata.PROVIDER);
		PROVIDERS.add(PolyhedraMetadata.PROVIDER);
		PROVIDERS.add(DtDbMetadata.PROVIDER);
		PROVIDERS.add(NetezzaMetadata.PROVIDER);
		PROVIDERS.add(RedshiftMetadata.PROVIDER);
		PROVIDERS.add(H2Metadata.PROVIDER);
		PROVIDERS.add(SalesForceMetadata.PROVIDER);
		PROVIDERS.add(As400Metadata.PROVIDER);
        // Snowflake is asked last before the SQL92 fallback.
        PROVIDERS.add(SnowflakeMetadata.PROVIDER);
	}

	public static IDriverMetadata getDriverMetadata(Connection connection) throws SQLException {
		// This check sits outside getCheckedMetadata's try, so a missing connection is reported
		// through AssertUtil directly and is not wrapped in an SQLException.
		AssertUtil.assertNotNull(connection, "Connection parameter is missing");
		// Metadata is fetched once and shared by all providers, so they need not call getMetaData
		// again.
		DatabaseMetaData metaData = getCheckedMetadata(connection);
		for (final IDriverMetadataProvider provider : PROVIDERS) {
			final IDriverMetadata out = provider.getMetadata(connection, metaData);
			if (out != null) {
				return out;
			}
		}

		// Reached when every provider returned null.
		return new Sql92Metadata(connection, metaData);
	}

	/**
	 * Any Throwable is caught, including AssertUtil failures and runtime errors from the driver;
	 * for example, a null getDriverVersion fails the assertion inside the try and comes out as an
	 * SQLException with that failure as its cause.
	 */
	private static DatabaseMetaData getCheckedMetadata(Connection connection) throws SQLException {
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			AssertUtil.assertNotNull(metaData, "connection.getMetaData() did not return a valid result");
			// check that the driver reports its name and version
			AssertUtil.assertNotNull(metaData.getDriverName(), "metaData.getDriverName() did not return a valid result");
			AssertUtil.assertNotNull(metaData.getDriverVersion(), "metaData.getDriverVersion() did not return a valid result");
			return metaData;
		}catch (Throwable t) {
			SQLException sqlE = new SQLException("Unable to determine connection metadata due to an issue in the database driver. Please contact the database driver vendor for remedy.");
			sqlE.initCause(t);
			throw sqlE;
		}
	}
}
