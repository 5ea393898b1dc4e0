package com.garnolor.dqc.model.elements.data;

/**
 * Receiver of records. Accepts submitted records and is notified when no more
 * records will come, so it can do its final job and close.
 */
public interface IRecordReceiver {

	/**
	 * Receiver that discards every record and does nothing on finish.
	 */
	public static final IRecordReceiver TRASH = new IRecordReceiver() {

		@Override
		public void submitRecord(IRecord record) throws Exception {
		}

		@Override
		public void finish() throws Exception {
		}
	};

	/**
	 * submit new record to receiver
	 * 
	 * @param record
	 *            new record for processing
	 * @throws Exception
	 */
	public void submitRecord(IRecord record) throws Exception;

	/**
	 * notify receiver that no more records will be submited
	 */
	public void finish() throws Exception;

}
