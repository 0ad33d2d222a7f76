package kd.epm.epbs.common.member.f7;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.Map;

import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.KDBizException;
import kd.bos.form.IPageCache;
import kd.epm.epbs.common.enums.ShowTypeEnum;
import kd.epm.epbs.common.util.StringUtils;

/**
 * Keeps F7 tree nodes in the page cache as JSON and reads them back. Jackson is used, so node
 * subclasses such as PermTreeNode keep their own properties and the child type their annotations
 * declare.
 */
public class F7TreeUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    /**
     * Stores the whole tree under key, replacing what was stored there before.
     */
    public static void cacheTreeNodeData(IPageCache pageCache, String key, TreeNode root) {
        try {
            pageCache.put(key, MAPPER.writeValueAsString(root));
        } catch (JsonProcessingException e) {
            throw new KDBizException(e.getMessage());
        }
    }

    /**
     * Null when nothing is stored under key.
     */
    public static TreeNode getCacheTreeNodeData(IPageCache pageCache, String key) {
        return getCacheTreeNodeData(pageCache.get(key), TreeNode.class);
    }

    /**
     * Reads a tree written by cacheTreeNodeData as the given node class; null or empty text gives
     * null.
     */
    public static TreeNode getCacheTreeNodeData(String json, Class<? extends TreeNode> clazz) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return MAPPER.readValue(json, clazz);
        } catch (JsonProcessingException e) {
            throw new KDBizException(e.getMessage());
        }
    }

    /**
     * Node text by show type (a ShowTypeEnum value): the number, the name, or both joined by one
     * space. Any other type, null included, shows the name. Missing values count as empty text.
     */
    public static String nodeShowType(Map<String, Object> nodeData, String showType) {
        String number = text(nodeData.get("number"));
        String name = text(nodeData.get("name"));
        if (ShowTypeEnum.NUMBER.getValue().equals(showType)) {
            return number;
        } else if (ShowTypeEnum.NUMNAME.getValue().equals(showType)) {
            return number + " " + name;
        }
        return name;
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }
}
