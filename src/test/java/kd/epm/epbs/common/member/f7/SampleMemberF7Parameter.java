/*
 * Provides a concrete AbstractMemberF7Parameter for the tests. Its permission set comes from the
 * public field permission, a view condition is added in view mode, dimensions are read from
 * epbs_dimension, and fixed form ids are named. Tests set permission and view directly rather than
 * through setters.
 */
package kd.epm.epbs.common.member.f7;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.ComboItem;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.util.QFBuilder;

/**
 * An app's member F7 parameter, as the callers of the library write one: members of the
 * dimension's member entity, or in view mode the rows of the view form epbs_viewmember.
 */
public class SampleMemberF7Parameter extends AbstractMemberF7Parameter {

    /**
     * Reads the dimension row and takes dtypeid.membertreemodel under the alias membermodel.
     */
    private static final String DIMENSION_FIELDS = "id,number,name,dtypeid.membertreemodel membermodel";

    /** The members the user may see; null for no restriction. */
    public Set<Long> permission;
    /**
     * Returned by isView; tests set it to switch to the view form.
     */
    public boolean view;

    public SampleMemberF7Parameter(Long modelId, String dimensionNumber) {
        super(modelId, dimensionNumber);
    }

    @Override
    protected Set<Long> loadPermission() {
        // Returns a copy, so changes made to the returned set never reach the field; null is
        // passed through unchanged.
        return permission == null ? null : new HashSet<>(permission);
    }

    @Override
    protected QFBuilder $filters(boolean isBuildTree) {
        // Starts from the base conditions and, only in view mode, narrows the rows to the current
        // view id.
        QFBuilder builder = super.$filters(isBuildTree);
        if (isView()) {
            builder.add("view", "=", getViewId());
        }
        return builder;
    }

    @Override
    protected QFilter getSelectRangeFilter() {
        // Adds no select-range filter of its own.
        return null;
    }

    @Override
    protected boolean isMember(Long key) {
        // Treats every key as a member.
        return true;
    }

    @Override
    public boolean canShowCustomProperty() {
        return true;
    }

    @Override
    public List<ComboItem> getRangeItems() {
        return Collections.emptyList();
    }

    @Override
    public String getCustomPropertyValueForm() {
        return "epbs_propertydefinedvalue";
    }

    @Override
    public String getCustomPropertyForm() {
        return "epbs_propertydefined";
    }

    @Override
    protected DynamicObject getDimension(Long modelId, String dimensionNumber) {
        // Finds the dimension by model id and dimension number; queryOne gives one row for the
        // pair.
        return QueryServiceHelper.queryOne("epbs_dimension", DIMENSION_FIELDS,
                new QFilter("model", "=", modelId).and("number", "=", dimensionNumber).toArray());
    }

    @Override
    protected DynamicObject getDimension(Long dimensionId) {
        // Finds the dimension by its id alone.
        return QueryServiceHelper.queryOne("epbs_dimension", DIMENSION_FIELDS, new QFilter("id", "=", dimensionId).toArray());
    }

    @Override
    public boolean isView() {
        return view;
    }

    @Override
    public String getViewMemberFormId() {
        return "epbs_viewmember";
    }

    @Override
    public String getF7FormId() {
        return "epbs_member_f7";
    }

    @Override
    public String getF8FormId() {
        return "epbs_member_f8";
    }
}
