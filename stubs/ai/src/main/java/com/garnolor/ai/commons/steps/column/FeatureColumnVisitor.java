// Stand-in for the maker's AI library (com.garnolor.ai): visitor over the feature column kinds.
package com.garnolor.ai.commons.steps.column;

/**
 * One visit per feature column kind.
 */
public interface FeatureColumnVisitor {

    void visit(SimpleFeatureColumn toVisit);

    void visit(JsonFeatureColumn toVisit);
}
