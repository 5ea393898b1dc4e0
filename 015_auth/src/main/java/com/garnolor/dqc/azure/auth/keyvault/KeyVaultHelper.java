package com.garnolor.dqc.azure.auth.keyvault;

import com.garnolor.dqc.azure.auth.aad.AzureIdentityResourceHelperProvider;
import com.garnolor.dqc.commons.auth.CannotGetCredentialsException;
import com.garnolor.dqc.commons.auth.IAuthSecret;
import com.garnolor.dqc.commons.auth.ISecretProvider;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.MapConfigStore;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;

import java.util.Map;

/**
 * Class responsible for parsing the format of derived secrets and obtaining its secret provider.
 */
public class KeyVaultHelper {

    /**
     * Prefix marking a value that refers to a key vault.
     */
    public static final String KV_PREFIX = "keyvault:";

    private static final String KV_SECRET = "SECRET";
    private static final String KV_SCOPE = "SCOPE";

    public static ISecretProvider getProvider(final IConfigStore configStore) {
        // The provider class is loaded by name through the identity class loader, so this class
        // needs no compile-time link to the Azure Key Vault libraries.
        ClassLoader cl = AzureIdentityResourceHelperProvider.getInstance().getIdentityClassLoader();
        try {
            return ReflectionUtil.createClassInstance(
                    "com.garnolor.dqc.azure.auth.keyvault.KeyVaultSecretProvider",
                    new Class[] { IConfigStore.class },
                    new Object[] { configStore },
                    ISecretProvider.class,
                    cl);
        }
        catch (ReflectionException e) {
            // Callers must handle null when the provider class cannot be created.
            return null;
        }
    }

    public static IAuthSecret getSecret(final ISecretProvider provider, final String secretName) {
        try {
            return provider.getSecret(secretName);
        } catch (final CannotGetCredentialsException e) {
            // A failed lookup yields null, which evaluate passes on so the raw value is kept.
            return null;
        }
    }

    /**
     * Builds a new store and leaves the input untouched; values that do not resolve to a secret
     * are copied unchanged.
     */
    public static IConfigStore translateSecrets(final ISecretProvider provider, final IConfigStore configStore) {
        final IConfigStore updatedStore = new MapConfigStore();

        for (final Map.Entry<String, String> entry : configStore) {
            final String value = entry.getValue();
            final String evaluatedValue = evaluate(provider, value);
            updatedStore.setValue(entry.getKey(), evaluatedValue != null ? evaluatedValue : value);
        }

        return updatedStore;
    }

    /*
     * The defined format is in form of keyvault:<type>:<value>/<type2>:<value2> where type can be either SECRET or SCOPE.
     */
    private static String[] parse(String expression) {
        // Removes every occurrence of the prefix, not just the leading one.
        expression = expression.replace(KV_PREFIX, "");
        return expression.split("/");
    }

    /*
     * see parse(String expression)
     * Only the first item is evaluated; it must be of type SECRET.
     */
    private static String evaluate(final ISecretProvider provider, final String value) {
        // Only values starting with the prefix are resolved; others give null.
        if (value.startsWith(KV_PREFIX)) {
            final String[] items = parse(value);

            for (final String item : items) {
                // An item without ':' has no second element, and reading it throws
                // ArrayIndexOutOfBoundsException.
                final String[] keyVaultItem = item.split(":");
                final String type = keyVaultItem[0];
                final String typeValue = keyVaultItem[1];

                // The loop always returns on its first item, so a SCOPE or any later item is never
                // looked up.
                if (KV_SECRET.equals(type)) {
                    final IAuthSecret secret = getSecret(provider, typeValue);
                    return secret != null ? secret.getValue() : null;
                }
                return null;
            }
        }

        return null;
    }

    /*
     * This method is to recognize if there exist at least one secret in a form of keyvault.
     */
    public static boolean supports(Map<String, String> params) {
        for (String value : params.values()) {
            // A null value here throws NullPointerException.
            if (value.startsWith(KV_PREFIX)) {
                return true;
            }
        }
        return false;
    }
}
