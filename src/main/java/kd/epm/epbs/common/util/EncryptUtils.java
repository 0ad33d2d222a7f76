/*
 * Wraps the platform AES encrypter to encrypt strings and to decrypt them, with decryption falling
 * back to the input on failure.
 */
package kd.epm.epbs.common.util;

import kd.bos.encrypt.EncrypterFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.common.log.DebugServiceHelper;

public class EncryptUtils {

    private static final Log log = LogFactory.getLog(EncryptUtils.class);
    /**
     * aes加密
     *
     * @param str
     * @return
     */
    public static String aesEncrypt(String str) {
        return EncrypterFactory.getAesEncrypter().encrypt(str);
    }

    /**
     * aes解密, 解密失败时返回原字符串
     *
     * @param str
     * @return
     */
    public static String aesDecrypt(String str) {
        // Starts as the input, so a failed decrypt returns the original text. The error is logged
        // only when debug monitor logging is on.
        String decryptStr = str;
        try {
            decryptStr = EncrypterFactory.getAesEncrypter().decrypt(str);
        } catch (Exception e) {
            if (DebugServiceHelper.isDebugMonitorLog()) {
                log.error(e);
            }
        }
        return decryptStr;
    }

}
