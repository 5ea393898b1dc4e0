/*
 * Adds Azure AD token authentication to connection setup. supports accepts data sources whose
 * "ata.jdbc.authType" starts with "AAD_". configure merges plain and secret params, resolves key
 * vault references and creates ActiveDirectoryTokenProvider by class name inside the identity
 * class loader, so the Azure SDK classes come from that loader. It then stores the token value as
 * a connection property. Credential and reflection failures reach the caller as SQLException.
 */
package com.garnolor.dqc.azure.auth.aad;

import com.garnolor.dqc.azure.auth.keyvault.KeyVaultHelper;
import com.garnolor.dqc.commons.auth.CannotGetCredentialsException;
import com.garnolor.dqc.commons.auth.IAuthToken;
import com.garnolor.dqc.commons.auth.ISecretProvider;
import com.garnolor.dqc.commons.auth.ITokenProvider;
import com.garnolor.dqc.commons.sql.config.IConnectionConfiguration;
import com.garnolor.dqc.commons.sql.config.IConnectionConfigurationContext;
import com.garnolor.dqc.commons.sql.config.IConnectionConfigurer;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.MapConfigStore;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;

import java.sql.SQLException;
import java.util.Map;

/**
 * Configurer used in DQ&C main processes to get token or secret from Azure.
 */
public class AzureAuthConfigurer implements IConnectionConfigurer {

    /**
     * Property name used when the data source gives no token property key, or an empty one.
     */
    private static final String TOKEN = "token";
    private static final String TOKEN_KEY = "ata.jdbc.tokenPropertyKey";

    private static final String KEYVAULT_AUTHTYPE = "ata.jdbc.keyvault.authType";


    @Override
    public boolean supports(IConnectionConfigurationContext configurationContext) {
        String authTypeParam = configurationContext.getDataSourceConfigurationProperty(
                "ata.jdbc.authType");

        // Null-safe prefix test: "AAD_MANAGED_IDENTITY" matches, while a missing value or
        // "PASSWORD" does not.
        return authTypeParam != null
                && authTypeParam.startsWith(AbstractAzureProvider.AAD_PREFIX);
    }

    @Override
    public void configure(IConnectionConfigurationContext configurationContext, IConnectionConfiguration configuration)
            throws SQLException {
        Map<String, String> params = configurationContext.getDataSourceConfiguration().getParams();
        // Secret params overwrite plain params that share a key.
        params.putAll(configurationContext.getDataSourceConfiguration().getSecretParams());
        IConfigStore configStore = new MapConfigStore(params);

        ISecretProvider secretProvider = KeyVaultHelper.getProvider(configStore);
        // Done before the provider is built so that its credential sees resolved secret values.
        configStore = KeyVaultHelper.translateSecrets(secretProvider, configStore);

        try {
            // The first call builds the identity class loader; a failure there surfaces as
            // IllegalStateException, which this catch does not handle.
            AzureIdentityResourceHelperProvider azureResourceProvider = AzureIdentityResourceHelperProvider.getInstance()
                    ;
            ClassLoader identityCL = azureResourceProvider.getIdentityClassLoader();

            // the token provider is loaded through the identity class loader
            ITokenProvider tokenProvider = ReflectionUtil.createClassInstance(
                    "com.garnolor.dqc.azure.auth.aad.ActiveDirectoryTokenProvider",
                    new Class[]{IConfigStore.class},
                    new Object[]{configStore},
                    ITokenProvider.class, identityCL);

            // May return a cached token rather than a newly fetched one.
            IAuthToken token = tokenProvider.getToken();
            if (token == null) {
                throw new SQLException("Cannot get authentication token");
            }
            String tokenKey = configurationContext.getDataSourceConfigurationProperty(TOKEN_KEY);
            // A tokenPropertyKey of "accessToken" puts the value under "accessToken"; an empty or
            // missing key puts it under "token".
            configuration.addProperty(tokenKey != null && !tokenKey.isEmpty() ? tokenKey : TOKEN, token.getValue());
        } catch (CannotGetCredentialsException | ReflectionException e) {
            throw new SQLException("Cannot get credentials", e);
        }
    }

}
