package com.garnolor.dqc.s3.hadoop;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.AmazonS3EncryptionClient;
import com.amazonaws.services.s3.AmazonS3EncryptionClientBuilder;
import com.amazonaws.services.s3.model.EncryptionMaterials;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.StaticEncryptionMaterialsProvider;
import com.garnolor.dqc.commons.util.collections.IConfigStore;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.bouncycastle.util.Arrays;

/**
 * Utilities related to S3 access.
 */
public class AtaS3Utils {

	/**
	 * Initialize given configuration with S3 access credentials.
	 * @param conf configuration object to be initialized.
	 * @param s3bucket S3 bucket where to write the data to.
	 * @param s3access access ID.
	 * @param s3secret secret key.
	 * @param sessionToken temporary security token for session. If provided, the temporary AWS credentials
	 *        provider is configured.
	 * @param s3encrypt SSE type to be used
	 * @param s3ssekey SSE key
	 * @param useAtaFs use ATA S3 FileSystem
	 */
	public static void initFsConf(final IConfigStore conf, final String s3bucket, final String s3access,
			final String s3secret, final String sessionToken, S3SseType s3encrypt, final String s3ssekey, final boolean useAtaFs) {

		conf.setValue("fs.defaultFS", "s3a://" + s3bucket);

		// Null is treated as NONE, so the checks below never meet a null type.
		if (s3encrypt == null) {
			s3encrypt = S3SseType.NONE;
		}

		if (useAtaFs) {
			conf.setValue("fs.s3a.impl", AtaS3FileSystem.class.getName());
			// This branch writes only fs.s3.* keys, and sessionToken is not used here.
			conf.setValue("fs.s3.access.key", s3access);
			conf.setValue("fs.s3.secret.key", s3secret);

			if (s3encrypt != S3SseType.NONE) {
				conf.setValue("fs.s3.sse.type", s3encrypt.name());
				// A key is written only for SSE_KMS and only when given; SSE_S3 stores just the
				// type name.
				if (s3encrypt == S3SseType.SSE_KMS && s3ssekey != null) {
					conf.setValue("fs.s3.sse.key", s3ssekey);
				}
			}
		} else {
			conf.setValue("fs.s3a.impl", "org.apache.hadoop.fs.s3a.S3AFileSystem");
			// The same credentials are written under every property name a reader may consult.
			conf.setValue("fs.s3a.awsAccessKeyId", s3access);
			conf.setValue("fs.s3a.awsSecretAccessKey", s3secret);
			conf.setValue("fs.s3n.awsAccessKeyId", s3access);
			conf.setValue("fs.s3n.awsSecretAccessKey", s3secret);
			conf.setValue("fs.s3a.access.key", s3access);
			conf.setValue("fs.s3a.secret.key", s3secret);

			// Without a token, no credentials provider is set here.
			if (sessionToken != null) {
				conf.setValue("fs.s3a.session.token", sessionToken);
				conf.setValue("fs.s3a.aws.credentials.provider", "org.apache.hadoop.fs.s3a.TemporaryAWSCredentialsProvider");
			}

			// Upload parts are buffered in memory byte buffers rather than on disk.
			conf.setValue("fs.s3a.fast.upload", "true");
			conf.setValue("fs.s3a.fast.upload.buffer", "bytebuffer");

			if (s3encrypt != S3SseType.NONE) {
				// SSE algorithm is set as default; the KMS key id is only set for SSE-KMS when given
				conf.setValue("fs.s3a.server-side-encryption-algorithm", s3encrypt.getAlgorithm());
				if (s3encrypt == S3SseType.SSE_KMS && s3ssekey != null) {
					conf.setValue("fs.s3a.server-side-encryption-kms-master-key-id", s3ssekey);
				}
			}
		}
	}

	/**
	 * useAtaFs is always false here because the endpoint and path-style settings below are s3a
	 * properties.
	 */
	public static void initFsConfMinIO(final IConfigStore conf, final String s3bucket, final String endpoint, final String s3access,
			final String s3secret, final String sessionToken, S3SseType s3encrypt, final String s3ssekey) {
		initFsConf(conf, s3bucket, s3access, s3secret, sessionToken, s3encrypt, s3ssekey, false);
		conf.setValue("fs.s3a.endpoint", endpoint);
		// Path-style addressing keeps the bucket in the URL path, not the host name.
		conf.setValue("fs.s3a.path.style.access", "true");
	}

	public static ObjectMetadata createObjectMetadata(final S3SseType sseType) {
		ObjectMetadata out = new ObjectMetadata();

		// Null or NONE leaves the metadata without any SSE algorithm.
		if (sseType != null && sseType != S3SseType.NONE) {
			out.setSSEAlgorithm(sseType.getAlgorithm());
		}

		return out;
	}


	/**
	 * Create S3 client instance.
	 * @param accessKey AWS access key
	 * @param secretKey AWS secret key
	 * @param sessionToken AWS session token. If provided, session credentials are used
	 * @param encryptKey client-side encryption key; the value here is string, later used to create {@link SecretKey}
	 *        via {@link SecretKeyFactory} using SHA-1, producing 24-byte long byte array out of given key.
	 *        If NULL, encryption is not used in operations with S3.
	 * @return new S3 client instance
	 * @throws IOException if the encryption key cannot be created
	 */
	public static AmazonS3 createClient(final String accessKey, final String secretKey, final String sessionToken,
										final String encryptKey) throws IOException {

		AWSCredentials creds = createCredentials(accessKey, secretKey, sessionToken);

		// A non-null key switches every put and get to client-side encryption.
		if (encryptKey == null) {
			return new AmazonS3Client(creds);
		} else {
			return new AmazonS3EncryptionClient(creds, new EncryptionMaterials(createEncryptKey(encryptKey)));
		}
	}


	public static AmazonS3 createMinIOClient(final String accessKey, final String secretKey, final String sessionToken,
										final String encryptKey, final String endpoint) throws IOException {

		AWSCredentials creds = createCredentials(accessKey, secretKey, sessionToken);
		ClientConfiguration clientConfiguration = new ClientConfiguration();
		// Forces Signature Version 4 signing for the custom endpoint.
		clientConfiguration.setSignerOverride("AWSS3V4SignerType");

		if (encryptKey == null) {
			// The signing region is fixed to US_EAST_1 whatever the endpoint.
			return AmazonS3ClientBuilder
					.standard()
					.withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(endpoint, Regions.US_EAST_1.getName()))
					.withPathStyleAccessEnabled(true)
					.withClientConfiguration(clientConfiguration)
					.withCredentials(new AWSStaticCredentialsProvider(creds))
					.build();
		} else {
			return AmazonS3EncryptionClientBuilder.standard()
					.withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(endpoint, Regions.US_EAST_1.getName()))
					.withPathStyleAccessEnabled(true)
					.withClientConfiguration(clientConfiguration)
					.withCredentials(new AWSStaticCredentialsProvider(creds))
					.withEncryptionMaterials(new StaticEncryptionMaterialsProvider(new EncryptionMaterials(createEncryptKey(encryptKey))))
					.build();
		}
	}

	private static AWSCredentials createCredentials(final String accessKey, final String secretKey, final String sessionToken) {
		if (sessionToken == null) {
			return new BasicAWSCredentials(accessKey, secretKey);
		} else {
			return new BasicSessionCredentials(accessKey, secretKey, sessionToken);
		}
	}

	private static SecretKey createEncryptKey(final String key) throws IOException {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] bytes = md.digest(key.getBytes("UTF-8"));
			// SHA-1 yields 20 bytes, and DESedeKeySpec needs at least 24. Padding appends 4 zero
			// bytes, so only the first 20 bytes depend on the input.
			bytes = Arrays.copyOf(bytes, 24);
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede");
			KeySpec keySpec = new DESedeKeySpec(bytes);
			return skf.generateSecret(keySpec);
		} catch (Exception e) {
			throw new IOException("unable to create secret key", e);
		}
	}

}
