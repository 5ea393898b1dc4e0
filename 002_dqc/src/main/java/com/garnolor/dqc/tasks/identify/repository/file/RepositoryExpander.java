package com.garnolor.dqc.tasks.identify.repository.file;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.io.index.StringSet;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordConvertor;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.identify.common.AttributeRecord;
import com.garnolor.dqc.tasks.identify.common.IAttributeProvider;
import com.garnolor.dqc.tasks.identify.override.MOProcessorBase;
import com.garnolor.dqc.tasks.identify.repository.ExpanderBase;
import com.garnolor.dqc.tasks.identify.repository.IRepository;
import com.garnolor.dqc.tasks.identify.repository.RepositoryConfig;
import com.garnolor.dqc.tasks.identify.repository.RepositoryProperties;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

/**
 * Repository based Expander implementation.<br>
 */
public class RepositoryExpander extends ExpanderBase {
  /** Related repository object */
  private final IRepository repository;

	/** Related MORule processor object */
  private final MOProcessorBase moProc;
  
  /** Convertor from/to external format */
  private final IRecordConvertor convertor;
  
  /** Record attribute provider */
  private final IAttributeProvider attrProvider;

  /** Use record timestamps? */
  private final boolean useTimestamp;

  /** Enable ignore-older-record behavior */
  private final boolean ignoreOlder;
  
  /** Logger object */
  private ILocLogger logger;
  
  /** Reference to process context */
  private IProcessContext context;

  /** Set of pks of records already acquired for reunification */
  private StringSet inpks;

  /** Set of candidate keys to reunify */
  private StringSet keys;
  
  /** Fake attribute array */
  private final AttributeRecord[] fakeA = new AttributeRecord[1];
  
  /**
   * Constructor.
   * 
   * @param stepId step id
   * @param context model context
   * @param prop repository properties
   * @param config config object
   * @param moProc override processor object
   * @param convertor convertor to/from external format
   * @param attrProvider attribute provider for record attributes
   * @param useTimestamp should timestamp from records be used?
   * @param ignoreOlder ignore older records best effort handling applied?
   */
  public RepositoryExpander(String stepId, IModelContext context, RepositoryProperties prop, RepositoryConfig config,
      MOProcessorBase moProc, IRecordConvertor convertor, IAttributeProvider attrProvider, 
      boolean useTimestamp, boolean ignoreOlder) {
    // The repository instance comes from DynamicRepository, which picks the implementation for the
    // given properties and config.
    this.repository = DynamicRepository.getRepository(context, prop, config);
    this.moProc = moProc;
    this.convertor = convertor;
    this.attrProvider = attrProvider;
    this.useTimestamp = useTimestamp;
    this.ignoreOlder = ignoreOlder;
  }

  @Override
  public void start(IProcessContext context) throws Exception {
  	// The process context is kept because expand() creates its working StringSets from it.
  	this.context = context;
    repository.open();
    // Both sets live from start() to stop(); startBatch() and expand() only clear them, so they
    // must be created before any batch runs.
    inpks = new StringSet(context);
    keys = new StringSet(context);
  }

  @Override
  public void stop() throws Exception {
    // The repository is closed before the sets are disposed; the sets are not used by the close.
    repository.close();
  	inpks.dispose();
  	keys.dispose();
  }
  
  /**
	 * Read saved config.
	 * 
   * @param context model context
	 * @param prop repository properties
	 * @return saved config, <code>null</code> if reading fails
	 */
	public static RepositoryConfig readConfig(IModelContext context, RepositoryProperties prop) {
    try {
      // A failed read yields null instead of an exception, so callers must treat null as "no saved
      // config".
      return DynamicRepository.getConfig(context, prop);
    } catch (IOException e) {
      return null;
    }
  }
  
  @Override
  public void setLogger(ILocLogger logger) {
    this.logger = logger; 
    repository.setLogger(logger);
  }

  @Override
  public void expand() throws Exception {
    // Every pk reached during expansion is first added to inpks, so each stored record is handed
    // to the client at most once per batch, even when reachable through several keys.
    logger.debug("rep.expanding");
    
    StringSet dstKeys, dstKeys2;

    // first process master objects
    processMOReuni();

    // process all master objects candidates
    expandMODependent(keys);

    // prepare two objects - for key's expansion
    dstKeys = new StringSet(context);
    // Two sets are used alternately: one is read as the current frontier while the other collects
    // keys found in that round.
    dstKeys2 = new StringSet(context);
    // expand keys -> pks   
    expandPks(keys, dstKeys);
    // expand master object childs
    expandMODependent(dstKeys);

    // multiple loop -> expand keys to reunify, until no new keys are found
    while (dstKeys.size() > 0) {
      StringSet x;
      
      // Keys already processed are not removed from the source sets, but pks already seen are
      // skipped, so the loop ends once a round acquires no new records.
      expandPks(dstKeys, dstKeys2);
      // no more keys
      dstKeys.clear();
      // as above
      expandMODependent(dstKeys2);
      
      // swap keys to read & write to
      x = dstKeys;
      // After the swap dstKeys holds the keys found in this round; an empty set ends the loop.
      dstKeys = dstKeys2;
      dstKeys2 = x;
    }
  
    // cleanup objects
    dstKeys.dispose();
    dstKeys2.dispose();
    // Clearing keys and inpks here means records from this expansion are not treated as seen in
    // the next one.
    keys.clear();
    inpks.clear();

    logger.debug("rep.expanding_done");
  }
  
  @Override
  public void finishBatch() throws Exception {
  }

  @Override
  public void processDelete(String pk, Date timestamp, IRecord delete) throws Exception {
    String[][] oldKeysA = new String[1][];
    IRecord repRec;

    // fakeA only receives the stored attribute output and is overwritten on every call; it is
    // never read here.
    repRec = convertor.convertFrom(repository.getRecord(pk, fakeA, oldKeysA));
    if (repRec == null) {
      // No stored record for this pk, so the delete is passed through with no attribute and
      // nothing else happens.
      client.passRecord(delete, null);
      return;
    }

    String[] keys = oldKeysA[0];
    
    // Timestamps are compared only when enabled and the event carries one; otherwise the delete
    // always applies.
    if (useTimestamp && timestamp != null) {
      Date repTs = attrProvider.getTimestamp(repRec);

      // Equal timestamps do not count as older, so a delete with the same time as the stored
      // record still deletes it.
      if (repTs != null && timestamp.before(repTs)) {
        // With ignoreOlder the stale delete is dropped silently; without it the stored record is
        // re-expanded instead.
        if (!ignoreOlder) {
          // delete event older than current record -> expand the current one instead
          addKeysToReunify(oldKeysA[0]);
          inpks.add(pk);
          moProc.setUnifiedId(pk);
          client.processAdditional(pk, repRec, attrProvider.createAttribute(repRec), keys);
        }
          
        return;
      }
    }
    
    // Keys of the removed record are queued so the records that shared them get reunified.
    addKeysToReunify(oldKeysA[0]);
    moProc.setUnifiedId(pk);
    inpks.add(pk);
    // The repository delete runs before the client is notified, so the record is gone by the time
    // processDeleting sees it.
    repository.deleteRecord(pk, keys, timestamp);
    AttributeRecord attr = attrProvider.createAttribute(repRec);
    client.passRecord(delete, attr);
    client.processDeleting(repRec, attr, keys);
  }

  @Override
  public void processRecord(String pk, Date timestamp, IRecord record, String[] keys) throws Exception {
    String[][] oldKeysA = new String[1][];
    IRecord repRec;
    Date repTs = null;
    
    // oldKeysA[0] receives the keys currently stored for pk; they are used below for reunification
    // and as old keys for the client.
    repRec = convertor.convertFrom(repository.getRecord(pk, fakeA, oldKeysA));
    if (repRec == null) {
      if (useTimestamp && timestamp != null) {
        // check if repository has timestamp of delete operation performed
        repTs = repository.getDeletedTimestamp(pk);
        if (repTs != null && timestamp.before(repTs)) {
          // the delete was later than this record - skip it 
          if (!ignoreOlder) {
            client.passRecord(record, null);
          }
          return;
        }
      }
      // A null keys array is allowed for new records; addKeysToReunify would fail on null.
      if (keys != null) {
        addKeysToReunify(keys);
      }
      moProc.setUnifiedId(pk);
    	// repTs is null here unless a delete timestamp was found and the record was not older than
    	// it.
    	client.processNew(pk, repTs, record, keys);
      return;
    }

    if (useTimestamp && timestamp != null) {
      repTs = attrProvider.getTimestamp(repRec);

      // As with deletes, an incoming record with the same timestamp as the stored one is applied,
      // not skipped.
      if (repTs != null && timestamp.before(repTs)) {
        if (!ignoreOlder) {
          // incoming record is older than the stored one - the stored one needs to be expanded 
          addKeysToReunify(oldKeysA[0]);
          inpks.add(pk);
    	  moProc.setUnifiedId(pk);
          client.processAdditional(pk, repRec, attrProvider.createAttribute(repRec), oldKeysA[0]);
        }
        
        return;
      }
    }
    
    // Both the new and the old keys are queued, so records matching either the old or the updated
    // key values are reunified.
    if (keys != null) {
      addKeysToReunify(keys);
    }
    addKeysToReunify(oldKeysA[0]);
    inpks.add(pk);
    moProc.setUnifiedId(pk);

  	// keys may be null here while oldKeysA[0] is passed as is from the repository.
  	client.processExisting(pk, repTs, record, keys, attrProvider.createAttribute(repRec), oldKeysA[0]);
  }

  @Override
  public void processKeys(String[] keys) throws Exception {
    addKeysToReunify(keys);
  }

  @Override
  public void startBatch() {
    // Seen pks and queued keys are reset per batch so the previous batch does not suppress
    // expansion.
    inpks.clear();
    keys.clear();
    
    // take the current MO rules from repository
    moProc.setRules(repository.getMORules());
  }

  @Override
  public void insertRecord(String pk, Date newTs, Date oldTs, IRecord record, AttributeRecord attr, String[] keys) throws IOException {
    repository.insertRecord(pk, convertor.convertTo(record), attr, keys);
  }

  @Override
  public void updateRecord(String pk, Date newTs, Date oldTs, IRecord record, AttributeRecord attr, String[] keys, String[] oldKeys)
    throws IOException {
    repository.updateRecord(pk, convertor.convertTo(record), attr, keys, oldKeys);
  }

  @Override
  public long getMaxId() throws IOException {
    return repository.getMaxId();
  }

  @Override
  public void setMaxId(long id) throws IOException {
    repository.setMaxId(id);
  }

  @Override
  public boolean isEmpty() {
    // An empty repository is one holding zero records.
    return repository.size() == 0;
  }

  @Override
  public void commitTransaction() throws Exception {
    repository.commitTransaction();
  }

  @Override
  public void rollbackTransaction() throws Exception {
    repository.rollbackTransaction();
  }

  @Override
  public void startTransaction() throws Exception {
    repository.startTransaction();
  }

  /**
   * Add all keys to reunification input.
   *
   * @param ks An array with keys to add.
   */
  private void addKeysToReunify(String[] ks) throws IOException {
    // Keys go into the instance-wide set that expand() starts from.
    addKeysToReunify(ks, keys);
  }

  /**
   * Add all non-null keys to the target set.
   *
   * @param ks An array with keys to add.
   * @param keys target set of keys
   * @throws IOException set access fails
   */
  private static void addKeysToReunify(String[] ks, Set keys) throws IOException {
    // ks must not be null; null entries inside it are skipped.
    for (int i = 0; i < ks.length; i++) {
      if (ks[i] != null) {
        keys.add(ks[i]);
      }
    }
  }
  
  /**
   * Perform expansion from set of keys into pks. Discover all records
   * related to key, acquire and process them.
   * 
   * @param src source set of keys
   * @param dst target set - for keys of acquired records
   * @throws Exception repository access fails
   */
  private void expandPks(Set src, Set dst) throws Exception {
    String[] pkA = new String[1];
    String[][] keysA = new String[1][];

    Iterator it1 = src.iterator();
    while (it1.hasNext()) {
      IRepository.Reader rdr = repository.getRecordsForKey((String) it1.next());
      IRecord rec;
      while ((rec = rdr.read(pkA, fakeA, keysA)) != null) {
        // add returns false for a pk already acquired, so that record is not processed twice.
        if (inpks.add(pkA[0])) {
          processAdditional(pkA[0], rec, keysA[0], dst);
        }
      }
    }
  }

  /**
   * Get related slave records and process them.
   *
   * @param dst destination object to add all keys, which will need to be handled
   * @throws Exception repository access fails
   */
  private void expandMODependent(Set dst) throws Exception {
    String[][] keysA = new String[1][];

    // select all childs
    Set extChilds = moProc.getIdsToReunify();

    Iterator it = extChilds.iterator();
    while (it.hasNext()) {
      String pk = (String) it.next();
      IRecord rec;

      // skip pk already read
      if (inpks.add(pk)) {
        // read this one
        rec = repository.getRecord(pk, fakeA, keysA);
        if (rec != null) {
          // A pk reported by the processor but missing from the repository is skipped, though it
          // stays marked as seen.
          processAdditional(pk, rec, keysA[0], dst);
        }
      }
    }
  }

  /**
   * Get all master objects records marked for reunification
   * and process them.
   *
   * @throws Exception repository access fails
   */
  private void processMOReuni() throws Exception {
    String[][] keysA = new String[1][];

    // now expand all new master records
    String[] pks = repository.getMOReunify();
    for (int i = 0; i < pks.length; i++) {
      String pk = pks[i];

      // skip pk already read
      if (inpks.add(pk)) {
        IRecord rec = repository.getRecord(pk, fakeA, keysA);
        // ignore record not in repository
        if (rec != null) {
          // Keys go into the main key set, so the later key expansion starts from them.
          processAdditional(pk, rec, keysA[0], keys);
        }
      }
      // clear the reunification mark
      repository.acceptMOReunify(pk);
    }
  }
  
  /**
   * Process additional record.
   * 
   * @param pk pk value
   * @param rec pk corresponding record
   * @param keys record keys
   * @param keySet set to add keys related to record
   */
  private void processAdditional(String pk, IRecord rec, String[] keys, Set keySet)
    throws Exception {
    // The unified id is set before the client call so the MO processor can relate dependent
    // records to this pk.
    moProc.setUnifiedId(pk);

    addKeysToReunify(keys, keySet);
    // The repository returns the stored format; it is converted before the attributes are created
    // and the client is called.
    rec = convertor.convertFrom(rec);

    client.processAdditional(pk, rec, attrProvider.createAttribute(rec), keys);
  }	
  
  /**
   * Retrieve maximum name length.
   * 
   * @param context model context
   * @param prop repository properties
   * @return max length supported
   */
  static public int getMaxNameLength(IModelContext context, RepositoryProperties prop) {
    return DynamicRepository.getMaxNameLength(context, prop);
  }
}
