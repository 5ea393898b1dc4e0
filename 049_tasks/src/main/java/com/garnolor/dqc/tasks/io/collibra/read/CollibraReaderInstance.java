/*
 * Runs one Collibra read. It resolves the configured URL resource, and
 * CollibraAssetReaderProcessor fills a fresh CollibraHierarchyFactory with objects and relations.
 * The objects, and the relations when a binding is set, are then written in parallel on a
 * two-thread pool. mapEndpoints, called from the constructor, ties the "out" and "relations"
 * mappings to their queues, formats and 20-record batchers. AssetWriter builds one record per
 * object; bindColumn converts each text value to the column's type. The factory's lists are
 * cleared once both writers finish.
 */
package com.garnolor.dqc.tasks.io.collibra.read;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.url.IUrlResource;
import com.garnolor.dqc.io.http.CommonHttpClient;
import com.garnolor.dqc.io.http.HttpClientException;
import com.garnolor.dqc.io.http.RequestTimeoutException;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.contribution.IUrlResourceSupport;
import com.garnolor.dqc.tasks.common.online.ProcessingException;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CollibraReaderInstance extends ComplexStepBase{

    /**
     * Created in mapEndpoints; a batcher stays null if its endpoint has no mapping.
     */
    private QueueBatcher outBatcher;
    private QueueBatcher relBatcher;

    private CollibraReader cfg;

    private IQueueInputEndpoint outQe;
    private IQueueInputEndpoint relQe;

    private ArrayList<String> attributeTypes = new ArrayList<>();

    private IRecordFormat rel_fmt;
    private IRecordFormat out_fmt;

    private CommonHttpClient client = new CommonHttpClient();

    private IProcessContext context;

    /**
     * A new factory is created at the start of each run.
     */
    private CollibraHierarchyFactory cfactory;

    /**
     * Two threads, one per writer, so relation and asset records are written at the same time.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(2);

    EndPoint[] epm;
    EndPointMapping[] epms;

    public CollibraReaderInstance(IProcessContext context, CollibraReader cfg, EndPoint[] epm, EndPointMapping[] epms) {
        this.cfg = cfg;
        this.epm = epm;
        this.epms = epms;
        this.context = context;
        // Endpoints are mapped once here, so queues and formats come from the mappings given at
        // construction.
        mapEndpoints();
    }

    public void setAttTypes() {
        for (CollibraAssetReaderColumn column :cfg.getColumns()) {
            attributeTypes.add(column.getCollibraAttributeType());
        }
    }

    /**
     * Returns the attribute type of every configured user column, in column order, by appending
     * them to attributeTypes first.
     */
    public String[] getAttTypes() {
        setAttTypes();
        String[] r = new String[attributeTypes.size()];
        r  = attributeTypes.toArray(r);
        return r;
    }


    @Override
    public void run() throws RequestTimeoutException, HttpClientException, IOException, ProcessingException , InterruptedException , ExecutionException {
        cfactory = new CollibraHierarchyFactory();
        String connectionName = cfg.getUrlResource();
        // The client and the pool shutdown are registered with the context, which disposes of
        // them.
        context.addDisposableHandler(client);
        context.addDisposableHandler(executorService::shutdownNow);
        ILogger logger = context.getLogger();
        IUrlResourceSupport urlSupport = context.getModelContext().getContributedSupport(IUrlResourceSupport.class);
        IUrlResource urlResource = urlSupport.getUrlByName(connectionName);
        String baseUrl = urlResource.getUrl();
        // The client is configured from the resource before the processor uses it.
        client.configureFromResource(urlResource);
        CollibraAssetReaderProcessor cr = new CollibraAssetReaderProcessor(logger, client, cfg, cfactory, baseUrl);
        // Fetching finishes before either writer starts, so the writers see the complete factory.
        cr.process();
        List<Callable<Object>> tasks = new ArrayList<>();
        AssetWriter assetWriter = new AssetWriter();
        // The relation writer is queued only when a binding is set.
        if (cfg.getRelationBinding() != null) {
            RelationWriter relationWriter = new RelationWriter();
            tasks.add(relationWriter);
        }
        tasks.add(assetWriter);

        // invokeAll returns only after every task has finished.
        List<Future<Object>> futures = executorService.invokeAll(tasks);
        for (Future<Object> future : futures) {
            try {
                // A writer's failure comes back as an ExecutionException; futures are checked in
                // task order, so a relation failure is reported before an asset failure.
                future.get();
            } catch (ExecutionException e1) {
                throw e1;
            }
        }
        // Reached only when both writers succeed; the lists are then emptied.
        cfactory.clearObjectList();
        cfactory.clearIdList();
    }

    private String getEndPointMappingName(EndPointMapping em) {
        return em.getEndPoint().getName();
    }


    private void mapEndpoints() {
        for(EndPointMapping em: epms) {
            String ename = getEndPointMappingName(em);
            // The names match the endpoint names in CollibraReader; any other mapping is ignored.
            if (ename.equals("out")){
                outQe = em.getQueueInputEndpoint();
                out_fmt = em.getEndPoint().getRecordFormat();
                outBatcher = new QueueBatcher(outQe, 20);
            } else if (ename.equals("relations")) {
                relQe = em.getQueueInputEndpoint();
                rel_fmt = em.getEndPoint().getRecordFormat();
                relBatcher = new QueueBatcher(relQe, 20);
            }
        }
    }

    private class RelationWriter implements Callable {

        @Override
        public Object call() throws InterruptedException {
            // For each relation, each binding column gets the relation id or target id when its
            // name matches, else the source id. For example, names [rid, src, tgt] with relationId
            // rid and targetId tgt give id, sourceId and targetId.
            for (CollibraRelation relation : cfactory.getRelations()) {
                IRecord record = rel_fmt.createNewRecord();
                for (String colName: cfg.getRelationBinding().giveNameSet()) {
                    String value;
                    if (colName.equals(cfg.getRelationBinding().getRelationId() )) {
                        value = relation.getId();
                    } else if (colName.equals( cfg.getRelationBinding().getTargetId() )) {
                        value = relation.getTargetId();
                    } else {
                        value = relation.getSourceId();
                    }
                    Binding b = rel_fmt.createBinding(colName, AccessMode.WRITE );
                    b.set(record, value);
                }
                relBatcher.addRecord(record);
            }

            // Flushing before closing sends the last partial batch before the queue signals its
            // end.
            relBatcher.flush();
            relQe.close();
            return null;
        }
    }

    private class AssetWriter implements Callable {

        @Override
        public Object call() throws InterruptedException, ProcessingException {

            for (CollibraObject object : cfactory.getAllObjects()) {

                IRecord record = out_fmt.createNewRecord();

                // The column list is rebuilt for every object, user columns first, then meta
                // columns.
                for (CollibraAssetReaderColumn column :cfg.giveAllColumns()) {
                    Binding b = null;
                    String ccn = column.getCollibraAttributeType();
                    String cn = column.getName();

                    switch (ccn) {
                        case "meta":
                            String value = null;
                            CollibraDataType ctype = CollibraDataType.StringAttributeType;
                            // Meta columns are matched by name against the configured meta names;
                            // if two settings share a name, the first match here wins.
                            if (cn.equals(cfg.getAssetIdColumn())) {
                                value = object.getId();
                            } else if (cn.equals(cfg.getAssetNameColumn())) {
                                value = object.getName();
                            } else if (cn.equals(cfg.getAssetTypeColumn())) {
                                // The type name from the nested type object is used when present,
                                // else the resourceType.
                                if (object.getCollibraType() == null) {
                                    value = object.getType();
                                } else {
                                    value = object.getCollibraType();
                                }
                            } else if (cfg.getAssetStatusColumn() != null && cn.equals(cfg.getAssetStatusColumn())) {
                                value = object.getStatus();
                            } else if (cfg.getLastUpdateColumn() != null && cn.equals(cfg.getLastUpdateColumn())) {
                                value = object.getLastUpdate();
                                ctype = CollibraDataType.DateAttributeType;
                            } else if (cn.equals(cfg.getDomainIdColumn())) {
                                value = object.getParentId();
                            }
                            bindColumn(column, value, record , b);
                            break;
                        default:
                            // Other columns take the object's attribute value for their attribute
                            // type; a missing value writes null.
                            if (object.getAttValueById(ccn) != null) {
                               value =  object.getAttValueById(ccn);
                               bindColumn(column, value, record, b);
                            } else {
                                value = null;
                                bindColumn(column, value, record, b);
                            }

                    }

                }
                outBatcher.addRecord(record);

            }
            outBatcher.flush();
            outQe.close();
            return null;
        }

    }

    /**
     * A null value always writes null, whatever the column type. Otherwise the text is converted
     * by column type: BOOLEAN is true only for "true" in any case; DATETIME and DAY read epoch
     * milliseconds; INTEGER and LONG drop any fraction, so "12.9" gives 12. Non-numeric text for a
     * numeric type throws NumberFormatException. Column types not listed leave the field unset.
     */
    public void bindColumn(CollibraAssetReaderColumn column, String value, IRecord record, Binding b) {
        if (value == null) {
            b = out_fmt.createBinding(column.getName(), AccessMode.WRITE);
            b.set(record,null);
        } else {
            switch (column.getType().toEnum()) {
                case BOOLEAN:
                    b = out_fmt.createBooleanBinding(column.getName(), AccessMode.WRITE);
                    Boolean bo = Boolean.valueOf(value);
                    b.set(record, bo);
                    break;
                case DATETIME:
                    b =  out_fmt.createBinding(column.getName(), AccessMode.WRITE);
                    Long lval = Long.valueOf(value);
                    Date d = new Date(lval);
                    b.set(record,d);
                    break;
                case DAY:
                    b =  out_fmt.createBinding(column.getName(), AccessMode.WRITE);
                    lval = Long.valueOf(value);
                    d = new Date(lval);
                    b.set(record, d);
                    break;
                case FLOAT:
                    b = out_fmt.createDoubleBinding(column.getName(), AccessMode.WRITE);
                    BigDecimal bd = new BigDecimal(value);
                    b.set(record,  bd);
                    break;
                case INTEGER:
                    b = out_fmt.createIntBinding(column.getName(), AccessMode.WRITE);
                    bd = new BigDecimal(value);
                    Integer i = bd.intValue();
                    b.set(record, i);
                    break;
                case LONG:
                    b = out_fmt.createLongBinding(column.getName(), AccessMode.WRITE);
                    bd = new BigDecimal(value);
                    BigInteger bi = bd.toBigInteger();
                    b.set(record, bi);
                    break;
                case STRING:
                    b = out_fmt.createStringBinding(column.getName(), AccessMode.WRITE);
                    b.set(record, value);
                    break;
            }
        }
    }
}
