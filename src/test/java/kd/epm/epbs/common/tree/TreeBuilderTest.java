/*
 * Exercises the tree helpers on a TreeView inside a FormView. SimpleDynamicTreeBuilder builds
 * nodes either from saved epbs_enum_val rows or from a supplied map of parent id to children. The
 * opened and checkable flags are read back as a compact state string, LeftTreeSearch moves the
 * focus across matches, and TreeChangneHelper moves and deletes the focused node in the cached
 * tree. Each saveRows call tags its rows with a fresh datatype, so a build sees only that call's
 * rows, and setUp gives every test a new view holding the control keyed "buildertree".
 */
package kd.epm.epbs.common.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class TreeBuilderTest {

    /**
     * Shared source of ids and tags. Incrementing it means rows from different calls or tests
     * never share an id or a tag.
     */
    private static final AtomicLong IDS = new AtomicLong(1414000000L);

    private FormView view;
    private TreeView tree;

    @Before
    public void setUp() {
        RequestContext.create();
        view = new FormView();
        tree = new TreeView();
        tree.setKey("buildertree");
        view.addControl(tree);
    }

    /** Saves R > (A > A1 > A11, B) in epbs_enum_val under a tag of its own; A1's number is null. */
    private static String saveRows() {
        // The tag comes from the same counter as the ids, so each saved tree is told apart by its
        // datatype.
        String tag = "buildert" + IDS.incrementAndGet();
        long r = IDS.incrementAndGet(), a = IDS.incrementAndGet(), a1 = IDS.incrementAndGet(), a11 = IDS.incrementAndGet(),
                b = IDS.incrementAndGet();
        SaveServiceHelper.save(new DynamicObject[] {row(r, 0, "R", "Root", tag), row(a, r, "A", "Alpha", tag),
                row(a1, a, null, "Alpha one", tag), row(a11, a1, "A11", "Deep", tag), row(b, r, "X9", "Beta", tag)});
        return tag;
    }

    private static DynamicObject row(long id, long parent, String number, String name, String tag) {
        DynamicObject d = BusinessDataServiceHelper.newDynamicObject("epbs_enum_val");
        d.set("id", id);
        d.set("number", number);
        d.set("name", name);
        d.set("datatype", tag);
        // A parent of 0 means no parent, so the root row is saved without parent_id.
        if (parent != 0) {
            d.set("parent_id", parent);
        }
        return d;
    }

    /**
     * Builds from the tagged rows only, sorted by number, opened to openLevel, with the given
     * boolean node properties set on. It returns the first top-level node, which is Root.
     */
    private TreeNode build(String tag, int openLevel, TreePropEnum... onProps) {
        DynamicTreeContext ctx = new DynamicTreeContext("epbs_enum_val");
        ctx.addFilter(new QFilter("datatype", "=", tag));
        ctx.setOrderby("number");
        ctx.setOpenLevel(openLevel);
        ctx.addTreeBooleanProp(true, onProps);
        new SimpleDynamicTreeBuilder<>(ctx).buildTree(tree);
        return tree.getNodes().get(0);
    }

    /**
     * Walks the nodes in the order TreeBuilderUtils.iterator visits them; the callback returns
     * true to keep walking. For each node it writes the text, "+" if opened or "-" if not, and "c"
     * if checkable, giving for example "Root+c Alpha+c". trim drops the final space.
     */
    private static String states(TreeNode root) {
        StringBuilder sb = new StringBuilder();
        TreeBuilderUtils.iterator(root, n -> {
            sb.append(n.getText()).append(n.isIsOpened() ? "+" : "-").append(n.isCheckable() ? "c " : " ");
            return true;
        });
        return sb.toString().trim();
    }

    @Test
    public void buildsTheTreeFromRowsAndOpensTheLevelsAsked() {
        String tag = saveRows();
        TreeNode root = build(tag, 2);
        // Nodes come depth first, with children sorted by number ("A" before "X9"). Level 2 opens
        // Root, Alpha and Beta, but not Alpha one at depth 3.
        assertEquals("Root+c Alpha+c Alpha one-c Deep-c Beta+c", states(root));
        // Building also focuses the root and caches the tree for the control.
        assertEquals(root.getId(), tree.getTreeState().getFocusNodeId());
        assertEquals(root.getId(), AbstractTreeBuilder.getRootWithCache(tree).getId());
        // deeper than the tree, and 0 (everything) reach the leaves
        assertEquals("Root+c Alpha+c Alpha one+c Deep-c Beta+c", states(build(tag, 3)));
        assertEquals("Root+c Alpha+c Alpha one+c Deep+c Beta+c", states(build(tag, 0)));
        // only leaves, or only non-leaves, can be checked
        assertEquals("Root+ Alpha- Alpha one- Deep-c Beta-c", states(build(tag, 1, TreePropEnum.TREENODE_ONLY_LEAF_Checkable)));
        assertEquals("Root+c Alpha-c Alpha one-c Deep- Beta-", states(build(tag, 1, TreePropEnum.TREENODE_ONLY_NOLEAF_Checkable)));
        // the cached tree read back as nodes of the class asked for
        assertEquals(TreeNode.class, AbstractTreeBuilder.getRootWithCache(tree, TreeNode.class).getClass());
    }

    @Test
    public void leftSearchMatchesTextOrLongTextAndSkipsNodesWithout() {
        build(saveRows(), 1);
        // An anonymous instance with no overrides, so only the search methods it inherits run.
        LeftTreeSearch search = new LeftTreeSearch() {
        };
        // "Beta" shows its name, its number is its long text; "Alpha one" has no number
        search.leftSearch(tree, "X9");
        // "X9" matches Beta through its number, held as long text, while the node's text shows its
        // name.
        assertEquals("Beta", tree.getNode(tree.getTreeState().getFocusNodeId()).getText());
        search.leftSearch(tree, "Alpha");
        assertEquals("Alpha", tree.getNode(tree.getTreeState().getFocusNodeId()).getText());
        // SEARCHNEXT moves on from Alpha to the next match, Alpha one; its null number does not
        // stop the search.
        search.leftSearchNext(tree, LeftTreeSearch.SEARCHNEXT);
        assertEquals("Alpha one", tree.getNode(tree.getTreeState().getFocusNodeId()).getText());
        search.leftSearchNext(tree, LeftTreeSearch.SEARCHNEXT);
        // A further search past the last match leaves the focus alone and adds one tip.
        assertEquals("[已经是最后一条。]", view.getTipNotifications().toString());
        search.leftSearch(tree, "nothing");
        // A term with no match adds a second tip, read at index 1.
        assertEquals("没有找到相匹配的数据", view.getTipNotifications().get(1));
    }

    /**
     * A node's text is its id in upper case, but the tests compare ids only.
     */
    private static TreeNode node(String parent, String id) {
        return new TreeNode(parent, id, id.toUpperCase());
    }

    /** r > (a > a1, b, c), cached for the control. */
    private TreeNode buildFromMap() {
        DynamicTreeContext ctx = new DynamicTreeContext("none");
        // The supplied function replaces the query. The map is keyed by parent id, with "" as the
        // root's parent, and each child list is an ArrayList, so it can be modified.
        new SimpleDynamicTreeBuilder<>(ctx).setQueryTreeNodeFunc(b -> {
            Map<String, List<TreeNode>> map = new LinkedHashMap<>();
            map.put("", new ArrayList<>(List.of(node("", "r"))));
            map.put("r", new ArrayList<>(List.of(node("r", "a"), node("r", "b"), node("r", "c"))));
            map.put("a", new ArrayList<>(List.of(node("a", "a1"))));
            return map;
        }).buildTree(tree);
        return AbstractTreeBuilder.getRootWithCache(tree);
    }

    /**
     * Concatenates the ids of a node's children in their cached order, for example "bac".
     */
    private String children(String id) {
        StringBuilder sb = new StringBuilder();
        AbstractTreeBuilder.getRootWithCache(tree).getTreeNode(id).getChildren().forEach(n -> sb.append(n.getId()));
        return sb.toString();
    }

    @Test
    public void changesRunTheHooksBothWaysAndReportVetoesAndStrayFocus() {
        TreeNode root = buildFromMap();
        List<String> calls = new ArrayList<>();
        tree.focusNode(root.getTreeNode("a"));
        // move(false) with the focus on "a": the before hook gets a and the sibling b, and the
        // after hook gets a and its parent r. The before hook returns the value of calls.add,
        // which is true, so the move goes ahead and a swaps with b.
        assertTrue(new TreeChangneHelper(tree).addBeforeOp((n, other) -> calls.add("before " + n.getId() + other.getId()))
                .addAftereOp((n, parent) -> {
                    calls.add("after " + n.getId() + parent.getId());
                    return n;
                }).move(false));
        assertEquals("[before ab, after ar]", calls.toString());
        assertEquals("bac", children("r"));
        // a vetoed move changes nothing, either way, and says so
        assertFalse(new TreeChangneHelper(tree).addBeforeOp((n, other) -> false).move(true));
        assertFalse(new TreeChangneHelper(tree).addBeforeOp((n, other) -> false).move(false));
        assertEquals("bac", children("r"));
        // a focus that is not in the cached tree, or none, edits nothing
        tree.focusNode(node("r", "ghost"));
        assertFalse(new TreeChangneHelper(tree).delete());
        assertFalse(new TreeChangneHelper(tree).move(true));
        tree.focusNode(null);
        assertFalse(new TreeChangneHelper(tree).move(false));
        tree.focusNode(root.getTreeNode("a1"));
        // Deleting a1 moves the focus to its parent a, and leaves a with a null child list rather
        // than an empty one.
        assertTrue(new TreeChangneHelper(tree).delete());
        assertEquals("a", tree.getTreeState().getFocusNodeId());
        assertEquals(null, AbstractTreeBuilder.getRootWithCache(tree).getTreeNode("a").getChildren());
    }
}
