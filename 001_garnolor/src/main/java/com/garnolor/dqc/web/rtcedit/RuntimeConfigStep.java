package com.garnolor.dqc.web.rtcedit;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.IPageHandler;
import com.garnolor.dqc.web.page.elements.AbstractPageElement;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.FormHiddenField;
import com.garnolor.dqc.web.page.elements.FormSubmitButton;
import com.garnolor.dqc.web.page.elements.FormTextField;
import com.garnolor.dqc.web.page.elements.IRenderable;
import com.garnolor.dqc.web.page.elements.Link;
import com.garnolor.dqc.web.page.elements.Table;
import com.garnolor.dqc.web.page.elements.Table.TableCell;
import com.garnolor.dqc.web.page.elements.Table.TableHeader;
import com.garnolor.dqc.web.page.elements.Table.TableRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Base class for editing lists of data by the {@link RuntimeConfigPage}.
 *
 * @param <T> type of configuration object being edited
 */
public abstract class RuntimeConfigStep<T> implements IPageHandler {
	private static final String SAVE = "save", DELETE = "delete";

	/** Currently active/modified configuration objects (IDs are keys). */
	private Map<String, EditEntry<T>> data = new LinkedHashMap<>();
	/** Reference to {@link RuntimeConfigPage} to access common things. */
	protected final RuntimeConfigPage mainPage;
	/** Step prefix (used among other in URL to identify the step). */
	private final String prefix;
	/** Names of columns of the table of items. */
	private final String[] columns;

	/**
	 * Creates step instance.
	 * @param mainPage reference to main edit page
	 * @param prefix step prefix
	 * @param columns column names
	 */
	public RuntimeConfigStep(RuntimeConfigPage mainPage, String prefix, String... columns) {
		this.mainPage = mainPage;
		this.prefix = prefix;
		this.columns = columns;
	}

	/**
	 * Get step prefix.
	 * @return this step's prefix
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * Add information message about the configuration (e.g. a problem, some weird observation).
	 * @param msg message to add
	 */
	protected void addMessage(String msg) {
		mainPage.addMessage(msg);
	}

	/**
	 * Get all configuration objects to save, this list includes some new/modified objects and
	 * excludes deleted ones.
	 * @return updated list of configuration objects
	 */
	public Collection<T> getCurrentData() {
		// Only entries not marked deleted are returned; each one gives its updated version if
		// there is one, otherwise its original.
		Collection<T> result = new ArrayList<>(data.size());
		for (EditEntry<T> entry : data.values()) {
			if (!entry.deleted) {
				result.add(entry.getCurrent());
			}
		}
		return result;
	}

	/**
	 * Get whether the configuration contains changed or deleted entries
	 * @return <code>true</code> if there are some entries changed/added/deleted,
	 *   <code>false</code> if the configuration has no changes
	 */
	public boolean isChanged() {
		for (EditEntry<T> entry : data.values()) {
			// An entry with no original was added in this session, so it counts as a change.
			if (entry.original == null) {
				return true;
			}
			if (entry.deleted || entry.updated != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Validate all entries in the list, any problems are added as messages via {@link #addMessage(String)}.
	 * @param res message resources
	 */
	public void validate(IMessageResources res) {
		for (T element : getCurrentData()) {
			validateElement(element, res);
		}
	}

	/**
	 * Save the configuration if there were any changes.
	 * @param serverConfig configuration to update
	 * @return <code>true</code> if it was changed, <code>false</code> otherwise
	 */
	public boolean saveIfChanged(IServerConfig serverConfig) {
		if (isChanged()) {
			setData(serverConfig, getCurrentData());
			return true;
		}
		return false;
	}

	/**
	 * Load configuration data from server configuration, replacing all current
	 * non-saved configuration changes.
	 * @param serverConfig data source
	 */
	public void loadData(IServerConfig serverConfig) {
		data.clear();
		for (T item : getData(serverConfig)) {
			// Entries keyed by the same ID overwrite each other, so only the last item with a
			// given ID is kept. Loaded entries start with no update and are not deleted.
			data.put(getId(item), new EditEntry<T>(item, null));
		}
	}

	/**
	 * Handle GET request from page visitor, show the list or a page
	 * section allowing to edit a specific configuration object.
	 * 
	 * @param request HTTP request object
	 * @param container current page container
	 * @param res message resources
	 */
	@Override
	public void doGet(IWebRequest request, Container container, IMessageResources res) {
		String id = request.getParameter("id");

		// Titles come from the resources keyed by prefix; the plural key just appends "s" to the
		// prefix.
		String capt = res.getMessage("web.page.rtcedit.title." + prefix);
		String capts = res.getMessage("web.page.rtcedit.title." + prefix + "s");
		if (id == null) {
			container = container.addSection(capts, null).getContainer();
			renderList(container, res);
		} else {
			// An empty id, or an id that has no entry, renders the form for a new object. The
			// hidden field is then empty, so the POST creates an entry rather than editing one.
			EditEntry<T> entry = id.isEmpty() ? null : data.get(id);
			container = container.addSection(entry == null ? res.getMessage("web.page.rtcedit.title.new") + " " + capt : capt, null).getContainer();
			container.add(new FormHiddenField("id", entry == null ? "" : id));
			Table table = container.addTable();
			if (entry == null) {
				renderDetail(null, table, res);
				container.add(RuntimeConfigPage.backButton(res));
				container.add(new FormSubmitButton(SAVE, res.getMessage("web.page.rtcedit.btn.ok")));
			} else {
				T item = entry.getCurrent();
				renderDetail(item, table, res);
				container.add(RuntimeConfigPage.backButton(res));
				if (canDelete(item)) {
					container.add(new FormSubmitButton(DELETE, res.getMessage("web.page.rtcedit.btn.delete")));
				}
				container.add(new FormSubmitButton(SAVE, res.getMessage("web.page.rtcedit.btn.ok")));
			}
		}
	}

	/**
	 * Handle POST request after the user has clicked the button to save updates.
	 * @param request HTTP request object
	 * @param actionId identifier of the button (SAVE or DELETE)
	 * @param container page container the data will be rendered to
	 * @param res message resources
	 */
	@Override
	public void doPost(IWebRequest request, String actionId, Container container, IMessageResources res) {
		String id = request.getParameter("id");
		if (id != null) {
			// Looks up the entry the same way as doGet: an empty or unknown id means a new object.
			EditEntry<T> entry = id.isEmpty() ? null : data.get(id);
			if (DELETE.equals(actionId)) {
				if (entry != null) {
					entry.deleted = true;
				}
			} else if (SAVE.equals(actionId)) {
				T element = updateElement(request, entry == null ? null : entry.getCurrent());
				// Validation problems only go into the page messages; the element is still
				// recorded, and the messages appear on the next GET.
				validateElement(element, res);
				if (entry == null) {
					String nId = getId(element);
					// A new element that has no ID is dropped. A new element whose ID matches an
					// existing entry replaces it, which also drops that entry's original.
					if (nId != null) {
						data.put(nId, new EditEntry<T>(null, element));
					}
				} else {
					// Saving a deleted entry brings it back.
					entry.deleted = false;
					// An edit that makes the object equal to its original clears the update, so
					// the entry no longer counts as changed.
					if (entry.original != null && equal(entry.original, element)) {
						entry.updated = null;
					} else {
						entry.updated = element;
					}
				}
			}
		}
		// Goes back two pages, past this POST and the detail form, to the list.
		RuntimeConfigPage.addJavaScriptBack(container, 2);
	}

	/**
	 * Get ID of a configuration object to uniquely identify it and save its changes.
	 * @param item object to identify
	 * @return item ID
	 */
	protected abstract String getId(T item);

	/**
	 * Return if two objects of the same type contain the same configuration data.
	 * @param o1 first object
	 * @param o2 second object
	 * @return <code>true</code> if both objects contain the same configuration,
	 *   <code>false</code> if they differ
	 */
	protected abstract boolean equal(T o1, T o2);

	/**
	 * Create a new instance of configuration object according to values posted
	 * by the user.
	 * @param request HTTP request to get posted object field values from
	 * @param prev previous version of the object, may be <code>null</code> (for new object)
	 * @return updated configuration object with values the user posted as part of the request
	 */
	protected abstract T updateElement(IWebRequest request, T prev);

	/**
	 * Validate a single configuration entry, add messages regarding
	 * problems found.
	 * @param element configuration element to validate
	 * @param res message resources
	 */
	protected abstract void validateElement(T element, IMessageResources res);

	/**
	 * Add data of a configuration object into the table rendered as part of the page.
	 * @param link link to show detail of the entry
	 * @param element configuration object
	 * @param cells cells of the table to update
	 * @param res message resources
	 */
	protected abstract void renderRow(Link link, T element, TableCell[] cells, IMessageResources res);

	/**
	 * Determines whether a detail of a configuration object may be deleted. By default
	 * it may.
	 * @param element currently edited configuration object
	 * @return boolean value
	 */
	protected boolean canDelete(T element) {
		return true;
	}

	/**
	 * Render detail of a configuration object to a table, a row for each object property
	 * to edit.
	 * @param element currently edited element (<code>null</code> if it's a new one)
	 * @param table HTML table to add rows to
	 * @param res message resources
	 */
	protected abstract void renderDetail(T element, Table table, IMessageResources res);

	/**
	 * Get current configuration data from server configuration.
	 * @param serverConfig server configuration instance
	 * @return array of configuration objects
	 */
	protected abstract T[] getData(IServerConfig serverConfig);

	/**
	 * Replace former configuration server data with the provided data.
	 * @param serverConfig server configuration instance to update
	 * @param data new configuration data
	 */
	protected abstract void setData(IServerConfig serverConfig, Collection<T> data);

	/**
	 * Render the list of configuration data and allow user to edit it.
	 * @param container page container
	 * @param res message resources
	 */
	private void renderList(Container container, IMessageResources res) {
		Table table = container.addTable();
		TableHeader hdr = table.addTableHeader();
		for (String column : columns) {
			hdr.addCell(res.getMessage("web.page.rtcedit.prop." + column));
		}
		TableCell addCell = hdr.addCell();
		// An empty id in the link opens the form for a new object.
		Link link = new Link(prefix + "?id=");
		link.setText(res.getMessage("web.page.rtcedit.title.add"));
		addCell.getContainer().add(link);
		addCell.setAttribute("width", "1%");

		for (Entry<String, EditEntry<T>> entry : data.entrySet()) {
			EditEntry<T> e = entry.getValue();
			// This check has no effect: deleted entries are still listed, and are labelled
			// "deleted" in the status cell.
			if (e.deleted) {
			}
			TableRow row = table.addTableRow();
			link = new Link(prefix + "?id=" + entry.getKey());
			// One cell for each configured column; renderRow fills them, and a further cell holds
			// the status.
			TableCell[] cells = new TableCell[columns.length];
			for (int i = 0; i < cells.length; i++) {
				cells[i] = row.addCell();
			}
			renderRow(link, e.getCurrent(), cells, res);
			TableCell last = row.addCell();
			// The order of the checks decides the label: deleted first, then new, then changed. A
			// new entry that is deleted shows as "deleted".
			if (e.deleted) {
				setChangedStyle(last);
				last.setText("deleted");
			} else if (e.original == null) {
				setChangedStyle(last);
				last.setText("new");
			} else if (e.updated != null) {
				setChangedStyle(last);
				last.setText("changed");
			}
		}
	}

	/**
	 * Validate some text field: if it's empty, add a message for the user.
	 * @param value value to check
	 * @param name name of the text field (used to get label name)
	 * @param res message resources
	 * @return <code>true</code> if the value is empty, <code>false</code> otherwise
	 */
	protected boolean validateNullProp(Object value, String name, IMessageResources res) {
		// Only null and the empty string count as empty; a string of blanks passes, but values
		// read through getPosted are already trimmed to null.
		if (value == null || value instanceof String && ((String) value).isEmpty()) {
			addMessage("The property " + res.getMessage("web.page.rtcedit.prop." + name) + " must not be empty");
			return true;
		}
		return false;
	}

	/**
	 * Set style for modified cell to show the highlight of changed value.
	 * @param elm element to update styling
	 */
	private static void setChangedStyle(AbstractPageElement elm) {
		elm.setLocalCssStyle("color: #c08080; font-weight: bold");
	}

	/**
	 * Add a new table row with a configuration property, default width of the field is specified.
	 * @param table table to update
	 * @param res message resources
	 * @param name name of the property to present
	 * @param value current property value
	 */
	protected static void addPropertyRow(Table table, IMessageResources res, String name, Object value) {
		addPropertyRow(table, res, name, value, -1);
	}

	/**
	 * Add a new table row with a configuration property, width of the field specified.
	 * @param table table to update
	 * @param res message resources
	 * @param name name of the property to present
	 * @param value current property value
	 * @param size field width (<code>-1</code> means default width)
	 */
	protected static void addPropertyRow(Table table, IMessageResources res, String name, Object value, int size) {
		addPropertyRow(table, res, name, new FormTextField(name, value == null ? "" : value.toString(), size, -1));
	}

	/**
	 * Add a new table row with a configuration property represented by some element
	 * such as a text field, a dropdown, etc.
	 * @param table table to update
	 * @param res message resources
	 * @param name name of the property to present
	 * @param elm element to render in the last cell of the row
	 */
	protected static void addPropertyRow(Table table, IMessageResources res, String name, IRenderable elm) {
		TableRow row = table.addTableRow();
		row.addHeaderCell(res.getMessage("web.page.rtcedit.prop." + name));
		row.addCell().getContainer().add(elm);
	}

	/**
	 * Get posted property value.
	 * @param request HTTP request with user request
	 * @param name name of the posted field (property name)
	 * @return the posted text, trimmed, or <code>null</code> if empty
	 */
	protected static String getPosted(IWebRequest request, String name) {
		return StringUtil.trimToNull(request.getParameter(name));
	}

	/**
	 * Class to represent one configuration object, its "original" state when it
	 * was loaded and "updated" state which represents most recent changes made
	 * by the user.
	 * 
	 * @param <T> type of configuration object
	 */
	private static class EditEntry<T> {
		protected final T original;
		protected T updated;
		protected boolean deleted;

		protected EditEntry(T original, T updated) {
			this.original = original;
			this.updated = updated;
		}

		protected T getCurrent() {
			// A non-null update takes priority over the original; an entry created from the page
			// has no original.
			return updated == null ? original : updated;
		}
	}
}
