/*
 * Maps server-side encryption choices to SDK algorithms; NONE carries no algorithm, so
 * getAlgorithm returns null for it rather than throwing.
 */
package com.garnolor.dqc.s3.hadoop;

import com.amazonaws.services.s3.model.SSEAlgorithm;
import com.garnolor.dqc.commons.util.reflect.EnumHelper;

public enum S3SseType {

	NONE(null),
	SSE_S3(SSEAlgorithm.AES256),
	SSE_KMS(SSEAlgorithm.KMS);

	private final SSEAlgorithm alg;

	private S3SseType(SSEAlgorithm alg) {
		this.alg = alg;
	}

	public SSEAlgorithm getSSEAlgorithm() {
		return alg;
	}

	public String getAlgorithm() {
		return alg == null ? null : alg.getAlgorithm();
	}

	public static S3SseType fromString(final String val) {
		// NONE is passed to EnumHelper as the fallback value.
		return EnumHelper.getEnumValueSafe(S3SseType.class, val, NONE);
	}

}
