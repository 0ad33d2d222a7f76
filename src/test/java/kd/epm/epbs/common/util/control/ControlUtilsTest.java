/*
 * Builds a bare FormView and model in memory to check two control helpers.
 * EntryEntityUtils.moveEntryEntity moves the selected rows of the grid passed in: true moves them
 * down, false moves them up. EpbsControlUtils.addTreeSearchListener focuses the tree node whose
 * text matches the search, ignoring case. Rows carry a single text property "n", and names joins
 * the values so an order reads as one string. Tips from the helpers are read back from the view's
 * tip notifications.
 */
package kd.epm.epbs.common.util.control;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeView;
import kd.bos.mvc.FormDataModel;
import kd.bos.mvc.form.FormView;
import kd.epm.epbs.common.tree.DynamicTreeContext;
import kd.epm.epbs.common.tree.SimpleDynamicTreeBuilder;

public class ControlUtilsTest {

    private static String names(FormDataModel model, String entryKey) {
        StringBuilder sb = new StringBuilder();
        for (DynamicObject row : (DynamicObjectCollection) model.getValue(entryKey)) {
            sb.append(row.getString("n"));
        }
        return sb.toString();
    }

    @Test
    public void movesTheRowsOfTheGridPassedIn() {
        FormView view = new FormView();
        FormDataModel model = new FormDataModel();
        view.setModel(model);
        DynamicObjectType rowType = new DynamicObjectType("ctlrow");
        TextProp n = new TextProp();
        n.setName("n");
        rowType.addProperty(n);
        // Both entries get rows a to d; "entryentity" has no grid here and shows that only the
        // grid's own entry moves.
        for (String key : new String[] {"ctllines", "entryentity"}) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            for (String s : new String[] {"a", "b", "c", "d"}) {
                DynamicObject row = new DynamicObject(rowType);
                row.set("n", s);
                rows.add(row);
            }
            model.setValue(key, rows);
        }
        EntryGrid grid = new EntryGrid();
        grid.setKey("ctllines");
        view.addControl(grid);
        // Rows 0 and 1 moved down one place turn a,b,c,d into c,a,b,d.
        grid.selectRows(0, 1);
        EntryEntityUtils.moveEntryEntity(grid, true);
        assertEquals("cabd", names(model, "ctllines"));
        assertEquals("abcd", names(model, "entryentity"));
        // Row 3 is already last, so moving it down posts the last-row tip; then row 1 (a) moved up
        // gives a,c,b,d.
        grid.selectRows(3);
        EntryEntityUtils.moveEntryEntity(grid, true);
        grid.selectRows(1);
        EntryEntityUtils.moveEntryEntity(grid, false);
        assertEquals("acbd", names(model, "ctllines"));
        // With nothing selected the move posts "请选择数据。"; tips accumulate in the order they were
        // posted.
        grid.selectRows();
        EntryEntityUtils.moveEntryEntity(grid, false);
        assertEquals("[数据已经处于最后一行，无法继续下移。, 请选择数据。]", view.getTipNotifications().toString());
    }

    @Test
    public void treeSearchIgnoresCaseOfTheTextTyped() {
        FormView view = new FormView();
        TreeView tree = new TreeView();
        tree.setKey("ctltree");
        view.addControl(tree);
        Search search = new Search();
        search.setKey("ctlsearch");
        view.addControl(search);
        // Nodes are keyed by parent id, with "" as the root's parent: Root above Alpha and Gamma
        // Ray.
        new SimpleDynamicTreeBuilder<>(new DynamicTreeContext("none")).setQueryTreeNodeFunc(b -> {
            Map<String, List<TreeNode>> map = new LinkedHashMap<>();
            map.put("", new ArrayList<>(List.of(new TreeNode("", "r", "Root"))));
            map.put("r", new ArrayList<>(List.of(new TreeNode("r", "a", "Alpha"), new TreeNode("r", "g", "Gamma Ray"))));
            return map;
        }).buildTree(tree);
        EpbsControlUtils.addTreeSearchListener(view, "ctltree", "ctlsearch");
        // "Gamma" matches part of "Gamma Ray" and "ALPHA" matches "Alpha" despite case; with no
        // match, as for "beta", the only tip is "暂无相关数据。".
        search.searchEnter("Gamma");
        assertEquals("g", tree.getTreeState().getFocusNodeId());
        search.searchEnter("ALPHA");
        assertEquals("a", tree.getTreeState().getFocusNodeId());
        search.searchEnter("beta");
        assertEquals("[暂无相关数据。]", view.getTipNotifications().toString());
    }
}
