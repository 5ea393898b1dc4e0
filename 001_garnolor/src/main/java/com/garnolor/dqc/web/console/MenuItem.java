package com.garnolor.dqc.web.console;

import com.garnolor.dqc.commons.annotations.Required;

/**
 * Custom item of the web console menu, configured in {@link WebConsoleComponent}.
 * The item is shown with its literal label if set, else with the message of its label key.
 * The category key names a custom {@link MenuCategory} or a standard menu group resource key.
 *
 * @a5.serialized
 */
public class MenuItem {

	/** Key of the category the item belongs to */
	private String categoryKey;
	/** Literal label of the item, may be null */
	private String label;
	/** Resource key of the label, used when no literal label is set */
	private String labelKey;
	/** URL the item links to */
	private String url;

	/**
	 * Get key of the category the item belongs to
	 * @return category key
	 */
	@Required
	public String getCategoryKey() {
		// Either the key of a custom MenuCategory or the resource key of a standard menu group.
		return categoryKey;
	}

	/**
	 * Set key of the category the item belongs to
	 * @param categoryKey category key
	 */
	public void setCategoryKey(String categoryKey) {
		this.categoryKey = categoryKey;
	}

	/**
	 * Get literal label of the item
	 * @return label, may be null
	 */
	public String getLabel() {
		// When this is null, the item is shown with the message of the label key instead.
		return label;
	}

	/**
	 * Set literal label of the item
	 * @param label new label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Get resource key of the label
	 * @return label key
	 */
	public String getLabelKey() {
		// Ignored whenever a literal label is set, so setting both shows only the literal label.
		return labelKey;
	}

	/**
	 * Set resource key of the label
	 * @param labelKey label key
	 */
	public void setLabelKey(String labelKey) {
		this.labelKey = labelKey;
	}

	/**
	 * Get URL the item links to
	 * @return URL
	 */
	@Required
	public String getUrl() {
		return url;
	}

	/**
	 * Set URL the item links to
	 * @param url new URL
	 */
	public void setUrl(String url) {
		this.url = url;
	}
}
