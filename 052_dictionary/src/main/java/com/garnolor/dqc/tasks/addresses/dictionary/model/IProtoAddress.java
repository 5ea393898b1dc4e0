/*
 * Read-only view of an input address: its joined text, its per-element values and the layout they
 * follow.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model;

import com.garnolor.dqc.tasks.addresses.dictionary.InputLayout;

/**
 * Represents interface on Proto object.
 *
 */
public interface IProtoAddress {

    String getLinearForm();

    InputElementValue[] getElements();

    InputLayout getLayout();
}
