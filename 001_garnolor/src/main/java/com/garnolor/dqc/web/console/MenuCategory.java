package com.garnolor.dqc.web.console;

import com.garnolor.dqc.commons.annotations.Required;

/**
 * Custom category of the web console menu, configured in {@link WebConsoleComponent}.
 * Menu items refer to it by its key; the label is shown as is.
 *
 * @a5.serialized
 */
public class MenuCategory {

	/** Key the menu items use to refer to the category */
	private String key;
	/** Label shown in the menu */
	private String label;

	/**
	 * Get key of the category
	 * @return key
	 */
	@Required
	public String getKey() {
		// The value menu items give as their category key; changing it leaves items that still use
		// the old key outside this category.
		return key;
	}

	/**
	 * Set key of the category
	 * @param key new key
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Get label shown in the menu
	 * @return label
	 */
	@Required
	public String getLabel() {
		return label;
	}

	/**
	 * Set label shown in the menu
	 * @param label new label
	 */
	public void setLabel(String label) {
		this.label = label;
	}
}
