/*
 * Keeps the one catalog item fetched for a CatalogItemReader and decides when that cached copy is
 * dropped. The cache is cleared by a changed server name or item id, by any data change, or by
 * switching to a state found in the cached state list. The next getColumns or validate call then
 * fetches the item again through CatalogItemService. Validation reports server, item, attribute
 * and policy problems against the reader's property paths, using the validation resource rather
 * than the runtime one.
 */
package com.garnolor.dqc.tasks.catalogItems;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.util.DataTypeUtil;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.one2.client.config.IOne2Resource;
import com.garnolor.one2.client.config.IOne2Support;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class CatalogItemStepBase implements IValidatedConfigElement {

    private final CatalogItemReader step;
    private final CatalogItemService catalogService;
    /**
     * Null means not fetched yet, dropped, or last fetch failed; a failed fetch is not remembered,
     * so each later call retries.
     */
    private CatalogItemService.CatalogItem catalogItem;
    /**
     * Never null here; it is filled with draft and published by getWorkflowStates and reset to
     * empty whenever the item is dropped.
     */
    private Collection<String> workflowStates = Collections.emptyList();

    public CatalogItemStepBase(final CatalogItemReader step) {
        this(step, new CatalogItemService());
    }

    /**
     * Lets a different service be passed in, in place of the default.
     */
    CatalogItemStepBase(final CatalogItemReader step, final CatalogItemService service) {
        this.step = step;
        catalogService = service;
    }

    public synchronized void onPropertiesChanged() {
        if (catalogItem != null) {
            // Example: an item cached from server A while the reader now names server B is
            // dropped. A null server name or item id on the reader also mismatches.
            if (!catalogItem.getServerName().equals(step.getServerName())) {
                catalogItem = null;
            } else if (!catalogItem.getId().equals(step.getCatalogItem())) {
                catalogItem = null;
            }
            // States are reset only together with the item.
            if (catalogItem == null) {
                workflowStates = Collections.emptyList();
            }
        }
    }

    /**
     * Drops both caches unconditionally.
     */
    public void onDataChanged() {
        catalogItem = null;
        workflowStates = Collections.emptyList();
    }

    protected void adaptToVersion(final String workflowState) {
        // Example: with states [draft, published], switching to draft drops the item, so the next
        // fetch reads draftVersion. An unknown state, or a still empty list, keeps the item.
        if (workflowStates.contains(workflowState)) {
            catalogItem = null;
        }
    }

    public synchronized List<ColumnDef> getColumns() {
        if (catalogItem == null) {
            // Fetches lazily through the runtime resource; a null result repeats the query on the
            // next call.
            catalogItem = catalogService.getCatalogItem(getServer(), step.getCatalogItem(), step.getWorkflowState());
        }
        if (catalogItem == null) {
            return Collections.emptyList();
        }
        // Keeps the server's attribute order and drops attributes whose type is not a base type.
        return catalogItem.getAttributes().values().stream()
                // map supported types
                .map(this::createColumn)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    public synchronized void validate(final IValidationContext ctx, final PathContext path) {
        IOne2Resource resource = getValidationServer(ctx);
        // A missing model, a missing support registry or an unknown server name all end here as an
        // invalid server.
        if (resource == null) {
            ctx.addMessage(Severity.ERROR, Messages.error_invalid_server.name(), null, "/serverName");
        } else if (!resource.isAlive()) {
            ctx.addMessage(Severity.WARNING, Messages.warning_cannot_connect_server.name(), null, "/serverName");
            ctx.addMessage(Severity.WARNING, Messages.warning_cannot_connect_server.name(), null, "/catalogItem");
            for (int i = 0; i < step.getColumns().length; i++) {
                ctx.addMessage(Severity.WARNING, Messages.warning_cannot_connect_server.name(), null, "/columns[" + i + "]/name");
            }
        } else {
            if (catalogItem == null) {
                // Fetched through the validation resource and cached, so getColumns then serves
                // the same item.
                catalogItem = catalogService.getCatalogItem(resource, step.getCatalogItem(), step.getWorkflowState());
            }
            if (catalogItem == null) {
                ctx.addMessage(Severity.ERROR, Messages.error_invalid_catalog_item.name(), null, "/catalogItem");
            } else {
                final List<String> catalogPolicies = catalogItem.getPolicyNames();
                if (!catalogPolicies.isEmpty()) {
                    ctx.addMessage(Severity.WARNING, Messages.warn_policy_apply_catalog.name(), null, "/catalogItem");
                }
                final Map<String, CatalogItemService.CatalogAttribute> attributes = catalogItem.getAttributes();
                for (int i = 0; i < step.getColumns().length; i++) {
                    final CatalogItemColumn column = step.getColumns()[i];
                    // Columns are matched by exact name against all attributes, including those
                    // getColumns filters out for unsupported types.
                    if (attributes.containsKey(column.getName())) {
                        final List<String> attributePolicies = attributes.get(column.getName()).getPolicyNames();
                        if (!attributePolicies.isEmpty()) {
                            ctx.addMessage(Severity.WARNING, Messages.warn_policy_apply_attribute.name(), null, "/columns[" + i + "]/name");
                        }
                    } else {
                        ctx.addMessage(Severity.ERROR, Messages.error_invalid_attribute.name(), null, "/columns[" + i + "]/name");
                    }
                }
            }
        }
    }

    protected IOne2Resource getValidationServer(IValidationContext ctx) {
        final IOne2Support support = getSupport();
        if (support == null) {
            return null;
        }

        return support.getValidationResource(ctx, step.getServerName());
    }

    protected IOne2Resource getServer() {
        final IOne2Support support = getSupport();
        if (support == null) {
            return null;
        }

        return support.getOneResource(step.getServerName());
    }

    /**
     * Returns null when the reader has no model; otherwise looks up the One2 support from the
     * model's contributed registry.
     */
    protected IOne2Support getSupport() {
        final IModel model = step.getModel();
        if (model == null) {
            return null;
        }
        return step.getModel().getModelContext().getContributedSupportRegistry().getSupport(IOne2Support.class);
    }

    protected Collection<String> getWorkflowStates() {
        // Stores the fixed draft and published pair, so adaptToVersion can match them afterwards.
        if (workflowStates == null || workflowStates.isEmpty()) {
            workflowStates = Arrays.asList("draft", "published");
        }
        return workflowStates;
    }

    /**
     * The data type string is parsed once for the base-type test and converted again for the
     * column type. Non-base types return null and are filtered out by getColumns.
     */
    private ColumnDef createColumn(final CatalogItemService.CatalogAttribute attribute) {
        final DataTypeEnum typeEnum = DataTypeEnum.parse(attribute.getDataType());
        if (typeEnum != null && typeEnum.isBaseType()) {
            final CatalogItemColumn column = new CatalogItemColumn();
            column.setName(attribute.getName());
            column.setType(DataTypeUtil.toDataType(attribute.getDataType()));
            return column;
        }
        return null;
    }
}
