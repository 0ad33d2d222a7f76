/*
 * Gathers the string keys that F7 selection forms for dimension members, basedata and data models
 * use for form parameters, page caches, controls and data fields, plus the integer positions of
 * fields inside a member's string-field array, from 0 for id up to 7 for exclude. Parameter and
 * cache keys come in pairs: a key for the value and a *_CLASS_NAME key beside it, repeated for the
 * member, basedata and datamodel variants.
 */
package kd.epm.epbs.common.constant;

public class F7Constant {

    /**
     * Pairs with F7_PARAMETER_CLASS_NAME; the cache keys below follow the same
     * value-plus-class-name pattern, and F7_CACHE_VERSION adds a third key to the cache group.
     */
    public static final String F7_PARAMETER = "Member_F7_Param";
    public static final String F7_PARAMETER_CLASS_NAME = "Member_F7_Param_ClassName";
    public static final String F7_CACHE = "Member_F7_Cache";
    public static final String F7_CACHE_CLASS_NAME = "Member_F7_Cache_ClassName";
    public static final String F7_CACHE_VERSION = "Member_F7_Cache_Version";
    /**
     * Upper-case keys for the selection and search caches; the values repeat the constant names,
     * except that NODE_CACHE_SELECT and LIST_CACHE_SELECT add MEMBER to the value.
     */
    public static final String NODE_CACHE_SELECT = "NODE_MEMBER_CACHE_SELECT";
    public static final String LIST_CACHE_SELECT = "LIST_MEMBER_CACHE_SELECT";
    public static final String TREE_CACHE_SEARCH = "TREE_CACHE_SEARCH";
    public static final String PROPERTY_CACHE_SEARCH = "PROPERTY_CACHE_SEARCH";
    public static final String CACHE_YEAR_PERIOD_IDMAP = "cache_year_period_idmap";

    // 视图，1个 entry面板
    public static final String F7_VIEW = "view";
    // 维度，有多个tab
    public static final String F7_DIMENSION = "dimension";
    /**
     * Holds F7_VIEW followed by "viewpanel"; final fixes only the array reference, so the elements
     * of this and the other String[] constants here can still be overwritten by any caller.
     */
    public static final String[] F7_VIEW_SHOW = new String[] { F7_VIEW, "viewpanel" };

    /**
     * Key of the left tree, followed by the property and var tree keys; each of those two has a
     * matching tab key ending in _AP.
     */
    public static final String LEAF_TREE = "lefttree";
    public static final String LEAF_TREE_PROPERTY = "treeproperty";
    public static final String LEAF_TREE_PROPERTY_AP = "tabproperty";
    public static final String LEAF_TREE_VAR = "treevar";
    public static final String LEAF_TREE_VAR_AP = "tabvar";
    // 动态成员tab
    public static final String LEAF_TREE_MEMBER_AP = "tabmember";

    /**
     * Same value as MetaDataConstant.ENTRYENTITY, so both constants name one control key.
     */
    public static final String RANGE_LIST = "entryentity";

    public static final String CHECKBOX_SHOW_DISABLE = "cbshowdisable";
    public static final String CHECKBOX_CHILDREN = "cbchildren";

    public static final String COMBO_SHOW_TYPE = "showtype";
    public static final String COMBO_SHOW_SCOPE = "showscope";
    public static final String COMBO_SHOW_LEVEL = "level";
    /**
     * Same value as DEFAULT_FIELD_EXCLUDE, so the exclude checkbox and the exclude field share one
     * key string.
     */
    public static final String CHECKBOX_EXCLUDE = "exclude";

    /**
     * Search list key followed by its up and down button keys; the tree, property and var searches
     * below repeat this search-plus-up/down layout.
     */
    public static final String SEARCH_LIST = "searchlist";
    public static final String SEARCH_LIST_UP = "listup";
    public static final String SEARCH_LIST_DOWN = "listdown";

    // 右侧区域是一个listview/billList
    public static final String ENTRY_LIST = "billlistap";
    // 右侧区域是一个Viewmembers控件
    public static final String ENTRY_VIEW_LIST = "viewmembers";
    /**
     * 右侧F7的面板：由于动态成员面板右侧区域是Viewmembers控件，只能将标签放在右侧面板中
     */
    public static final String RIGHT_F7SELECT = "rightselect";
    // 树搜索
    public static final String SEARCH_TREE = "treesearch";
    public static final String BTN_TREE_SEARCH_UP = "treeup";
    public static final String BTN_TREE_SEARCH_DOWN = "treedown";
    // 属性面板搜索
    public static final String SEARCH_PROPERTY = "propertysearch";
    public static final String BTN_PROPERTY_SEARCH_UP = "propertyup";
    public static final String BTN_PROPERTY_SEARCH_DOWN = "propretydown";
    // 变量面板搜索
    public static final String SEARCH_VAR = "varsearch";
    public static final String BTN_VAR_SEARCH_UP = "varup";
    public static final String BTN_VAR_SEARCH_DOWN = "vardown";
    // 下方按钮
    public static final String BTN_SUBMIT = "btn_sure";
    /**
     * Same value as MetaDataConstant.BTN_CANCEL, while the submit and move buttons use values with
     * a btn_ prefix.
     */
    public static final String BTN_CANCEL = "btncancel";
    public static final String BTN_MOVE_UP = "btn_moveup";
    public static final String BTN_MOVE_DOWN = "btn_movedown";
    public static final String BTN_REMOVE = "btn_remove";
    public static final String BTN_CLEAR_SELECTED = "btn_clearselected";

    public static final String PARENT_MEMBER = "parent";
    public static final String CHECK_BOX_FLOAT = "chkfloat";
    // 支持浮动成员新增
    public static final String CHECK_BOX_ADDNEW = "chkaddnew";
    public static final String CAPTION = "caption";

    /**
     * Node-data cache keys for the member, var and property trees; the member and var values carry
     * a CACHE_F7_ prefix, but the property value carries only CACHE_.
     */
    public static final String CACHE_TREE_MEMBER_NODE_DATA = "CACHE_F7_TREE_MEMBER_NODE_DATA";
    public static final String CACHE_TREE_VAR_NODE_DATA = "CACHE_F7_TREE_VAR_NODE_DATA";
    public static final String CACHE_TREE_PROPERTY_NODE_DATA = "CACHE_TREE_PROPERTY_NODE_DATA";

    public static final String CACHE_TREE_ALL = "CACHE_TREE_ALL";
    public static final String CACHE_TREE_SELECTED = "CACHE_TREE_SELECTED";
    public static final String CACHE_LIST_ROW_INDEX = "CACHE_LIST_ROW_INDEX";

    // ------------------------表字段-----------------------------------
    public static final String DIMENSION_FIELDS = "id,name,number,membermodel,shortnumber";
    /**
     * Single field names; DIMENSION_FIELDS above instead joins five names with commas in one
     * string.
     */
    public static final String DEFAULT_FIELD_ID = "id";
    public static final String DEFAULT_FIELD_M_ID = "mid";
    public static final String DEFAULT_FIELD_NUMBER = "number";
    public static final String DEFAULT_FIELD_SHOWNUMBER = "shownumber";
    public static final String DEFAULT_FIELD_NAME = "name";

    public static final String DEFAULT_FIELD_MEMBER_ID = "memberid";
    public static final String DEFAULT_FIELD_PARENT_ID = "pid";
    /**
     * A dotted path to the parent's id rather than a plain field name, unlike
     * DEFAULT_FIELD_PARENT_ID.
     */
    public static final String DEFAULT_FIELD_PARENT = "parent.id";
    public static final String DEFAULT_FIELD_PROPERTY = "property";
    public static final String DEFAULT_FIELD_SCOPE = "scope";
    public static final String DEFAULT_FIELD_FILTER = "filter";
    public static final String DEFAULT_FIELD_OFFSET = "offset";
    /**
     * Same string as DEFAULT_FIELD_PROP_NAME, so either constant names the same field.
     */
    public static final String DEFAULT_FIELD_PROPNAME = "propname";
    public static final String DEFAULT_FIELD_SCOPE_LEVEL = "scopelevel";
    public static final String DEFAULT_FIELD_VIEW_ID = "viewid";

    public static final String DEFAULT_FIELD_TYPE = "type";

    /**
     * 用来识别成员
     */
    public static final String DEFAULT_FIELD_USE = "use";

    public static final String DEFAULT_SOURCE_FIELD = "membersource";

    public static final String DEFAULT_LEAF_FIELD = "isleaf";
    public static final String DEFAULT_FIELD_LONG_NUMBER = "longnumber";
    public static final String DEFAULT_FIELD_PROP_ID = "propid";
    public static final String DEFAULT_FIELD_PROP_NUMBER = "propnumber";
    public static final String DEFAULT_FIELD_PROP_NAME = "propname";

    public static final String DEFAULT_FIELD_HAS_AGG = "isagg";

    public static final String DEFAULT_FIELD_EXCLUDE = "exclude";

    public static final String DEFAULT_CAN_CHECKED = "chk";

    public static final String DEFAULT_LONG_NAME = "lna";

    public static final String KEY_MODEL_ID = "KEY_MODEL_ID";

    /**
     * Same value as MetaDataConstant.MODEL.
     */
    public static final String MODEL = "model";

    /**
     * Camel-case keys for a dimension's id, name and number, distinct from the lower-case field
     * names above.
     */
    public static final String DIMENSIONID = "dimensionId";
    public static final String DIMENSIONNAME = "dimensionName";
    public static final String DIMENSIONNUMBER = "dimensionNumber";

    /**
     * 一行两个字段：编码、名称
     */
    public static final String[] DEFAULT_SHOW_FIELDS = new String[] {
            DEFAULT_FIELD_NUMBER, DEFAULT_FIELD_NAME
    };

    /**
     * 只显示编码
     */
    public static final String[] SHOW_NUMBER = new String[] { DEFAULT_FIELD_NUMBER };

    /**
     * 只显示名称
     */
    public static final String[] SHOW_NAME = new String[] { DEFAULT_FIELD_NAME };

    /**
     * 显示 shownumber字段
     */
    public static final String[] SHOW_SHOWNUMBER = new String[] { DEFAULT_FIELD_SHOWNUMBER };

    /**
     * 属性key的开头
     */
    public static final String PROPERTY_KEY = "property_";
    /**
     * id index in member's string fields
     */
    public static final int ID_INDEX = 0;
    /**
     * number index in member's string fields
     */
    public static final int NUMBER_INDEX = 1;
    /**
     * name index in member's string fields
     */
    public static final int NAME_INDEX = 2;
    /**
     * scope index in member's string fields
     */
    public static final int SCOPE_INDEX = 3;
    /**
     * type index in member's string fields
     */
    public static final int TYPE_INDEX = 4;
    /**
     * long number index in member's string fields
     */
    public static final int LONGNUMBER_INDEX = 5;
    /**
     * level index in member's string fields
     */
    public static final int LEVEL_INDEX = 6;
    /**
     * exclude index in member's string fields
     */
    public static final int EXCLUDE_INDEX = 7;

    /**
     * mbrs信息各个字段的类型：1成员、2属性、3变量
     */
    public static final String TYPE_INDEX_MEMBER = "1";
    /**
     * Type codes are strings, so compare them with equals, for example "2".equals(type) for a
     * property, not with ==.
     */
    public static final String TYPE_INDEX_PROPERTY = "2";
    public static final String TYPE_INDEX_VAR = "3";

    /**
     * 属性的值类型：2维度、4枚举、5文本、6日期、7时间
     */
    public static final String PROP_TYPE_INDEX_DIM = "2";
    /**
     * PROP_TYPE_INDEX_DIM has the value "2", the same as TYPE_INDEX_PROPERTY, so a bare "2" means
     * dimension or property depending on which code set the caller is reading.
     */
    public static final String PROP_TYPE_INDEX_ENUM = "4";
    public static final String PROP_TYPE_INDEX_TEXT = "5";
    public static final String PROP_TYPE_INDEX_DATE = "6";
    public static final String PROP_TYPE_INDEX_TIME = "7";


    /**
     * Basedata counterparts of the member list-select cache, cache key and class-name key; the
     * datamodel group below repeats the same three-key pattern with its own parameter pair.
     */
    public static final String LIST_BASEDATA_CACHE_SELECT = "LIST_BASEDATA_CACHE_SELECT";

    public static final String F7_BASEDATA_CACHE = "f7_basedata_cache";

    public static final String F7_BASEDATA_CACHE_CLASS_NAME = "Basedata_F7_Cache_ClassName";

    /**
     * 基础资料界面参数
     */
    public static final String F7_BASEDATA_PARAMETER = "Basedata_F7_Param";
    /**
     * 基础资料返回类名
     */
    public static final String F7_BASEDATA_PARAMETER_CLASS_NAME = "Basedata_F7_Param_ClassName";

    public static final String LIST_DATAMODEL_CACHE_SELECT = "LIST_DATAMODEL_CACHE_SELECT";

    public static final String F7_DATAMODEL_CACHE = "f7_datamodel_cache";

    public static final String F7_DATAMODEL_CACHE_CLASS_NAME = "Datamodel_F7_Cache_ClassName";

    /**
     * 数据模型界面参数
     */
    public static final String F7_DATAMODEL_PARAMETER = "Datamodel_F7_Param";
    /**
     * 数据模型返回类名
     */
    public static final String F7_DATAMODEL_PARAMETER_CLASS_NAME = "Datamodel_F7_Param_ClassName";
    /**
     * Values written in method-name form; the compiler checks only the constant names, not these
     * strings.
     */
    public static final String F7_LOOKUP_LIST = "getLookUpList";
    public static final String F7_SET_BY_ID = "setItemByIdFromClient";
    public static final String F7_SET_BY_NUM = "setItemByNumber";
}
