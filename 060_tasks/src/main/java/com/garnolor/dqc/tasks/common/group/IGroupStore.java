package com.garnolor.dqc.tasks.common.group;

import com.garnolor.dqc.io.data.grouping.IFlowGrouper;

/**
 * Datové úložiště pro data jedné skupiny.
 * 
 * @param <E> typ záznamů
 */
public interface IGroupStore<E> extends IFlowGrouper.IIterator<E> {

	/**
	 * Zapiš item do skupiny
	 * 
	 * @param item záznam
	 * @throws Exception chyba
	 */
	public void add(E item) throws Exception;

	/**
	 * Odešli ze storu celou skupinu klientovi
	 * 
	 * @param client klient
	 * @throws Exception chyba
	 */
	public void flush(IFlowGrouper.IClient<E> client) throws Exception;

}
