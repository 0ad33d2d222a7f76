/*
 * Turns a set of chosen member ids into a tree for one model, dimension and view, using the member
 * cache. createTreeNode first adds each chosen member's ancestors so the path to it stays intact.
 * addTreeNode then walks the cached hierarchy from the view's root member and links each node
 * whose id is in that extended set. newTreeNode disables nodes that were added only to complete a
 * path.
 */
package kd.epm.epbs.common.tree;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.tree.TreeNode;
import kd.epm.epbs.common.enums.ShowTypeEnum;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;

public class MemberTreeBuilderHelper {


    public static TreeNode createTreeNode(MemberTreeContext cxt) {
        Set<Long> memberIds = cxt.getMemberIds();
        Map<String, TreeNode> nodeMap = new LinkedHashMap<>(16);
        if (memberIds != null) {
            Set<Long> fillMemberIds = new HashSet<>(memberIds);// 补充遍历过滤
            EpbsMemberCache epbsMemberCache = EpbsMemberCacheHelper.get(cxt.getModelId(), cxt.getDimId());
            // 补充考虑虚结构的情况，即如果A->B->C, 选中C应该补充加上B，不能影响阶梯
            for (Long memberId : memberIds) {
                MemberBean member = epbsMemberCache.getMember(memberId);
                // 当前是否已经存在当前id对应成员的父级
                if (member != null && !memberIds.contains(member.getParentId())) {
                    while (member != null && member.getParent() != null) {
                        fillMemberIds.add(member.getParentId());
                        member = member.getParent();
                    }
                }
            }
            MemberBean rootMember = epbsMemberCache.getRootMember(cxt.getViewId());
            if (rootMember != null) {
                TreeNode treeNode = newTreeNode(cxt, rootMember);
                // The root is always added, whether chosen or not, and its empty parent id finds
                // no parent in the map, so it stays at the top.
                treeNode.setParentid("");
                nodeMap.put(treeNode.getId(), treeNode);
                TreeNode parentNode = nodeMap.get(treeNode.getParentid());
                if (parentNode != null) {
                    parentNode.addChild(treeNode);
                }
                addTreeNode(cxt, nodeMap, rootMember, fillMemberIds);
                return nodeMap.get(rootMember.getId().toString());
            }
        }
        // A null member set or a view with no root member gives a placeholder root named root.
        return new TreeNode("", "root", "root");
    }

    protected static void addTreeNode(MemberTreeContext cxt, Map<String, TreeNode> nodeMap, MemberBean memberBean,
                               Set<Long> fillMemberIds) {
        // Recursion goes into every child, even a skipped one. A kept node is linked only when its
        // parent already has a node in the map.
        for (MemberBean child : memberBean.getChildren()) {
            if (fillMemberIds.contains(child.getId())) {
                TreeNode _treeNode = newTreeNode(cxt, child);
                nodeMap.put(_treeNode.getId(), _treeNode);
                TreeNode _parentNode = nodeMap.get(_treeNode.getParentid());
                if (_parentNode != null) {
                    _parentNode.addChild(_treeNode);
                }
            }
            addTreeNode(cxt, nodeMap, child, fillMemberIds);
        }
    }

    protected static TreeNode newTreeNode(MemberTreeContext cxt, MemberBean memberBean) {
        if (memberBean == null) return null;
        TreeNode treeNode = new TreeNode(memberBean.getParentId().toString(), memberBean.getId().toString(), TreeBuilderUtils.getShowText(cxt.getShowTypeEnum(), memberBean));
        // Members present only to complete a path are shown disabled.
        if (!cxt.getMemberIds().contains(memberBean.getId())) {
            treeNode.setDisabled(true);
        }
        // The long text holds the other of name and number, which LeftTreeSearch's match also
        // searches; any other show type gets empty long text.
        if (cxt.getShowTypeEnum() == ShowTypeEnum.NUMBER) {
            treeNode.setLongText(memberBean.getNameString());
        } else if (cxt.getShowTypeEnum() == ShowTypeEnum.NAME) {
            treeNode.setLongText(memberBean.getNumber());
        } else {
            treeNode.setLongText("");
        }
        return treeNode;
    }

}
