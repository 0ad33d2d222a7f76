/*
 * Builds F7 trees from SampleMemberF7Parameter via getTreeBuilder and inspects the TreeView and
 * root nodes that result. The first test covers a member tree whose children load on demand,
 * checked preselected members, search focus, and a step load leaving the parameter's filters
 * unchanged. The second covers a view-mode tree under a permission set, then the trees built with
 * types "3" and "2" for selected variables and custom properties. Each builder keeps its node data
 * in the PageCache passed to buildTree and stepLoadTree.
 */
package kd.epm.epbs.common.member.f7.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.bos.mvc.cache.PageCache;
import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.member.f7.MemberF7ParameterTest;
import kd.epm.epbs.common.member.f7.SampleMemberF7Parameter;
import kd.epm.epbs.common.member.f7.SelectedData;
import kd.epm.epbs.common.model.ModelFixture;

public class MemberF7TreeTest {

    /**
     * Field list for the member tree; parent ids, longnumber and isleaf are included so the
     * builder can place nodes and tell leaves apart.
     */
    private static final String FIELDS = "id,name,parent.number,parent.id,longnumber,isleaf";

    private static String id(ModelFixture f, String number) {
        // Tree node ids are member ids as strings.
        return String.valueOf(f.members.get(number));
    }

    @Test
    public void dynamicTreeBuildsStepLoadsAndSearches() throws Exception {
        ModelFixture f = ModelFixture.build();
        SampleMemberF7Parameter p = new SampleMemberF7Parameter(f.modelId, "Entity");
        p.setFields(FIELDS);
        p.setFunctionType(1);
        // E0102 is selected before building, so it is expected to be checked once its parent's
        // children are loaded.
        p.addSelectedMember(new SelectedData(f.entityDim, f.members.get("E0102")));
        BaseTreeBuilder builder = p.getTreeBuilder(p, "1");
        TreeView tree = new TreeView();
        PageCache cache = new PageCache("f7-tree");
        TreeNode root = builder.buildTree(tree, cache);
        // non-leaf members first: Entity with E01, whose children load on demand
        assertEquals(id(f, "Entity"), root.getId());
        // Node text is the member's number followed by its name.
        assertEquals("Entity Entity name", root.getText());
        TreeNode e01 = root.getTreeNode(id(f, "E01"));
        // E01's children are not present until a step load asks for them.
        assertTrue(e01.getChildren().isEmpty());
        builder.stepLoadTree(tree, Arrays.asList(id(f, "E01")), "CACHE_F7_TREE_MEMBER_NODE_DATA", null, null, cache);
        // The step load for E01 adds E0101 and E0102 in that order, and the PageCache passed in
        // must be the one buildTree used.
        assertEquals(Arrays.asList(id(f, "E0101"), id(f, "E0102")),
                tree.getNode(id(f, "E01")).getChildren().stream().map(TreeNode::getId).collect(Collectors.toList()));
        assertTrue(tree.getTreeState().getCheckedNodeIds().contains(id(f, "E0102")));
        assertFalse(tree.getTreeState().getCheckedNodeIds().contains(id(f, "E0101")));

        SampleMemberF7Parameter search = new SampleMemberF7Parameter(f.modelId, "Entity");
        search.setFields(FIELDS);
        search.setShowLeaf(true);
        BaseTreeBuilder searching = search.getTreeBuilder(search, "1");
        // Searching "E010" matches E0101 and E0102, and the first match, E0101, receives focus.
        searching.setSearchText("E010");
        TreeView found = new TreeView();
        searching.buildTree(found, new PageCache("f7-search"));
        assertEquals(id(f, "E0101"), found.getTreeState().getFocusNodeId());

        // a step load leaves the parameter's filters as they were
        SampleMemberF7Parameter list = new SampleMemberF7Parameter(f.modelId, "Entity");
        list.setFields(FIELDS);
        // Excluding rows whose parent is 0 leaves four members, so the root is not among them.
        list.addCustomCommFilter(new QFilter("parent", "<>", 0L));
        Set<String> members = MemberF7ParameterTest.query("epbs_member", list.filters(false));
        assertEquals(4, members.size());
        BaseTreeBuilder listTree = list.getTreeBuilder(list, "1");
        PageCache listCache = new PageCache("f7-list");
        listTree.buildTree(new TreeView(), listCache);
        listTree.stepLoadTree(new TreeView(), Arrays.asList(id(f, "E01")), "CACHE_F7_TREE_MEMBER_NODE_DATA", null, null, listCache);
        // The step load must not add its own conditions to the parameter's filters, so the same
        // query returns the same members.
        assertEquals(members, MemberF7ParameterTest.query("epbs_member", list.filters(false)));
    }

    @Test
    public void viewTreeVariableTreeAndPropertyTree() throws Exception {
        ModelFixture f = ModelFixture.build();
        long otherView = f.view(f.entityDim, "EV2", f.entityGroup, false);
        MemberF7ParameterTest.viewRows(f, otherView);
        SampleMemberF7Parameter p = new SampleMemberF7Parameter(f.modelId, "Entity");
        p.view = true;
        p.setViewId(otherView);
        // View rows carry memberid, level and dseq, and children are ordered by dseq.
        p.setFields("id,memberid,number,name,parent.id,longnumber,isleaf,level,dseq");
        p.setOrderBy("dseq");
        p.setFunctionType(1);
        // Permission covers Entity, E01 and E0101, so E01 is enabled and a step load of E01 yields
        // only E0101.
        p.permission = MemberF7ParameterTest.ids(f, "Entity", "E01", "E0101");
        BaseTreeBuilder builder = p.getTreeBuilder(p, "1");
        TreeView tree = new TreeView();
        PageCache cache = new PageCache("f7-view");
        TreeNode root = builder.buildTree(tree, cache);
        // nodes are members, whether built at first or loaded later
        assertEquals(id(f, "Entity"), root.getId());
        assertFalse(root.getTreeNode(id(f, "E01")).isDisabled());
        builder.stepLoadTree(tree, Arrays.asList(id(f, "E01")), "CACHE_F7_TREE_MEMBER_NODE_DATA", null, null, cache);
        assertEquals(Arrays.asList(id(f, "E0101")), tree.getNode(id(f, "E01")).getChildren().stream()
                .map(TreeNode::getId).collect(Collectors.toList()));

        // Selecting id 1 makes node "1" the single checked node in the variable tree.
        p.addSelectedMember(new SelectedData(f.entityDim, 1L));
        TreeView vars = new TreeView();
        p.getTreeBuilder(p, "3").buildTree(vars, cache);
        assertEquals("Cur 当期", vars.getNodes().get(0).getChildren().get(0).getText());
        assertEquals(Collections.singletonList("1"), vars.getTreeState().getCheckedNodeIds());

        // Saves a "north" value for the fixture's property, then selects it through a SelectedData
        // built from the property id and the value id.
        long north = ModelFixture.save("epbs_propertydefinedvalue", "number", "north", "name", "North",
                "property_id", f.propId, "dimension_id", f.entityDim, "model_id", f.modelId);
        p.addSelectedMember(new SelectedData(f.entityDim, f.propId, north));
        TreeView props = new TreeView();
        TreeNode propRoot = p.getTreeBuilder(p, "2").buildTree(props, cache);
        TreeNode region = propRoot.getChildren().get(0);
        assertEquals("region region", region.getText());
        // The property node is disabled while its value child can be checked; the child id is
        // property id, "@" and value id, e.g. "5@9".
        assertTrue(region.isDisabled());
        assertEquals(f.propId + "@" + north, region.getChildren().get(0).getId());
        assertTrue(props.getTreeState().getCheckedNodeIds().contains(f.propId + "@" + north));
    }
}
