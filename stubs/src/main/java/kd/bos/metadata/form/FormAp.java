// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.Plugin;

/**
 * The root control of a form.
 */
public class FormAp extends ContainerAp<Object> {

    private static final long serialVersionUID = 1L;

    private final List<Plugin> plugins = new ArrayList<>();

    public List<Plugin> getPlugins() {
        return plugins;
    }
}
