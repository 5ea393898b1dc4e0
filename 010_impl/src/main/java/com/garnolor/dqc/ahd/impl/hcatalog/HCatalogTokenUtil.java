/*
 * Gives an impersonated user a Hive metastore delegation token. When security is on and the
 * current user differs from the login user, it asks the metastore for a token as the login user,
 * decodes it and adds it to the current user's credentials under a fixed alias.
 * HCatalogServiceConnection.open calls it inside doAs, before the HCatalog client connects.
 */
package com.garnolor.dqc.ahd.impl.hcatalog;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;

import org.apache.hadoop.hive.conf.HiveConf;
import org.apache.hadoop.hive.metastore.HiveMetaStoreClient;
import org.apache.hadoop.hive.thrift.DelegationTokenIdentifier;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.security.token.Token;

/**
 * Token utilities for HCatalog.
 *
 */
public class HCatalogTokenUtil {

    /** token alias. */
    public static final String TOKEN_ALIAS = "DelegationTokenForHiveMetaStoreServer";

    /**
     * Holds only static helpers and is not instantiated.
     */
    private HCatalogTokenUtil() {
    }

    /**
     * With security enabled and a current user differing from the login user,
     * obtains a Hive meta store delegation token for the current user and adds it to its credentials.
     */
    public static void ensureToken() throws IOException {
        // Without Hadoop security no token is needed and nothing changes.
        if (!UserGroupInformation.isSecurityEnabled()) {
            return;
        }

        final UserGroupInformation loginUser = UserGroupInformation.getLoginUser();
        final UserGroupInformation currentUser = UserGroupInformation.getCurrentUser();

        final String loginUserName = loginUser.getUserName();
        final String currentUserName = currentUser.getUserName();

        // Users are compared by full user name; when equal, the login user's own credentials serve
        // and no token is fetched.
        if (loginUserName.equals(currentUserName)){
            return;
        }else {
            try {
                // The metastore request runs as the login user, whose credentials are available,
                // while the token is issued for the current user as both owner and renewer.
                String tokenString = loginUser.doAs(new PrivilegedExceptionAction<String>() {

                    @Override
                    public String run() throws Exception {
                        // HiveConf takes its settings from Hive resources found on the class path,
                        // not from the connection's configuration.
                        HiveConf hiveConf = new HiveConf();
                        HiveMetaStoreClient client = new HiveMetaStoreClient(hiveConf);
                        try {
                            return client.getDelegationToken(currentUserName,currentUserName);
                        } finally {
                            // The metastore client is closed whether or not the token request
                            // succeeds.
                            client.close();
                        }
                    }
                });

                Token<DelegationTokenIdentifier> token = new Token<DelegationTokenIdentifier>();
                // The metastore returns the token as a URL-safe encoded string, decoded here into
                // the token object.
                token.decodeFromUrlString(tokenString);
                Text alias = new Text(TOKEN_ALIAS);

                // Stored under TOKEN_ALIAS in the current user's credentials, so code running
                // later as this user can find it there.
                currentUser.addToken(alias, token);
            } catch (InterruptedException e) {
                // Only interruption is wrapped here; IOExceptions from the metastore call pass
                // through unchanged.
                throw new IOException("Cannot get delegation token for Hive meta store.", e);
            }
        }

    }

}
