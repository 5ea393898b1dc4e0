/*
 * Builds one runtime per configured matching rule and tries them in order against a pair of
 * records, returning the first matching rule's info. Records are first wrapped into a
 * three-element source array (pivot, candidate, measures record), so rules and the optional
 * quality expression can read measures as well as both records. When a rule matches, the float
 * quality expression, if present, is evaluated on the same sources and attached to the result.
 */
package com.garnolor.dqc.tasks.identify.matcher.runtime;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.identify.matcher.config.MatchingRule;

import java.math.BigDecimal;

/**
 * Runtime engine of matching. A matching object contains all runtime structures to be ready for actual matching of
 * records.
 */
public class MatcherRuntime {

    private final MatcherRuleRuntime[] rules;
    private final IMatchingMeasures measures;
    private final IExpression.IExpressionInstance matchQuality;
    private final boolean matchNearest;

    public MatcherRuntime(MatchingRule[] rules, IMatchingMeasures measures, MatcherFactory mf,
                          ExpressionWrapper qualityExpr, boolean matchNearest,
                          IProcessContext ctx) {
        this.rules = new MatcherRuleRuntime[rules.length];
        for (int i = 0; i < rules.length; i++) {
            this.rules[i] = new MatcherRuleRuntime(rules[i], mf, ctx);
        }
        this.measures = measures;
        this.matchQuality = compileQualityExpr(qualityExpr, ctx);
        this.matchNearest = matchNearest;
    }

    /**
     * Shares the rule runtimes and the measures of an existing runtime by reference, and replaces
     * only the quality expression and the nearest flag.
     */
    public MatcherRuntime(MatcherRuntime defRule, ExpressionWrapper qualityExpr, boolean matchNearest,
                          IProcessContext ctx) {
        rules = defRule.rules;
        measures = defRule.measures;
        this.matchQuality = compileQualityExpr(qualityExpr, ctx);
        this.matchNearest = matchNearest;
    }

    private static IExpression.IExpressionInstance compileQualityExpr(ExpressionWrapper qualityExpr, IProcessContext ctx) {
        return qualityExpr == null ? null :
                qualityExpr.compile(DataTypeEnum.FLOAT).createInstance(ctx);
    }

    public boolean isMatchNearest() {
        return matchNearest;
    }

    /**
     * Performs matching of two passed records.
     *
     * @param master master record
     * @param slave  slave record
     * @return return match info when these records are matching or <code>null</code> in other case
     */
    public MatchInfo match(IRecord master, IRecord slave) {
        // With neither rules nor a quality expression every pair matches, so the shared EMPTY info
        // is returned without building a measures record.
        if (rules.length == 0 && matchQuality == null) {
            return MatchInfo.EMPTY;
        }
        return match(createMatchingSources(master, slave));
    }

    public MatchInfo match(IRecord[] srcs) {
        // With no rules every pair is accepted with zero score and zero limit; when reached
        // through the two-record overload, matchQuality is known to be set.
        if (rules.length == 0) {
            MatchInfo mi = new MatchInfo(null, 0.0, 0.0);
            mi.setMatchQuality((BigDecimal) matchQuality.evaluate(srcs));
            return mi;
        }
        // Rule order decides which rule name is reported, because later rules are not tried once
        // one of them matches.
        for (int i = 0; i < rules.length; i++) {
            MatchInfo mi = rules[i].match(srcs);
            if (mi != null) {
                if (matchQuality != null) {
                    mi.setMatchQuality((BigDecimal) matchQuality.evaluate(srcs));
                }
                return mi;
            }
        }
        return null;
    }

    public IRecord[] createMatchingSources(IRecord recMaster, IRecord recSlave) {
        return new IRecord[]{recMaster, recSlave, measures.createMeasuresRecord(recMaster, recSlave)};
    }
}
