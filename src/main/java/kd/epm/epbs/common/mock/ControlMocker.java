package kd.epm.epbs.common.mock;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

import org.mockito.Mockito;
import org.mockito.exceptions.base.MockitoException;

/**
 * @Description 控件的模拟器
 */
public class ControlMocker {

    /**
     * The control is a Mockito mock of the given class built through its no-argument constructor
     * and running its real methods, with the key and view set, so it keeps state like the real
     * control and calls on it can still be verified. A class that cannot be built that way gets a
     * mock that answers only getKey, getView and getModel and returns defaults otherwise.
     */
    public static Control mockControl(String key, Class<? extends Control> clazz, IFormView view) {
        try {
            Control control = Mockito.mock(clazz, Mockito.withSettings().useConstructor().defaultAnswer(Mockito.CALLS_REAL_METHODS));
            control.setKey(key);
            control.setView(view);
            return control;
        } catch (MockitoException e) {
            return Mockito.mock(clazz, invocation -> {
                switch (invocation.getMethod().getName()) {
                    case "getKey":
                        return key;
                    case "getView":
                        return view;
                    case "getModel":
                        return view == null ? null : view.getModel();
                    default:
                        return Mockito.RETURNS_DEFAULTS.answer(invocation);
                }
            });
        }
    }
}
