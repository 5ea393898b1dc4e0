package com.garnolor.dqc.tasks.discovery.schema.core;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Iterator over an array that keeps marked items packed at the front, [0, markedLength), and live
 * items in [0, allLength). Removal shrinks the live range by moving the last live item into the
 * hole, so element order is not preserved.
 */
public class ReusableAllAndMarkedItemsIterator<E> implements Iterator<E> {

    private interface MyIterator<T> {
        boolean hasNext();
        void remove();
        void mark();
    }

    private final E[] array;

    private final MyIterator<E> allIterator;
    private final MyIterator<E> markedIterator;

    private int allLength;
    private int markedLength;

    private int nextIdx;
    private int currentIdx;

    private MyIterator<E> currentIterator;

    public ReusableAllAndMarkedItemsIterator(E[] array) {
        this.array = array;

        this.allLength = array.length;
        this.markedLength = 0;

        this.markedIterator = new MarkedIterator();
        this.allIterator = new AllIterator();

        this.currentIterator = this.allIterator;

        reset();
    }

    public void iterateMarked() {
        this.currentIterator = this.markedIterator;
        reset();
    }

    public void iterateAll() {
        this.currentIterator = this.allIterator;
        // Marks are cleared when a full pass starts; items marked in this pass become the set for
        // a later iterateMarked().
        this.markedLength = 0;
        reset();
    }

    public int size() {
        return allLength;
    }

    public List<E> getList() {
        List<E> list = new LinkedList<E>();
        for (int i = 0; i< this.allLength; i++) {
            list.add(array[i]);
        }
        return list;
    }

    @Override
    public boolean hasNext() {
        return this.currentIterator.hasNext();
    }

    @Override
    public E next() {
        if (this.currentIterator.hasNext()) {
            this.currentIdx = this.nextIdx++;
        }
        else {
            // currentIdx is advanced so that a remove() after a failed next() does not act on the
            // previous element.
            this.currentIdx++;
            throw new NoSuchElementException();
        }
        return array[this.currentIdx];
    }

    @Override
    public void remove() {
        this.currentIterator.remove();
    }

    public void mark() {
        this.currentIterator.mark();
    }

    private void reset() {
        this.nextIdx = 0; // next returns array["index"] = array["nextIdx"] - next increments the nextIdx
        this.currentIdx = -1; // after next() first and other iterations: array["currentIdx"] == array["index"]
    }

    ///// private inner classes

    private class AllIterator implements MyIterator<E> {

        @Override
        public boolean hasNext() {
            return nextIdx < allLength;
        }

		@Override
		public void remove() {
			if (currentIdx >= 0) {
				// A removed marked element is replaced by the last marked one before the hole is
				// filled from the live tail, keeping the marked prefix contiguous.
				if (currentIdx < markedLength) {
					// move to marked side
					currentIdx = nextIdx - 1;
					array[--markedLength] = array[currentIdx];
				}
				// eliminate the current element (move the outside one into it's place)
				array[currentIdx] = array[--allLength];
				array[allLength] = null;
				// The tail element now sits at the current slot and has not been visited yet, so
				// the next call to next() must return that slot again.
				nextIdx--; // next != current but next must be modified - so that it is reset to original for next iteration!
				currentIdx = -1; // remove cannot be called again until next() is called
			}
			else {
				throw new IllegalStateException();
			}
		}

		@Override
		public void mark() {
			// Swaps the current item into the first slot after the marked prefix. Example:
			// markedLength 2 and currentIdx 5 swap slots 2 and 5, then markedLength becomes 3.
			if (currentIdx >= 0 && currentIdx >= markedLength) { // else no element or already marked
				// move current to the next place after reliable marked
				E tmp = array[markedLength];
				array[markedLength] = array[currentIdx];
				array[currentIdx] = tmp;
				currentIdx = markedLength++;
			}
		}
    }

    private class MarkedIterator implements MyIterator<E> {

        @Override
        public boolean hasNext() {
            return nextIdx < markedLength;
        }

		@Override
		public void remove() {
			// Two moves are needed: the last marked item fills the hole, then the last live item
			// fills the slot the marked item left.
			if (currentIdx >= 0) {
				// move the marked to the last remaining one
				array[currentIdx] = array[--markedLength];
				// move all the current to the last remaining one
				array[markedLength] = array[--allLength];
				array[allLength] = null;
				nextIdx--; // array[next - 1] would be set to last element so previous becomes next (current == next, really)
				currentIdx = -1; // remove cannot be called again until next() is called
			}
			else {
				throw new IllegalStateException();
			}
		}

		@Override
		public void mark() {
			// do nothing
		}
    }
}
