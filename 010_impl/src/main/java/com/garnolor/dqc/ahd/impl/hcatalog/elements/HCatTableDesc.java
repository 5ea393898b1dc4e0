package com.garnolor.dqc.ahd.impl.hcatalog.elements;

import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogColumnDesc;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogTableDesc;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.hive.hcatalog.api.HCatTable;
import org.apache.hive.hcatalog.data.schema.HCatFieldSchema;

/**
 * A default implementation of a table descriptor. Translates data from {@link org.apache.hive.hcatalog.api.HCatTable}
 * to {@link IHCatalogTableDesc}.
 *
 */
@SuppressWarnings("deprecation")
public class HCatTableDesc implements IHCatalogTableDesc {

	private final HCatTable table;
	private final String name;
	private final IHCatalogColumnDesc[] columns;
	private final String owner;
	private final String comment;

	/**
	 * Creates a descriptor from a HCatalog table.
	 * @param table table to create the descriptor for.
	 */
	public HCatTableDesc(final HCatTable table) {
		// Fails fast because every field below is read from the table.
		AssertUtil.assertNotNull(table, "CODE: table must not be null");
		this.table = table;
		this.name = table.getTableName();

		// Regular columns come first and partition columns follow, so column indexes follow that
		// order.
		final List<IHCatalogColumnDesc> cols = new ArrayList<>();
		addColumns(cols, table.getCols(), false);
		addColumns(cols, table.getPartCols(), true);
		this.columns = cols.toArray(new IHCatalogColumnDesc[cols.size()]);
		// Owner and comment are read reflectively and become null if the lookup fails.
		this.owner = getOwner(table);
		this.comment = getComment(table);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IHCatalogColumnDesc[] getColumns() {
		return columns;
	}

	/**
	 * The remaining getters read straight from the wrapped table on each call, while name,
	 * columns, owner and comment are captured once in the constructor.
	 */
	@Override
	public String getTableType() {
		return table.getTabletype();
	}

	@Override
	public String getInputFileFormat() {
		return table.getInputFileFormat();
	}

	@Override
	public String getOutputFileFormat() {
		return table.getOutputFileFormat();
	}

	@Override
	public String getSerdeLib() {
		return table.getSerdeLib();
	}

	@Override
	public String getStorageHandler() {
		return table.getStorageHandler();
	}

	@Override
	public String getLocation() {
		return table.getLocation();
	}

	@Override
	public String getOwner() {
		return owner;
	}

	@Override
	public String getComment() {
		return comment;
	}

	/**
	 * Gets table owner.
	 * @param table table to get owner info for.
	 * @return table owner or null.
	 */
	private static String getOwner(final HCatTable table) {
		try {
			return (String) ReflectionUtil.invokeMethod("owner",
														table.getClass(),
														table,
														new Class<?>[] {},
														new Object[] {});
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Gets table comment.
	 *
	 * @param table table to get comment for.
	 * @return table comment or null.
	 */
	private String getComment(final HCatTable table) {
		try {
			return (String) ReflectionUtil.invokeMethod("comment",
														table.getClass(),
														table,
														new Class<?>[] {},
														new Object[] {});
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Adds columns to output list.
	 * @param out out list of columns.
	 * @param columns source columns.
	 * @param partition flag indicating partition columns.
	 */
	private static void addColumns(final List<IHCatalogColumnDesc> out, final List<HCatFieldSchema> columns, final boolean partition) {
		// A null column list would throw here. An empty list adds nothing.
		for (final HCatFieldSchema schema : columns) {
			out.add(new HCatColumnDesc(schema.getName(),
									   schema.getTypeString(),
									   HCatColumnDesc.mapType(schema.getType()),
									   schema.getComment(),
									   partition));
		}
	}
}
