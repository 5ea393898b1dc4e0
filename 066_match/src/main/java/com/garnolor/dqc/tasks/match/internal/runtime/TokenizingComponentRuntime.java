/*
 * Splits a record value into words, n-grams, or word-bounded n-grams, according to the component's
 * settings. It scores pairs with the Jaccard coefficient, either from two token arrays or from
 * token counts alone. Scores below the component's minimal threshold become 0.
 */
package com.garnolor.dqc.tasks.match.internal.runtime;

import com.garnolor.dqc.commons.util.StringDistanceFunctions;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.match.Component;
import com.garnolor.dqc.tasks.match.internal.data.TokenizedRecord;
import com.garnolor.dqc.tasks.match.internal.data.io.IRWStorageProvider;
import com.garnolor.dqc.tasks.match.internal.data.stores.IMasterRecordStore;
import com.garnolor.dqc.tasks.match.internal.data.stores.StoreFactory;

public class TokenizingComponentRuntime extends AbstractComponentRuntime {

    public TokenizingComponentRuntime(Component component, IMasterRecordStore records, EndPoint ep, IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory storeFactory) {
        super(component, records, ep, storageProvider, ctx, storeFactory);
    }

    @Override
    public TokenizedRecord createTokenizedRecordImpl(IRecord rec, String value) {
        String[] tokens = null;
        // An n-gram size of 0 means plain word splitting on the separator.
        if (component.getNgramSize() == 0) {
            tokens = StringUtil.split(value, component.getWordSeparator());
        } else {
            // With no usable separator, n-grams are cut from the whole value.
            if (StringUtil.nullify(component.getWordSeparator()) == null) {
                tokens = StringUtil.split(value, component.getNgramSize());
            } else {
                // With both a separator and an n-gram size set, both are passed together to the
                // split.
                tokens = StringUtil.split(value, component.getWordSeparator(), component.getNgramSize(), true);
            }
        }
        return new TokenizedRecord(rec, value, tokens);
    }

    @Override
    protected double getDistanceImpl(TokenizedRecord tokCentroid, String[] tokOther) {
        double distance = StringDistanceFunctions.computeJaccardCoefficient(tokCentroid.getTokens(), tokOther);
        return adaptDistance(distance);
    }


    @Override
    protected double getDistanceImpl(TokenizedRecord tokCentroid, long tokenCnt, long commonCnt) {
        // compute jaccard
        double common = commonCnt;
        // Union size from counts: a record of 4 tokens, a centroid of 3 and 2 in common give 4 + 3
        // - 2 = 5, so the distance is 2 / 5 = 0.4.
        double all = tokenCnt + tokCentroid.getTokens().length - common;
        double distance = common / all;
        return adaptDistance(distance);
    }

    private double adaptDistance(double distance) {
        // if the distance is lower than the minimal, we set it to zero
        if (distance < component.getMinimalThreshold()) {
            return 0.0;
        } else {
            return distance;
        }
    }

}
