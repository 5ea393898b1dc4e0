package com.garnolor.dqc.repository.db;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.properties.IRuntimeProperties;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.CaseInsensitiveKeyMap;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.expressions.access.IObjectAttributeAccessor;
import com.garnolor.dqc.expressions.compile.GeneralExpressionCompiler;
import com.garnolor.dqc.expressions.compile.IGeneralExpressionCompiler;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.data.IObjectFormat;
import com.garnolor.dqc.expressions.model.data.IObjectSource;
import com.garnolor.dqc.expressions.model.data.IObjectSourceProvider;
import com.garnolor.dqc.expressions.model.data.ObjectAttributeInfo;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.io.jdbc.DbType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Repository-side DB mechanism command configuration mechanism.
 */
public abstract class DbRepositoryCommandsBase {

	protected final ILocLogger logger;

	private final File file;
	private final DbRepositoryCommandsConfig.CommandsSet defCommandsSet;
	private final CounterRecordFormat format;
	private final IGeneralExpressionCompiler compiler;
	/**
	 * Set once a file has been read without refreshOnRequest; after that load returns immediately.
	 */
	private boolean loaded;
	/**
	 * Modification time of the last file read; 0 forces the first read.
	 */
	private long lastModified;
	/**
	 * Starts empty, so before load every lookup returns null and isConfigured is false, even for
	 * built-in commands.
	 */
	private CommandsSetRuntime[] runtimes;

	/**
	 * The constructor.
	 *
	 * @param id container identifier
	 * @param defCommandsSet default command set provided by specific {@link DbRepositoryCommandsBase} instance
	 * @param rp configuration properties. Used to read the name of repo-side commands definition file
	 * @param logger local logger instance
	 */
	protected DbRepositoryCommandsBase(String id, DbRepositoryCommandsConfig.CommandsSet defCommandsSet, IRuntimeProperties rp, ILocLogger logger) {
		this.loaded = false;
		this.lastModified = 0;
		this.runtimes = new CommandsSetRuntime[0];
		this.logger = logger;
		// Virtual call from the constructor; subclass fields are not yet assigned at this point.
		this.file = getCommandsFile(rp);
		this.defCommandsSet = defCommandsSet;
		this.format = new CounterRecordFormat(getCounterColumns());
		// Conditions are compiled against the counter format, so they can refer only to the names
		// from getCounterColumns.
		this.compiler = GeneralExpressionCompiler.createCompiler(new MyOSP(this.format));
	}

	/**
	 * Creates a new counter record object for condition evaluation.
	 *
	 * @return an empty counter record object
	 */
	public Counter createCounterObject() {
		return new Counter();
	}

	/**
	 * Returns the file containing all commands definitions for the current source instance.
	 *
	 * @param rp configuration properties
	 * @return file containing all commands definitions for the current source instance
	 */
	protected abstract File getCommandsFile(IRuntimeProperties rp);
	
	/**
	 * Returns names of columns of logical record document used for conditional setup.
	 *
	 * @return names of columns of logical record document used for conditional setup
	 */
	protected abstract String[] getCounterColumns();

	/**
	 * Reads a DisQuCo mechanism configuration from repository-side XML configuration file.
	 *
	 * @param dbType database type the current container instance is used for
	 * @throws Exception when error occurred
	 */
	public void load(DbType dbType) throws Exception {
		// Stops once a file has been loaded and refreshOnRequest is false.
		if (this.loaded) {
			return;
		}
		DbRepositoryCommandsConfig bean = new DbRepositoryCommandsConfig();
		// With a missing or unreadable file, the method still initialises with only the default
		// set, and loaded stays false so later calls try again.
		if (this.file == null || !this.file.isFile() || !this.file.canRead()) {
			this.logger.debug("eu.rep.failCommandFile", new Object[]{this.file == null ? "<none>" : this.file.getAbsolutePath()});
		} else {
			this.logger.debug("eu.rep.loadCommandFile", new Object[]{this.file.getAbsolutePath()});
			// An unchanged file keeps the current runtimes without rebuilding them.
			if (this.file.lastModified() <= this.lastModified) {
				return;
			}
			InputStream is = new BufferedInputStream(new FileInputStream(this.file));
			BeanUtil.setUpBean(bean, is);
			is.close();
			// With refreshOnRequest true, loaded stays false and later calls reread the file
			// whenever its modification time grows.
			this.loaded = !bean.isRefreshOnRequest();
			this.lastModified = this.file.lastModified();
		}
		// Rebuilds the runtimes completely, replacing the array reference in one assignment.
		init(bean, dbType);
	}

	/**
	 * Vybere variantu prikazu daneho jmena pro dokument pocitadel a vrati ji.
	 *
	 * @param counter aktualni dokument s pocitadly
	 * @param id jmeno prikazu
	 * @return varianta prikazu
	 */
	protected CommandVariantRuntime getVariant(Counter counter, String id) {
		// Conditions are evaluated over the single counter record.
		IObject[] records = new IObject[]{counter};
		CommandVariantRuntime cvr;
		// Sets are tried in priority order; the first set that defines the id and has a matching
		// variant wins, else the next set is tried.
		for (int i = 0; i < this.runtimes.length; i++) {
			cvr = this.runtimes[i].getVariant(id, records);
			if (cvr != null) {
				this.logger.debug("eu.rep.getCommand", new Object[]{id, cvr.toString()});
				return cvr;
			}
		}
		return null;
	}

	/**
	 * Checks if a command with given identifier has ever been configured.
	 *
	 * @param id command identifier
	 * @return <code>true</code> if configured, <code>false</code> otherwise
	 */
	public boolean isConfigured(String id) {
		for (int i = 0; i < this.runtimes.length; i++) {
			if (this.runtimes[i].hasCommand(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets all counters in given accessor to <code>0</code>.
	 * 
	 * @param counter record to be reset
	 */
	public void reset(Counter counter) {
		for (int i = 0; i < counter.counts.length; i++) {
			counter.counts[i] = 0;
		}
	}

	/**
	 * Sets value of given counter and returns it.
	 * 
	 * @param counter record to be accessed
	 * @param idx index of the counter;
	 * it is expected that correct index of the counter is queried
	 * @param val new value of the counter
	 * @return integer value of the counter
	 */
	public int setCount(Counter counter, int idx, int val) {
		counter.counts[idx] = val;
		return val;
	}

	/**
	 * Adds given value to given counter.
	 * 
	 * @param counter record to be accessed
	 * @param idx index of the counter;
	 * it is expected that correct index of the counter is queried
	 * @param count value to be added
	 */
	public void addCount(Counter counter, int idx, int count) {
		counter.counts[idx] += count;
	}

	/**
	 * Returns value of given counter.
	 * 
	 * @param counter record to be accessed
	 * @param idx index of the counter;
	 * it is expected that correct index of the counter is queried
	 * @return integer value of the counter
	 */
	public int getCount(Counter counter, int idx) {
		return counter.counts[idx];
	}

	// extracts runtime structures from bean db type and bean.commands
	private void init(DbRepositoryCommandsConfig bean, DbType dbType) throws ExpressionConfigException, SQLException {
		// Priority order: sets for this DB type, then sets without a type, then the built-in
		// defaults. Sets for other DB types are dropped.
		Collection<CommandsSetRuntime> rts = new ArrayList<>();
		DbRepositoryCommandsConfig.CommandsSet[] sets = bean.getSets();
		int i;
		for (i = 0; i < sets.length; i++) {
			if (sets[i].getDbType() == dbType) {
				rts.add(new CommandsSetRuntime(sets[i]));
			}
		}
		for (i = 0; i < sets.length; i++) {
			if (sets[i].getDbType() == null) {
				rts.add(new CommandsSetRuntime(sets[i]));
			}
		}
		rts.add(new CommandsSetRuntime(this.defCommandsSet));
		this.runtimes = rts.toArray(new CommandsSetRuntime[rts.size()]);
	}

	/** internal object-oriented representation of {@link DbRepositoryCommandsConfig.CommandsSet} */
	private class CommandsSetRuntime {

		/**
		 * Case-insensitive keys; ids are also upper-cased when stored.
		 */
		private final Map<String, CommandVariantRuntime[]> commands = new CaseInsensitiveKeyMap();

		/** nastavi set prikazu dle dane konfiguracni beany */
		private CommandsSetRuntime(DbRepositoryCommandsConfig.CommandsSet cfg) throws ExpressionConfigException {
			super();
			DbRepositoryCommandsConfig.Command[] cmds = cfg.getCommands();
			for (int i = 0; i < cmds.length; i++) {
				DbRepositoryCommandsConfig.CommandVariant[] vrs = cmds[i].getVariants();
				CommandVariantRuntime[] vrrs = new CommandVariantRuntime[vrs.length];
				for (int j = 0; j < vrrs.length; j++) {
					vrrs[j] = new CommandVariantRuntime(vrs[j]);
				}
				// A later command with the same id in one set replaces an earlier one.
				this.commands.put(cmds[i].getId().toUpperCase(), vrrs);
			}
		}

		/**
		 * Zjisti, zda ma nadefinovanou varianty daneho prikazu.
		 *
		 * @param id jmeno prikazu
		 * @return true pokud ma nadefinovanou varianty daneho prikazu
		 */
		public boolean hasCommand(String id) {
			// True even when all variants have conditions that are false now.
			return this.commands.get(id) != null;
		}

		/** vrati prvni variantu daneho prikazu, jejiz podminka chybi nebo je splnena */
		private CommandVariantRuntime getVariant(String id, IObject[] records) {
			CommandVariantRuntime[] vrs = this.commands.get(id);
			if (vrs == null) {
				return null;
			}
			CommandVariantRuntime cvr;
			for (int i = 0; i < vrs.length; i++) {
				cvr = vrs[i];
				// Anything other than Boolean.TRUE, including null, skips the variant.
				if (cvr.cond == null || Boolean.TRUE.equals(cvr.cond.evaluate(records, IExpressionEvaluationContext.EMPTY))) {
					return cvr;
				}
			}
			return null;
		}
	}

	/** internal object-oriented representation of Xml command variant bean */
	protected class CommandVariantRuntime {

		private final String name;
		private final IGeneralExpression.IGeneralExpressionInstance cond;
		private final String template;

		private CommandVariantRuntime(DbRepositoryCommandsConfig.CommandVariant cfg) throws ExpressionConfigException {
			super();
			this.name = cfg.getName();
			// A blank condition counts as absent, making the variant unconditional.
			String cond = StringUtil.trimToNull(cfg.getCondition());
			if (cond == null) {
				this.cond = null;
			} else {
				this.cond = compiler.compileWithException(cond).createInstance(IExpressionExecutionContext.EMPTY);
			}
			// A blank template becomes null.
			this.template = StringUtil.trimToNull(cfg.getTemplate());
		}

		public String getTemplate() {
			return this.template;
		}

		@Override
		public String toString() {
			if (this.name == null) {
				// Unnamed variants are logged by their template, cut to 200 characters.
				return this.template == null || this.template.length() <= 200 ? String.valueOf(this.template) : this.template.substring(0, 200) + "...";
			} else {
				return this.name;
			}
		}
	}

	/** jediny source naprogramovano natvrdo bez ohledu na objektovy model drajvru */
	private static class MyOSP implements IObjectSourceProvider, IObjectSource {

		private final IObjectFormat format;

		private MyOSP(IObjectFormat format) {
			super();
			this.format = format;
		}

		@Override
		public IObjectSource getDefaultSource() {
			return this;
		}

		@Override
		public IObjectSource getSource(String name) {
			// Only the unnamed source exists; any named source yields null.
			return name == null ? this.getDefaultSource() : null;
		}

		@Override
		public int getSourceOrder(String name) {
			return 0;
		}

		@Override
		public IObjectSource[] getSources() {
			return new IObjectSource[]{this.getDefaultSource()};
		}

		@Override
		public IObjectFormat getRecordFormat() {
			return this.format;
		}

		@Override
		public String getSourceIdentificationName() {
			return null;
		}

		@Override
		public boolean isInput() {
			return true;
		}
	}

	/** Format of counter attribute accessors - simple name to column index mapping */
	protected static class CounterRecordFormat implements IObjectFormat {

		private final ObjectAttributeInfo[] columns;

		/**
		 * Creates format with given ordered list of columns with INTEGER type.
		 * 
		 * @param colNames list of column names
		 */
		protected CounterRecordFormat(String[] colNames) {
			super();
			this.columns = new ObjectAttributeInfo[colNames.length];
			for (int i = 0; i < colNames.length; i++) {
				this.columns[i] = new ObjectAttributeInfo(colNames[i], RuntimeDataType.valueOf(DataTypeEnum.INTEGER));
			}
		}

		@Override
		public ObjectAttributeInfo[] getColumns() {
			return this.columns;
		}

		@Override
		public IObjectAttributeAccessor createBinding(String name) {
			// Unknown names get an accessor at index -1 that reads null and ignores writes, so an
			// unknown name in a condition compiles without error.
			int i = findColumnIndex(name);
			return new MyOAA(i);
		}

		@Override
		public ObjectAttributeInfo getColumnByName(String name) {
			int i = findColumnIndex(name);
			return i < 0 ? null : this.columns[i];
		}

		@Override
		public IObject createNewObject() {
			return null;
		}

		/** najde index sloupce daneho jmena v {@link #columns}, -1 pokud neexistuje */
		private int findColumnIndex(String name) {
			for (int i = 0; i < this.columns.length; i++) {
				// Matching here is case-sensitive, unlike the command ids.
				if (this.columns[i].getName().equals(name)) {
					return i;
				}
			}
			return -1;
		}
	}

	/** IObject související s {@link DbRepositoryCommandsBase.CounterRecordFormat} */
	public class Counter implements IObject {

		private final int[] counts;

		private Counter() {
			super();
			// One int per counter column, all starting at 0.
			this.counts = new int[format.columns.length];
		}

		@Override
		public IObject createCopy() {
			// Returns this rather than a copy, so any "copy" shares the counts.
			return this;
		}

		@Override
		public IObjectFormat getRecordFormat() {
			return format;
		}
	}

	/** Accessor of attributes related to counters */
	private static class MyOAA implements IObjectAttributeAccessor {

		private final int index;

		private MyOAA(int index) {
			super();
			this.index = index;
		}

		@Override
		public Object get(IObject obj) {
			if (this.index < 0) {
				return null;
			} else {
				return ((Counter) obj).counts[this.index];
			}
		}

		@Override
		public void set(IObject obj, Object value) {
			// Throws ClassCastException if value is not an Integer, and unboxing fails on null.
			if (this.index >= 0) {
				((Counter) obj).counts[this.index] = (Integer) value;
			}
		}
	}
}
