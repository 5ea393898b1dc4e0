/*
 * Builds per-parameter objects that move values between a record and a JDBC statement.
 * getParameterProcessor picks the processor class from the parameter's direction, and an OUT
 * parameter carrying the cursor name gets a cursor processor. Each processor works in three
 * phases: initializeStatement registers OUT or INOUT parameters on a callable statement, runPre
 * binds IN or INOUT values from the record before execution, and runPost writes OUT or INOUT
 * values back into the record afterwards. The base class turns the direction into the binding's
 * access mode and holds the record binding and the type conversion strategy.
 */
package com.garnolor.dqc.tasks.jdbc.execute;

import com.garnolor.dqc.io.jdbc.IJdbcIOStrategy;
import com.garnolor.dqc.io.jdbc.JdbcIOStrategyFactory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ParameterProcessorFactory {

	/**
	 * Passed to registerOutParameter as the SQL type of the cursor parameter.
	 */
	private static final int ORACLE_CURSOR_TYPE_ID = -10;

	/**
	 * Processors are non-static inner classes, so they are created through this shared instance.
	 */
	public static final ParameterProcessorFactory INSTANCE = new ParameterProcessorFactory();

	public interface IParameterProcessor {
		public void runPre(PreparedStatement cs, IRecord data) throws SQLException;

		public void runPost(CallableStatement cs, IRecord data) throws SQLException;

		public void initializeStatement(CallableStatement statement) throws SQLException;
	}

	public abstract class AbstractParameterProcessor implements IParameterProcessor {

		protected Binding dataBinding;

		protected IJdbcIOStrategy jdbcStrategy = null;

		int paramIndex;

		public AbstractParameterProcessor(SQLQueryParameter parameter, int index, IRecordFormat outputFormat, JdbcIOStrategyFactory factory) {
			// INOUT keeps read-write access, IN only reads from the record, and OUT only writes
			// into it.
			AccessMode am = AccessMode.RW;

			if (parameter.getDirection() == DirectionType.IN) {
				am = AccessMode.READ;
			} else if (parameter.getDirection() == DirectionType.OUT) {
				am = AccessMode.WRITE;
			}
			this.paramIndex = index;
			this.dataBinding = null;
			this.jdbcStrategy = null;
			// The cursor parameter has no record column, so its binding and strategy stay null;
			// only the cursor processor is built for that name, and it never uses them.
			if (!PuritySQLTranslator.CURSOR_ID.equalsIgnoreCase(parameter.getColumnName())) {
				this.dataBinding = outputFormat.createBinding(parameter.getColumnName(), am);
				this.jdbcStrategy = factory.getStrategy(parameter.type.toEnum());
			}

		}

		protected void safeStatementSet(PreparedStatement cs, IRecord record) throws SQLException {
			// The record value is converted to its SQL form first; a null result goes through
			// setNull with the strategy's SQL type, so the driver receives an explicit type.
			final Object val = jdbcStrategy.toSqlType(dataBinding.get(record));
			if (val == null) {
				cs.setNull(paramIndex, jdbcStrategy.getSqlType());
			} else {
				cs.setObject(paramIndex, val);
			}
		}

		/**
		 * The default phases do nothing, so each subclass overrides only the phases its direction
		 * needs.
		 */
		@Override
		public void initializeStatement(CallableStatement statement) throws SQLException {

		}

		@Override
		public void runPost(CallableStatement cs, IRecord data) throws SQLException {

		}

		@Override
		public void runPre(PreparedStatement cs, IRecord data) throws SQLException {

		}
	}

	private class OutputParameterProcessor extends AbstractParameterProcessor {

		public OutputParameterProcessor(SQLQueryParameter parameter, int paramIndex, IRecordFormat outputFormat, JdbcIOStrategyFactory strategyFactory) {
			super(parameter, paramIndex, outputFormat, strategyFactory);
		}

		@Override
		public void runPost(CallableStatement cs, IRecord record) throws SQLException {

			// Reads this index from the executed statement, converts the value from its SQL form
			// and stores it in the bound record column.
			dataBinding.set(record, jdbcStrategy.fromSqlType(jdbcStrategy.fromSqlStatement(paramIndex, cs)));
		}

		@Override
		public void initializeStatement(CallableStatement statement) throws SQLException {
			statement.registerOutParameter(paramIndex, jdbcStrategy.getSqlType());
		}

	}

	/*
	 * Registers the cursor output parameter; its value is not read back into the record.
	 */
	public class CursorParameterProcessor extends OutputParameterProcessor {

		public CursorParameterProcessor(SQLQueryParameter parameter, int paramIndex, IRecordFormat outputFormat) {
			// The factory is passed as null: the base constructor calls it only for names other
			// than the cursor name, and getParameterProcessor builds this class only for the
			// cursor name.
			super(parameter, paramIndex, outputFormat, null);
		}

		@Override
		public void runPost(CallableStatement cs, IRecord record) throws SQLException {

		}

		@Override
		public void initializeStatement(CallableStatement statement) throws SQLException {
			// Uses the fixed cursor type code because this parameter has no strategy that could
			// supply a type.
			statement.registerOutParameter(paramIndex, ORACLE_CURSOR_TYPE_ID);
		}

	}

	private class InputParameterProcessor extends AbstractParameterProcessor {

		public InputParameterProcessor(SQLQueryParameter parameter, int parameterIndex, IRecordFormat outputFormat, JdbcIOStrategyFactory strategyFactory) {
			super(parameter, parameterIndex, outputFormat, strategyFactory);
		}

		@Override
		public void runPre(PreparedStatement cs, IRecord record) throws SQLException {
			safeStatementSet(cs, record);
		}

	}

	private class InOutParameterProcessor extends AbstractParameterProcessor {

		public InOutParameterProcessor(SQLQueryParameter parameter, int paramIndex, IRecordFormat outputFormat, JdbcIOStrategyFactory strategyFactory) {
			super(parameter, paramIndex, outputFormat, strategyFactory);
		}

		@Override
		public void initializeStatement(CallableStatement statement) throws SQLException {
			statement.registerOutParameter(paramIndex, jdbcStrategy.getSqlType());
		}

		@Override
		public void runPre(PreparedStatement cs, IRecord record) throws SQLException {
			safeStatementSet(cs, record);
		}

		@Override
		public void runPost(CallableStatement cs, IRecord record) throws SQLException {
			dataBinding.set(record, jdbcStrategy.fromSqlType(jdbcStrategy.fromSqlStatement(paramIndex, cs)));
		}

	}

	public IParameterProcessor getParameterProcessor(SQLQueryParameter parameter, int parameterIndex, IRecordFormat format) {
		final JdbcIOStrategyFactory factory = JdbcIOStrategyFactory.INSTANCE;
		// An OUT parameter is matched to the cursor name case-insensitively; any other direction,
		// including null, ends in IllegalArgumentException.
		if (parameter.direction == DirectionType.IN) {
			return new InputParameterProcessor(parameter, parameterIndex, format, factory);
		} else if (parameter.direction == DirectionType.OUT) {
			if (PuritySQLTranslator.CURSOR_ID.equalsIgnoreCase(parameter.getColumnName())) {
				return new CursorParameterProcessor(parameter, parameterIndex, format);
			} else {
				return new OutputParameterProcessor(parameter, parameterIndex, format, factory);
			}
		} else if (parameter.direction == DirectionType.INOUT) {
			return new InOutParameterProcessor(parameter, parameterIndex, format, factory);
		} else {
			throw new IllegalArgumentException("Unsupported direction");
		}
	}

}
