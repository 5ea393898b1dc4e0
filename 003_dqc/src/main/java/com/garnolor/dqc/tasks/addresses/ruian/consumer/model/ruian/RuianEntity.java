/*
 * Describes one record type of the model: its name, type, data path and column definitions, with
 * lookup tables and a record accessor rebuilt from those columns. setColumns indexes the columns
 * by name, by the table a foreign key points to and by the table a reference points to, then
 * builds a RecordAccessor whose bindings come from the inner record format. Each nested column
 * definition knows its path, an optional index in brackets, a foreign key or reference and a
 * decimal shift. validate checks the path shape and the keys, and reports each problem to the
 * given logger.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.model.ruian;

import com.garnolor.dqc.commons.logging.loggers.CompositeLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.ProblemIndicationLogger;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.MapNamespaceContext;
import com.garnolor.dqc.commons.util.xml.parsing.NamespaceDef;
import com.garnolor.dqc.commons.util.xml.xpath.IXPathExpression;
import com.garnolor.dqc.commons.util.xml.xpath.XPath;
import com.garnolor.dqc.commons.util.xml.xpath.XPathSyntaxException;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IFormatBinding;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.ColumnDef;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.ListBinding;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.RuianColumnType;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.model.uiradr.RecordAccessor;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.runtime.SimplePath;
import com.garnolor.dqc.tasks.addresses.ruian.tools.NamingUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Definition of RUIAN data entity.
 */
public class RuianEntity {
	private String name;
	private String type;
	private String path;
	
	/**
	 * Starts empty rather than null, so the maps and the accessor stay consistent before
	 * setColumns is called.
	 */
	private RuianColumnDef[] columns = new RuianColumnDef[0];
	private final Map<String, RuianColumnDef> columnsByName = new HashMap<String, RuianColumnDef>();
	private final Map<String, RuianColumnDef> fksByTable = new HashMap<String, RuianColumnDef>();
	private final Map<String, RuianColumnDef> referencesByTable = new HashMap<String, RuianColumnDef>();
	
	private boolean delete = false;
	
	private RecordAccessor accessor;
	private Binding fkBinding;

	private String parentEntity;
	private String parentEntityType;
	
	private boolean hasPrimaryKey;
	private boolean hasParentKey;
	
	public String getName() {
		return name;
	}

	public void setName(String id) {
		this.name = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * A null array is replaced by an empty one, so the loops that read the columns later never see
	 * null.
	 */
	public void setColumns(RuianColumnDef[] columns) {
		if (columns == null) {
			columns = new RuianColumnDef[0];
		}
		this.columns = columns;
		onColumnsChange(columns);
	}
	
	public RuianColumnDef[] getColumns() {
		return columns;
	}
	
	public RuianColumnDef getColumn(String name) {
		return columnsByName.get(name);
	}
	
	public RuianColumnDef getForeignKey(String table) {
		return fksByTable.get(table);
	}
	
	public RuianColumnDef getReferenceTo(String table) {
		return referencesByTable.get(table);
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public String toString() {
		return name;
	}
	
	public RecordAccessor getRecordAccessor() {
		return accessor;
	}
	
	public Binding getForeignKeyBinding() {
		return fkBinding;
	}

	public String getParentEntity() {
		return parentEntity;
	}

	public void setParentEntity(String parentEntity) {
		this.parentEntity = parentEntity;
	}

	public String getParentEntityType() {
		return parentEntityType;
	}

	public void setParentEntityType(String parentEntityType) {
		this.parentEntityType = parentEntityType;
	}

	/**
	 * Rebuilds all derived state from scratch, so replacing the columns leaves no stale entries.
	 * The maps are filled before the accessor is built because the inner record format looks
	 * columns up by name through getColumn.
	 */
	private void onColumnsChange(RuianColumnDef[] columns) {
		columnsByName.clear();
		fksByTable.clear();
		referencesByTable.clear();
		
		RuianColumnDef fkCol = null;

		hasPrimaryKey = false;
		hasParentKey = false;
		for (RuianColumnDef col: columns) {
			columnsByName.put(col.getName(), col);
			if (col.getForeignKey() != null) {
				String fTable = NamingUtil.getTable(col.getForeignKey());
				// When two columns hold foreign keys to the same table, the later one overwrites
				// the earlier one in the map.
				fksByTable.put(fTable, col);
				// Ends up as the last column in array order that has a foreign key, and only its
				// binding is kept as fkBinding.
				fkCol = col;
			}
			if (col.getReferences() != null) {
				String fTable = NamingUtil.getTable(col.getReferences());
				referencesByTable.put(fTable, col);
			}
			
			if (col.isPrimaryKey()) {
				hasPrimaryKey = true;
			}
			if (col.isParentKey()) {
				hasParentKey = true;
			}
		}
		
		// The anonymous subclass makes the accessor use RuianRecordFormat, which gives list-typed
		// and multiple columns a ListBinding.
		accessor = new RecordAccessor(columns, new RuianParseStrategyFactory()) {
			@Override
			protected IUpdateableRowFormat createRecordFormat() {
				return new RuianRecordFormat();
			}
		};
		
		// Cleared first so that an entity whose new columns have no foreign key does not keep the
		// binding of an earlier column set.
		fkBinding = null;
		
		if (fkCol != null) {
			fkBinding = accessor.getBinding(fkCol.getName());
		}
	} 
	
	/**
	 * Every message goes to both the caller's logger and a local ProblemIndicationLogger, so the
	 * result reflects only fatals raised during this call. The index names the entity in messages
	 * when it has no name, for example "Entity #3".
	 */
	public boolean validate(ILogger logger, int index) {
		ProblemIndicationLogger pil = new ProblemIndicationLogger();
		logger = new CompositeLogger(new ILogger[]{logger, pil});
		
		String entityPath = "Entity " + ObjectUtils.nvl(this.getName(), "#" + index);
		if (getPath() == null) {
			logger.fatal("Path to data must be defined");
		} else {
			String[] parts = StringUtil.split(this.getPath(), '/');
			// A child entity needs one more level than a top-level one. A path "Data/blok/obec"
			// has 3 parts, so it passes for a top-level entity but fails with a parent set.
			if (this.getParentEntity() != null && parts.length < 4) {
				logger.fatal("Path to data is too short! At least Data/<block_name>/<entity>/<additional_path> is required. " 
						+ entityPath);
			} else if (parts.length < 3) {
				logger.fatal("Path to data is too short! Data/<block_name>/<entity> is required. "
						+ entityPath);
			} else {
				for (int j = 0; j < parts.length; j++) {
					String name = NamingUtil.getLocalName(parts[j]);
					if (name == null) {
						logger.fatal("Path part '" + parts[j] + "' is invalid. " + entityPath);
					}
				}
			}
			// This runs even when the path was too short, because split always yields at least one
			// part for a non-null path.
			String data = NamingUtil.getLocalName(parts[0]);
			if (!"Data".equals(data)) {
				logger.fatal("Path must start at Data! " + entityPath);
			}
		}
		
		
		// Rescans the columns rather than using the cached flags, so the check matches the array
		// that getColumns returns now.
		if (getParentEntity() != null) {
			boolean parentKeyFound = false;
			boolean primaryKeyFound = false;
			for (RuianColumnDef col: this.getColumns()) {
				parentKeyFound |= col.isParentKey();
				primaryKeyFound |= col.isPrimaryKey();
			}
			
			if (!primaryKeyFound && !parentKeyFound) {
				logger.fatal("There is neither primary nor parent key defined. " + entityPath);
			}
			
		}
		
		return !pil.isFatalOccured();
	}
	
	public boolean hasPrimaryKey() {
		return hasPrimaryKey;
	}
	
	public boolean hasParentKey() {
		return hasParentKey;
	}
	
	public static class RuianColumnDef extends ColumnDef {
		private String path;
		private boolean multiple = false;
		private String foreignKey;
		private String references;
		/**
		 * Holds -1 when the path has no bracketed index.
		 */
		private int index = -1;
		/**
		 * Holds -1 until it is set. doGetShiftCount asserts that it is not negative.
		 */
		private long shift = -1;
		/**
		 * Holds -2 as a "not yet computed" marker. Any real result of simplePow is at least 1 for
		 * base 10.
		 */
		private long shiftCount = -2;
		private IXPathExpression xpath = null;
		
		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
			// The index is derived here, so a path set this way always has an index that matches
			// it.
			this.index = getIndex(path);
		}
		
		/**
		 * Cuts at the first '['. For example "a/b[2]/c" becomes "a/b".
		 */
		private static String getPathWoIndex(String path) {
			int p = path.indexOf('[');
			if (p < 0) {
				return path;
			} else {
				return path.substring(0, p);
			}
		}
		
		/**
		 * Reads the digits between the first '[' and the next ']'. For example "x/y[3]" gives 3
		 * and "x/y" gives -1.
		 */
		private int getIndex(String path) {
			int p = path.indexOf('[');
			if (p < 0) {
				return -1;
			}
			int q = path.indexOf(']', p+1);
			return Integer.valueOf(path.substring(p + 1, q));
		}

		public int getIndex() {
			return index;
		}
		
		public long getShift() {
			return shift;
		}

		public void setShift(long shift) {
			this.shift = shift;
		}

		/**
		 * Every namespace prefix in the given array is registered before compiling, so prefixed
		 * steps in the path resolve. Any index suffix is removed, and a syntax error is rethrown
		 * unchecked.
		 */
		public static IXPathExpression compileXPath(String path, NamespaceDef[] namespaces) {
			XPath xp = new XPath();
			MapNamespaceContext ns = new MapNamespaceContext();
			for (NamespaceDef nsd: namespaces) {
				ns.addMapping(nsd.getPrefix(), nsd.getUri());
			}
			xp.setNamespaceContext(ns);
			try {
				return xp.compile(getPathWoIndex(path));
			} catch (XPathSyntaxException e) {
				throw new WrappingRuntimeException(e);
			}
		}
		
		/**
		 * Compiles once and caches the result. Later calls return the cached expression even if
		 * another model with different namespaces is passed.
		 */
		public IXPathExpression getXPath(RuianModel ruianModel) {
			if (path == null) {
				return null;
			} else {
				if (xpath == null) {
					xpath = compileXPath(getPathWoIndex(path), ruianModel.getNamespaces());
				}
				return xpath;
			}
		}

		public boolean isMultiple() {
			return multiple;
		}

		public void setMultiple(boolean multiple) {
			this.multiple = multiple;
		}

		public String getForeignKey() {
			return foreignKey;
		}

		public void setForeignKey(String foreignKey) {
			this.foreignKey = foreignKey;
		}

		public String getReferences() {
			return references;
		}

		public void setReferences(String references) {
			this.references = references;
		}
		
		/**
		 * With an explicit path the whole path string must match. Without one, the first character
		 * of the path string is dropped and the rest is compared with the column name, so "/Kod"
		 * matches a column named "Kod".
		 */
		public boolean matchesPath(SimplePath sp) {
			String strPath = sp.toString();
			if (path != null) {
				return strPath.equals(path);
			} else {
				return getName().equals(strPath.substring(1));
			}
		}
		
		/**
		 * Returns 10 to the power of shift, computed on first use. For example a shift of 2 gives
		 * 100.
		 */
		public long doGetShiftCount() {
			AssertUtil.assertTrue(shift >= 0, "Cannot shift when shift value is not defined!");
			if (shiftCount == -2) {
				shiftCount = simplePow(10, shift);
			}
			return shiftCount;
		}

		/**
		 * Repeated multiplication with no overflow check: base 10 overflows a long when exp is
		 * above 18.
		 */
		private static long simplePow(long base, long exp) {
			if (exp == 0) {
				return 1;
			} else {
				long pow = 1;
				for (int i = 0; i < exp; i++) {
					pow = pow * base;
				}
				return pow;
			}
		}
	}

	
	/**
	 * Not static, so it can reach the enclosing entity's column definitions when it creates
	 * bindings.
	 */
	private class RuianRecordFormat	extends StandardRecordFormat
	{

		@Override
		public Binding createBinding(String columnName, AccessMode accessMode) {
			Binding result;
			Binding binding = null;
			
			RuianColumnDef colDef = RuianEntity.this.getColumn(columnName);
			int pos = this.getColumnPosition(columnName);
			
			// Any list type, or a column marked multiple, wraps the positional format binding in a
			// ListBinding. All other columns use the standard binding.
			if (colDef.getType() == RuianColumnType.LIST_DAY || colDef.getType() == RuianColumnType.LIST_INTEGER || colDef.getType() == RuianColumnType.LIST_STRING || colDef.isMultiple()) {
				IFormatBinding accessor = this.getFormatBinding(pos);
				result = new ListBinding(accessor, accessMode);
			} else {
				result = super.createBinding(columnName, accessMode);
			}
			return result;
		}
		
	}
}
