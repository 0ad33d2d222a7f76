/*
 * Registers listeners on form controls that are looked up by key from a view. It adds
 * before-F7-select listeners to base data edit fields, tab select listeners to tabs, node click
 * listeners to tree views, and an Enter listener on a search box that searches a tree. Every
 * method looks up each given key with view.getControl and skips keys whose control is null. The
 * varargs methods also do nothing when the key array itself is null.
 */
package kd.epm.epbs.common.util.control;

import java.util.Locale;

import kd.bos.form.IFormView;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.epm.epbs.common.annotation.AppMark;
import kd.epm.epbs.common.tree.TreeSearchHelper;

public class EpbsControlUtils {

    @AppMark
    public static void addF7SelectListener(IFormView view, BeforeF7SelectListener beforeF7SelectListener, String... controlKey) {
        if (controlKey != null){
            for(String ckey: controlKey){
                Control control = view.getControl(ckey);
                // The instanceof check skips both missing controls and controls of any other type,
                // so passing a non-base-data key is harmless.
                if (control instanceof BasedataEdit){
                    ((BasedataEdit) control).addBeforeF7SelectListener(beforeF7SelectListener);
                }
            }
        }
    }


    @AppMark
    public static void addTabSelectListener(IFormView view, TabSelectListener tabSelectListener, String... controlKey) {
        if (controlKey != null){
            for(String ckey: controlKey){
                // Only a null control is skipped; a control of another type fails the cast with a
                // ClassCastException.
                Tab tab = (Tab) view.getControl(ckey);
                if (tab != null){
                    tab.addTabSelectListener(tabSelectListener);
                }
            }
        }
    }

    public static void addTreeSearchListener(IFormView view, String treeViewKey, String searchKey) {
        TreeView treeView = (TreeView) view.getControl(treeViewKey);
        Search search = (Search) view.getControl(searchKey);
        // The tree and the search box must both exist, otherwise no listener is registered.
        if (null == treeView) {
            return;
        }
        if (null == search) {
            return;
        }
        // Each Enter press builds a new TreeSearchHelper with the text typed at that moment, so
        // nothing is carried over between searches.
        search.addEnterListener(event -> {
            TreeSearchHelper searchHelper = new TreeSearchHelper(treeView, event.getText());
            // Node text and search text are lowercased with a fixed English locale so matching does
            // not change with the default locale. Long text, when set, is compared unchanged.
            searchHelper.setMatchFunction((node, k) -> (node.getText().toLowerCase(Locale.ENGLISH).contains(k.toLowerCase(Locale.ENGLISH)) || (node.getLongText() != null && node.getLongText().contains(k))));
            searchHelper.search();
        });
    }

    public static void addTreeNodeClickListener(IFormView view, TreeNodeClickListener listener, String... controlKey) {
        if (controlKey != null) {
            for (String ckey : controlKey) {
                // As with tabs, only a null control is skipped here, and a non-tree control fails
                // the cast.
                TreeView treeView = (TreeView) view.getControl(ckey);
                if (treeView != null) {
                    treeView.addTreeNodeClickListener(listener);
                }
            }
        }
    }

}
