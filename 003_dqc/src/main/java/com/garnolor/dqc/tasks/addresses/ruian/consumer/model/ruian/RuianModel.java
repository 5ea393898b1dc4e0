/*
 * Holds the whole model: entities indexed by name, by type and by the table that their foreign
 * keys point to, plus XML namespaces indexed by prefix. setEntities and setNamespaces clear and
 * rebuild these indexes each time they are called. createRuianModel reads an XML file, or a
 * bundled resource when no path is given, and fills a new model through BeanUtil. validate runs
 * each entity's check and reports whether any fatal problem was logged.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.model.ruian;

import com.garnolor.dqc.commons.logging.loggers.CompositeLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.ProblemIndicationLogger;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.parsing.NamespaceDef;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.model.ruian.DeleteInfoMapping;
import com.garnolor.dqc.tasks.addresses.ruian.tools.NamingUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Definition of the RUIAN model.
 */
public class RuianModel {
	/**
	 * These are HashMaps, so getEntities returns entities in no fixed order.
	 */
	private Map<String, RuianEntity> entities = new HashMap<String, RuianEntity>();
	private Map<String, RuianEntity> entitiesByType = new HashMap<String, RuianEntity>();
	
	private DeleteInfoMapping deleteInfo = null;
	
	private Map<String, RuianEntity> entitiesByReference = new HashMap<String, RuianEntity>();
	private Map<String, NamespaceDef> namespaces = new HashMap<String, NamespaceDef>();

	public RuianEntity[] getEntities() {
		return entities.values().toArray(new RuianEntity[entities.size()]);
	}

	public void setEntities(RuianEntity[] entities) {
		if (entities == null) {
			entities = new RuianEntity[0];
		}
		setupEntities(entities);
	}
	
	public NamespaceDef[] getNamespaces() {
		return namespaces.values().toArray(new NamespaceDef[namespaces.size()]);
	}

	public void setNamespaces(NamespaceDef[] namespaces) {
		if (namespaces == null) {
			namespaces = new NamespaceDef[0];
		}
		setupNamespaces(namespaces);
	}
	
	public DeleteInfoMapping getDeleteInfo() {
		return deleteInfo;
	}
	
	public void setDeleteInfo(DeleteInfoMapping deleteInfo) {
		this.deleteInfo = deleteInfo;
	}

	/**
	 * Entities with the same name or type overwrite each other, and the last one in the array
	 * wins. A second pass is needed because references are indexed per column.
	 */
	private void setupEntities(RuianEntity[] entities) {
		this.entities.clear();
		entitiesByType.clear();
		entitiesByReference.clear();
		
		for (RuianEntity e: entities) {
			this.entities.put(e.getName(), e);
			entitiesByType.put(e.getType(), e);
		}
		
		for (RuianEntity e: entities) {
			for (RuianEntity.RuianColumnDef c: e.getColumns()) {
				String f;
				f = NamingUtil.getTable(c.getForeignKey());
				if (f != null) {
					// Maps a table name to the entity that holds a foreign key to it. If several
					// entities point to the same table, the last one wins.
					entitiesByReference.put(f, e);
				}
			}
		}
	}
	
	private void setupNamespaces(NamespaceDef[] namespaces) {
		this.namespaces.clear();
		for (NamespaceDef def: namespaces) {
			this.namespaces.put(def.getPrefix(), def);
		}
	}

	public RuianEntity getEntity(String name) {
		return entities.get(name);
	}
	
	public RuianEntity getEntityByType(String type) {
		return entitiesByType.get(type);
	}
	
	/**
	 * Looks up by the given entity's name, so this finds an entity only when the table part of
	 * some foreign key equals that name.
	 */
	public RuianEntity getReferencingEntity(RuianEntity entity) {
		return entitiesByReference.get(entity.getName());
	}
	
	public NamespaceDef getNamespace(String prefix) {
		return namespaces.get(prefix);
	}
	
	public static RuianModel createRuianModel(String path) throws Exception {
		InputStream is;
		if (path == null) {
			is = RuianModel.class.getResourceAsStream("/com/garnolor/dqc/tasks/addresses/ruian/consumer/model/ruian/ruian_model.xml");
		} else {
			is = new FileInputStream(new File(path));
		}
		Element root = XmlDomUtil.createRootElementFromStream(is);
		RuianModel model = new RuianModel();
		BeanUtil.setUpBean(model, root);
		return model;
	}
	
	/**
	 * The return value of each entity's validate is ignored. Its fatals still reach the local
	 * ProblemIndicationLogger through the composite logger, so every entity is checked and all
	 * problems are reported in one pass.
	 */
	public boolean validate(ILogger logger) {
		ProblemIndicationLogger pil = new ProblemIndicationLogger();
		logger = new CompositeLogger(new ILogger[]{logger, pil});
		
		int i = -1;
		for (RuianEntity entity: entities.values()) {
			i++;
			entity.validate(logger, i);
		}
		
		return !pil.isFatalOccured();
	}
}
