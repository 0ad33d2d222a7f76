// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form;

import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.FormMetadata;

/**
 * Run-time form configurations, read from the deployed form metadata.
 */
public class FormMetadataCache {

	/**
	 * The configuration of the form with that number. Its entity is the one of the deployed form
	 * metadata; a form without deployed metadata edits the entity of its own number.
	 */
	public static FormConfig getFormConfig(String formId) {
		FormConfig config = new FormConfig();
		config.setFormId(formId);
		config.setEntityTypeId(formId);
		String id = MetadataDao.getIdByNumber(formId, MetaCategory.Form);
		AbstractMetadata meta = id == null ? null : MetadataDao.readRuntimeMeta(id, MetaCategory.Form);
		if (meta == null && id != null) {
			meta = MetadataDao.readMeta(id, MetaCategory.Form);
		}
		if (meta instanceof FormMetadata) {
			FormMetadata form = (FormMetadata) meta;
			String entityNumber = null;
			if (form.getEntityMetadata() != null) {
				entityNumber = form.getEntityMetadata().getKey();
			} else if (form.getEntityId() != null) {
				AbstractMetadata entity = MetadataDao.readRuntimeMeta(form.getEntityId(), MetaCategory.Entity);
				if (entity == null) {
					entity = MetadataDao.readMeta(form.getEntityId(), MetaCategory.Entity);
				}
				entityNumber = entity == null ? null : entity.getKey();
			}
			if (entityNumber != null) {
				config.setEntityTypeId(entityNumber);
			}
		}
		return config;
	}
}
