/*
 * Names the S3 storage flavours; fromString maps null to AWS and hands other strings to
 * EnumHelper.
 */
package com.garnolor.dqc.s3.hadoop;

import com.garnolor.dqc.commons.util.reflect.EnumHelper;

public enum S3Compatible {
	AWS, MINIO;

	public static S3Compatible fromString(String value) {
		if (value == null) {
			return AWS;
		} else {
			return EnumHelper.getEnumValue(S3Compatible.class, value);
		}
	}
}
