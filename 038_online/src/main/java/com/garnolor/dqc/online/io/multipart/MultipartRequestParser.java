/*
 * Splits a multipart request body into parts and sends each part to a sub-parser chosen by the
 * part's Content-Id header. Sub-parsers are registered with addParser before parsing. parse then
 * reads the parts in stream order, wraps each one in a request of its own and hands it, with the
 * shared execution context, to the matching parser. setLogger gives a derived logger to every
 * parser registered at that moment.
 */
package com.garnolor.dqc.online.io.multipart;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.io.multipart.MultipartPart;
import com.garnolor.dqc.io.multipart.MultipartReader;
import com.garnolor.dqc.online.cfg.multipart.MultipartInputFormat;
import com.garnolor.dqc.online.core.ServerSideException;
import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.online.core.service.ServiceExecutionContext;
import com.garnolor.dqc.online.io.BaseRequestParser;
import com.garnolor.dqc.online.io.IRequestParser;
import com.garnolor.dqc.online.io.SimpleRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A parser capable of parsing content encoded with Multipart/Mixed mime type. It processes each separate multi-part
 * and passes it on to the parser registered for its content id.
 */
public class MultipartRequestParser extends BaseRequestParser {

    /**
     * Keyed by Content-Id value; registering the same id twice keeps only the later parser.
     */
    private Map<String, IRequestParser> parsers;

    public MultipartRequestParser(MultipartInputFormat multipartFormat) {
        parsers = new HashMap<String, IRequestParser>();

    }

    /**
     * Registers a new content ID with a parser for processing data from
     * that part.
     */
    public void addParser(String contentId, IRequestParser parser) {
        parsers.put(contentId, parser);
    }

    @Override
    public void parse(IRequest request, ServiceExecutionContext context) throws ServiceExecutionException {
        try {
            MultipartReader reader = new MultipartReader(request.getInputStream(), request.getContentType());

            try{
                MultipartPart part = null;
                // Reads parts until the reader reports none left, so an empty body dispatches
                // nothing.
                while((part = reader.nextMultipartPart())!= null) {
                    String contentId = part.getHeader("Content-Id");

                    IRequestParser parser = parsers.get(contentId);
                    // A part whose id has no registered parser is logged and skipped, so unknown
                    // parts never fail the request.
                    if (parser == null) {
                        logger.warn("Cannot find parser for multipart Content-Id: " + contentId + "! Part skipped.");
                        continue;
                    }
                    // Each part becomes a standalone request that carries its own headers and
                    // stream but the outer request's user identity.
                    IRequest partRequest = new SimpleRequest(part.getAllHeaders(), part.getInputStream(), request.getUserIdentity());
                    parser.parse(partRequest, context);
                }
            } finally {
                // Closed in finally so the reader is closed even when a sub-parser throws.
                reader.close();
            }
        } catch (IOException e) {
            throw new ServerSideException(e.getMessage(), e);
        }
    }


    public void setLogger(ILogger parentLogger) {
        logger = parentLogger.createSubLogger("DataParser");
        super.setLogger(logger);
        // Only parsers added before this call receive the logger.
        for (IRequestParser parser : parsers.values()) {
           parser.setLogger(logger);
        }
    }
}
