/*
 * Times how long the rest of the filter chain takes for each request and writes one line per
 * request to a sub-logger, at a configurable level. init creates that sub-logger from name, so
 * init must run before doFilter.
 */
package com.garnolor.dqc.jms.filters;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.logging.appenders.Level;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.jms.IJmsRequest;
import com.garnolor.dqc.jms.IJmsResponse;
import com.garnolor.dqc.server.config.IServerConfig;

import java.util.Date;

/**
 * Logger with response time to a specified log stream.
 */
public class JmsResponseTimeLogger implements IJmsFilter {
    private static final ThreadSafeSimpleDateFormat durationFormat = new ThreadSafeSimpleDateFormat("mm:ss.SSS");

    /**
     * Name of the sub-logger that init creates under the parent logger.
     */
    private String name = "RequestLog";
    /**
     * Level that doFilter logs at; DEBUG unless set.
     */
    private Level level = Level.DEBUG;

    private String[] headers = new String[0];

    private ILogger logger;

    /**
     * Logger name.
     *
     * @return logger name
     */
    public String getName() {
        return name;
    }

    /**
     * Logger name.
     *
     * @param name logger name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Verbosity level.
     *
     * @return verbosity level
     */
    public Level getLevel() {
        return level;
    }

    /**
     * Verbosity level.
     *
     * @param level verbosity level
     */
    public void setLevel(Level level) {
        this.level = level;
    }

    /**
     * Headers to display.
     *
     * @return headers to display
     */
    @Invisible
    public String[] getHeaders() {
        return headers;
    }

    /**
     * Headers to display.
     *
     * @param headers headers to display
     */
    public void setHeaders(String[] headers) {
        this.headers = headers;
    }

    @Override
    public void init(IServerConfig serverConfig, ILogger logger) {
        this.logger = logger.createSubLogger(name);
    }

    @Override
    public void destroy() {
        // nop
    }

    @Override
    public void doFilter(IJmsRequest request, IJmsResponse response, IJmsFilterChain chain) throws Exception {
        long start = System.currentTimeMillis();

        // If the chain throws, the exception propagates and no line is logged.
        chain.doFilter(request, response);

        long stop = System.currentTimeMillis();

        StringBuffer msg = new StringBuffer();

        msg.append("[").append(request.getCorrelationId()).append("] ");
        msg.append("Request-response time: " + durationFormat.format(new Date(stop - start)));

        // Names that StringUtil.trimToNull returns as null are left out. With correlation id abc,
        // request destination Q.IN and no response destination, the line ends in "[abc]
        // Request-response time: ... - Q.IN -> ".
        String requestDestinationName = StringUtil.trimToNull(request.getDestinationName());
        String responseDestinationName = StringUtil.trimToNull(response.getDestinationName());

        if(requestDestinationName != null) {
            msg.append(" - " + requestDestinationName);
        }

        // The arrow shows if either name is present; with both absent only the correlation id and
        // the time are logged.
        if(requestDestinationName != null || responseDestinationName != null) {
            msg.append(" -> ");
        }

        if(responseDestinationName != null) {
            msg.append(responseDestinationName + " ");
        }

        // FATAL, WARNING and INFO go to their own logger methods; DEBUG and any other level fall
        // through to debug.
        switch (level) {
            case FATAL:
                logger.fatal(msg.toString());
                break;
            case WARNING:
                logger.warn(msg.toString());
                break;
            case INFO:
                logger.info(msg.toString());
                break;
            default:
                logger.debug(msg.toString());
        }
    }
}
