/*
 * Gives callers a handle on a repository stored in a folder and passes each call on to a single
 * implementation object shared by every handle on that folder. The static getRepository methods
 * look up or create that shared implementation in a static map keyed by folder, push the caller's
 * log folder, flags and config into it, and wrap it in a new handle. Each handle keeps its own
 * read-only and dirty-read flags. Write methods return silently when the handle is read-only, and
 * transaction methods are skipped only in dirty read-only mode. The Cursor, Reader and Writer
 * nested classes wrap the matching implementation objects in the same way.
 */
package com.garnolor.dqc.tasks.identify.v35.incremental;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.identify.override.MORule;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * A wrapper for main repository implementation {@link DynamicRepositoryImpl}. Allows for
 * supressing write operations for implementation class when it's opened in read-only mode.
 *
 */
public class DynamicRepository {

	/**
	 * Static collection of all open repositories. Prevents opening the same folder multiple times.
	 */

	private static final Map repositories = new HashMap();

	/**
	 * Shared with every other handle opened on the same folder, so closing or freeing it through
	 * one handle affects all of them.
	 */
	private final DynamicRepositoryImpl	impl;

	/**
	 * Flag for read-only mode. Only writer operations are supressed in this mode, data
	 * can be read as usual.
	 */

	private final boolean readOnly;

	/**
	 * When true, the handle takes no part in transactions at all: start, commit and rollback
	 * return without reaching the implementation.
	 */
	private final boolean dirtyReadOnly;

	private DynamicRepository(DynamicRepositoryImpl impl, boolean readOnly, boolean dirtyRead) {
		this.impl = impl;
		this.readOnly = readOnly;
		// Dirty read only counts in read-only mode; for example readOnly=false with dirtyRead=true
		// gives false here, so transactions still run.
		this.dirtyReadOnly = dirtyRead && readOnly;
	}


	/**
	 * Unpacks the properties bean into the private overload.
	 */
	public static DynamicRepository getRepository(RepositoryProperties prop, RepositoryConfig cfg) {
		return getRepository(prop.getFolder(), prop.getLogFolder(),
			prop.isReadOnly(), prop.isDirtyRead(), prop.isSaveLogs(), cfg);
	}

	/**
	 * Opens read-only without dirty read or saved logs and passes a null config.
	 */
	public static DynamicRepository getRepository(File folder) throws IOException {
		return getRepository(folder, null, true, false, false, null);
	}

	/**
	 * Get repository by folder. Allows for reuse of one repository implementation on multiple
	 * repository objects.
	 * @param folder repository folder
	 * @param logFolder log folder
	 * @param readOnly read-only mode
	 * @param dirtyRead read without transaction
	 * @param saveLogs save transaction logs
	 * @param cfg repository configuration
	 */
	private static DynamicRepository getRepository(File folder, File logFolder, boolean readOnly, boolean dirtyRead, boolean saveLogs, RepositoryConfig cfg) {
		// Keyed by File, whose equality compares path names, so two different paths to the same
		// folder (relative and absolute) produce two separate implementations.
		DynamicRepositoryImpl rep = (DynamicRepositoryImpl)repositories.get(folder);
		if (null == rep) {
			rep = new DynamicRepositoryImpl(folder);
			repositories.put(folder, rep);
		}
		// Runs on every lookup, not just on creation, so the settings and config of the latest
		// caller, including a null config, are handed to the shared implementation.
		rep.setProps(logFolder, saveLogs, readOnly);
		rep.setConfig(cfg);
		// A fresh handle for each call, so handles sharing one implementation can still differ in
		// read-only mode.
		return new DynamicRepository(rep, readOnly, dirtyRead);
	}

	public static RepositoryProperties createProperties(File folder) {
		RepositoryProperties prop = new RepositoryProperties();
		prop.setFolder(folder);
		return prop;
	}

	public static RepositoryConfig readConfig(File folder) {
		return DynamicRepositoryImpl.readConfig(folder);
	}

	public static void saveConfig(File folder, RepositoryConfig cfg) {
		DynamicRepositoryImpl.saveConfig(folder, cfg);
	}

	/**
	 * Goes through a read-only handle but calls the implementation directly, so the wrapper's
	 * write suppression does not apply.
	 */
	public static int shrink(File folder) throws IOException {
		DynamicRepository rep = getRepository(folder);
		return rep.impl.shrink();
	}

	public static int idxrebuild(File folder) throws IOException {
		DynamicRepository rep = getRepository(folder);
		return rep.impl.idxrebuild();
	}

	/**
	 * Like the other write methods, this one returns without error in read-only mode, so callers
	 * can't tell the call was dropped.
	 */
	public void acceptMOReunify(String pk) throws IOException {
		if (readOnly) return;
		impl.acceptMOReunify(pk);
	}

	public void close() throws IOException, InterruptedException {
		impl.close();
	}

	/**
	 * A plain read-only handle still reaches the implementation and passes its read-only flag
	 * along.
	 */
	public void commitTransaction() throws IOException {
		if (dirtyReadOnly) return;
		impl.commitTransaction(readOnly);
	}

	public void deleteMORule(MORule rule) throws IOException {
		if (readOnly) return;
		impl.deleteMORule(rule);
	}

	public void deleteRecord(String pk) throws IOException {
		if (readOnly) return;
		impl.deleteRecord(pk);
	}

	public void flush() throws IOException {
		if (readOnly) return;
		impl.flush();
	}

	public void free() throws IOException {
		impl.free();
	}

	public String getCidForKey(String key) throws IOException {
		return impl.getCidForKey(key);
	}

	public long getMaxId() {
		return impl.getMaxId();
	}

	public String[] getMOReunify() {
		return impl.getMOReunify();
	}

	public MORule[] getMORules() {
		return impl.getMORules();
	}

	public Reader getReader() throws IOException {
		return new Reader(impl.getReader());
	}

	public IRecord getRecord(String pk, String[][] keyA) throws IOException {
		return impl.getRecord(pk, keyA);
	}

	public Cursor getRecordsForCid(String key) throws IOException {
		return new Cursor(impl.getRecordsForCid(key));
	}

	public Cursor getRecordsForClid(String key) throws IOException {
		return new Cursor(impl.getRecordsForClid(key));
	}

	public Writer getWriter() throws IOException {
		return new Writer(impl.getWriter());
	}

	public void open() throws IOException, InterruptedException {
		impl.open();
	}

	public void putRecord(IRecord record, String[] key) throws IOException {
		if (readOnly) return;
		impl.putRecord(record, key);
	}

	public void rollbackTransaction() {
		if (dirtyReadOnly) return;
		impl.rollbackTransaction(readOnly);
	}

	public void setMaxId(long id) throws IOException {
		if (readOnly) return;
		impl.setMaxId(id);
	}

	public void startTransaction() throws IOException, InterruptedException {
		if (dirtyReadOnly) return;
		impl.startTransaction(readOnly);
	}

	public void updateMORule(MORule rule) throws IOException {
		if (readOnly) return;
		impl.updateMORule(rule);
	}

	public void waitTransaction() throws IOException, InterruptedException {
		impl.waitTransaction();
	}

	/**
	 * Built only by the repository's record lookups, since its constructor is private.
	 */
	public static class Cursor {

		private final DynamicRepositoryImpl.Cursor impl;

		private Cursor(DynamicRepositoryImpl.Cursor impl) {
			this.impl = impl;
		}

		public void close() throws IOException {
			impl.close();
		}

		public IRecord nextRecord(String[][] keyA) throws IOException {
			return impl.nextRecord(keyA);
		}
	}

	public static class Reader {

		private final DynamicRepositoryImpl.Reader impl;

		private Reader(DynamicRepositoryImpl.Reader impl) throws IOException {
			this.impl = impl;
		}

		public void close() throws IOException {
			impl.close();
		}

		/**
		 * Maps to the implementation's read method.
		 */
		public IRecord nextRecord(String[][] keyA) throws IOException {
			return impl.read(keyA);
		}
	}

	public static class Writer {

		private final DynamicRepositoryImpl.Writer impl;

		private Writer(DynamicRepositoryImpl.Writer impl) throws IOException {
			this.impl = impl;
		}

		public void close() throws IOException {
			impl.close();
		}

		public void write(IRecord rec, String[] key) throws IOException {
			impl.write(rec, key);
		}
	}
}
