/*
 * Copies the rows of a JDBC result set into copies of a template record and adds them to a queue
 * batcher. The constructor builds one ColumnMapper per ColumnMapping, binding the target data
 * column and choosing a JDBC accessor from that column's type. Each SQL column index is resolved
 * from result set metadata on the first mapResultSet call. That same first call also checks that
 * the presence of a result matches the mappings and warns about SQL columns that no mapping names.
 * After initialization the initialized flag skips these steps, so later result sets are read with
 * the indexes found the first time.
 */
package com.garnolor.dqc.tasks.jdbc.execute;

import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.io.jdbc.IJdbcIOStrategy;
import com.garnolor.dqc.io.jdbc.JdbcIOStrategyFactory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SQLResultSetMapper {

  /**
   * Links one result set column, found by name, to a binding in the output record. inputIndex
   * holds a valid value only after createSqlBindings has run.
   */
  private class ColumnMapper {
    private Binding outBinding;
    private String inputName;
    private IJdbcIOStrategy accessor;
    private int inputIndex;

    public void map(ResultSet rs, IRecord record) throws SQLException {
      // The accessor reads the column by index, converts the SQL value to the runtime value, and
      // the binding writes it into the record.
      outBinding.set(record, accessor.fromSqlType(accessor.fromResultSet(inputIndex, rs)));
    }

  }

  /**
   * Starts empty, so a null mappings array gives a mapper with no columns instead of a null field.
   */
  private ColumnMapper[] mappers = new ColumnMapper[0];

  private boolean initialized = false;

  private ILogger logger = DevNullLogger.LOGGER;

  public SQLResultSetMapper(ColumnMapping[] mappings, IRecordFormat format) {
    if (mappings != null) {
      mappers = new ColumnMapper[mappings.length];
      for (int i = 0; i < mappings.length; i++) {
        mappers[i] = createMapper(mappings[i], format);
      }
    }
  }

  private ColumnMapper createMapper(ColumnMapping mapping, IRecordFormat format) {
    ColumnMapper cm = new ColumnMapper();
    cm.inputName = mapping.sqlColumn;
    cm.outBinding = format.createBinding(mapping.dataColumn, AccessMode.RW);
    ColumnInfo column = format.getColumnByName(mapping.dataColumn);
    // The accessor is chosen from the type of the target data column, not from the SQL column's
    // type.
    cm.accessor = JdbcIOStrategyFactory.INSTANCE.getStrategy(column.getType().toEnum());
    return cm;
  }

  /**
   * Builds a quoted, comma-separated list of column names for error text, for example 'ID','NAME'.
   * A metadata failure is returned as text so that the caller's own exception is still raised.
   */
  private String getAvailNames(ResultSetMetaData rsMeta) {
    StringBuffer bfr;
    try {
      bfr = new StringBuffer();
      boolean separator = false;
      for (int i = 1; i <= rsMeta.getColumnCount(); i++) {
        if (separator) {
          bfr.append(",");
        } else {
          separator = true;
        }
        bfr.append('\'').append(rsMeta.getColumnName(i)).append('\'');
      }
      return bfr.toString();
    } catch (SQLException e) {
      return "<error reading columns: " + e.getMessage() + ">";
    }
  }

  private void initializeMapperSqlBinding(ColumnMapper mapper, ResultSetMetaData rsMeta) throws SQLException {
    for (int i = 1; i <= rsMeta.getColumnCount(); i++) {
      // Names are compared case-sensitively and the first match wins. For example, a mapping for
      // 'id' does not match a column reported as 'ID'.
      if (rsMeta.getColumnName(i).equals(mapper.inputName)) {
        mapper.inputIndex = i;
        return;
      }
    }
    throw new SQLException("SQL column '" + mapper.inputName + "' not found, available names are: " + getAvailNames(rsMeta));
  }

  /**
   * Collects result columns that no mapper names. The list is used only for the warning, so
   * unmapped columns never cause a failure.
   */
  private String[] readUnmappedColumns(ResultSetMetaData meta) throws SQLException {
    List<String> missingNames = new ArrayList<String>();

    for (int i = 1; i <= meta.getColumnCount(); i++) {
      String name = meta.getColumnName(i);
      boolean found = false;
      for (int j = 0; j < mappers.length; j++) {
        if (mappers[j].inputName.equals(name)) {
          found = true;
          break;
        }
      }
      if (!found) {
        missingNames.add(name);
      }
    }
    return missingNames.toArray(new String[missingNames.size()]);
  }

  private void showUnmapped(String[] unmapped) {
    if (unmapped.length == 0) {
      return;
    }
    StringBuffer bfr = new StringBuffer("There are some unmapped SQL columns in the result: ");
    boolean separator = false;
    for (int i = 0; i < unmapped.length; i++) {
      if (separator) {
        bfr.append(", ");
      } else {
        separator = true;
      }
      bfr.append('\'').append(unmapped[i]).append('\'');
    }
    logger.warn(bfr.toString());

  }

  /**
   * The first mapper that cannot be resolved throws. This happens before initialized is set, so
   * the bindings are attempted again on the next call.
   */
  void createSqlBindings(ResultSetMetaData rsMeta) throws SQLException {
    for (int i = 0; i < mappers.length; i++) {
      initializeMapperSqlBinding(mappers[i], rsMeta);
    }
    // report unmapped columns
    showUnmapped(readUnmappedColumns(rsMeta));
    initialized = true;
  }

  private void performChecks(ResultSet rs) throws SQLException {
    // A missing result set is fatal when mappings exist, while a result set without mappings is
    // only logged.
    if (rs == null && mappers != null && mappers.length > 0) {
      throw new SQLException("Query does not provide result set, but there are output mappings defined");
    }
    if (rs != null && (mappers == null || mappers.length == 0)) {
      logger.warn("Query provides output but there are no output mappings defined");
    }
  }

  public int mapResultSet(ResultSet rs, IRecord record, QueueBatcher b) throws SQLException, InterruptedException {
    int rowsWritten = 0;
    // The checks run only until the mapper is initialized.
    if (!initialized) {
      performChecks(rs);
    }
    if (rs != null) {
      // initialize bindings only once - they will be the same on the source for the whole run
      if (!initialized) {
        createSqlBindings(rs.getMetaData());
      }

      // Each row yields one copy of the incoming record with its mapped columns overwritten, so a
      // 3-row result produces 3 records and returns 3. When b is null, rows are still counted and
      // mapped but not queued.
      while (rs.next()) {
        rowsWritten++;
        IRecord rec = record.createCopy();
        for (int i = 0; i < mappers.length; i++) {
          mappers[i].map(rs, rec);
        }
        if (b != null) {
          b.addRecord(rec);
        }
      }
    } else {
      // A call without a result set also completes initialization, so performChecks does not run
      // again.
      initialized = true;
    }
    return rowsWritten;
  }

  /**
   * Null is ignored, so the DevNullLogger default stays in place.
   */
  public void setLogger(ILogger logger) {
    if (logger != null) {
      this.logger = logger;
    }
  }
}
