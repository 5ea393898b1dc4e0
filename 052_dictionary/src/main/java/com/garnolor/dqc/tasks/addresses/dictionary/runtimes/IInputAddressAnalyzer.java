/*
 * Declares how an address pack is analyzed into a raw list of results.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.runtimes;

import com.garnolor.dqc.tasks.addresses.dictionary.AddressPack;

import java.util.List;

public interface IInputAddressAnalyzer {

  List analyzeAddress(AddressPack pack);

}
