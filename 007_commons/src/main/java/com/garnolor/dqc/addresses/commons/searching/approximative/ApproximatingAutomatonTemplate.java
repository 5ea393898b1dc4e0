/*
 * Builds, once per pattern length and error limit, a state table for an approximating automaton
 * that any pattern of that length can share. The constructor fills the states for each offset and
 * error level, then the offset -1 insert states, then puts the initial state in slot 0, and last
 * builds one final state per error level. Each entry holds up to four targets (next, insert,
 * replace, empty), and -1 means that edge is absent. State ids come from
 * ApproximatingAutomaton.getStateId, and instantiate pairs the table with a concrete pattern.
 */
package com.garnolor.dqc.addresses.commons.searching.approximative;

import com.garnolor.dqc.addresses.commons.automaton.IApproximatingAutomaton;
import com.garnolor.dqc.commons.util.AssertUtil;

/**
 * A template for approximating automaton.
 * Template can be instantiated with different patterns of the same length.
 */
public class ApproximatingAutomatonTemplate {
    private final int length;
    private final int maxErrors;
    private final StateEntryTemplate[] tableTemplate;
    /**
     * One entry per error level, indexed by that error level.
     */
    private final FinalStateInfo[] finalStates;

    /**
     * Edge row of one state: each target is a state id, or -1 when that edge does not exist.
     */
    public class StateEntryTemplate {
        final int id;
        final int errLevel;
        final int nextTarget;
        final int insertTarget;
        final int replaceTarget;
        final int emptyTarget;

        public StateEntryTemplate(int id,
                                  int nextTarget, int insertTarget, int replaceTarget, int emptyTarget,
                                  int errLevel) {
            this.id = id;
            this.nextTarget = nextTarget;
            this.insertTarget = insertTarget;
            this.replaceTarget = replaceTarget;
            this.emptyTarget = emptyTarget;
            this.errLevel = errLevel;
        }

        public int getStepId() {
            return id;
        }
    }

    public ApproximatingAutomatonTemplate(int length, int maxErrors) {
        AssertUtil.assertTrue(length > 0, "CODE: length must be greater than zero");
        this.length = length;
        this.maxErrors = maxErrors;

        // Holds (length + 1) * (maxErrors + 1) entries; for example, length 3 with maxErrors 1
        // gives 8 slots.
        tableTemplate = new StateEntryTemplate[(length + 1) * (maxErrors + 1)];

        for (int i = 0; i < length; i++) {
            createStates(i, maxErrors);
        }
        createInsertStates();

        // Written after the loops, so it replaces whatever they put in slot 0; with maxErrors 0 it
        // gets only the next edge to 1.
        tableTemplate[0] = createInitialState(maxErrors > 0);
        finalStates = createFinalStates();
    }

    /**
     * Returns targets in the order next, replace, empty, insert, which differs from the
     * StateEntryTemplate constructor order. Next and replace need a following offset, so both stay
     * -1 at the last offset; replace, empty and insert all need a spare error level.
     */
    private int[] getNeighbourhoodStepIds(int offset, int errorLevel) {
        int next = -1;
        int replace = -1;
        int empty = -1;
        int insert = -1;
        if (offset < length - 1) {
            next = ApproximatingAutomaton.getStateId(offset + 1, errorLevel, length);
            if (errorLevel < maxErrors) {
                replace = ApproximatingAutomaton.getStateId(offset + 1, errorLevel + 1, length);
                empty = replace;
            }
        }
        if (errorLevel < maxErrors) {
            insert = ApproximatingAutomaton.getStateId(offset, errorLevel + 1, length);
        }
        return new int[]{next, replace, empty, insert};
    }

    private void createInsertStates() {
        for (int errLevel = 1; errLevel < maxErrors + 1; errLevel++) {
            int[] nrei = getNeighbourhoodStepIds(-1, errLevel);
            int id = ApproximatingAutomaton.getStateId(-1, errLevel, length);
            // The offset -1 state must sit directly before offset 0 at the same error level,
            // because its next edge below is taken as id + 1.
            AssertUtil.assertEquals(id, nrei[0] - 1, "CODE: insert state ids mismatch. id: " + id + ", next: " + nrei[0]);
            // Moves the neighbourhood array (next, replace, empty, insert) into the constructor's
            // order (next, insert, replace, empty).
            tableTemplate[id] = new StateEntryTemplate(id, id + 1, nrei[3], nrei[1], nrei[2], errLevel);
        }
    }

    private StateEntryTemplate createInitialState(boolean isCreateApproxEdges) {
        int insert = -1;
        int replace = -1;
        int empty = -1;
        if (isCreateApproxEdges) {
            // The insert target is the slot just before offset 0 at error level 1.
            insert = ApproximatingAutomaton.getStateId(0, 1, length) - 1;
            replace = ApproximatingAutomaton.getStateId(0, 1, length);
            empty = ApproximatingAutomaton.getStateId(0, 1, length);
        }
        return new StateEntryTemplate(0, 1, insert, replace, empty, 0);
    }

    private FinalStateInfo[] createFinalStates() {
        FinalStateInfo[] fs = new FinalStateInfo[maxErrors + 1];
        for (int errLevel = 0; errLevel < fs.length; errLevel++) {
            // The final state of error level e is (e + 1) * (length + 1) - 1; for example, length
            // 3 gives ids 3 and 7 for levels 0 and 1. All final states record offset length - 1.
            fs[errLevel] = new FinalStateInfo((errLevel + 1) * (length + 1) - 1, errLevel, length - 1);
        }
        return fs;
    }

    private void createStates(int offset, int maxErrors) {
        for (int i = 0; i < maxErrors + 1; i++) {
            createState(offset, i);
        }
    }

    private void createState(int offset, int errLevel) {
        int stateId = ApproximatingAutomaton.getStateId(offset, errLevel, length);
        int insertStateId = -1;
        int replaceStateId = -1;
        int emptyStateId = -1;
        // Calls from the constructor always pass offset < length. Insert needs only a spare error
        // level, while replace and empty also need a following offset.
        if (errLevel < maxErrors && offset < length) {
            // The insert target is the slot one below the replace target at offset + 1.
            insertStateId = ApproximatingAutomaton.getStateId(offset + 1, errLevel + 1, length) - 1;
            if (offset < length - 1) {
                replaceStateId = ApproximatingAutomaton.getStateId(offset + 1, errLevel + 1, length);
                emptyStateId = replaceStateId;
            }
        }
        // A state whose id + 1 is a multiple of length + 1 gets no next edge; with length 3, ids 3
        // and 7 have next -1.
        tableTemplate[stateId] = new StateEntryTemplate(stateId,
                (stateId + 1) % (length + 1) == 0 ? -1 : stateId + 1,
                insertStateId,
                replaceStateId,
                emptyStateId,
                errLevel);
    }

    public IApproximatingAutomaton instantiate(String pattern, boolean acceptsFull) {
        // The table fits one length only, so a pattern of any other length fails this assertion.
        AssertUtil.assertEquals(length, pattern.length(), "CODE: tried to instantiate pattern of different length");
        return new ApproximatingAutomaton(pattern, maxErrors, tableTemplate, finalStates, acceptsFull);
    }
}
