/*
 * Runs the configured address step row by row. Each per-thread filter holds its own AddressObject
 * from createNewAddressObject, so rows on different threads never share one. filterRow passes the
 * row to processAddress. Only when that reports at least one result does it call getAO with result
 * 1. Checked exceptions from construction and processing are rethrown wrapped in RuntimeException.
 */
package com.garnolor.dqc.tasks.addressdoctor;

import com.addressdoctor.AddressDoctorException;
import com.addressdoctor.AddressObject;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;

import java.io.IOException;

public class AddressDoctorInstance extends AddressDoctorInstanceBase implements IFilterStep {

	public AddressDoctorInstance(AddressDoctorAlgorithm cfg, IRecordFormat fmt, IAlgorithmContext context)
			throws Exception {
		super(cfg, false, fmt, context);
	}

	@Override
	public IFilterStepFilter createPerThreadInstance() {
		try {
			return new PerThreadInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onFinish() {
	}

	private class PerThreadInstance extends FilterStepBase {

		private final AddressObject addressObject;

		private PerThreadInstance() throws AddressDoctorException, IOException {
			addressObject = createNewAddressObject();
		}

		@Override
		public void filterRow(IRecord row) {
			try {
				int resCount = processAddress(row, addressObject);
				if (resCount > 0) {
					getAO(1, row, addressObject);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

}
