/*
 * Loads named command templates from a configuration file into ordered command sets, and for a
 * command id picks the first variant whose compiled condition evaluates to TRUE against a record
 * of integer counters. Subclasses supply the file and the counter names. Callers run `load` with
 * the database type, adjust counters with `reset`, `setCount` and `addCount`, and then ask
 * `getVariant`. One mutable counter record is shared by every condition evaluation, so the variant
 * chosen depends on the counts at the moment of the call.
 */
package com.garnolor.dqc.unify.common;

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
import com.garnolor.dqc.unify.common.DbRepositoryCommandsConfig.Command;
import com.garnolor.dqc.unify.common.DbRepositoryCommandsConfig.CommandVariant;
import com.garnolor.dqc.unify.common.DbRepositoryCommandsConfig.CommandsSet;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public abstract class DbRepositoryCommandsBase {
	private final File file;
	private final CommandsSet defCommandsSet;
	private final CounterRecordFormat format;
	private final CounterRecordFormat.Record counterRecord;
	private final IGeneralExpressionCompiler compiler;
	/**
	 * Wraps the single counter record as the record array passed to every condition evaluation.
	 */
	private final IObject[] counterRecordArray = new IObject[1];
	/**
	 * Set after a successful file read unless the file asks for refresh on request; once set,
	 * every later `load` returns at once.
	 */
	private boolean loaded = false;
	/**
	 * Timestamp of the last file read; the file is parsed again only when its modification time is
	 * newer.
	 */
	private long lastModified = 0;
	private CommandsSetRuntime[] runtimes = new CommandsSetRuntime[0];

	/**
	 * The abstract methods are called from this constructor, so subclass instance fields are not
	 * yet assigned when they run.
	 */
	protected DbRepositoryCommandsBase(String id, CommandsSet defCommandsSet) {
		file = getCommandsFile(id);
		this.defCommandsSet = defCommandsSet;
		format = new CounterRecordFormat(getCounterColumns());
		counterRecord = format.createRecord();
		counterRecordArray[0] = counterRecord;
		// Conditions are compiled against the counter format through `MyOSP`, so they can name
		// counters as attributes.
		compiler = GeneralExpressionCompiler.createCompiler(new MyOSP(format));
	}

	protected abstract File getCommandsFile(String id);

	protected abstract String[] getCounterColumns();

	/**
	 * A missing or unreadable file leaves an empty config, so only the default set is built, and
	 * this rebuild happens on every call. An unchanged file returns before `init`, which keeps the
	 * current runtimes.
	 */
	public void load(DbType dbType) throws Exception {
		if (loaded) return;
		DbRepositoryCommandsConfig bean = new DbRepositoryCommandsConfig();
		if (file != null && file.exists() && file.canRead()) {
			if (file.lastModified() <= lastModified) return; // nothing to do
			InputStream input = new BufferedInputStream(new FileInputStream(file));
			BeanUtil.setUpBean(bean, input);
			input.close();
			loaded = !bean.isRefreshOnRequest();
			lastModified = file.lastModified();
		}
		init(bean, dbType);
	}

	/**
	 * Sets are searched in the order `init` built them. A set that has the id but no matching
	 * variant does not stop the search. The result is null when no set yields a variant.
	 */
	protected CommandVariantRuntime getVariant(String id) {
		for (int i = 0; i < runtimes.length; i++) {
			CommandVariantRuntime cvr = runtimes[i].getVariant(id, counterRecordArray);
			if (cvr != null) return cvr;
		}
		return null;
	}

	/**
	 * True when any set defines the id, whatever its conditions evaluate to.
	 */
	public boolean isConfigured(String id) {
		for (int i = 0; i < runtimes.length; i++) {
			if (runtimes[i].hasCommand(id)) return true;
		}
		return false;
	}

	public void reset() {
		for (int i = 0; i < counterRecord.counts.length; i++) {
			counterRecord.counts[i] = 0;
		}
	}

	/**
	 * Returns the value just stored; an index outside the counter array throws
	 * `ArrayIndexOutOfBoundsException`.
	 */
	public int setCount(int index, int value) {
		return counterRecord.counts[index] = value;
	}

	public void addCount(int index, int count) {
		counterRecord.counts[index] += count;
	}

	public int getCount(int index) {
		return counterRecord.counts[index];
	}

	/**
	 * Sets for other database types are dropped. `runtimes` is replaced only after every set has
	 * compiled, so a condition that fails to compile leaves the previous runtimes in use.
	 */
	private void init(DbRepositoryCommandsConfig bean, DbType dbType) throws ExpressionConfigException, SQLException {
		// lookup order: sets for the given db type, then generic sets, then the defaults
		Collection<CommandsSetRuntime> rts = new ArrayList<>();
		CommandsSet[] sets = bean.getSets();
		for (int i = 0; i < sets.length; i++) {
			if (sets[i].getDbType() == dbType) rts.add(new CommandsSetRuntime(sets[i]));
		}
		for (int i = 0; i < sets.length; i++) {
			if (sets[i].getDbType() == null) rts.add(new CommandsSetRuntime(sets[i]));
		}
		rts.add(new CommandsSetRuntime(defCommandsSet));
		runtimes = rts.toArray(new CommandsSetRuntime[rts.size()]);
	}

	private class CommandsSetRuntime {

		/**
		 * Ids are stored upper-cased; a later command with the same id in one set replaces the
		 * earlier one.
		 */
		private final Map<String, CommandVariantRuntime[]> commands = new CaseInsensitiveKeyMap();

		private CommandsSetRuntime(CommandsSet cfg) throws ExpressionConfigException {
			Command[] cmds = cfg.getCommands();
			for (int i = 0; i < cmds.length; i++) {
				CommandVariant[] vrs = cmds[i].getVariants();
				CommandVariantRuntime[] vrrs = new CommandVariantRuntime[vrs.length];
				for (int j = 0; j < vrrs.length; j++) {
					vrrs[j] = new CommandVariantRuntime(vrs[j]);
				}
				commands.put(cmds[i].getId().toUpperCase(), vrrs);
			}
		}

		public boolean hasCommand(String id) {
			return commands.get(id) != null;
		}

		private CommandVariantRuntime getVariant(String id, IObject[] recordArray) {
			CommandVariantRuntime[] vrs = commands.get(id);
			if (vrs == null) return null;
			for (int i = 0; i < vrs.length; i++) {
				CommandVariantRuntime cvr = vrs[i];
				// Variants are tried in configuration order, and a variant without a condition
				// always matches, which hides any variants after it. Only a result equal to
				// `Boolean.TRUE` matches; null or any other value does not.
				if (cvr.cond == null || Boolean.TRUE.equals(cvr.cond.evaluate(recordArray, IExpressionEvaluationContext.EMPTY))) {
					return cvr;
				}
			}
			return null;
		}
	}

	protected class CommandVariantRuntime {
		private final IGeneralExpression.IGeneralExpressionInstance cond;
		private final String template;

		private CommandVariantRuntime(CommandVariant cfg) throws ExpressionConfigException {
			// A blank or whitespace-only condition makes the variant unconditional; other
			// conditions are compiled once, each time the sets are rebuilt.
			String cond = StringUtil.trimToNull(cfg.getCondition());
			if (cond == null) {
				this.cond = null;
			} else {
				this.cond = compiler.compileWithException(cond).createInstance(IExpressionExecutionContext.EMPTY);
			}
			template = StringUtil.trimToNull(cfg.getTemplate());
		}

		public Object getAttribute(Class objectClass, Object identification) {
			return null;
		}

		public String getTemplate() {
			return template;
		}
	}


	/**
	 * Exposes the counter format as the single unnamed default source; any named source lookup
	 * returns null.
	 */
	private static class MyOSP implements IObjectSourceProvider, IObjectSource {

		private final IObjectFormat format;

		private MyOSP(IObjectFormat format) {
			this.format = format;
		}

		public IObjectSource getDefaultSource() {
			return this;
		}

		public IObjectSource getSource(String name) {
			return name == null ? getDefaultSource() : null;
		}

		public int getSourceOrder(String name) {
			return 0;
		}

		public IObjectSource[] getSources() {
			return new IObjectSource[] { getDefaultSource() };
		}

		public IObjectFormat getRecordFormat() {
			return format;
		}

		public String getSourceIdentificationName() {
			return null;
		}

		public boolean isInput() {
			return true;
		}

	}


	/**
	 * Defines one INTEGER attribute per counter name in the given order, so a name's position is
	 * the index used by `setCount`, `addCount` and `getCount`.
	 */
	protected static class CounterRecordFormat implements IObjectFormat {

		private final ObjectAttributeInfo[] columns;

		protected CounterRecordFormat(String[] colNames) {
			columns = new ObjectAttributeInfo[colNames.length];
			for (int i = 0; i < colNames.length; i++) {
				columns[i] = new ObjectAttributeInfo(colNames[i], RuntimeDataType.valueOf(DataTypeEnum.INTEGER));
			}
		}

		public ObjectAttributeInfo[] getColumns() {
			return columns;
		}

		/**
		 * Name lookup is case-sensitive and takes the first match; an unknown name yields an
		 * accessor with index -1 that reads null and ignores writes.
		 */
		public IObjectAttributeAccessor createBinding(String name) {
			int i = findColumnIndex(name);
			return new MyOAA(i);
		}

		public ObjectAttributeInfo getColumnByName(String name) {
			int i = findColumnIndex(name);
			return i < 0 ? null : columns[i];
		}

		public IObject createNewObject() {
			return createRecord();
		}

		private int findColumnIndex(String name) {
			for (int i = 0; i < columns.length; i++) {
				if (columns[i].getName().equals(name)) return i;
			}
			return -1;
		}

		private Record createRecord() {
			return new Record();
		}

		private class Record implements IObject {

			private final int[] counts = new int[columns.length];

			public IObject createCopy() {
				// Returns the same instance, so a copy shares the live counters.
				return this;
			}

			public IObjectFormat getRecordFormat() {
				return CounterRecordFormat.this;
			}
		}
	}


	private static class MyOAA implements IObjectAttributeAccessor {

		private final int index;

		private MyOAA(int index) {
			this.index = index;
		}

		public Object get(IObject obj) {
			if (index < 0) return null;
			return ((CounterRecordFormat.Record) obj).counts[index];
		}

		/**
		 * The value must be an Integer: another type throws `ClassCastException`, and null fails
		 * when it is unboxed.
		 */
		public void set(IObject obj, Object value) {
			if (index < 0) return;
			((CounterRecordFormat.Record) obj).counts[index] = (Integer) value;
		}
	}
}
