/*
 * Reads one named secret from an Azure Key Vault: getSecret takes the vault URL from the config
 * store, builds a managed-identity credential, asks a SecretClient for the secret and wraps its
 * value in a KeyVaultSecret. Failures surface as CannotGetCredentialsException.
 */
package com.garnolor.dqc.azure.auth.keyvault;

import com.garnolor.dqc.azure.auth.aad.AbstractAzureProvider;
import com.garnolor.dqc.commons.auth.CannotGetCredentialsException;
import com.garnolor.dqc.commons.auth.IAuthSecret;
import com.garnolor.dqc.commons.auth.ISecretProvider;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.azure.core.credential.TokenCredential;
import com.azure.security.keyvault.secrets.SecretClient;
import com.azure.security.keyvault.secrets.SecretClientBuilder;

/**
 * Secret provider that extracts secret from an Azure keyvault.
 */
@SuppressWarnings("unused")
public class KeyVaultSecretProvider extends AbstractAzureProvider implements ISecretProvider {
	private static final String VAULT_URL = "aad.keyvault.vaultUrl";

	public KeyVaultSecretProvider(final IConfigStore configStore) {
		super(configStore);
	}

	@Override
	public IAuthSecret getSecret(final String secretName) throws CannotGetCredentialsException {
		final String keyVaultUrl = configStore.getValue(VAULT_URL);
		// A null credential stops the lookup before any client is built or any request is made.
		final TokenCredential tokenCredential = generateCredential("AAD_MANAGED_IDENTITY", "aad.keyvault.");
		if (tokenCredential == null) {
			throw new CannotGetCredentialsException("Cannot get token credential");
		}

		final String value;
		try {
			// A new client is built on every call, so nothing is cached between lookups; runtime
			// errors from building it or from the lookup keep only their message.
			final SecretClient secretClient = new SecretClientBuilder().vaultUrl(keyVaultUrl).credential(tokenCredential).buildClient();
			value = secretClient.getSecret(secretName).getValue();
		} catch (final RuntimeException e) {
			throw new CannotGetCredentialsException("Cannot get secret from key vault: " + e.getMessage());
		}
		return new KeyVaultSecret(value);
	}
}
