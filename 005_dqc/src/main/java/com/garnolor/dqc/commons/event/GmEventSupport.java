package com.garnolor.dqc.commons.event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Collects node events and delivers them as one delta tree rooted at the top-most element. Nested
 * runAtomicEvents calls batch until the outermost one ends.
 */
public abstract class GmEventSupport<E, ID extends IGmDelta<E, ID>, D extends GmDelta<E, ID, D>> {

    // recordingLevel > 0 if the code is inside a runAtomicEvents execution; otherwise 0
    private int recordingLevel = 0;
    // deltas received while recording
    private Map<E, D> sharedDeltas = new HashMap<E, D>();

    protected abstract E getParent(E elem);

    protected abstract D createDelta(E elem);

    protected abstract void distributeDelta(D rootDelta);

    /**
     * Runs the runnable, collecting the deltas produced by this.nodeAdded / nodeRemoved / nodeChanged and distributing them as one merged delta
     * when the outermost call finishes. This is to facilitate a combination of operations that together
     * will produce an editor model delta that is smaller than sum of editor model deltas resulting from individual event dispatching (i.e. runAtomicEvents(addNode1) and
     * runAtomicEvents(addNode2) vs runAtomicEvents(addNode1 ; addNode2))
     */
    public void runAtomicEvents(Runnable r) {
        synchronized (this) {
            // Only the counter is locked; the runnable runs unlocked, so other threads may emit
            // deltas during it.
            this.recordingLevel++;
        }
        try {
            r.run();
        } finally {
            synchronized (this) {
                // Distribution runs in finally, so deltas recorded before an exception are still
                // delivered.
                if (--this.recordingLevel == 0) {
                    D rootDelta = this.sharedDeltasToTree();
                    if (rootDelta != null) {
                        this.distributeDelta(rootDelta);
                    }
                }
                // Resets the counter so later calls are not stuck below zero.
                if (recordingLevel < 0) {
                    recordingLevel = 0;
                    throw new IllegalStateException("Can't happen. recordingLevel is negative");
                }
            }
        }
    }

    /**
     * Processes all shared deltas and performs merge into final delta which is returned.
     * 
     * @return delta of all affected objects grouped into tree
     */
    @SuppressWarnings("unchecked")
    private D sharedDeltasToTree() {
        Map<E, D> addedDeltas = new HashMap<E, D>();
        // A one-element array lets the recursion return the root out-parameter.
        final D[] editorModelDelta = (D[]) new GmDelta[1];
        for (Iterator<Entry<E, D>> it = sharedDeltas.entrySet().iterator(); it.hasNext();) {
            Entry<E, D> entry = it.next();
            joinToParentDelta(entry.getKey(), entry.getValue(), addedDeltas, editorModelDelta);
        }
        // Clearing after the tree is built means every recorded delta is consumed exactly once.
        sharedDeltas.clear();
        // Null when no ancestor chain reaches an element whose parent is null.
        return editorModelDelta[0];
    }

    private void joinToParentDelta(E elem, D delta, Map<E, D> addedDeltas, D[] editorModelDelta) {

        E parentElem = getParent(elem);
        if (parentElem == null) {
            // we have found the top-most element
            // so put the current delta as the editor model delta
            editorModelDelta[0] = delta;
            return;
        }
        D parentDelta;
        // An existing recorded delta for the parent is reused, so its own flags are kept in the
        // tree.
        if (sharedDeltas.containsKey(parentElem)) {
            parentDelta = sharedDeltas.get(parentElem);
        } else if (addedDeltas.containsKey(parentElem)) {
            parentDelta = addedDeltas.get(parentElem);
        } else {
            // Parents without their own event get a flag-less placeholder, shared across siblings
            // through addedDeltas.
            parentDelta = createDelta(parentElem);
            addedDeltas.put(parentElem, parentDelta);
        }

        parentDelta.addChild(delta);
        // The walk repeats for each leaf up to the root; addChild deduplication keeps shared
        // ancestors from gaining duplicate children.
        joinToParentDelta(parentElem, parentDelta, addedDeltas, editorModelDelta);
    }

    protected synchronized void processDelta(D delta) {
        if (recordingLevel > 0) {
            mergeDelta(delta);
        } else {
            // Outside recording, each delta is distributed immediately as its own tree.
            sharedDeltas.put(delta.getElement(), delta);
            D rootDelta = sharedDeltasToTree();
            if (rootDelta != null) {
                distributeDelta(rootDelta);
            }
        }
    }

    private void mergeDelta(D delta) {
        E elem = delta.getElement();
        if (sharedDeltas.containsKey(elem)) {
            D alreadyPutDelta = sharedDeltas.get(elem);
            // Repeated events for the same element fold into one delta while recording.
            alreadyPutDelta.merge(delta);
        } else {
            sharedDeltas.put(elem, delta);
        }
    }

    public void nodeAdded(E elem) {
        D delta = createDelta(elem);
        delta.setAdded(true);
        processDelta(delta);
    }

    public void nodeChanged(E elem) {
        D delta = createDelta(elem);
        delta.setChanged(true);
        processDelta(delta);
    }

    public void nodeRemoved(E elem) {
        D delta = createDelta(elem);
        delta.setDeleted(true);
        processDelta(delta);
    }

}
