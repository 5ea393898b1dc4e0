package com.garnolor.dqc.tasks.io.collibra.write;

import com.garnolor.dqc.tasks.io.collibra.ui.CollibraImportJobStatusCode;

import java.io.File;

/**
 * Representation of one submitted job inside the Collibra caching system.
 */
public class CollibraImportJob {

    /**
     * User defined Collibra job UUID from the Collibra API.
     */
    private String id;
    /**
     * Asset definition that should be imported.
     */
    private File associatedFile;
    /**
     * Current status of the Collibra import job as defined by <code>CollibraImportJobStatus</code>.
     */
    private CollibraImportJobStatus currentStatus;

    /**
     * Constructor only with properties that won't change.
     * @param id User defined Collibra job UUID from the Collibra API.
     * @param file File with definition about the defined import batch.
     */
    public CollibraImportJob(String id, File file) {
        // The id and file are fixed for the job's life; only the status is replaced later, so a
        // job starts with a null status until the first setCurrentStatus call.
        this.id = id;
        this.associatedFile = file;
    }

    /**
     * Returns the process id of the import job.
     * @return Process id of the import job given in the constructor.
     */
    public String getProcessId() {
        return id;
    }

    /**
     * Returns the file that is being processed.
     * @return A file that contains information about the process being imported.
     */
    public File getProcessFile() {
        return associatedFile;
    }

    /**
     * The associated job files must be deleted after processing.
     * This is a hard delete of the job file associated with this class.
     */
    public void cleanProcess() {
        // The boolean result of File.delete is ignored, so a failed delete leaves the file behind
        // without any signal to the caller.
        associatedFile.delete();
    }

    /**
     * Mutator for updating the current status of the import job.
     * @param state State of the import process.
     * @param message Internal message in the import job.
     */
    public void setCurrentStatus(CollibraImportJobStatusCode state, String message) {
        // Each update builds a new status object rather than mutating the old one, so a status
        // already handed out by getCurrentStatus keeps its old state and message.
        currentStatus = new CollibraImportJobStatus(state, message);
    }

    /**
     * Accessor for getting the current status of the import job.
     * @return Current status of the import job.
     */
    public CollibraImportJobStatus getCurrentStatus() {
        return currentStatus;
    }

    /**
     * Current status of the <code>CollibraImportJob</code>.
     */
    public class CollibraImportJobStatus {

        private CollibraImportJobStatusCode state;
        private String message;

        /**
         * The constructor is private, so only the enclosing job can create status objects, and
         * each one belongs to a specific job instance.
         */
        private CollibraImportJobStatus(CollibraImportJobStatusCode state, String message) {
            this.state = state;
            this.message = message;
        }

        public CollibraImportJobStatusCode getImportJobStatusState() {
            return state;
        }

        public String getImportJobStatusMessage() {
            return message;
        }
    }
}
