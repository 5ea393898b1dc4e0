/*
 * Tracks the currently active automaton states in the order they were entered, with one path per
 * active state and the transitions recorded into each state. array lists active states up to a -1
 * marker, backReferenceArray maps a state id to its position in array (or -1), and pathArray runs
 * parallel to array. The size must exceed the largest state id used.
 */
package com.garnolor.dqc.addresses.commons.searching.approximative;

import com.garnolor.dqc.commons.util.AssertUtil;

public class CurrentState {
    private final int[] array;
    private final int[] backReferenceArray;
    private int last;
    private final PathInfo[] pathArray;
    private SimpleVariableArray[] transitionCounters = null;

    public CurrentState(int size) {
        array = new int[size];
        backReferenceArray = new int[size];
        pathArray = new PathInfo[size];
        this.transitionCounters = new SimpleVariableArray[size];
        for (int i = 0; i < transitionCounters.length; i++) {
            transitionCounters[i] = new SimpleVariableArray(10);
        }
        reset();
    }

    public void toState(int state) {
        // Entering a state that is already active is ignored, so each state appears once;
        // toState(5), toState(2), toState(5) leaves 5, 2, -1.
        if (backReferenceArray[state] >= 0) {
            return;
        }
        array[++last] = state;
        setMarker();
        backReferenceArray[state] = last;
    }

    public void toState(int toState, TransitionInfo transitionInfo) {
        toState(toState);
        // The transition is recorded even when the state was already active.
        transitionCounters[toState].add(transitionInfo);
    }

    private void setMarker() {
        // A full array has no room for the marker, so readers must stop at its end.
        if (last + 1 < array.length) {
            array[last + 1] = -1;
            pathArray[last + 1] = null;
        }
    }

    public void reset() {
        last = -1;
        setMarker();
        // Only the positions and transition lists are cleared; old states past the marker remain.
        for (int i = 0; i < backReferenceArray.length; i++) {
            backReferenceArray[i] = -1;
            transitionCounters[i].clear();
        }
    }

    public int[] getState() {
        return array;
    }

    public boolean isInState(int state) {
        return backReferenceArray[state] >= 0;
    }

    public PathInfo[] getPaths() {
        return pathArray;
    }

    public PathInfo getPath(int source) {
        // Valid only for an active source; an inactive one has back reference -1, and the index
        // fails.
        PathInfo pi = pathArray[backReferenceArray[source]];
        AssertUtil.assertNotNull(pi, "CODE: path info must not be null");
        return pi;
    }

    public void setPath(int target, PathInfo pi) {
        pathArray[backReferenceArray[target]] = pi;
    }

    public SimpleVariableArray getTransitions(int toState) {
        return transitionCounters[toState];
    }
}
