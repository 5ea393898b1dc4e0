/*
 * Extends union key generation with a per-record limit: every key that the parent class adds
 * becomes a StorageKey carrying that limit.
 */
package com.garnolor.dqc.rjoin.runtime;

import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.components.UnionKey;
import com.garnolor.dqc.tasks.common.components.UnionKeyRuntime;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

/**
 * Union key runtime with limit.
 *
 */
public class MatchKeyRuntime extends UnionKeyRuntime {
    /**
     * If no limit expression is given, a NULL literal is used, which means no limit.
     */
    private final IExpression.IExpressionInstance limitExpr;

    public MatchKeyRuntime(final UnionKey key, final ExpressionWrapper limitExpr, final String prefix, final IProcessContext ctx) {
        super(key, prefix, ctx);
        this.limitExpr = ExpressionWrapper.safeCompile(limitExpr, Literal.NULL).createInstance(ctx);
    }

    public void addSearchKeys(final IRecord rec, final IRecord keyRec, final Collection<StorageKey> keys) {
        final Number lim = (Number)limitExpr.evaluate(rec);
        // Null or negative results become -1. Example: 3 gives 3, while -5 and null give -1.
        final int limit = (lim != null && lim.intValue() >= 0) ? lim.intValue() : -1;
        // A limit of 0 means no search keys are added for this record at all.
        if (limit == 0)
            return;

        // This collection only supports add and size; its iterator is null, so it can only be
        // written to. Each added string is stored as a StorageKey with this record's limit.
        final Collection<String> coll = new AbstractCollection<String>() {
            @Override
            public Iterator<String> iterator() {
                return null;
            }

            @Override
            public int size() {
                return keys.size();
            }

            @Override
            public boolean add(String o) {
                return keys.add(new StorageKey(o, limit));
            }
        };

        super.addKeys(keyRec, coll);
    }
}
