package com.garnolor.dqc.s3;

import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.s3.config.IS3Support;
import com.garnolor.dqc.s3.config.S3Resource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;

/**
 * A local S3-compatible server for tests (s3proxy over an in-memory jclouds blob store) on 127.0.0.1, with the
 * bucket {@code data}, and the runtime configuration {@code runtime-s3.xml} naming it as the MINIO resource
 * {@code store}.
 */
public class LocalS3 implements AutoCloseable {

    public static final String ACCESS = "local-access";
    public static final String SECRET = "local-secret";
    public static final String BUCKET = "data";

    private final BlobStoreContext context;
    private final S3Proxy proxy;

    public LocalS3() throws Exception {
        Properties props = new Properties();
        // The jclouds "transient" provider keeps blobs in memory, so they are gone once the
        // context closes.
        context = ContextBuilder.newBuilder("transient").credentials(ACCESS, SECRET).overrides(props)
                .build(BlobStoreContext.class);
        context.getBlobStore().createContainerInLocation(null, BUCKET);
        // Port 0 takes a free port, and getEndpoint reads the one actually bound.
        proxy = S3Proxy.builder().blobStore(context.getBlobStore()).endpoint(URI.create("http://127.0.0.1:0"))
                .awsAuthentication(AuthenticationType.AWS_V2_OR_V4, ACCESS, SECRET).build();
        proxy.start();
        // The proxy may report STARTED only after start returns. Its state is polled every 10 ms
        // for up to 10000 ms; after that the constructor returns without an error.
        long end = System.currentTimeMillis() + 10000;
        while (!"STARTED".equals(proxy.getState()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + proxy.getPort();
    }

    /** The blob store behind the server, to look at what was stored. */
    public BlobStore getBlobStore() {
        return context.getBlobStore();
    }

    /** The runtime configuration {@code runtime-s3.xml} with this server's endpoint. */
    public RuntimeConfiguration runtimeConfiguration() throws Exception {
        String xml;
        try (InputStream in = LocalS3.class.getResourceAsStream("runtime-s3.xml")) {
            // The resource's "@ENDPOINT@" placeholder is replaced by this server's address.
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("@ENDPOINT@", getEndpoint());
        }
        return RuntimeConfigurationHelper.createFrom(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null);
    }

    /** The resource {@code name} of the runtime configuration. */
    public S3Resource resource(String name) throws Exception {
        // Each call parses the configuration anew.
        return RuntimeConfigurationHelper.createContributedSupportRegistry(runtimeConfiguration())
                .getSupport(IS3Support.class).getS3ByName(name);
    }

    @Override
    public void close() throws Exception {
        // Once the proxy reports STOPPED, close does nothing, so the blob store context is closed
        // only together with the proxy.
        if (!"STOPPED".equals(proxy.getState())) {
            proxy.stop();
            context.close();
        }
    }
}
