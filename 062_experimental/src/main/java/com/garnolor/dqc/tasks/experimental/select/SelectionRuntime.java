/*
 * Decides, row by row, which rows of a group a named selection picks. setGroupSize must be called
 * first with the group's row count; it stores it in number and resets counter. Each submitIndex
 * call then passes the running position to accept and reports accepted indexes to the receiver
 * under the selection's name. The static instances are prototypes that get cloned, and countParam
 * is set per clone.
 */
package com.garnolor.dqc.tasks.experimental.select;

import java.io.IOException;

public abstract class SelectionRuntime implements Cloneable {
    public static SelectionRuntime ALL = new SelectionRuntime() {
        protected boolean accept(long counter) {
            return true;
        }
        boolean isOrderSensitive() {
            return false;
        }
    };
    
    public static SelectionRuntime MAX = new SelectionRuntime() {
        protected boolean accept(long counter) {
            // Picks the last countParam positions: with 10 rows and countParam 3, positions 7, 8
            // and 9 pass.
            return counter >= this.number - countParam;
        }
    };
    
    public static SelectionRuntime MIN = new SelectionRuntime() {
        protected boolean accept(long counter) {
            // Picks the first countParam positions, 0 to countParam - 1.
            return counter < countParam;
        }
    };
    
    public static SelectionRuntime MEDIAN = new SelectionRuntime() {
        protected boolean accept(long counter) {
            counter *= 2;
            // Doubling centres the window: with 10 rows and countParam 2, doubled positions 8 to
            // 11 pass, which are positions 4 and 5.
            return counter >= this.number - countParam && counter < this.number + countParam;
        }
    };
    
    public static SelectionRuntime MAXCARDINALITY = new SelectionRuntime() {
        protected boolean accept(long counter) {
            // Keeps the whole group when it has at most countParam rows, otherwise none; the
            // position is ignored.
            return this.number <= countParam;
        }
        boolean isOrderSensitive() {
            return false;
        }
    };
    
    public static SelectionRuntime MINCARDINALITY = new SelectionRuntime() {
        protected boolean accept(long counter) {
            // Keeps the whole group when it has at least countParam rows, otherwise none.
            return this.number >= countParam;
        }
        boolean isOrderSensitive() {
            return false;
        }
    };
    
    // spreads countParam selections evenly over the rows of the group
    public static SelectionRuntime PROPORTIONAL = new SelectionRuntime() {
        private long level;

        protected boolean accept(long counter) {
            if (counter == 0) {
                // Starting at half the group offsets the picks: with 10 rows and countParam 2,
                // level runs 7, 9, then 11 wraps to 1 picking position 2, then 3, 5, 7, 9, and 11
                // wraps again picking position 7.
                level = this.number / 2;
            }
            level += countParam;
            if (level >= this.number) {
                level -= this.number;
                return true;
            }
            return false;
        }
    };
    
    private String name;
    protected int countParam;
    protected long number;
    protected long counter;
    
    public SelectionRuntime() {
    }
    
    public void setName(String name) {
        this.name = name;
    }

    public void setCountParam(int countParam) {
        this.countParam = countParam;
    }
    
    public void setGroupSize(long number) {
        this.number = number;
        counter = 0;
    }
    
    public void submitIndex(int index, GroupRuntime receiver) throws IOException {
        // counter is post-incremented, so the first row after setGroupSize is position 0.
        if (accept(counter++)) {
            receiver.selected(index, name);
        }
    }

    protected abstract boolean accept(long counter);
    
    boolean isOrderSensitive() {
        return true;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
