package com.garnolor.dqc.tasks.identify.repository.db;

import com.garnolor.dqc.commons.util.StringUtil;

import java.util.Arrays;
import java.util.Collection;

/**
 * SQL commands used internally by {@link DatabaseRepository}.
 */
public class DatabaseRepositoryCommands {
	/** Iteration parameter. */
	public static final String ITER_PARM = "iter";
	/** List of iteration parameters. */
	public static final Collection<String> ITER_PARMS = Arrays.asList(ITER_PARM);

	/**
	 * Adds the keys of every PK whose stat is at least the current iteration and tags them with
	 * that iteration. NOT EXISTS stops a key from being added twice, so the loop adds nothing once
	 * no new keys turn up.
	 */
	private static final String ADD_KEYS = "INSERT INTO {tmpdkey} (ukey, stat)"+
			" SELECT DISTINCT ukey, :"+ITER_PARM+" FROM {tmppk} p JOIN {key} k ON k.pk = p.pk AND p.stat >= :"+ITER_PARM+
			" WHERE NOT EXISTS (SELECT 1 FROM {tmpdkey} x WHERE x.ukey = k.ukey)";

	/**
	 * PKs found through the new keys get stat iter + 3, which is at least any later iteration
	 * value, so the next key step picks them up. NOT EXISTS keeps each PK in {tmppk} once.
	 */
	private static final String ADD_PKS = "INSERT INTO {tmppk} (pk, ord, stat)"+
			" SELECT DISTINCT pk, 0, :"+ITER_PARM+" + 3 FROM {tmpdkey} d JOIN {key} k ON k.ukey = d.ukey AND d.stat >= :"+ITER_PARM+
			" WHERE NOT EXISTS (SELECT 1 FROM {tmppk} x WHERE x.pk = k.pk)";

	/**
	 * The LEFT JOIN keeps PKs that have no data row; their attr and data columns come back as
	 * null. '{*, d.data#}' expands to one column per data chunk, e.g. ", d.data1, d.data2,
	 * d.data3, d.data4" with four chunks.
	 */
	private static final String DATA_FETCH = "SELECT p.pk, p.ord, p.stat, p.ts, p.rts, d.attr{*, d.data#} FROM {tmppk} p LEFT JOIN {data} d ON d.pk = p.pk ORDER BY p.ord";

	/**
	 * rts is the timestamp already stored for the PK. The LEFT JOIN leaves it null for PKs the
	 * repository does not know yet.
	 */
	private static final String PREPARE_PK = "INSERT INTO {tmppk} (pk, ord, stat, ts, rts)"+
												" SELECT p.pk, p.ord, p.stat, p.ts, d.ts FROM {tmppkt} p LEFT JOIN {ts} d ON d.pk = p.pk";

	/**
	 * Keeps a row only when neither timestamp is null or the stored one is not newer than the
	 * incoming one. Incoming records older than the stored state are dropped.
	 */
	private static final String PREPARE_PK_IO = PREPARE_PK +" WHERE p.ts IS NULL OR d.ts IS NULL OR d.ts <= p.ts";

	/**
	 * The same timestamp rule as PREPARE_PK_IO, applied to {tmppk}, so keys are taken only from
	 * records that are not older than the stored ones.
	 */
	private static final String PREPARE_KEYS = "INSERT INTO {tmpdkey} (ukey, stat)"+
													" SELECT DISTINCT k.ukey, 0 FROM {tmpkey} k JOIN {tmppk} p ON p.pk = k.pk"+
													" WHERE p.ts IS NULL OR p.rts IS NULL OR p.rts <= p.ts";

	private static final String PREPARE_KEYS_IO = "INSERT INTO {tmpdkey} (ukey, stat)"+
													" SELECT DISTINCT k.ukey, 0 FROM {tmpkey} k JOIN {tmppk} p ON p.pk = k.pk";

	/**
	 * Reunified children always enter with the fixed stat 2, not an iteration-based value.
	 */
	private static final String ADD_MO_REUNIFY = "INSERT INTO {tmppk} (pk, ord, stat) SELECT m.childPk, 0, 2"+
			" FROM {moreuni} m WHERE NOT EXISTS (SELECT 1 FROM {tmppk} x WHERE x.pk = m.childPk)";

	/**
	 * Pulls in the move-out children of PKs active in this iteration and gives them the same iter
	 * + 3 stat as ADD_PKS.
	 */
	private static final String ADD_MO_CHILD = "INSERT INTO {tmppk} (pk, ord, stat)"+
			" SELECT DISTINCT childPk, 0, :"+ITER_PARM+" + 3 FROM {tmppk} p JOIN {morules} m ON m.parentPk = p.pk AND p.stat >= :"+ITER_PARM+
			" WHERE NOT EXISTS (SELECT 1 FROM {tmppk} x WHERE x.pk = m.childPk)";

	/**
	 * The reverse direction: pulls in the parents of the active children. DISTINCT matters because
	 * several children can share one parent.
	 */
	private static final String ADD_MO_PARENT = "INSERT INTO {tmppk} (pk, ord, stat)"+
			" SELECT DISTINCT parentPk, 0, :"+ITER_PARM+" + 3 FROM {tmppk} p JOIN {morules} m ON m.childPk = p.pk AND p.stat >= :"+ITER_PARM+
			" WHERE NOT EXISTS (SELECT 1 FROM {tmppk} x WHERE x.pk = m.parentPk)";

	private DatabaseRepositoryUpdateStrategy updateStrategy;
	private String addKeys;
	private String addPks;
	private String dataFetch;
	private String preparePk;
	private String prepareKeys;
	private String preparePkIgnoreOlder;
	private String prepareKeysIgnoreOlder;
	private String addMoReunify;
	private String addMoChild;
	private String addMoParent;

	private String afterStart;
	private String beforeBatch;
	private String beforeExpand;
	private String afterExpand;
	private String beforeUpdate;
	private String afterUpdate;
	private String beforeDelayedUpdate;
	private String afterDelayedUpdate;
	private String afterBatch;
	private String beforeStop;
	private String delayedUpdate;

	/**
	 * Gets SQL command for key loop in 'variant 2' algorithm.
	 * @return SQL command
	 */
	public String getAddKeys() {
		// A null or blank value falls back to the built-in default, so setting "" restores the
		// default.
		return adjustDefault(addKeys, ADD_KEYS);
	}

	/**
	 * Sets SQL command for key loop in 'variant 2' algorithm.
	 * @param addKeys SQL command
	 */
	public void setAddKeys(String addKeys) {
		this.addKeys = addKeys;
	}

	/**
	 * Gets SQL command for PK loop in 'variant 2' algorithm.
	 * @return SQL command
	 */
	public String getAddPks() {
		return adjustDefault(addPks, ADD_PKS);
	}

	/**
	 * Sets SQL command for PK loop in 'variant 2' algorithm.
	 * @param addPks SQL command
	 */
	public void setAddPks(String addPks) {
		this.addPks = addPks;
	}

	/**
	 * Gets record update strategy.
	 * @return update strategy
	 */
	public DatabaseRepositoryUpdateStrategy getUpdateStrategy() {
		return updateStrategy;
	}

	/**
	 * Sets record update strategy.
	 * @param updateStrategy update strategy
	 */
	public void setUpdateStrategy(DatabaseRepositoryUpdateStrategy updateStrategy) {
		this.updateStrategy = updateStrategy;
	}

	/**
	 * Gets SQL command executed right after a non-empty load operation starts.
	 * @return SQL command
	 */
	public String getAfterStart() {
		// The hook commands have no default and are returned as set, which may be null.
		return afterStart;
	}

	/**
	 * Sets SQL command executed right after a non-empty load operation starts.
	 * @param afterStart SQL command
	 */
	public void setAfterStart(String afterStart) {
		this.afterStart = afterStart;
	}

	/**
	 * Gets SQL command executed to mark a batch in primary table.
	 * @return SQL command
	 */
	public String getBeforeBatch() {
		return beforeBatch;
	}

	/**
	 * Sets SQL command executed to mark a batch in primary table.
	 * @param beforeBatch SQL command
	 */
	public void setBeforeBatch(String beforeBatch) {
		this.beforeBatch = beforeBatch;
	}

	/**
	 * Gets SQL command executed before extending PK keys.
	 * @return SQL command
	 */
	public String getBeforeExpand() {
		return beforeExpand;
	}

	/**
	 * Sets SQL command executed before extending PK keys.
	 * @param beforeExpand SQL command
	 */
	public void setBeforeExpand(String beforeExpand) {
		this.beforeExpand = beforeExpand;
	}

	/**
	 * Gets SQL command executed after extending PK keys.
	 * @return SQL command
	 */
	public String getAfterExpand() {
		return afterExpand;
	}

	/**
	 * Sets SQL command executed after extending PK keys.
	 * @param afterExpand SQL command
	 */
	public void setAfterExpand(String afterExpand) {
		this.afterExpand = afterExpand;
	}

	/**
	 * Gets SQL command executed after the batch in primary table.
	 * @return SQL command
	 */
	public String getAfterBatch() {
		return afterBatch;
	}

	/**
	 * Sets SQL command executed after the batch in primary table.
	 * @param afterBatch SQL command
	 */
	public void setAfterBatch(String afterBatch) {
		this.afterBatch = afterBatch;
	}

	/**
	 * Gets SQL command executed when stopping load operation.
	 * @return SQL command
	 */
	public String getBeforeStop() {
		return beforeStop;
	}

	/**
	 * Sets SQL command executed when stopping load operation.
	 * @param beforeStop SQL command
	 */
	public void setBeforeStop(String beforeStop) {
		this.beforeStop = beforeStop;
	}

	/**
	 * Gets SQL command executed before the UPDATE of primary and TS tables.
	 * @return SQL command
	 */
	public String getBeforeUpdate() {
		return beforeUpdate;
	}

	/**
	 * Sets SQL command executed before the UPDATE of primary and TS tables.
	 * @param beforeUpdate SQL command
	 */
	public void setBeforeUpdate(String beforeUpdate) {
		this.beforeUpdate = beforeUpdate;
	}

	/**
	 * Gets SQL command executed after the UPDATE of primary and TS tables.
	 * @return SQL command
	 */
	public String getAfterUpdate() {
		return afterUpdate;
	}

	/**
	 * Gets SQL command executed before the delayed UPDATE of primary table.
	 * @return SQL command
	 */
	public String getBeforeDelayedUpdate() {
		return beforeDelayedUpdate;
	}

	/**
	 * Sets SQL command executed before the delayed UPDATE of primary table.
	 * @param beforeDelayedUpdate SQL command
	 */
	public void setBeforeDelayedUpdate(String beforeDelayedUpdate) {
		this.beforeDelayedUpdate = beforeDelayedUpdate;
	}

	/**
	 * Gets SQL command executed after the delayed UPDATE of primary table.
	 * @return SQL command
	 */
	public String getAfterDelayedUpdate() {
		return afterDelayedUpdate;
	}

	/**
	 * Sets SQL command executed after the delayed UPDATE of primary table.
	 * @param afterDelayedUpdate SQL command
	 */
	public void setAfterDelayedUpdate(String afterDelayedUpdate) {
		this.afterDelayedUpdate = afterDelayedUpdate;
	}

	/**
	 * Sets SQL command executed after the UPDATE of primary and TS tables.
	 * @param afterUpdate SQL command
	 */
	public void setAfterUpdate(String afterUpdate) {
		this.afterUpdate = afterUpdate;
	}

	/**
	 * Gets SQL command executed in delayed record update in primary table.
	 * @return SQL command
	 */
	public String getDelayedUpdate() {
		return delayedUpdate;
	}

	/**
	 * Sets SQL command executed in delayed record update in primary table.
	 * @param delayedUpdate SQL command
	 */
	public void setDelayedUpdate(String delayedUpdate) {
		this.delayedUpdate = delayedUpdate;
	}

	/**
	 * Returns dft when val is null or only whitespace; any other val is returned as given.
	 */
	private static String adjustDefault(String val, String dft) {
		if (StringUtil.trimToNull(val) == null) {
			return dft;
		}
		return val;
	}
	
	public String getDataFetch() {
		return adjustDefault(dataFetch, DATA_FETCH);
	}

	public void setDataFetch(String dataFetch) {
		this.dataFetch = dataFetch;
	}

	public String getPreparePk() {
		return adjustDefault(preparePk, PREPARE_PK);
	}

	public void setPreparePk(String preparePk) {
		this.preparePk = preparePk;
	}

	public String getPrepareKeys() {
		return adjustDefault(prepareKeys, PREPARE_KEYS);
	}

	public void setPrepareKeys(String prepareKeys) {
		this.prepareKeys = prepareKeys;
	}

	public String getPreparePkIgnoreOlder() {
		return adjustDefault(preparePkIgnoreOlder, PREPARE_PK_IO);
	}

	public void setPreparePkIgnoreOlder(String preparePkIgnoreOlder) {
		this.preparePkIgnoreOlder = preparePkIgnoreOlder;
	}

	public String getPrepareKeysIgnoreOlder() {
		return adjustDefault(prepareKeysIgnoreOlder, PREPARE_KEYS_IO);
	}

	public void setPrepareKeysIgnoreOlder(String prepareKeysIgnoreOlder) {
		this.prepareKeysIgnoreOlder = prepareKeysIgnoreOlder;
	}

	public String getAddMoReunify() {
		return adjustDefault(addMoReunify, ADD_MO_REUNIFY);
	}

	public void setAddMoReunify(String addMoReunify) {
		this.addMoReunify = addMoReunify;
	}

	public String getAddMoChild() {
		return adjustDefault(addMoChild, ADD_MO_CHILD);
	}

	public void setAddMoChild(String addMoChild) {
		this.addMoChild = addMoChild;
	}

	public String getAddMoParent() {
		return adjustDefault(addMoParent, ADD_MO_PARENT);
	}

	public void setAddMoParent(String addMoParent) {
		this.addMoParent = addMoParent;
	}

}
