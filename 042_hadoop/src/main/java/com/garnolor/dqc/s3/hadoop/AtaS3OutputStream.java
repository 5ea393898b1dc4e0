/*
 * Buffers written bytes in memory and stores them under one S3 key, either with a single PUT or as
 * a multipart upload. Whenever a write leaves the buffer at or above S3_MIN_MULTIPART_LENGTH, the
 * buffer goes up as the next part; the multipart upload starts on first use, and each part's ETag
 * is kept. close sends what remains as the last part and completes the upload, or, when no part
 * was sent, stores the whole buffer with one PUT. Writes after close throw.
 */
package com.garnolor.dqc.s3.hadoop;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.AbortMultipartUploadRequest;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.SSEAwsKeyManagementParams;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.amazonaws.services.s3.model.UploadPartResult;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AtaS3OutputStream extends OutputStream {

    /**
     * Part threshold in bytes, 5 MiB unless the s3.multipartLimit runtime property says otherwise;
     * S3 requires every part but the last to be at least 5 MiB.
     */
    private static int S3_MIN_MULTIPART_LENGTH = RuntimeProperties.getIntProperty("s3.multipartLimit", 5 * 1024 * 1024);

    private final AmazonS3 s3;
    private final String bucket;
    private final String key;
    private final S3SseType sseType;
    /**
     * Null unless the type is SSE_KMS; a blank key gives parameters without a key id, leaving the
     * key choice to S3.
     */
    private final SSEAwsKeyManagementParams kmsParams;

    private final DataStream fos;
    /**
     * ETags in upload order; its size plus one is the next part number, so parts are numbered from
     * 1.
     */
    private final List<PartETag> listPartETags = new ArrayList<>();
    private final AtomicBoolean closed = new AtomicBoolean(false);
    private String uploadId = null;

    public AtaS3OutputStream(AmazonS3 s3, String bucket, String key, S3SseType sseType, String sseKey) throws IOException {
        this.s3 = s3;
        this.bucket = bucket;
        this.key = key;
        this.sseType = sseType;

        if (sseType == S3SseType.SSE_KMS) {
            sseKey = StringUtil.trimToNull(sseKey);
            if (sseKey == null) {
                kmsParams = new SSEAwsKeyManagementParams();
            } else {
                kmsParams = new SSEAwsKeyManagementParams(sseKey);
            }
        } else {
            kmsParams = null;
        }
        fos = new DataStream();
    }

    @Override
    public void write(int b) throws IOException {
        checkClosed();
        fos.write(b);
        onWrite();
    }

    @Override
    public void write(byte[] b) throws IOException {
        checkClosed();
        fos.write(b);
        onWrite();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        checkClosed();
        fos.write(b, off, len);
        onWrite();
    }

    private void onWrite() throws IOException {
        // A part holds everything buffered when the threshold is reached, so parts can be larger:
        // with a 5 MiB threshold, 4 MiB buffered and a 3 MiB write, the part is 7 MiB.
        if (fos.size() < S3_MIN_MULTIPART_LENGTH) {
            return;
        }
        uploadPart(false);
    }

    private void uploadPart(boolean last) throws IOException {
        try {
            fos.close();
            ensureMultiPartUpload();

            UploadPartRequest req = new UploadPartRequest();
            req.setBucketName(bucket);
            req.setKey(key);
            req.setInputStream(fos.getInputStream());
            req.setUploadId(uploadId);
            req.setPartNumber(listPartETags.size() + 1);
            req.setLastPart(last);
            req.setPartSize(fos.size());
            UploadPartResult result = s3.uploadPart(req);
            listPartETags.add(result.getPartETag());
            fos.reset();

        } catch (IOException e) {
            // Any failure aborts the multipart upload, discarding its stored parts, before the
            // error reaches the caller.
            abort();
            throw e;
        } catch (AmazonClientException e) {
            abort();
            throw new IOException("Cannot upload part", e);
        }
    }

    private void ensureMultiPartUpload() throws AmazonClientException {
        if (uploadId == null) {
            InitiateMultipartUploadRequest request = new InitiateMultipartUploadRequest(bucket, key);
            request.setObjectMetadata(AtaS3Utils.createObjectMetadata(sseType));
            request.setSSEAwsKeyManagementParams(kmsParams);
            this.uploadId = s3.initiateMultipartUpload(request).getUploadId();
        }
    }

    /**
     * Sends the whole buffer in one PUT, used when no part was sent; an empty buffer gives a
     * zero-length object.
     */
    private void uploadFile() throws IOException {
        try {
            ObjectMetadata meta = AtaS3Utils.createObjectMetadata(sseType);
            meta.setContentLength(fos.size());
            PutObjectRequest req = new PutObjectRequest(bucket, key, fos.getInputStream(), meta);
            req.setSSEAwsKeyManagementParams(kmsParams);
            s3.putObject(req);
            fos.reset();
        } catch (AmazonClientException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void close() throws IOException {
        // getAndSet marks the stream closed before uploading, so a second close returns at once
        // even when the first one failed.
        if (closed.getAndSet(true)) {
            return;
        }

        // Whether any part has been sent picks the path: after one or more parts, the rest of the
        // buffer, which may be under the threshold, goes as the last part.
        if (!listPartETags.isEmpty()) {
            finishMultiPartUpload();
        } else {
            uploadFile();
        }
    }

    private void checkClosed() throws IOException {
        if (closed.get()) {
            throw new IOException("Outpus stream closed");
        }
    }

    private void finishMultiPartUpload() throws IOException {
        uploadPart(true);
        try {
            CompleteMultipartUploadRequest reqComplete = new CompleteMultipartUploadRequest(
                    bucket, key, uploadId, listPartETags);

            s3.completeMultipartUpload(reqComplete);
        } catch (AmazonClientException e) {
            abort();
            throw new IOException(e);
        }
    }

    private void abort() {
        // Without an upload id nothing was started, so there is nothing to abort; a failure of the
        // abort itself is printed and not rethrown, leaving the original error to propagate.
        if (uploadId == null) {
            return;
        }
        try {
            AbortMultipartUploadRequest req = new AbortMultipartUploadRequest(bucket, key, uploadId);
            s3.abortMultipartUpload(req);
        } catch (AmazonClientException e) {
            e.printStackTrace();
            // ignore
        }
    }

    /**
     * getInputStream reads the backing array in place over its first size() bytes, so that stream
     * must be consumed before the buffer is written or reset; the initial capacity is 64 KiB.
     */
    private static class DataStream extends ByteArrayOutputStream {
        private DataStream() {
            super(64 * 1024);
        }

        private InputStream getInputStream() {
            return new ByteArrayInputStream(buf, 0, size());
        }
    }
}
