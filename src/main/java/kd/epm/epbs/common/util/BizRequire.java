/*
 * Throws KDBizException with the supplied message when a condition fails; the Supplier is only
 * called on failure, so building the message costs nothing otherwise.
 */
package kd.epm.epbs.common.util;

import java.util.function.Supplier;

import kd.bos.exception.KDBizException;

public class BizRequire {

    public static void isTrue(boolean expression, Supplier<String> message) {
        if(!expression){
            throw new KDBizException(message.get());
        }
    }
    
    public static void isFalse(boolean expression, Supplier<String> message) {
        if(expression){
            throw new KDBizException(message.get());
        }
    }
}
