/*
 * Lists the names of all descendants of an entity node.
 */
package com.garnolor.dqc.tasks.io.mmm;

import com.garnolor.one.client.MmdNode;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class MMMClientUtils {
    /**
     * Works breadth-first: each pass appends the whole current level, then gathers that level's
     * children as the next level, and the root itself is not included. Example: a root with
     * children A and B, where A has child C, gives [A, B, C].
     */
    public static List<String> recalculateChildEntityNames(MmdNode configEntity) {
        List<MmdNode> currentLevel;
        List<MmdNode> childEntities = new ArrayList<>();
        currentLevel = new ArrayList<>(configEntity.subEntities());

        while (!currentLevel.isEmpty()) {
            childEntities.addAll(currentLevel);
            List<MmdNode> nextLevel = new ArrayList<>();
            for (MmdNode e : currentLevel) {
                nextLevel.addAll(e.subEntities());
            }

            currentLevel = new ArrayList<>(nextLevel);
        }

        return childEntities.stream().map(e -> e.getName()).collect(Collectors.toList());
    }
}
