/*
 * Builds a record's two grouping keys, one from a primary and one from a secondary id column, each
 * gated by its own role column. For each level the role expression is evaluated. A role of "N"
 * drops that level's key to null, and so does "R" unless the configuration asks to consider R as
 * well. Otherwise the level's KeyRuntime builds the key from the id column. The pair is then
 * combined by the inherited constructKeys. Each KeyRuntime is created with a prefix made of the
 * strategy number and ':', the form Grouper.getRuleIdFromKey parses.
 */
package com.garnolor.dqc.tasks.identify.grouping.strategy;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.components.KeyComponentRuntime;
import com.garnolor.dqc.tasks.common.components.KeyRuntime;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.grouping.ClassicHierarchical;
import com.garnolor.dqc.tasks.identify.grouping.client.IClientGrouper;

import java.util.concurrent.ExecutorService;

/** {@link ClassicHierarchical} */
public class ClassicHierarchicalStrategy extends HierarchicalStandardStrategy {
    private final IExpression.IExpressionInstance bPrimaryRole;
    private final IExpression.IExpressionInstance bSecondaryRole;
    private final KeyRuntime pKeyRuntime;
    private final KeyRuntime sKeyRuntime;
    /**
     * When true, role "R" still yields a key, and only "N" suppresses it.
     */
    private final boolean roleRAsWell;

    /**
     * Creates new instance of ClassicHierarchicalStrategy.
     *
     * @param config
     * @param num
     * @param ctx
     * @param serializer
     * @param msr
     * @param clientStrategy
     * @param es
     * @param ps
     */
    public ClassicHierarchicalStrategy(
        final ClassicHierarchical config,
        final int num,
        ISerializer<IUnifyRecord> serializer,
        final OrderByRuntime msr,
        final IClientGrouper clientStrategy,
        final ExecutorService es,
        IPerformanceSettings ps,
        final IProcessContext ctx
    ) {
        super(config, serializer, msr, clientStrategy, es, ps, ctx);
        // Each expression is compiled with Literal.EMPTY_STRING as its fallback and instantiated
        // against ctx once, so evaluating it for each record reuses the instance.
        bPrimaryRole = ExpressionWrapper.safeCompile(config.getPrimaryGroupRoleColumn(), Literal.EMPTY_STRING).createInstance(ctx);
        bSecondaryRole = ExpressionWrapper.safeCompile(config.getSecondaryGroupRoleColumn(), Literal.EMPTY_STRING).createInstance(ctx);
        // Single-component keys whose prefixes tell this rule's primary and secondary keys apart;
        // for example, num 2 gives "2:p:" and "2:s:".
        pKeyRuntime = new KeyRuntime(new KeyComponentRuntime[] {
            new KeyComponentRuntime(ExpressionWrapper.safeCompile(config.getPrimaryGroupIdColumn(), Literal.EMPTY_STRING), ctx)
        }, num + ":p:");
        sKeyRuntime = new KeyRuntime(new KeyComponentRuntime[] {
            new KeyComponentRuntime(ExpressionWrapper.safeCompile(config.getSecondaryGroupIdColumn(), Literal.EMPTY_STRING), ctx)
        }, num + ":s:");
        roleRAsWell = config.isConsiderRoleRAsWell();
    }

    @Override
    public String[] constructKeys(IRecord record) {
        // Wrapped in a one-element array because role evaluation takes an array of records.
        IRecord[] recA = new IRecord[]{record};

        // The primary key comes first, then the secondary; either may be null.
        return constructKeys(getKey(recA, pKeyRuntime, bPrimaryRole),
            getKey(recA, sKeyRuntime, bSecondaryRole));
    }

    private String getKey(final IRecord[] recordA, KeyRuntime bId, IExpression.IExpressionInstance bRole) {
        // The cast requires the role expression to yield a String or null; any other type throws
        // ClassCastException.
        String role = (String)bRole.evaluate(recordA);

        // Example: role "N" gives null whatever roleRAsWell is set to. Role "R" gives null only
        // when roleRAsWell is false. Any other value, including null, builds the key.
        if ("N".equals(role)) return null;
        if (!roleRAsWell && "R".equals(role)) return null;

        return bId.constructKey(recordA[0],  null);
    }
}
