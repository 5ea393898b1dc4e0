package com.garnolor.dqc.azure.auth.aad;

import com.garnolor.dqc.commons.security.EncryptSupport;
import com.garnolor.dqc.commons.security.IEncryptSupport;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.MapConfigStore;
import com.azure.core.credential.TokenCredential;
import com.azure.identity.ClientSecretCredentialBuilder;
import com.azure.identity.ManagedIdentityCredentialBuilder;

import java.util.Map;

/**
 * Abstract credential provider for Azure.
 */
public abstract class AbstractAzureProvider {

    public static final String AAD_PREFIX = "AAD_";

    public static final String CLIENT_CREDENTIAL = "AAD_CLIENT_CREDENTIAL";
    public static final String MANAGED_IDENTITY = "AAD_MANAGED_IDENTITY";

    public static final String AUTH_TYPE = "authType";

    private static final String TENANT_ID = "tenantId";
    private static final String CLIENT_ID = "clientId";
    private static final String CLIENT_SECRET = "clientSecret";


    private static final IEncryptSupport ENCRYPT = EncryptSupport.getInstance();

    private static final String[] UNDESIRABLE_PREFIXES = {"ata.jdbc.", "dbr."};

    protected IConfigStore configStore;

    public AbstractAzureProvider(IConfigStore configStore) {
        // Keys are stored without the "ata.jdbc." and "dbr." prefixes, so later lookups use bare
        // names such as "aad.clientId".
        this.configStore = cutUndesirablePrefixes(configStore);
    }


    /**
     * Generate TokenCredential object from the config store parameters.
     *
     * @param defaultAuthType Default authentication type, can be overwritten by authType field.
     * @param prefix          Prefix to the field
     * @return TokenCredential
     */
    public TokenCredential generateCredential(String defaultAuthType, String prefix) {
        // The prefix is joined directly to the key, so "aad." reads "aad.authType"; a missing
        // value falls back to the default type.
        String authType = configStore.getValue(prefix + AUTH_TYPE);
        authType = authType == null ? defaultAuthType : authType;

        String clientId;

        // A null authType reaching the switch throws a NullPointerException, which happens only
        // when the default type is null too.
        switch (authType) {
            case CLIENT_CREDENTIAL:
                return new ClientSecretCredentialBuilder()
                        .clientId(configStore.getValue(prefix + CLIENT_ID))
                        .clientSecret(ENCRYPT.decrypt(configStore.getValue(prefix + CLIENT_SECRET)))
                        .tenantId(configStore.getValue(prefix + TENANT_ID))
                        .build();
            case MANAGED_IDENTITY:
                // Managed identity builder wants its clientId exactly empty string for system user, not null
                clientId = configStore.getValue(prefix + CLIENT_ID);
                return new ManagedIdentityCredentialBuilder()
                        .clientId(clientId == null ? "" : clientId)
                        .build();

            default:
                // Any type other than the two AAD_ constants is rejected here rather than silently
                // defaulting.
                throw new IllegalStateException("Cannot find auth type method " + authType);
        }
    }


    /**
     * Cut undesirable prefixes from config store keys.
     *
     * @param configStore original config store
     * @return new config store with the prefixes removed from the keys
     */
    public static IConfigStore cutUndesirablePrefixes(IConfigStore configStore) {
        IConfigStore updatedConfigStore = new MapConfigStore();

        for (Map.Entry<String, String> entry : configStore) {
            String key = entry.getKey();

            for (String prefix : UNDESIRABLE_PREFIXES) {
                // replaceFirst takes a regular expression, so the dot in each prefix matches any
                // character, and the prefix is removed wherever it first occurs, not only at the
                // start. For example, "ata.jdbc.aad.scope" becomes "aad.scope".
                key = key.replaceFirst(prefix, "");
            }

            // If two keys become the same after stripping, the entry iterated last wins.
            updatedConfigStore.setValue(key, entry.getValue());
        }

        return updatedConfigStore;
    }
}
