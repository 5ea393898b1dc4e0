/*
 * Writes records from one or two input queues to a Collibra import endpoint as a series of import
 * jobs, with at most `parallelism` jobs running at once. run starts a thread pool in which
 * RecordTaker tasks copy queue batches into RecordBuffer objects while an InstanceExecutor drains
 * them. For assets and then relations, the executor installs a record processor, and write loops
 * once a second: it polls running jobs through the jobs endpoint and fills each free slot in
 * activeJobs with a job built from the next import file. Rejected records go to the assets or
 * relations receiver, which each writer finishes before closing its input queue.
 */
package com.garnolor.dqc.tasks.io.collibra.write;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.url.IUrlResource;
import com.garnolor.dqc.io.http.CommonHttpClient;
import com.garnolor.dqc.io.http.HttpClientException;
import com.garnolor.dqc.io.http.RequestTimeoutException;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.contribution.IUrlResourceSupport;
import com.garnolor.dqc.tasks.io.collibra.read.CollibraApiProcessor;
import com.garnolor.dqc.tasks.io.collibra.read.CollibraHierarchyFactory;
import com.garnolor.dqc.tasks.io.collibra.ui.CollibraImportEndpoint;
import com.garnolor.dqc.tasks.io.collibra.ui.CollibraImportJobStatusCode;
import com.garnolor.dqc.tasks.io.collibra.ui.CollibraJobsEndpoint;
import com.garnolor.dqc.tasks.io.collibra.ui.ICollibraImportEndpoint;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CollibraWriterInstance extends ComplexStepBase {

    private int parallelism;
    private CollibraApiProcessor processor;
    /**
     * Job slots, one per allowed parallel import, where null marks a free slot. run sizes the
     * array from parallelism before any write starts.
     */
    private CollibraImportJob[] activeJobs;
    private ICollibraImportEndpoint importEndpoint;
    private CollibraJobsEndpoint jobsEndpoint;
    private ILogger logger;
    private IProcessContext context;
    private IUrlResource resource;
    private CollibraHierarchyFactory factory = new CollibraHierarchyFactory();
    private CommonHttpClient client = new CommonHttpClient();
    private CollibraWriter cfg;
    private IRecordReceiver assetsReceiver;
    private IRecordReceiver relationsReceiver;
    private IQueueOutputEndpoint assqe;
    private IQueueOutputEndpoint relqe;
    /**
     * Each buffer is shared between one RecordTaker and the InstanceExecutor. run creates a buffer
     * only for a configured side, so the other one stays null.
     */
    RecordBuffer assetBuffer;
    RecordBuffer relationBuffer;
    /**
     * The three threads cover the writer task and up to two record takers that run beside it. The
     * pool is shut down through the context's disposable handlers.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(3);

    /**
     * Used by write, createNewProcess and the InstanceExecutor. The executor replaces it when it
     * switches from assets to relations.
     */
    private ICollibraWriterRecordProcessor recordProcessor;


    /**
     * In this single-queue form, the input and output queues go to the asset side when an asset
     * writer config exists, and to the relation side otherwise. A null output queue sends rejected
     * records to IRecordReceiver.TRASH; otherwise a QueueBatcher feeds them into the output queue.
     */
    public CollibraWriterInstance(IProcessContext context, CollibraWriter cfg, IQueueOutputEndpoint inqe, IQueueInputEndpoint outqe) {
        this.cfg = cfg;
        this.context = context;
        IUrlResourceSupport urlSupport = this.context.getModelContext().getContributedSupport(IUrlResourceSupport.class);
        resource = urlSupport.getUrlByName(cfg.getUrlResource());
        importEndpoint = new CollibraImportEndpoint(resource.getUrl());
        jobsEndpoint = new CollibraJobsEndpoint(resource.getUrl());
        logger = context.getLogger();
        parallelism = cfg.getParallelism();
        if(cfg.getAssetWriterConfig() != null){
            assqe = inqe;
            if(outqe == null){
                assetsReceiver = IRecordReceiver.TRASH;
            } else {
                assetsReceiver = new QueueBatcher(outqe, 50);
            }
        } else {
            relqe = inqe;
            if(outqe == null){
                relationsReceiver = IRecordReceiver.TRASH;
            } else {
                relationsReceiver = new QueueBatcher(outqe, 50);
            }
        }
    }

    /**
     * In this two-queue form, assets and relations each get their own input and output queue, with
     * the same null-output rule as the single-queue constructor.
     */
    public CollibraWriterInstance(IProcessContext context, CollibraWriter cfg, IQueueOutputEndpoint assqe, IQueueOutputEndpoint relqe, IQueueInputEndpoint outAssQe, IQueueInputEndpoint outRelQe) {
        this.cfg = cfg;
        this.context = context;
        IUrlResourceSupport urlSupport = this.context.getModelContext().getContributedSupport(IUrlResourceSupport.class);
        resource = urlSupport.getUrlByName(cfg.getUrlResource());
        importEndpoint = new CollibraImportEndpoint(resource.getUrl());
        jobsEndpoint = new CollibraJobsEndpoint(resource.getUrl());
        logger = context.getLogger();
        parallelism = cfg.getParallelism();
        this.assqe = assqe;
        this.relqe = relqe;
        if(outAssQe == null){
            assetsReceiver = IRecordReceiver.TRASH;
        } else {
            assetsReceiver = new QueueBatcher(outAssQe, 50);
        }
        if(outRelQe == null){
            relationsReceiver = IRecordReceiver.TRASH;
        } else {
            relationsReceiver = new QueueBatcher(outRelQe, 50);
        }
    }

    /**
     * Runs the writer side, doing assets first and then relations, each to completion. The
     * configuration is validated before asset writing, and the validator's columns feed the asset
     * processor. After each write, the receiver is finished and then that side's input queue is
     * closed.
     */
    public class InstanceExecutor implements Callable {
        @Override
        public Object call() throws Exception {
            if(cfg.getAssetWriterConfig() != null){
                CollibraWriterConfigurationValidator validator = new CollibraWriterConfigurationValidator(cfg,processor, factory, logger, resource.getUrl());
                validator.validateConfig();

                recordProcessor = new CollibraAssetWriterRecordProcessor(assetBuffer, cfg.assetsFormat(), cfg.getAssetWriterConfig(), validator.getCfgColumns(), assetsReceiver);
                write();
                assetsReceiver.finish();
                assqe.close();
            }
            if(cfg.getRelationWriterConfig() != null){
                recordProcessor = new CollibraRelationWriterRecordProcessor(relationBuffer, cfg.relationsFormat(), cfg.getRelationWriterConfig(), relationsReceiver);
                write();
                relationsReceiver.finish();
                relqe.close();
            }
            return null;
        }

    }

    /**
     * The setup order matters. The client and executor are registered for disposal first, and the
     * client is configured before the processor is built on it. The processor, activeJobs and both
     * buffers must exist before invokeAll starts the tasks that read them.
     */
    @Override
    public void run() throws Exception {
        context.addDisposableHandler(client);
        context.addDisposableHandler(executorService::shutdownNow);
        client.configureFromResource(resource);
        processor = new CollibraApiProcessor(client, factory);
        activeJobs = new CollibraImportJob[parallelism];
        InstanceExecutor executor = new InstanceExecutor();
        List<Callable<Object>> tasks = new ArrayList<>();
        tasks.add(executor);
        if(cfg.getAssetWriterConfig() != null){
            assetBuffer = new RecordBuffer();
            RecordTaker assetTaker = new RecordTaker(assqe, assetBuffer);
            tasks.add(assetTaker);
        }
        if(cfg.getRelationWriterConfig() != null){
            relationBuffer = new RecordBuffer();
            RecordTaker relationTaker = new RecordTaker(relqe, relationBuffer);
            tasks.add(relationTaker);
        }
        //run the writer task and all record takers in parallel
        List<Future<Object>> futures = executorService.invokeAll(tasks);
        // invokeAll returns only after every task has ended. The first failed future in list order
        // (writer, then asset taker, then relation taker) has its ExecutionException rethrown.
        for (Future<Object> future : futures) {
            try {
                future.get();
            } catch (ExecutionException e) {
                throw e;
            }
        }
    }
    //polls job statuses and starts new import jobs until no job is active
    public void write() throws Exception {
        for (CollibraImportJob job: activeJobs) {
            job = null;
        }
        // Each round first frees the slots of finished jobs, then fills free slots. The loop ends
        // only when every slot is empty after filling, which means createImportFile returned null
        // for each free slot because the buffer was closed and drained. The thread sleeps one
        // second between rounds.
        while (true) {
            checkProcessStatuses();
            createNewProcess();
            if(isEnd()) break;
            Thread.sleep(1000);
        }
    }
    //true when no import job is active
    public boolean isEnd(){
        // Counts free slots. With parallelism 3 and slots [null, job, null], c is 2 and the result
        // is false.
        int c = 0;
        for (int i = 0; i < parallelism; i++) {
            if(activeJobs[i] == null) c++;
        }
        if(c == parallelism) return true;
        return false;
    }

    /**
     * Fills each free slot with a new job. createImportFile can wait until its buffer holds enough
     * records or is closed, so this call may hold the writer thread for a while.
     */
    public void createNewProcess() throws Exception {
        for (int i = 0; i < parallelism; i++) {
            if(activeJobs[i] == null){
                File importFile = recordProcessor.createImportFile();
                if (importFile != null){
                    CollibraImportJob newJob
                            = processor.runImportJob(importFile, importEndpoint);
                    // The new job is marked WAITING locally so that the next status check has an
                    // old state to compare with.
                    newJob.setCurrentStatus(CollibraImportJobStatusCode.WAITING,"dummy");
                    activeJobs[i] = newJob;
                    logger.info("New Collibra import job with id: " + newJob.getProcessId() + " was created.");
                }
            }
        }
    }

    /**
     * For each running job, the state from before the update is kept. A change is logged at info
     * level and an unchanged state at debug level.
     */
    public void checkProcessStatuses() throws IOException, HttpClientException, RequestTimeoutException {
            for (int i = 0; i < parallelism; i++) {
                if(activeJobs[i] == null) {
                    //nothing to do;
                } else {
                    //something is running;
                    CollibraImportJobStatusCode oldCode = activeJobs[i].getCurrentStatus().getImportJobStatusState();
                    processor.updateImportJobStatus(activeJobs[i], jobsEndpoint);
                    CollibraImportJobStatusCode code = activeJobs[i].getCurrentStatus().getImportJobStatusState();
                    String message = activeJobs[i].getCurrentStatus().getImportJobStatusMessage();

                    // States not listed here leave the job in its slot.
                    switch(code) {
                        case CANCELING:
                        case RUNNING:
                        case WAITING:
                            if(code != oldCode) {
                                //status changed
                                logger.info("The Collibra import job id: " +  activeJobs[i].getProcessId() + " changed it status from: "+oldCode.toString() + " to: "+ code.toString());
                            } else {
                                //status unchanged
                                logger.debug("The Collibra import job id: " +  activeJobs[i].getProcessId() + " is being processed and it is in state: "+ code.toString());
                            }
                            break;
                        // Terminal states clean up the job and free its slot, which
                        // createNewProcess can refill in the same round.
                        case CANCELED:
                        case COMPLETED:
                        case ERROR:
                            //the process has finished
                            logger.info("The Collibra import job id: " +  activeJobs[i].getProcessId()
                                    + " finished with status: " + code.toString());
                            logger.info("the original message is: "+message);
                            activeJobs[i].cleanProcess();
                            activeJobs[i] = null;
                            break;
                    }
                }
            }
    }
    /**
     * Copies batches from one input queue into a RecordBuffer until getBatch returns null.
     */
    private class RecordTaker implements Callable {

        private IQueueOutputEndpoint inqe;
        private RecordBuffer buffer;

        protected RecordTaker(IQueueOutputEndpoint inqe, RecordBuffer buffer){
            this.inqe = inqe;
            this.buffer = buffer;
        }

        @Override
        public Object call() throws Exception {
            try {
                for (;;) {
                    IRecord[] batch = inqe.getBatch();
                    if (batch == null) break;
                    buffer.addRecords(batch);
                }
            } finally {
                buffer.close();
            }
            return null;
        }
    }
}
