/*
 * Rejects the plain walk with a KDBizException, so the id and number helpers throw for any
 * non-null member and return an empty collection for null. getByFun is inherited unchanged and
 * calls func on the root.
 */
package kd.epm.epbs.common.util.collection;

import java.util.function.Consumer;

import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.model.bean.MemberBean;

public class NoneDefineIterable extends MemIterable {
    @Override
    public void get(MemberBean root, Consumer<MemberBean> consumer) {
        throw new KDBizException("not support.");
    }
}
