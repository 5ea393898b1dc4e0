package com.garnolor.dqc.tasks.identify.repository.file.rel;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.identify.common.AttributeRecord;
import com.garnolor.dqc.tasks.identify.override.MORule;
import com.garnolor.dqc.tasks.identify.repository.IRepository;
import com.garnolor.dqc.tasks.identify.repository.RepositoryConfig;
import com.garnolor.dqc.tasks.identify.repository.RepositoryProperties;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * File based relational repository implementation. A single implementation object is shared
 * for each repository folder; write operations are skipped in read-only mode.
 */
public class RelRepository implements IRelRepository {

  /** Map shared within whole JVM for get-or-create pattern - to open only one instance per folder */
  private final static Map repositories = new HashMap();
  /** Related repository implementation object */
  private final RelRepositoryImpl impl;
  /** Shall update be disabled? */
  private final boolean readOnly;
  /** Dirty read in read-only mode - transaction handling is skipped */
  private final boolean dirtyReadOnly;
  
  /**
   * Private "default" constructor.
   * @param impl repository implementation
   * @param readOnly disable updates
   * @param dirtyRead dirty read flag
   */
  private RelRepository(RelRepositoryImpl impl, boolean readOnly, boolean dirtyRead) {
    // Dirty read only takes effect together with read-only; a writable repository always runs its
    // transaction handling.
    this.impl = impl;
    this.readOnly = readOnly;
    this.dirtyReadOnly = dirtyRead && readOnly;
  }

  /**
   * Get global repository for specified parameters.
   * @param attrSerializer attribute serialization object
   * @param context model context
   * @param prop repository parameters
   * @param cfg configuration settings
   * @return single repository for specified folder
   */
  static public IRelRepository getRepository(ISerializer attrSerializer, IModelContext context, RepositoryProperties prop, RepositoryConfig cfg) {
    // All settings are taken from the properties; cfg is handed on as it is.
    return getRepository(attrSerializer, context, prop.getFolder(), prop.getLogFolder(), prop.isReadOnly(), prop.isDirtyRead(), prop.isSaveLogs(), prop.isDirectUpdate(), cfg);
  }

  /**
   * Get global repository for specified folder - this method forces to use single repository instance 
   * for single folder.
   * @param attrSer attribute serialization object
   * @param context model context
   * @param folder repository folder
   * @param logFolder folder for logging
   * @param readOnly disable updates
   * @param dirtyRead dirty read flag
   * @param saveLogs flag to enable log saving
   * @param directUpdate enable direct update?
   * @param cfg configuration object
   * @throws RuntimeException if repository object cannot be created
   * @return single repository for specified folder
   */
  static synchronized private RelRepository getRepository(ISerializer attrSer, IModelContext context, String folder, String logFolder,
    boolean readOnly, boolean dirtyRead, boolean saveLogs, boolean directUpdate, RepositoryConfig cfg) {
    // The map is keyed by the folder string, so differently written paths to one folder yield
    // separate instances.
    RelRepositoryImpl rep = (RelRepositoryImpl) repositories.get(folder);

    // check instantiated
    if (rep == null) {
      // Creation happens under the class lock, so two callers asking for the same folder at once
      // still get one shared impl.
      try {
        rep = new RelRepositoryImpl(context.getFileSystem(), folder, attrSer);
        repositories.put(folder, rep);
      } catch (Exception exc) {
        throw new RuntimeException("Unable to create repository object - " + folder, exc);
      }
    }
    // Properties and config are applied to the shared impl on every call, so the last caller's
    // settings take effect for all wrappers of that folder.
    rep.setProps(logFolder, saveLogs, readOnly, directUpdate);
    rep.setConfig(cfg);
    // Each caller gets its own wrapper with its own read-only and dirty-read flags around the
    // shared impl.
    return new RelRepository(rep, readOnly, dirtyRead);
  }
  
  /**
   * Create default repository properties
   * @param folder physical folder
   * @return default properties for relation repository
   */
  static public RepositoryProperties createProperties(String folder) {
    RepositoryProperties prop = new RepositoryProperties();
    prop.setFolder(folder);
    return prop;
  }
  
  // standard IRepository implementation
  
  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#getConfig()
   */
  @Override
  public RepositoryConfig getConfig() {
    return impl.getConfig();
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#acceptMOReunify(java.lang.String)
   */
  @Override
  public void acceptMOReunify(String pk) throws IOException {
    // In read-only mode write calls return without effect and without error.
    if (readOnly) {
      return;
    }
    impl.acceptMOReunify(pk);
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#close()
   */
  @Override
  public void close() throws IOException, InterruptedException {
    impl.close();
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#commitTransaction()
   */
  @Override
  public void commitTransaction() throws IOException {
    if (dirtyReadOnly) {
      return;
    }
    // The read-only flag is passed on so the impl can handle read-only transactions differently.
    impl.commitTransaction(readOnly);
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#deleteMORule(com.garnolor.dqc.tasks.identify.override.MORule)
   */
  @Override
  public void deleteMORule(MORule rule) throws IOException {
    if (readOnly) {
      return;
    }
    impl.deleteMORule(rule);
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#deleteRecord(java.lang.String, java.lang.String[], java.util.Date)
   */
  @Override
  public void deleteRecord(String pk, String[] key, Date timestamp) throws IOException {
    if (readOnly) {
      return;
    }
    impl.deleteRecord(pk, key, timestamp);
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#flush()
   */
  @Override
  public void flush() throws IOException {
    if (readOnly) {
      return;
    }
    impl.flush();
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#getMaxId()
   */
  @Override
  public long getMaxId() throws IOException {
    return impl.getMaxId();
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#getMOReunify()
   */
  @Override
  public String[] getMOReunify() {
    return impl.getMOReunify();
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#getMORules()
   */
  @Override
  public MORule[] getMORules() {
    return impl.getMORules();
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#getMORule(java.lang.String)
   */
  @Override
  public MORule getMORule(String childPk) {
    return impl.getMORule(childPk);
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#getReader()
   */
  @Override
  public Reader getReader() throws IOException {
    return impl.getReader();
  }
  
  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.file.rel.IRelRepository#contains(java.lang.String)
   */
  @Override
  public boolean contains(String pk) throws IOException {
    return impl.contains(pk);
  }
  
  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#getDeletedTimestamp(java.lang.String)
   */
  @Override
  public Date getDeletedTimestamp(String pk) throws IOException {
    return impl.getDeletedTimestamp(pk);
  }
  
  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.file.rel.IRelRepository#getRecords(java.util.Set)
   */
  @Override
  public Reader getRecords(Set pks) throws IOException {
    return impl.getRecords(pks);
  }
  
  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#getRecordsForKey(java.lang.String)
   */
  @Override
  public Reader getRecordsForKey(String key) throws IOException {
    // This implementation does not support lookup by key; callers use getRelationIterator and
    // getRecords.
    throw new IllegalStateException("not implemented");
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#getRecord(java.lang.String, com.garnolor.dqc.tasks.identify.common.AttributeRecord[], java.lang.String[][])
   */
  @Override
  public IRecord getRecord(String pk, AttributeRecord[] attrA, String[][] keyA) throws IOException {
    // Single-record lookup by pk is not supported either; RepositoryExpander calls this method, so
    // it cannot run over this class.
    throw new IllegalStateException("not implemented");
  }
  
  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.file.rel.IRelRepository#getRelationIterator(java.lang.String)
   */
  @Override
  public Iterator getRelationIterator(String key) throws IOException {
    return impl.getRelationIterator(key);
  }
  
  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#getWriter()
   */
  @Override
  public Writer getWriter() throws IOException {
    return impl.getWriter();
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#open()
   */
  @Override
  public void open() throws IOException, InterruptedException {
    impl.open();
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#size()
   */
  @Override
  public int size() {
    return impl.size();
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#updateRecord(java.lang.String, com.garnolor.dqc.model.elements.data.IRecord, com.garnolor.dqc.tasks.identify.common.AttributeRecord, java.lang.String[], java.lang.String[])
   */
  @Override
  public void updateRecord(String pk, IRecord record, AttributeRecord attr, String[] key, String[] oldKey)
      throws IOException {
    if (readOnly) {
      return;
    }
    impl.updateRecord(pk, record, attr, key, oldKey);
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#insertRecord(java.lang.String, com.garnolor.dqc.model.elements.data.IRecord, com.garnolor.dqc.tasks.identify.common.AttributeRecord, java.lang.String[])
   */
  @Override
  public void insertRecord(String pk, IRecord record, AttributeRecord attr, String[] key) throws IOException {
    if (readOnly) {
      return;
    }
    impl.insertRecord(pk, record, attr, key);
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#rollbackTransaction()
   */
  @Override
  public void rollbackTransaction() throws IOException {
    if (dirtyReadOnly) {
      return;
    }
    impl.rollbackTransaction(readOnly);
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#setMaxId(long)
   */
  @Override
  public void setMaxId(long id) throws IOException {
    if (readOnly) {
      return;
    }
    impl.setMaxId(id);
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#startTransaction()
   */
  @Override
  public void startTransaction() throws IOException, InterruptedException {
    if (dirtyReadOnly) {
      return;
    }
    impl.startTransaction(readOnly);
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#updateMORule(com.garnolor.dqc.tasks.identify.override.MORule)
   */
  @Override
  public void updateMORule(MORule rule) throws IOException {
    if (readOnly) {
      return;
    }
    impl.updateMORule(rule);
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#waitTransaction()
   */
  @Override
  public void waitTransaction() throws IOException, InterruptedException {
    // Waiting is not skipped in read-only or dirty-read mode.
    impl.waitTransaction();
  }
  
  /* (non-Javadoc)
   * @see com.garnolor.dqc.tasks.identify.repository.IRepository#setLogger(com.garnolor.dqc.commons.logging.loggers.ILocLogger)
   */
  @Override
  public void setLogger(ILocLogger logger) {
    impl.setLogger(logger);
  }
  
  /**
   * Get repository configuration.<br>
   * 
   * @param fs file system
   * @param folder repository folder
   * @return pre-saved configuration settings
   * @throws IOException access fails
   */
  static public RepositoryConfig getConfig(IFileSystem fs, String folder) throws IOException {
    // Reads from the folder without creating or registering a shared instance.
    return RelRepositoryImpl.readConfig(fs, folder);
  }
}
