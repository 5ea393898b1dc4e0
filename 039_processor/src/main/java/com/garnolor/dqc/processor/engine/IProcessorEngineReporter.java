package com.garnolor.dqc.processor.engine;

/**
 * DT Processor engine status and error reporting.
 */
public interface IProcessorEngineReporter {

    /**
     * Report log message.
     * @param level log message level
     * @param path object path statuses are related to
     * @param message log message
     * @param error error instance
     */
    void log(ReportLevel level, String[] path, String message, Throwable error);

    /**
     * Report an error.
     * @param errorLevel error message level
     * @param objectPath path of object statuses are relating to
     * @param messageKey message key
     * @param params message parameters
     * @param error error instance
     */
    void reportError(ReportLevel errorLevel, String[] objectPath, String messageKey, Object[] params, Throwable error);

    /**
     * Report an error.
     * @param errorLevel error message level
     * @param objectPath path of object statuses are relating to
     * @param messageKey message key
     * @param params message parameters
     * @param detailedMessage detailed messsage
     */
    void reportError(ReportLevel errorLevel, String[] objectPath, String messageKey, Object[] params, String detailedMessage);

    /**
     * Log message level. Levels are ordered according to severity of the messages.
     */
    enum ReportLevel {

        /**
         * Constants are listed from least to most severe, so ordinal order matches severity order.
         */
        DEBUG,
        INFO,
        WARNING,
        ERROR

    }


}
