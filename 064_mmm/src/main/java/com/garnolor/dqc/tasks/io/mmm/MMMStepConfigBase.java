/*
 * Holds a step's persisted settings and the metadata caches derived from them, which the value
 * providers in this package read. updateEntityProperties refreshes in a fixed order: createClient
 * resolves the server resource, recalculateEntityNames loads the entity list, and
 * recalculateEntityParams rebuilds parameter names, column types, child names and the entity
 * wrapper. Along the way the subclass hooks adaptToClient and adaptToEntity are called as state
 * changes. onDataChanged clears every cache so that the next refresh starts over. The remaining
 * methods validate server, entity, children and workflow state against the loaded lists and report
 * messages to a validation context.
 */
package com.garnolor.dqc.tasks.io.mmm;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMChildEntity;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnType;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnTypeUtils;
import com.garnolor.one.client.Connection;
import com.garnolor.one.client.MmdNode;
import com.garnolor.one.client.MmdProperty;
import com.garnolor.one2.client.config.IOne2Resource;
import com.garnolor.one2.client.config.IOne2Support;
import com.garnolor.one2.client.config.One2ValidationResource;

import java.lang.annotation.Annotation;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Step configuration that caches entity metadata from the metadata server; the "current" fields record
 * the state the caches were last computed for, and comparing them with the persisted fields
 * decides when to refetch.
 */
public abstract class MMMStepConfigBase extends ComplexStepConfigBase implements One2ClientStep, IValidatedConfigElement {

    /**
     * These defaults leave each CSV-like column unbound, and isFilled treats them as not set.
     */
    public static final String DEFAULT_ID_COLUMN_NAME = "";

    public static final String DEFAULT_ENTITY_COLUMN_NAME = "";

    public static final String DEFAULT_PARENT_ID_COLUMN_NAME = "";

    // /// technical constants //////////
    protected static final ArrayList<String> EMPTY_LIST = new ArrayList<>(Arrays.<String>asList());
    /**
     * Default core entity - none is selected.
     */
    protected static final String DEFAULT_ENTITY = "";

    /**
     * A shared zero-length array that setChildEntities and onDataChanged use in place of null.
     */
    protected static final MMMChildEntity[] NO_CHILD_ENTITIES = new MMMChildEntity[0];

    // /////////////////////////////////

    protected String entityType = DEFAULT_ENTITY;
    /**
     * The entity type the caches were last built for; a mismatch with entityType triggers a
     * rebuild in recalculateEntityParams. onDataChanged resets it to DEFAULT_ENTITY, and a failed
     * name load sets it to null.
     */
    protected String currentEntityType = DEFAULT_ENTITY;
    /**
     * Expanded wrapper of the selected entity node. It is null until recalculateEntityParams
     * succeeds, and null again after the caches are cleared; EmbeddedAttributeNameValuesProvider
     * reads this field directly.
     */
    protected MmdNodeWrapper entityWrapper = null;

    /*
     * Cached list of parameter names according to configElement.entityType.
     */
    protected List<String> entityParamNames = new ArrayList<String>();

    /**
     * Cached list of allowed child entity names according to configElement.entityType.
     */
    protected List<String> childEntityNames = EMPTY_LIST;

    /**
     * Map of column types for each valid parameter of entityType
     *
     */
    protected Map<String, MMMColumnType> types = new HashMap<String, MMMColumnType>();

    /**
     * Persisted set of child entities.
     */
    protected MMMChildEntity[] childEntities = NO_CHILD_ENTITIES;

    /**
     * A copy of childEntities taken at the last rebuild; updatedChildEntities compares the two to
     * detect a changed child list.
     */
    protected MMMChildEntity[] currentChildEntities = NO_CHILD_ENTITIES;

    // /////// CSV like columns, "" means not defined ///////////

    protected String idColumnName = DEFAULT_ID_COLUMN_NAME; // unique identifier, can be present only for core entity
    protected String entityColumnName = DEFAULT_ENTITY_COLUMN_NAME; // name of entity for Nm, can be present only for
                                                                    // core entity
    protected String parentIdColumnName = DEFAULT_PARENT_ID_COLUMN_NAME; // name of column with parent ID, can be
                                                                         // present only for child entities

    protected String serverName;

    /** The name of the entity workflow state. */
    protected String workflowState;

    private Map<String, IOne2Resource> resources;
    /**
     * The resource last resolved by createClient, which is passed back to it as the previous
     * resource; getClient reads its connection, and onDataChanged clears it.
     */
    protected IOne2Resource currentResource;

    public MMMStepConfigBase(final String moduleNames) {
        super(moduleNames);
    }

    /**
     * EMPTY_LIST marks the names as not loaded. recalculateEntityNames refetches whenever the list
     * equals an empty list, and connected() then reports no usable server.
     */
    protected List<String> entityNames = EMPTY_LIST;
    /**
     * Loaded by recalculateWorkflowStates, and only while the list is empty.
     */
    protected List<String> workflowStates = EMPTY_LIST;

    @Required
    @Server(type = "one2")
    @DisplayPriority(priority = 5)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 15)
    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * @return the entityType
     */
    @DisplayPriority(priority = 10)
    @DynamicValueList(source = "com.garnolor.dqc.tasks.io.mmm.EntityTypeNameValueProvider")
    @PropertyCategory(value = "propertyCategory.parameters", priority = 15)
    @DoNotValidate
    public String getEntityType() {
        return entityType;
    }

    /**
     * @param entityType
     *            the entityType to set
     */
    public void setEntityType(String entityType) {
        // Null becomes DEFAULT_ENTITY, meaning no entity is selected.
        if (entityType == null) {
            this.entityType = DEFAULT_ENTITY;
        } else {
            this.entityType = entityType;
        }
    }

    /**
     * @return the workflowState
     */
    @DisplayPriority(priority = 10)
    @DynamicValueList(source = "com.garnolor.dqc.tasks.io.mmm.WorkflowStateNameValueProvider")
    @PropertyCategory(value = "propertyCategory.parameters", priority = 15)
    @DoNotValidate
    public String getWorkflowState() {
        return workflowState;
    }

    /**
     * @param workflowState the workflowState to set
     */
    public void setWorkflowState(String workflowState) {
        // Null becomes an empty string; the field has no initializer, so it stays null until this
        // setter runs.
        if (workflowState == null) {
            this.workflowState = "";
        } else {
            this.workflowState = workflowState;
        }
    }

    /**
     *
     * @return Column name of entity parameter that identifies current system entity - mandatory for core entities,
     *         empty for child entities
     */
    @DisplayPriority(priority = 20)
    @Column(expectedColumnTypes = DataTypeEnum.STRING, allowUnbound = true)
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    public String getIdColumnName() {
        return idColumnName;
    }

    public void setIdColumnName(String idColumnName) {
        this.idColumnName = idColumnName;
    }

    /**
     *
     * @return Column name of entity parameter that identifies current system entity - mandatory for core entities with
     *         N:M relation to parents (aka N:1 parents), empty for other entities
     */
    @DisplayPriority(priority = 30)
    @Column(expectedColumnTypes = DataTypeEnum.STRING, allowUnbound = true)
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    public String getEntityColumnName() {
        return entityColumnName;
    }

    public void setEntityColumnName(String entityColumnName) {
        this.entityColumnName = entityColumnName;
    }

    /**
     * @return the parentIdColumnName
     */
    @DisplayPriority(priority = 40)
    @Column(expectedColumnTypes = DataTypeEnum.STRING, allowUnbound = true)
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    public String getParentIdColumnName() {
        return parentIdColumnName;
    }

    public void setParentIdColumnName(String parentIdColumnName) {
        this.parentIdColumnName = parentIdColumnName;
    }

    /**
     * @return the childEntities
     */
    @DisplayPriority(priority = 60)
    @PropertyTab(value = "propertyTab.childEntities", priority = 170)
    @Expanded
    public MMMChildEntity[] getChildEntities() {
        return childEntities;
    }

    /**
     * @param childEntities
     *            the childEntities to set
     */
    public void setChildEntities(MMMChildEntity[] childEntities) {
        // Null becomes NO_CHILD_ENTITIES, so the loops over the array, its clone in
        // recalculateEntityParams and updatedChildEntities need no null check.
        if (childEntities == null) {
            this.childEntities = MMMStepConfigBase.NO_CHILD_ENTITIES;
        } else {
            this.childEntities = childEntities;
        }
    }

    public MmdNodeWrapper entityWrapper() {
        return entityWrapper;
    }

    @Override
    public void onDataChanged() {
        // Keeps the persisted settings but drops every derived cache and the resource, so the next
        // updateEntityProperties fetches all metadata again.
        super.onDataChanged();

        // Resetting this makes the next recalculateEntityParams see the entity as changed.
        currentEntityType = DEFAULT_ENTITY;

        entityWrapper = null;
        entityParamNames = new ArrayList<>();
        childEntityNames = EMPTY_LIST;
        types = new HashMap<>();
        currentChildEntities = NO_CHILD_ENTITIES;
        currentResource = null;
        entityNames = EMPTY_LIST;
        workflowStates = EMPTY_LIST;
    }

    /**
     * Order matters here: getClient needs the resource set by createClient, and
     * recalculateEntityParams acts only when entityType is among the entity names loaded just
     * before it.
     */
    protected void updateEntityProperties(String serverName) throws MalformedURLException {
        createClient(serverName);
        recalculateEntityNames();
        recalculateEntityParams();
    }

    /**
     * Without a model nothing happens. When the three-argument createClient reports a change, the
     * new resource replaces currentResource. If the new resource is non-null, entityNames is reset
     * so the names are reloaded from the new server, and the subclass is notified through
     * adaptToClient. A change to null only replaces the resource and leaves the caches as they
     * were.
     */
    protected void createClient(String name) throws MalformedURLException {
        IModel model = getModel();
        if (model != null) {
            IModelContext modelContext = model.getModelContext();
            One2ResourceWrapper updated = createClient(name, currentResource, modelContext);
            if (updated.isChanged()) {
                IOne2Resource resource =  updated.getResource();
                currentResource = resource;
                if (resource != null) {
                    entityNames = EMPTY_LIST;
                    adaptToClient();
                }
            }
        }
    }

    /**
     * These are hooks: adaptToClient runs after a new non-null resource is adopted, and
     * adaptToEntity runs after the entity caches are rebuilt.
     */
    protected abstract void adaptToClient();
    protected abstract void adaptToEntity();

    protected void recalculateEntityNames() throws MalformedURLException {
        // Fetches only while the list equals EMPTY_LIST, so a server with no entities is queried
        // again on every call. Any failure, including a null client from getClient, leaves the
        // list empty and sets currentEntityType to null.
        if (entityNames.equals(EMPTY_LIST)) {
            try {
                entityNames = getClient().getMmdNodes()
                        .stream().map(m -> m.getName())
                        .collect(Collectors.toList());
            } catch (Exception e) {
                entityNames = EMPTY_LIST;
                currentEntityType = null;
            }
        }
    }

    /**
     * Evaluates the list of workflow states.
     *
     * @param includeDeleted {@code true} to include also the "Deleted" pseudo workflow state to the list
     */
    protected void recalculateWorkflowStates(boolean includeDeleted) {
        // Follows the same lazy pattern as the entity names: states are fetched only while the
        // list is empty, with includeDeleted passed to the server, and any failure leaves the
        // shared empty list.
        if (workflowStates.isEmpty()) {
            try {
                workflowStates = new ArrayList<>(getClient().getAvailableWorkflowStates(includeDeleted));
            } catch (Exception e) {
                workflowStates = EMPTY_LIST;
            }
        }
    }

    protected String[] getSupportNames() {

        if (resources == null) {
            return new String[0];
        }
        return resources.keySet().toArray(new String[0]);
    }

    protected boolean recalculateEntityParams() throws MalformedURLException {
        // Returns true only when the caches were rebuilt. A blank or unknown entity type clears
        // the derived caches instead and leaves currentEntityType unchanged.
        if (isFilled(entityType) && entityNames.contains(entityType)) {
            boolean updatedEntity = !entityType.equals(currentEntityType);
            boolean updatedChildEntities = updatedChildEntities();
            // A rebuild happens only when the entity type, or the list of known children, differs
            // from what the caches were built for.
            if (updatedEntity || updatedChildEntities) {
                // Without a live connection the method returns false and keeps the old caches.
                if (!existingConnection()) {
                    return false;
                }
                // A null node falls through to return false without touching the caches.
                MmdNode entityNode = getClient().getMmdNode(entityType);
                if (entityNode != null) {
                    Collection<MmdProperty> properties = entityNode.getProperties();
                    // paramNames starts as the parent's property names. Children are dropped only
                    // when the type changed and the previous type is itself among entityNames;
                    // otherwise the persisted children are kept and their properties are merged
                    // in.
                    List<String> paramNames = properties.stream().map(p -> p.getName()).collect(Collectors.toList());
                    // by default, fill child entity properties
                    if (updatedEntity && entityNames.contains(currentEntityType)) {
                        // new parent -> drop children
                        childEntities = NO_CHILD_ENTITIES;
                    } else if (childEntities.length > 0) {
                        // Appends the child properties to both lists, so the types map below also
                        // covers them.
                        fillChildEntityProperties(properties, paramNames);
                    }

                    // make sure, that parameter names are always up-to-date according to entityType
                    entityParamNames = paramNames;

                    // toMap throws on a duplicate name, but merged child properties only add names
                    // that are not yet present, so they never cause one.
                    types = properties.stream().collect(Collectors.toMap(MmdProperty::getName, p -> MMMColumnTypeUtils.getMMMType(p)));

                    currentEntityType = entityType;
                    entityWrapper = new MmdNodeWrapper(entityNode, null);
                    // The new wrapper is expanded before adaptToEntity runs.
                    entityWrapper().expand();

                    // A copy is taken, so later assignments into the persisted array still show up
                    // as a difference in updatedChildEntities.
                    currentChildEntities = childEntities.clone();
                    // Holds the names of all descendants at any depth; validateEntity checks
                    // children against this list.
                    childEntityNames = MMMClientUtils.recalculateChildEntityNames(entityNode);

                    // Runs only after every cache matches the new entity.
                    adaptToEntity();
                    return true;
                }
            }
        } else {
            // make parm names empty
            entityParamNames = new ArrayList<String>();
            // Only the entity-derived caches are cleared here; currentEntityType, entityNames and
            // the persisted childEntities stay as they are.
            types = new HashMap<>();
            entityWrapper = null;
            currentChildEntities = NO_CHILD_ENTITIES;
            childEntityNames = EMPTY_LIST;

            return false;
        }
        return false;
    }

    /**
     * Merges the properties of each configured child into the parent's lists. Children the server
     * doesn't return are skipped, and so are names already present, so the parent and earlier
     * children win. Example: parent [id, name] and child [name, code] give [id, name, code].
     * Nothing happens unless connected() is true.
     */
    private void fillChildEntityProperties(Collection<MmdProperty> properties, List<String> paramNames) {
        if (connected()) {
            // add list of properties from child entities
            for (MMMChildEntity child : childEntities) {
                MmdNode mmdNode = getClient().getMmdNode(child.getName());
                if (mmdNode != null) {
                    for (MmdProperty childProperty : mmdNode.getProperties()) {
                        String name = childProperty.getName();
                        if (!paramNames.contains(name)) {
                            paramNames.add(name);
                            properties.add(childProperty);
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks in order that an IOne2Support is registered, that it yields a validation resource for
     * the name, and that the resource is alive. The first failure adds an error on serverName and
     * returns false. A blank name passes.
     */
    protected boolean validateServer(IValidationContext ctx, PathContext pathCtx) {
        if (isFilled(serverName)) {
            final String server = "serverName";
            IOne2Support support = ctx.getValidateContext().getModelContext().getContributedSupportRegistry().getSupport(IOne2Support.class);
            if (support == null) {
                ctx.addMessage(
                    Severity.ERROR,
                    "task.mmmreader_unknown_server_name",
                    new Object[]{serverName},
                pathCtx.addProperty(server));
                return false;
            }
            One2ValidationResource resource = (One2ValidationResource) support.getValidationResource(ctx, serverName);
            if (resource == null) {
                ctx.addMessage(
                    Severity.ERROR,
                    "task.mmmreader_unknown_server_name",
                    new Object[]{serverName},
                pathCtx.addProperty(server));
                return false;
            }

            if (!resource.isAlive()) {
                ctx.addMessage(
                    Severity.ERROR,
                    "task.mmmreader_unable_to_connect",
                    new Object[]{serverName},
                pathCtx.addProperty(server));
                return false;
            }
        }
        return true;
    }

    protected void addValidationWarnings(IValidationContext ctx, PathContext pathCtx) {
        String entity = "entityType";
        ctx.addMessage(Severity.WARNING, "task.mmmstep_not_validated_field", new Object[]{entity}, pathCtx.addProperty(entity));
        ctx.addMessage(Severity.WARNING, "task.mmmstep_not_assisted_field", new Object[]{entity}, pathCtx.addProperty(entity));

        String wf = "workflowState";
        ctx.addMessage(Severity.WARNING, "task.mmmstep_not_validated_field", new Object[]{wf}, pathCtx.addProperty(wf));
        ctx.addMessage(Severity.WARNING, "task.mmmstep_not_assisted_field", new Object[]{wf}, pathCtx.addProperty(wf));
    }

    protected void validateEntity(IValidationContext ctx, PathContext pathCtx) {
        // Child entries are checked only when the entity type itself is in entityNames. Each child
        // must be a known entity and also a descendant of the selected entity. Errors point at the
        // child's name, so index 1 gives childEntities[1]/name.
        if (dynamicListValueValidate(entityType, entityNames, "entityType", ctx, pathCtx)) {
            for (int i = 0; i < childEntities.length; i++) {
                MMMChildEntity child = childEntities[i];
                String childName = child.getName();
                if (!entityNames.contains(childName)) {
                    ctx.addMessage(Severity.ERROR, "task.mmmreader_unknown_child_entity", new Object[]{childName}, pathCtx.addProperty("childEntities[" + i + "]/name"));
                } else if (!childEntityNames.contains(childName)) {
                    ctx.addMessage(Severity.ERROR, "task.mmmstep_not_a_child_entity", new Object[]{childName, entityType}, pathCtx.addProperty("childEntities[" + i + "]/name"));
                }
            }
        }
    }

    protected void validateWorkflowState(IValidationContext ctx, PathContext pathCtx) {
        // Validates against the states loaded by recalculateWorkflowStates; with none loaded, any
        // value is reported, null included.
        dynamicListValueValidate(workflowState, workflowStates, "workflowState", ctx, pathCtx);
    }

    protected boolean dynamicListValueValidate(String value, List<String> valuesList, String propName, IValidationContext ctx, PathContext pathCtx) {
        // Uses an exact, case-sensitive match, and a null value never matches.
        if (!valuesList.stream().anyMatch(val -> val.equals(value))) {
            ctx.addMessage(Severity.ERROR, "validation.value_not_in_list", new Object[]{propName, value}, pathCtx.addProperty(propName)
                    .getPath());
            return false;
        }
        return true;

    }

    private boolean updatedChildEntities() {
        // Compares the names of persisted and cached children in order, ignoring names not in
        // entityNames. Example: [A, B] against [B, A] is a change, while [A, X] against [A], with
        // X unknown, is not.
        String[] children1 = Arrays.asList(childEntities).stream()
            .map(child -> child.getName())
            .filter(childName -> entityNames.contains(childName))
        .toArray(String[]::new);

        String[] children2 = Arrays.asList(currentChildEntities).stream()
            .map(child -> child.getName())
            .filter(childName -> entityNames.contains(childName))
        .toArray(String[]::new);

        if (children1.length != children2.length) {
            return true;
        }

        return !Arrays.equals(children1, children2);
    }

    protected Connection getClient() {
        // Returns null when no resource is set or when getConnection throws a RuntimeException, so
        // every caller must handle null.
        if (currentResource == null) {
            return null;
        }
        try {
            return currentResource.getConnection();
        } catch (RuntimeException e) {
            return null;
        }
    }

    protected boolean isFilled(String column) {
        // Unlike MMMStepBase.isFilled, this also passes the value through StringUtil.trimToNull.
        return column != null && StringUtil.trimToNull(column) != null;
    }

    /**
     * Stronger than connected(): this calls the server through getMmdRoot and treats any
     * exception, or a null root, as no connection.
     */
    protected boolean existingConnection() {
        Connection client = getClient();
        try {
            return client != null && client.getMmdRoot() != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Makes no server call; it is true when a client exists and the entity names have been loaded.
     */
    protected boolean connected() {
        Connection client = getClient();
        return client != null && !entityNames.equals(EMPTY_LIST);
    }

    protected MMMNonProprietalColumnParams nonProprietalColumns() {
        return new MMMNonProprietalColumnParams(idColumnName, entityColumnName, parentIdColumnName);
    }

    /**
     * Looks the property up on the element's runtime class, so properties declared in subclasses
     * are found.
     */
    protected PropertyDescriptor getPropDescriptor(Object element, String propName) throws ReflectionException {
        return ReflectionUtil.getPropertyDescriptor(element.getClass(), propName);
    }

    protected Annotation getDynamicListAnnotation(PropertyDescriptor desc) {
        return desc.getAnnotation(DynamicValueList.class);
    }
}
