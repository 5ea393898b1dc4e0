/*
 * Starts and stops a background monitoring logger around a processor run. The processor first
 * hands over its monitoring repository through customizeMonitoring. beforeStart then opens the
 * output streams, builds the logger with that repository, writes the start line and launches the
 * logger on its own thread. afterStop tells the logger to finish and write the final state.
 */
package com.garnolor.dqc.processor.monitoring.file;

import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.monitoring.MonitoringRuntimeRepository;
import com.garnolor.dqc.processor.internal.runner.IProcessor;
import com.garnolor.dqc.processor.internal.runner.components.AbstractProcessHookAdapter;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class FileMonitoringHook extends AbstractProcessHookAdapter {

    private FileMonitoringLogger logger;
    private String fileName;
    private boolean stdout;


    private int loggingIntervalInMins;


    private PrintStream loggerFile;


    private PrintStream loggerConsole;


    private MonitoringRuntimeRepository monitoring;

    /**
     * Takes a snapshot of the configuration at construction, so later changes to the config object
     * have no effect here.
     */
    public FileMonitoringHook(FileLoggerComp config){
        this.fileName = config.getFileName();
        this.stdout = config.isStdout();
        this.loggingIntervalInMins = config.getLoggingIntervalInMins();
    }

    @Override
    public void afterStop(IProcessor processor) {
        logger.stop();
    }

    @Override
    public void beforeStart(IProcessor processor, IModel model) {
        setupStreams(processor.getRuntimeModel().getContext().getModelContext().getFileSystem());
        // The stored repository is passed on here, so customizeMonitoring has to have run first.
        // Minutes become milliseconds: an interval of 5 gives 5 * 1000 * 60 = 300000.
        logger = new FileMonitoringLogger(monitoring, loggerConsole, loggerFile, loggingIntervalInMins * 1000 * 60);

        // The start header is written before the thread starts, so it always comes ahead of the
        // first periodic snapshot.
        logger.beforeStart();
        Thread loggerThread = new Thread(logger);
        // As a non-daemon thread it keeps the JVM alive while its loop runs; afterStop ends the
        // loop through logger.stop().
        loggerThread.setDaemon(false);
        loggerThread.start();
    }


    private void setupStreams(IFileSystem fileSystem) {
        File logFile = null;
        try {
            // When stdout is false the console stream stays null, and the logger then writes only
            // to the file.
            if(stdout){
                loggerConsole = System.out;
            }
            logFile = fileSystem.getFile(fileName);
            // Opens the file in append mode, so output from earlier runs is kept and the new lines
            // are added after it.
            loggerFile = new PrintStream(new FileOutputStream(logFile, true));
        } catch (FileNotFoundException e) {
            throw new IllegalStateException("Error when creating monitoring file:" + logFile.getAbsolutePath());
        } catch (PathException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    @Override
    public void customizeMonitoring(MonitoringRuntimeRepository monitoring) {
        this.monitoring = monitoring;
    }

    public MonitoringRuntimeRepository getMonitoring() {
        return monitoring;
    }
}
