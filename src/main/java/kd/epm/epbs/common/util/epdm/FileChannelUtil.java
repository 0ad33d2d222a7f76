/*
 * Creates and removes scratch files. createTempFile makes a new directory prefixed "kd_epm" in the
 * system temp location, creates a file in it using the given name as prefix and ".io" as suffix,
 * and registers both for deletion at JVM exit. deleteTempFile removes such a file earlier.
 * Creation failures are logged and rethrown as KDBizException, while deletion failures are logged
 * and reported as false.
 */
package kd.epm.epbs.common.util.epdm;

import java.nio.file.Files;
import java.nio.file.Path;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class FileChannelUtil {
    // 定义日志.
    private static final Log log = LogFactory.getLog(FileChannelUtil.class);

    public static Path createTempFile(String filename) {
        try {
            // Step 1: Create a temporary directory
            Path tempDir = Files.createTempDirectory("kd_epm");
            // deleteOnExit deletes in reverse order of registration, so registering the directory
            // before the file lets the file go first and the then-empty directory after it.
            tempDir.toFile().deleteOnExit();
            log.info("System temporary directory: " + tempDir);

            // Step 2: Create a temporary file, deleted when the JVM exits
            Path tempFile = Files.createTempFile(tempDir, filename, ".io");
            tempFile.toFile().deleteOnExit();
            log.info("Temporary file created: " + tempFile);

            return tempFile;
        } catch (Exception e) {
            // Handling any potential exceptions
            log.error("Failed to create the temporary file: " + e.getMessage(), e);
            throw new KDBizException(String.format("Failed to create the temporary file: %s", e.getMessage()));
        }

    }

    /**
     * Removes only the file, leaving its directory for exit-time deletion; a null path, or a file
     * that no longer exists, counts as success.
     */
    public static boolean deleteTempFile(Path tempFile) {
        if (null == tempFile) {
            return true;
        }
        try {
            Files.deleteIfExists(tempFile);
            return true;
        } catch (Exception e) {
            // Handling any potential exceptions
            log.error("Failed to delete the temporary file: " + e.getMessage(), e);
            return false;
        }
    }
}
