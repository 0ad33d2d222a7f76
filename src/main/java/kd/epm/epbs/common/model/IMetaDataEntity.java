/*
 * Turns a template entity name into a concrete one by replacing the first match of a prefix,
 * "epbs" by default, with the part of the form's entity id before its first underscore. List views
 * use their bill form id instead.
 */
package kd.epm.epbs.common.model;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;
import kd.bos.mvc.list.ListView;

public interface IMetaDataEntity {

    default String getMetaDataEntity(IFormView formView, String entityName) {
        String oldStr ="epbs";
        String entityId = formView.getEntityId();
        if(formView instanceof ListView){
           entityId = ((ListView)formView).getBillFormId();
        }
        // For entity id "abc_form" and template "epbs_dim" the result is "abc_dim"; the length
        // check covers a split that yields no parts.
        String[] strings = entityId.split("_");
        if(strings.length !=0){
            entityName = entityName.replaceFirst(oldStr, strings[0]);
        }
        return entityName;
    }

    /**
     * A blank oldStr falls back to "epbs"; otherwise oldStr is matched as a regular expression by
     * replaceFirst.
     */
    default String getMetaDataEntity(IFormView formView, String entityName, String oldStr) {
        if (StringUtils.isBlank(oldStr)) {
            entityName = getMetaDataEntity(formView, entityName);
        } else {
            String entityId = formView.getEntityId();
            if(formView instanceof ListView){
                entityId = ((ListView)formView).getBillFormId();
            }
            String[] strings = entityId.split("_");
            if(strings.length !=0){
                entityName = entityName.replaceFirst(oldStr, strings[0]);
            }
        }
        return entityName;
    }

}
