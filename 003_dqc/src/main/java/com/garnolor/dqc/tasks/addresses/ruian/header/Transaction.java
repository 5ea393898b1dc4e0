/*
 * Pairs a transaction id with its date. NULL is the shared instance used when a header has no
 * transaction bound.
 */
package com.garnolor.dqc.tasks.addresses.ruian.header;

import java.util.Date;

public class Transaction {

    /**
     * Id -1 and a null date mark the absent case. RuianHeaderImpl substitutes this object for null
     * arguments.
     */
    public static final Transaction NULL = new Transaction(-1, null);

    private int id;
    private Date date;

    public Transaction(int transId, Date transDate) {
        this.id = transId;
        this.date = transDate;
    }

    public int getId() {
        return this.id;
    }

    public Date getDate() {
        return this.date;
    }

}
