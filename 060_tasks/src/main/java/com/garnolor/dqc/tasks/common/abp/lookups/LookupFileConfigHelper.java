package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.commons.event.ListenerCollection;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.IModelElement;

/**
 * Holds the configured lookup file name for a model element and tells listeners when the resolved
 * file info changes.
 */
public class LookupFileConfigHelper {

	public interface IChangeListener {
		void fileChanged(LookupFileInfo lfi);
	}

	private final IModelElement modelElement;
	private final ListenerCollection<IChangeListener> listeners = new ListenerCollection<>(IChangeListener.class);
	private String fileName;
	private LookupFileInfo currentLFI = LookupFileInfo.EMPTY;

	public LookupFileConfigHelper(IModelElement modelElement) {
		this.modelElement = modelElement;
	}

	/**
	 * Adds fileChange listener.
	 * 
	 * @param listener Listener to add.
	 */
	public void addListener(IChangeListener listener) {
		listeners.addListener(listener);
	}

	/**
	 * Removes fileChange listener.
	 * 
	 * @param listener Listener to remove.
	 */
	public void removeListener(IChangeListener listener) {
		listeners.removeListener(listener);
	}

	/**
	 * Gets filename
	 * 
	 * @return filename
	 */
	public String getFileName() {
		return this.fileName;
	}

	/**
	 * Sets filename
	 * 
	 * @param fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Gets selected lookup file info.
	 * 
	 * @return information about currently selected lookup file or
	 *         {@link LookupFileInfo#EMPTY} when no or invalid file selected
	 */
	public LookupFileInfo getInfo() {
		IModel model = modelElement.getModel();
		// Without a file name or an attached model, the result is the EMPTY sentinel.
		if (fileName != null && model != null) {
			return LookupFileInfo.get(model.getModelContext(), new Path(fileName));
		} else {
			return LookupFileInfo.EMPTY;
		}
	}

	/**
	 * Checks if file info changed and if so notifies listeners.
	 */
	public void refresh() {
		LookupFileInfo lfi = getInfo();
		// Changes are detected by reference, not by equals, so listeners fire whenever get()
		// returns a different instance, even with equal contents.
		if (lfi != currentLFI) {
			currentLFI = lfi;
			listeners.getProxy().fileChanged(lfi);
		}
	}
}
