package com.garnolor.dqc.tasks.addresses.ruian.consumer.extract;

/**
 * A source and a target binding of the same column in two line layouts, so a value can be copied
 * from one line to the other.
 */
class LineBindingPair {

    /**
     * Public fields that can be set through the constructor or directly. Both are null until set.
     */
    public LineBinding source;
    public LineBinding target;

    public LineBindingPair() {
    }

    public LineBindingPair(LineBinding source, LineBinding target) {
        this.source = source;
        this.target = target;
    }
}
