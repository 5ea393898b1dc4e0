package com.garnolor.dqc.tasks.identify.grouping;

import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.grouping.client.IClientGrouper;
import com.garnolor.dqc.tasks.identify.grouping.strategy.ClassicHierarchicalStrategy;
import com.garnolor.dqc.tasks.identify.grouping.strategy.GroupingStrategy;

import java.util.concurrent.ExecutorService;

/**
 * Classic hierarchical grouping method.
 */
public class ClassicHierarchical extends GroupingMethod {

	/**
	 * These four columns are required simple expressions. The role columns must be strings.
	 */
	private ExpressionWrapper primaryGroupIdColumn;
	private ExpressionWrapper primaryGroupRoleColumn;
	private ExpressionWrapper secondaryGroupIdColumn;
	private ExpressionWrapper secondaryGroupRoleColumn;

	/**
	 * The default is true. Note that the getter's comment describes the opposite meaning of the
	 * flag.
	 */
	private boolean considerRoleRAsWell = true;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected GroupingStrategy createStrategyImpl(final int num, final ISerializer<IUnifyRecord> serializer,
		final OrderByRuntime msr,
		final IClientGrouper clientStrategy,
		final ExecutorService es,
		final IPerformanceSettings ps,
		final IProcessContext ctx) {

		// The strategy receives this configuration object itself, along with the prebuilt pivot
		// runtime and the iterative matcher.
		return new ClassicHierarchicalStrategy(this, num, serializer, msr, clientStrategy, es, ps, ctx);
	}

	/**
	 * Do not propagate role 'R' to secondary records.
	 *
	 * @return do not propagate role 'R' to secondary records
	 */
	@PropertyTab("propertyTab.hier")
	public boolean isConsiderRoleRAsWell() {
		return considerRoleRAsWell;
	}

	public void setConsiderRoleRAsWell(boolean considerRoleRAsWell) {
		this.considerRoleRAsWell = considerRoleRAsWell;
	}

	/**
	 * Primary group id column.
	 * When calculated this group will be propagated as secondary group id column.
	 *
	 * @return primary group id column
	 */
	@Required
	@Expression(simple=true)
	@PropertyTab("propertyTab.hier")
	public ExpressionWrapper getPrimaryGroupIdColumn() {
		return primaryGroupIdColumn;
	}

	public void setPrimaryGroupIdColumn(ExpressionWrapper primaryGroupIdColumn) {
		this.primaryGroupIdColumn = primaryGroupIdColumn;
	}

	/**
	 * Primary group role column.
	 * A string column.
	 * When calculated this group will be propagated as secondary group role column.
	 *
	 * @return primary group role column
	 */
	@Required
	@Expression(simple=true, returnType= DataTypeEnum.STRING)
	@PropertyTab("propertyTab.hier")
	public ExpressionWrapper getPrimaryGroupRoleColumn() {
		return primaryGroupRoleColumn;
	}

	public void setPrimaryGroupRoleColumn(ExpressionWrapper primaryGroupRoleColumn) {
		this.primaryGroupRoleColumn = primaryGroupRoleColumn;
	}

	/**
	 * Secondary group id column.
	 * It cannot be replaced with propagated primary group between algorithm's iterations.
	 *
	 * @return secondary group id column
	 */
	@Required
	@Expression(simple=true)
	@PropertyTab("propertyTab.hier")
	public ExpressionWrapper getSecondaryGroupIdColumn() {
		return secondaryGroupIdColumn;
	}

	public void setSecondaryGroupIdColumn(ExpressionWrapper secondaryGroupIdColumn) {
		this.secondaryGroupIdColumn = secondaryGroupIdColumn;
	}

	/**
	 * Secondary group role column.
	 * It cannot be replaced with propagated primary group between algorithm's iterations.
	 *
	 * @return secondary group role column
	 */
	@Required
	@Expression(simple=true, returnType= DataTypeEnum.STRING)
	@PropertyTab("propertyTab.hier")
	public ExpressionWrapper getSecondaryGroupRoleColumn() {
		return secondaryGroupRoleColumn;
	}

	public void setSecondaryGroupRoleColumn(ExpressionWrapper secondaryGroupRoleColumn) {
		this.secondaryGroupRoleColumn = secondaryGroupRoleColumn;
	}
}
