/*
 * Holds one secret string, set once at construction and returned unchanged by getValue.
 */
package com.garnolor.dqc.azure.auth.keyvault;

import com.garnolor.dqc.commons.auth.IAuthSecret;

public class KeyVaultSecret implements IAuthSecret {
	private String value;

	public KeyVaultSecret(final String value) {
		this.value = value;
	}

	@Override
	public String getValue() {
		return value;
	}
}
