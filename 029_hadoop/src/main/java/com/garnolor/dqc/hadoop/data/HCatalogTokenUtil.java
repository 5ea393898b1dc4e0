/*
 * Obtains a Hive metastore delegation token for the current user when Hadoop security is enabled
 * and the current user differs from the login user. The metastore is contacted as the login user,
 * and the token is stored under one alias in both the current user's and the job's credentials.
 * The input and output formats call ensureToken before they register their table with HCatalog.
 */
package com.garnolor.dqc.hadoop.data;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;

import org.apache.hadoop.hive.conf.HiveConf;
import org.apache.hadoop.hive.metastore.HiveMetaStoreClient;
import org.apache.hadoop.hive.thrift.DelegationTokenIdentifier;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.security.token.Token;

/**
 * Utility functions for getting delegation token for Hive metastore.
 */
public class HCatalogTokenUtil {

    /**
     * Alias under which the token is stored in both the user's and the job's credentials.
     */
    public static final String TOKEN_ALIAS = "DelegationTokenForHiveMetaStoreServer";

    private HCatalogTokenUtil() {
    }

    /**
     * When security is enabled and the current user differs from the login user, obtains a Hive metastore
     * delegation token for the current user and adds it to the current user and the job
     */
    public static void ensureToken(Job job) throws IOException {
        if (!UserGroupInformation.isSecurityEnabled()) {
            return;
        }
        UserGroupInformation loginUser = UserGroupInformation.getLoginUser();
        UserGroupInformation currentUser = UserGroupInformation.getCurrentUser();

        String loginUserName = loginUser.getUserName();
        final String currentUserName = currentUser.getUserName();
        // When the two names match, nothing is added and the login user's own credentials are
        // used.
        if (loginUserName.equals(currentUserName)) {
            return;
        }
        try {
            // Runs as the login user and asks for a token whose owner and renewer are both the
            // current user; the client is closed in the finally block even when the request fails.
            String tokenString = loginUser.doAs(new PrivilegedExceptionAction<String>() {

                @Override
                public String run() throws Exception {
                    HiveConf hiveConf = new HiveConf();
                    HiveMetaStoreClient client = new HiveMetaStoreClient(hiveConf);
                    try {
                        return client.getDelegationToken(currentUserName, currentUserName);
                    } finally {
                        client.close();
                    }
                }
            });
            Token<DelegationTokenIdentifier> token = new Token<DelegationTokenIdentifier>();
            // The metastore returns the token as a URL-safe string, which is decoded into the
            // Token.
            token.decodeFromUrlString(tokenString);
            Text alias = new Text(TOKEN_ALIAS);

            currentUser.addToken(alias, token);
            // Adding the token to the job's credentials makes it travel with the job to its tasks.
            job.getCredentials().addToken(alias, token);
        } catch (InterruptedException e) {
            // doAs can be interrupted; that case is rethrown as an IOException so callers handle
            // one exception type.
            throw new IOException("Cannot get delegation token for Hive meta store.", e);
        }
    }

}
