package com.garnolor.dqc.model.elements.steps;

/**
 * Interface describing model elements that depend on Unify engine.
 * Unify objects are used by algorithms for accessing and working with local repository, and/or engine modes.
 * Both should be known, so we can suggest changes when converting model to different engine version.
 *
 */
public interface IUnifyEngine {

    /**
     * @return true if algorithm uses database repository
     */
    boolean usesDatabaseRepository();

    /**
     * @return true if algorithm uses an extended database repository (with DI_* tables).
     */
    boolean isExtendedRepository();

    /**
     * This creates DDL with given options for local database repository. If algorithm does not use local database
     * repository, then this is ignored.
     *
     * @param createEngineMode
     *            true when engine mode should be created
     * @param truncateOncreate
     *            truncate tables if they exists
     * @param createHeavyMemoryTables
     *            create heavy memory tables
     * @return creation script with/without DROPs or blank string when repository should not be created
     * @throws Exception
     *             on failure
     */
    String createDatabaseRepositoryDDL(boolean createEngineMode, boolean truncateOncreate,
            boolean createHeavyMemoryTables) throws Exception;

}
