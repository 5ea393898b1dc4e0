/*
 * Adapts an online service to Kafka request handling: handleRequest runs the online service on the
 * request and response. On a ServiceExecutionException it logs the error and has the executor
 * write it into the response. prepareResponse supplies a new response aimed at the output topic
 * given at construction.
 */
package com.garnolor.dqc.streaming.online.service;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.online.core.service.IServiceExecutor;
import com.garnolor.dqc.streaming.IKafkaRequest;
import com.garnolor.dqc.streaming.IKafkaResponse;
import com.garnolor.dqc.streaming.IKafkaService;
import com.garnolor.dqc.streaming.KafkaResponse;
import com.garnolor.dqc.web.AuthorizationException;

import java.io.IOException;

public class KafkaServiceImpl implements IKafkaService {
    private final IOnlineService onlineService;
    private ILogger logger;
    /**
     * Set after construction by KafkaOnlineService.setExecutor; it must be set before a failing
     * request arrives, since the catch block in handleRequest calls it.
     */
    protected IServiceExecutor executor;
    private String outputTopic;

    public KafkaServiceImpl(IOnlineService onlineService, ILogger logger, String outputTopic) {
        this.onlineService = onlineService;
        this.logger = logger;
        this.outputTopic = outputTopic;
    }

    public void setExecutor(IServiceExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void handleRequest(IKafkaRequest request, IKafkaResponse response) throws IOException, AuthorizationException {
        try {
            this.onlineService.execute(request, response);
        }
        catch (ServiceExecutionException e) {
            logger.fatal("Cannot handle the JMS request: " + e.getMessage(), e);
            executor.reportError(response, e);
        }
    }

    @Override
    public IKafkaResponse prepareResponse(IKafkaRequest request) {
        return new KafkaResponse(outputTopic);
    }
}
