/*
 * Keeps one user's remembered values as a JSON object per bean, with beans linked in the same
 * shape as the UserMemoryProp Tree. The root bean is keyed by the model field. A link child is
 * created on demand for each dependent field, and each bean may have one child for extra values.
 * findMainFieldBean finds the bean that owns a key, or creates it and loads it through
 * UserMemoryService.query. put records a value and marks the bean changed, and getChangeBean hands
 * the changed beans to UserMemoryService.save. Each bean's modelKey, built by genModelKey from its
 * parent's current value and the key, selects its stored record.
 */
package kd.epm.epbs.common.user;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.StringUtils;

public class UserMemoryBean implements Serializable {

    private static final long serialVersionUID = -7539129022865906196L;

    /**
     * Set by put and replaceJson, and reset by getChangeBeans as it collects the bean.
     */
    private boolean isChanged;
    private String mainField;
    /**
     * Kept in load order. Cleared when this bean's main-field value changes, so dependents are
     * loaded again with a modelKey built from the new value.
     */
    private List<UserMemoryBean> linkChilds = new ArrayList<>(1);
    private UserMemoryBean child;
    private long id;
    /**
     * The root bean keeps "0". Beans made by copy get their key from genModelKey.
     */
    private String modelKey = "0";

    private long userId;
    private long modelId;
    private UserMemoryProp prop;
    private JSONObject res = new JSONObject();

    public UserMemoryBean(UserMemoryProp prop, String mainField) {
        this(prop, mainField, 0);
    }

    public UserMemoryBean(UserMemoryProp prop) {
        this(prop, prop.getRoot().getKey());
    }

    public UserMemoryBean(UserMemoryProp prop, long modelId) {
        this(prop, prop.getRoot().getKey(), modelId);
    }

    public UserMemoryBean(UserMemoryProp prop, String mainField, long modelId) {
        this.prop = prop;
        this.mainField = mainField;
        this.modelId = modelId;
    }

    protected long getUserId() {
        if (this.userId == 0) {
            // Read from RequestContext on first use and cached. A value of 0 means not yet read.
            this.userId = RequestContext.get().getCurrUserId();
        }
        return this.userId;
    }

    public UserMemoryProp getProp() {
        return this.prop;
    }

    /**
     * For the root bean, a nonzero id stored under mainField in the record wins over the field,
     * and the field is updated to it. A link bean's mainField holds its F7 value, not a model id.
     */
    public long getModelId() {
        // Example: if modelId is 3 and the record holds 5 under the root key, this returns 5 and
        // keeps it. A stored value of 0 leaves 3.
        Long aLong = getProp().getRoot().getKey().equals(this.mainField) ? IDUtils.toLong(this.get(this.mainField)) : 0L;
        if (aLong != 0 && aLong != this.modelId) {
            this.modelId = aLong;
        }
        return this.modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
        //根节点变化，modelKey也会跟着变化
        this.put(this, this.mainField, modelId);
    }

    private void setChanged(boolean isMainField) {
        isChanged = true;
        if (isMainField) {
            // Dependent beans were keyed by the old main value, so they are dropped instead of
            // being reused.
            this.child = null;
            this.linkChilds.clear();
        }
    }

    protected String genModelKey(String key) {
        Object o = null;
        if (getProp().getRoot().getKey().equals(mainField)) {
            o = getModelId();
        } else {
            o = this.getRes().get(this.mainField);
        }

        // For a key in the prop tree the result is value + "!" + key; for example, model 5 and key
        // "entity" give "5!entity". "error" is used when a non-root bean has no value. For any
        // other key the result is this bean's modelKey + "!" + formId; for example, "5!entity" and
        // form "f1" give "5!entity!f1".
        if (getProp().getRoot().getTreeKey(key) != null) {
            return o == null ? "error" : o.toString() + "!" + key;
        } else {
            return modelKey + "!" + getProp().getFormId();
        }
    }

    protected void setMainField(String mainField) {
        this.mainField = mainField;
    }

    public Object get(String linkKey) {
        UserMemoryBean mainFieldBean = this.findMainFieldBean(linkKey);
        if (mainFieldBean != null
                && mainFieldBean.getRes() != null) {
            return mainFieldBean.getRes().get(linkKey);
        }
        return null;
    }

    public JSONObject getSrcJson(String linkey) {
        UserMemoryBean mainFieldBean = this.findMainFieldBean(linkey);
        if (mainFieldBean != null) {
            return mainFieldBean.getRes();
        } else {
            return null;
        }
    }

    public Map<String, Object> getChild(String linkey) {
        UserMemoryBean mainFieldBean = this.findMainFieldBean(linkey);
        if (mainFieldBean != null) {
            return mainFieldBean.child == null ? null : mainFieldBean.child.getRes();
        } else {
            return null;
        }
    }

    /**
     * The new bean uses key as its main field and starts with modelId 0. query fills res, id and
     * modelId when a record matches; otherwise res stays an empty JSON object.
     */
    protected UserMemoryBean copy(String key) {
        UserMemoryBean bean = new UserMemoryBean(prop, key);
        bean.modelKey = this.genModelKey(key);
        UserMemoryService.create().query(bean, null);
        return bean;
    }

    public UserMemoryBean findMainFieldBean(String linkKey) {
        // The search checks this bean, then the existing link children depth-first, and only then
        // creates a bean.
        if (mainField.equals(linkKey)) {
            return this;
        }
        for (UserMemoryBean linkChild : linkChilds) {
            UserMemoryBean mainFieldBean = linkChild.findMainFieldBean(linkKey);
            if (mainFieldBean != null) {
                return mainFieldBean;
            }
        }
        //没找到 ，则需要加载或新增
        UserMemoryProp.Tree parent = getProp().getRoot().findParentKey(linkKey);
        if (parent == null) {
            return null;
        }
        UserMemoryBean par = this.findMainFieldBean(parent.getKey());
        if (par == null) {
            return null;
        }
        UserMemoryBean mainFieldBean = par.copy(linkKey);
        // Cached so that later lookups reuse this bean instead of querying again.
        par.linkChilds.add(mainFieldBean);
        return mainFieldBean;
    }

    public void putLinkValue(String key, Object value, String linkKey) {
        // If no bean owns linkKey, put receives null and does nothing.
        put(this.findMainFieldBean(linkKey), key, value);
    }

    public void replaceJson(String linkKey, JSONObject json) {
        UserMemoryBean bean = this.findMainFieldBean(linkKey);
        if (bean != null) {
            // Replaces the whole JSON and counts as a main-field change, so dependents are
            // dropped.
            bean.res = json;
            bean.setChanged(true);
        }
    }

    /**
     * 子联动的节点，下次使用时会重新执行一次查询
     */
    public void putChildValue(String key, Object value, String linkKey) {
        UserMemoryBean mainFieldBean = this.findMainFieldBean(linkKey);
        if (mainFieldBean != null) {
            if (mainFieldBean.child == null) {
                mainFieldBean.child = mainFieldBean.copy(key);
                // With an empty main field, puts on the child never count as main-field changes
                // and never clear anything.
                mainFieldBean.child.setMainField("");
            }
            put(mainFieldBean.child, key, value);
        }
    }

    public void putLinkValue(String key, Object value) {
        // The key is used both for the lookup and as the stored key, so the value lands on the
        // bean whose main field is that key and counts as a main-field change there.
        UserMemoryBean mainFieldBean = this.findMainFieldBean(key);
        this.put(mainFieldBean, key, value);
    }

    private void put(UserMemoryBean bean, String key, Object value) {
        if (bean != null) {
            if (bean.res == null) {
                bean.res = new JSONObject();
            }
            bean.res.put(key, value);
            // Dependents are dropped only when the key is the bean's own main field.
            bean.setChanged(bean.mainField.equals(key));
        }
    }

    public JSONObject getRes() {
        return res;
    }

    protected void init(DynamicObject dy) {
        // Overwrites modelId and id from the record. res is replaced only when json is non-empty;
        // otherwise the current object stays.
        this.modelId = dy.getLong("model");
        this.id = dy.getLong("id");
        String jsonStr = dy.getString("json");
        if (StringUtils.isNotEmpty(jsonStr)) {
            this.res = JSONObject.parseObject(jsonStr);
        }
    }

    protected String getModelKey() {
        return this.modelKey;
    }

    protected long getId() {
        return this.id;
    }

    protected void setId(Long id) {
        this.id = id;
    }

    protected List<UserMemoryBean> getChangeBean() {
        List<UserMemoryBean> list = new ArrayList<>(4);
        getChangeBeans(this, list);
        return list;
    }

    private static void getChangeBeans(UserMemoryBean bean, List<UserMemoryBean> collect) {
        // The flag is cleared while collecting, so a second call returns only beans changed since
        // the first. The order is the bean itself, then its link children, then its child, so
        // parents come before their dependents.
        if (bean.isChanged) {
            bean.isChanged = false;
            collect.add(bean);
        }

        for (UserMemoryBean linkChild : bean.linkChilds) {
            getChangeBeans(linkChild, collect);
        }

        if (bean.child != null) {
            getChangeBeans(bean.child, collect);
        }
    }


}
