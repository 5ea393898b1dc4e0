/*
 * Runs XML request and response bodies through XSLT stylesheets, both for the server's own
 * IWebRequest filter chain and for plain servlet filters built by createInstance. init checks the
 * pool bounds and builds one TransformerPool per configured stylesheet path, and each transform
 * call borrows one Transformer from that pool. A request body is read fully, transformed into a
 * byte buffer and replayed from memory. A response body is buffered in memory and transformed into
 * the real output only when its stream is closed. Setters must run before init or createInstance,
 * and destroy stops whatever pools exist.
 */
package com.garnolor.dqc.web.filters;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.dqc.commons.resourcepool.IResourceCreator;
import com.garnolor.dqc.commons.resourcepool.IResourceHandle;
import com.garnolor.dqc.commons.resourcepool.IResourcesPool;
import com.garnolor.dqc.commons.resourcepool.PoolException;
import com.garnolor.dqc.commons.resourcepool.ResourcesPool;
import com.garnolor.dqc.commons.xslt.TransformerFactoryImpl;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.logging.SemanticLoggerAdapter;
import com.garnolor.dqc.web.DelegatedWebRequest;
import com.garnolor.dqc.web.IFilter;
import com.garnolor.dqc.web.IFilterChain;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLogger;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLoggerFactory;
import com.garnolor.server.http.ServletFilter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ReadListener;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Applies XSLT transformation to an incoming HTTP request or outgoing HTTP response.
 */
@Implementation(value = {IFilter.class, ServletFilter.class})
public class XsltTransformFilter implements IFilter, ServletFilter {
    // Static logger shared by all instances; it is handed to each pool's adapter and used by
    // FilterInstance.safeClose.
    private static SemanticLogger logger = SemanticLoggerFactory.getLogger(XsltTransformFilter.class);

    /** Incoming request transformation. */
    private String requestTransformation;

    /** Outgoing response transformation. */
    private String responseTransformation;

    // Each pool stays null when its stylesheet path was never set, so that direction passes
    // through untransformed.
    private TransformerPool requestTransformer;
    private TransformerPool responseTransformer;

    // Defaults that init checks: both must be at least 1 and minimum no larger than maximum, so
    // for example minimum 5 with maximum 3 fails.
    private int poolMinimum = 1;
    private int poolMaximum = 10;

    /** Name of this XSLT transformation filter. */
    private String name = "XsltTransform";

    /**
     * Initialize XSLT transformation.
     *
     * @param serverConfig server config
     * @throws ConfigException on initialization error
     */
    public void init(IServerConfig serverConfig) throws ConfigException {
        // The bounds are checked before any pool is built; path lookup errors and pool start
        // errors are rethrown as ConfigException with the cause's message appended.
        try {
            if (this.poolMinimum < 1) {
                throw new ConfigException("poolMinimum must be > 0");
            }
            if (this.poolMaximum < 1) {
                throw new ConfigException("poolMaximum must be > 0");
            }
            if (this.poolMinimum > this.poolMaximum) {
                throw new ConfigException("poolMaximum must be >= poolMinimum");
            }

            // Paths are resolved through the server's file system, so relative names follow its
            // rules rather than the process working directory.
            if (this.requestTransformation != null) {
                File f = serverConfig.getFileSystem().getFile(requestTransformation);
                this.requestTransformer = new TransformerPool(f, poolMinimum, poolMaximum, logger);
            }

            if (this.responseTransformation != null) {
                File f = serverConfig.getFileSystem().getFile(responseTransformation);
                this.responseTransformer = new TransformerPool(f, poolMinimum, poolMaximum, logger);
            }
        } catch (PathException e) {
            throw new ConfigException("Cannot load XSLT transformation file. " + e.getMessage(), e);
        } catch (PoolException e) {
            throw new ConfigException("Cannot start pool of XSLT transformations. " + e.getMessage(), e);
        }
    }

    /**
     * Do filtering.
     *
     * @param request request
     * @param chain filter chain
     * @throws Exception on error
     */
    @Override
    public void doFilter(IWebRequest request, IFilterChain chain) throws Exception {
        // Only wraps the request; the transformation happens lazily when downstream code asks the
        // wrapper for its streams.
        IWebRequest transformRequest = new XsltTransformRequest(request);
        chain.doFilter(transformRequest);
    }


    /**
     * Release resources used by this filter.
     */
    public void destroy() {
        // The null checks cover a direction with no stylesheet and a filter whose init never ran.
        if (this.requestTransformer != null) {
            this.requestTransformer.stop();
        }
        if (this.responseTransformer != null) {
            this.responseTransformer.stop();
        }
    }

    /** Incoming request transformation file. */
    @FileName(existing = true)
    @DisableProtocol(resource = true)
    public String getRequestTransformation() {
        return requestTransformation;
    }

    public void setRequestTransformation(String requestTransformation) {
        this.requestTransformation = requestTransformation;
    }

    /** Outgoing response transformation file. */
    @FileName(existing = true)
    @DisableProtocol(resource = true)
    public String getResponseTransformation() {
        return responseTransformation;
    }

    public void setResponseTransformation(String responseTransformation) {
        this.responseTransformation = responseTransformation;
    }

    public int getPoolMinimum() {
        return poolMinimum;
    }

    public void setPoolMinimum(int poolMinimum) {
        this.poolMinimum = poolMinimum;
    }

    public int getPoolMaximum() {
        return poolMaximum;
    }

    public void setPoolMaximum(int poolMaximum) {
        this.poolMaximum = poolMaximum;
    }

    /** Name of this XSLT transformation filter. */
    @Override
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Runs init on every call, so calling it again rebuilds the pools from the current settings
    // and replaces the ones held in the fields.
    @Override
    public Filter createInstance(IServerConfig serverConfig) throws ConfigException {
        this.init(serverConfig);
        return new FilterInstance();
    }

    @Override
    public Filter createServletFilter(IServerConfig serverConfig) throws ConfigException {
        return createInstance(serverConfig);
    }

    // Non-static so it can read the enclosing filter's pools; the streams are cached so repeated
    // calls see the same, already transformed data.
    private class XsltTransformRequest extends DelegatedWebRequest {
        private InputStream in;
        private OutputStream out;

        public XsltTransformRequest(IWebRequest delegate) {
            super(delegate);
        }

        @Override
        public InputStream getInputStream() throws IOException {
            // The streams from the first calls are kept and returned again, as in the servlet
            // wrappers below.
            if (this.in != null) {
                return this.in;
            }
            // When a request stylesheet exists, the whole delegate stream is consumed by the
            // transform and closed in finally even if the transform fails, and the result is
            // replayed from a byte array.
            InputStream is = this.delegate.getInputStream();
            if (XsltTransformFilter.this.requestTransformer != null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                try {
                    // Stylesheet failures reach the caller as RuntimeException from
                    // TransformerPool.transform, not as IOException.
                    XsltTransformFilter.this.requestTransformer.transform(new StreamSource(is), new StreamResult(buffer));
                } finally {
                    is.close();
                }
                is = new ByteArrayInputStream(buffer.toByteArray());
            }
            this.in = is;
            return is;
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            if (this.out != null) {
                return this.out;
            }
            // The returned stream transforms nothing until it is closed, so the caller must close
            // it for any response bytes to reach the delegate.
            OutputStream out = this.delegate.getOutputStream();
            if (XsltTransformFilter.this.responseTransformer != null) {
                out = new XsltTransformOutputStream(out, XsltTransformFilter.this.responseTransformer);
            }
            this.out = out;
            return out;
        }
    }

    /**
     * Output stream that transform XML using XSLT transformation.
     * Input is buffered and final transformation is performed on close operation.
     */
    private static class XsltTransformOutputStream extends OutputStream {
        private final OutputStream out;
        private final TransformerPool transformer;
        /**
         * A null buffer marks the closed state: writes then throw and a second close returns at
         * once.
         */
        private ByteArrayOutputStream buffer;

        public XsltTransformOutputStream(OutputStream delegate, TransformerPool transformer) {
            this.out = delegate;
            this.transformer = transformer;
            this.buffer = new ByteArrayOutputStream();
        }

        /**
         * Only the single-byte write is overridden; OutputStream's array writes loop over it, so
         * every byte lands in the buffer.
         */
        @Override
        public void write(int b) throws IOException {
            if (buffer == null) {
                throw new IOException("Output stream is already closed!");
            }
            this.buffer.write(b);
        }

        @Override
        public void close() throws IOException {
            if (buffer == null) {
                return;
            }
            // The whole buffered body is transformed in one pass; if the transform throws, finally
            // still clears the buffer and closes the delegate before the exception propagates.
            try {
                InputStream is = new ByteArrayInputStream(buffer.toByteArray());

                transformer.transform(new StreamSource(is), new StreamResult(this.out));
            } finally {
                buffer = null;
                out.close();
            }
        }
    }

    // Implements Closeable so FilterInstance can close it after the chain returns, which is the
    // point where buffered response bytes are transformed and written.
    private class XsltTransformServletResponse extends HttpServletResponseWrapper
            implements Closeable {
        private ServletOutputStream out;

        public XsltTransformServletResponse(HttpServletResponse delegateResponse) {
            super(delegateResponse);
        }

        @Override
        public ServletOutputStream getOutputStream() throws IOException {
            // The stream from the first call is kept and returned again, so everything written
            // to it is transformed on close.
            if (this.out != null) {
                return this.out;
            }
            // The real stream is taken once and, when a response stylesheet exists, wrapped so
            // writes go to memory first.
            this.out = getResponse().getOutputStream();
            if (XsltTransformFilter.this.responseTransformer != null) {
                this.out = new MyServletOutputStream(this.out, XsltTransformFilter.this.responseTransformer);
            }
            return out;
        }

        /**
         * Does nothing if no output stream was ever requested, so responses that were never
         * written are left alone.
         */
        @Override
        public void close() throws IOException {
            if (this.out != null) {
                this.out.close();
            }
        }

        /**
         * Buffers writes like XsltTransformOutputStream, but closes the delegate only after a
         * successful transform; on failure the buffer is cleared and the delegate is left open.
         */
        private class MyServletOutputStream extends ServletOutputStream {
            private final ServletOutputStream out;
            private final TransformerPool transformer;
            private ByteArrayOutputStream buffer;
            private final List<WriteListener> listeners;

            MyServletOutputStream(ServletOutputStream out, TransformerPool responseTransformer) {
                this.out = out;
                this.transformer = responseTransformer;
                this.buffer = new ByteArrayOutputStream();
                this.listeners = new ArrayList<>();
            }

            /**
             * Reports ready while the stream is open, since writes only go to the in-memory
             * buffer.
             */
            public boolean isReady() {
                return buffer != null;
            }

            /**
             * The listener is stored and, while the stream is open, told immediately that writing
             * is possible; an IOException from that callback is ignored.
             */
            public void setWriteListener(WriteListener writeListener) {
                this.listeners.add(writeListener);
                if (this.isReady())
                    try {
                        writeListener.onWritePossible();
                    } catch (IOException ex) {
                        // nothing to do
                    }
            }

            @Override
            public void write(int b) throws IOException {
                if (buffer == null) {
                    throw new IOException("Output stream is already closed!");
                }
                this.buffer.write(b);
            }

            /**
             * Transforms the buffered bytes into the delegate, then closes it; the finally clause
             * marks this stream closed whether or not the transform succeeded.
             */
            @Override
            public void close() throws IOException {
                if (buffer == null) {
                    return;
                }
                try {
                    InputStream is = new ByteArrayInputStream(buffer.toByteArray());

                    transformer.transform(new StreamSource(is), new StreamResult(this.out));
                    this.out.close();
                } finally {
                    buffer = null;
                }
            }
        }
    }

    // Servlet counterpart of XsltTransformRequest: the body is transformed eagerly on the first
    // getInputStream call and served from memory afterwards.
    private class XsltTransformServletRequest extends HttpServletRequestWrapper
            implements Closeable {
        private ServletInputStream in;

        public XsltTransformServletRequest(HttpServletRequest delegateRequest) {
            super(delegateRequest);
        }

        @Override
        public ServletInputStream getInputStream() throws IOException {
            // As with the response, the stream from the first call is kept and returned again,
            // since the underlying source is consumed and closed by the transformation.
            if (this.in != null) {
                return this.in;
            }
            // The original stream is taken from the wrapped request and, with a stylesheet
            // present, fully consumed and closed by the transform.
            this.in = getRequest().getInputStream();
            if (XsltTransformFilter.this.requestTransformer != null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                try {
                    XsltTransformFilter.this.requestTransformer.transform(new StreamSource(this.in), new StreamResult(buffer));
                } finally {
                    this.in.close();
                }
                // The transformed bytes are exposed through a ServletInputStream so callers get
                // the servlet type they expect.
                this.in = new MyServletInputStream(new ByteArrayInputStream(buffer.toByteArray()));
            }
            return this.in;
        }

        @Override
        public void close() throws IOException {
            if (this.in != null) {
                this.in.close();
            }
        }

        /**
         * Servlet input stream over an in-memory byte array; readiness and completion are both
         * derived from how many bytes remain.
         */
        private class MyServletInputStream extends ServletInputStream {
            private final ByteArrayInputStream bis;
            private final List<ReadListener> listeners;

            public MyServletInputStream(ByteArrayInputStream bis) {
                this.bis = bis;
                this.listeners = new ArrayList<>();
            }

            /**
             * Finished means no bytes remain, so an empty transform result is finished from the
             * start and never reports ready.
             */
            public boolean isFinished() {
                return bis.available() == 0;
            }

            public boolean isReady() {
                return bis.available() > 0;
            }

            public void setReadListener(ReadListener readListener) {
                this.listeners.add(readListener);
                // A newly set listener is told data is available only when bytes remain; an
                // IOException from that callback is ignored.
                if (this.isReady()) {
                    try {
                        readListener.onDataAvailable();
                    } catch (IOException ex) {
                        //nothing to do
                    }
                }
            }

            /**
             * After each byte read, every listener is told all data was read once the buffer is
             * empty; with a 3-byte body the third read returns its byte and fires onAllDataRead,
             * and each later read returning -1 fires it again.
             */
            @Override
            public int read() throws IOException {
                try {
                    int c = bis.read();
                    if (isFinished())
                        for (ReadListener listener : this.listeners) {
                            listener.onAllDataRead();
                        }
                    return c;
                } catch (IOException ex) {
                    for (ReadListener listener : this.listeners) {
                        listener.onError(ex);
                    }
                    throw ex;
                }
            }
        }

    }

    /**
     * Pool of transformers.
     */
    private static class TransformerPool {
        /**
         * Wraps the generic resource pool so callers borrow and return a Transformer around each
         * single transform.
         */
        private final IResourcesPool<Transformer> pool;

        /**
         * Building the creator compiles the stylesheet once, so a bad file fails here before the
         * pool is sized and started.
         */
        TransformerPool(File xsltFile, int minSize, int maxSize, SemanticLogger logger) throws ConfigException, PoolException {
            IResourceCreator<Transformer> transformerCreator = new TransformerCreator(xsltFile);
            this.pool = new ResourcesPool<>(transformerCreator, new SemanticLoggerAdapter(logger));
            this.pool.setMinSize(minSize);
            this.pool.setMaxSize(maxSize);
            this.pool.start();
        }

        void stop() {
            this.pool.stop();
        }

        /**
         * The borrowed handle is disposed in finally so the transformer goes back to the pool even
         * when the transform fails; pool and transform errors become RuntimeException, the latter
         * with message and location.
         */
        void transform(StreamSource source, StreamResult result) {
            IResourceHandle<Transformer> transformer = null;
            try {
                transformer = this.pool.getResource();
                transformer.getResource().transform(source, result);
            } catch (PoolException e) {
                throw new RuntimeException(e);
            } catch (TransformerException e) {
                throw new RuntimeException(e.getMessageAndLocation(), e);
            } finally {
                if (transformer != null) {
                    transformer.dispose();
                }
            }
        }
    }

    /** Creator of transformers. */
    private static class TransformerCreator implements IResourceCreator<Transformer> {
        private final TransformerFactory factory;
        private final File xsltFile;

        /**
         * The constructor calls createResource once and discards the result, so a missing file or
         * a stylesheet compile error surfaces at init as ConfigException.
         */
        public TransformerCreator(File xsltFile) throws ConfigException {
            this.factory = new TransformerFactoryImpl();
            this.xsltFile = xsltFile;

            // test
            createResource();
        }

        @Override
        public Transformer createResource() throws ConfigException {
            try (FileInputStream is = new FileInputStream(xsltFile)) {
                Templates template = factory.newTemplates(new StreamSource(is));
                return template.newTransformer();
            } catch (IOException e) {
                throw new ConfigException("Cannot load XSLT transformation file. " + e.getMessage(), e);
            } catch (TransformerException e) {
                throw new ConfigException("Cannot compile XSLT transformation. " + e.getMessageAndLocation(), e);
            }
        }

        /**
         * Transformers hold nothing that needs releasing, so the pool may drop them without
         * cleanup.
         */
        @Override
        public void disposeResource(Transformer resource) {
            // do nothing
        }

        /**
         * Every transformer is reported reusable, so the pool never discards one for being
         * unusable.
         */
        @Override
        public boolean isUsable(Transformer resource) {
            return true;
        }
    }

    // Servlet filter returned by createInstance; it reads the pools of the XsltTransformFilter
    // that created it.
    private class FilterInstance implements Filter {

        @Override
        public void init(FilterConfig filterConfig) throws ServletException {
            //nothing to do
        }

        /**
         * Request and response are cast to their HTTP types, so a non-HTTP pair fails with
         * ClassCastException; after the chain returns, the request is closed first and then the
         * response, whose close performs the response transform.
         */
        @Override
        public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws ServletException, IOException {
            XsltTransformServletRequest requestWrapper = new XsltTransformServletRequest((HttpServletRequest) request);
            XsltTransformServletResponse responseWrapper = new XsltTransformServletResponse((HttpServletResponse) response);
            chain.doFilter(requestWrapper, responseWrapper);

            safeClose(requestWrapper);
            safeClose(responseWrapper);
        }

        /**
         * Only IOException is caught and logged, so a RuntimeException from a failed transform
         * during close still propagates to the caller.
         */
        private void safeClose(Closeable closable) {
            try {
                closable.close();
            } catch (IOException ex) {
                logger.messageId("Cannot close").param("closable", closable)
                        .throwable(ex).error();
            }
        }

        @Override
        public void destroy() {
            //nothing to do
        }
    }
}
