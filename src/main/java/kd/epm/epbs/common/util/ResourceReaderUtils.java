/*
 * Reads files from the classpath through this class's class loader, either line by line into a
 * consumer or whole as a UTF-8 string, and turns read failures into KDBizException.
 */
package kd.epm.epbs.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.function.Consumer;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.commons.io.IOUtils;

/**
 * 读取resources下的各种资源类型
 */
public class ResourceReaderUtils {
	
	private static final Log log  = LogFactory.getLog(ResourceReaderUtils.class);
	
	
	 public static void read(String filePath, Consumer<String> consumer){
		read( filePath, 0, consumer);
	}
	
	
	 public static void read(String filePath,int startLine, Consumer<String> consumer){
		try (InputStream in = ResourceReaderUtils.class.getClassLoader().getResourceAsStream(filePath)) {
			// Decodes with the platform default charset, unlike getStringFromResources. A missing
			// resource gives a null stream, and the reader's failure on it lands in the catch
			// below.
			try (BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
				// startLine is the number of lines dropped from the top; 0 passes every line.
				br.lines().skip(startLine).forEach(l -> consumer.accept(l));
			}
		} catch (Exception e) {
			log.error("load added permission error:", filePath);
			throw new KDBizException(ThrowableHelper.toString(e));
		}
	}

	

	public static String getStringFromResources(String path) { 
	    // A path from the resources root may start with '/' (/data/isc/demo.dts); the class loader takes it without.
	    try (InputStream in = ResourceReaderUtils.class.getClassLoader().getResourceAsStream(path.replaceFirst("^/", ""))){
	    	return IOUtils.toString(in, Charset.forName("UTF-8"));
	    }catch(IOException e) {
			log.error("load failed for error:" + path , e);
			throw new KDBizException(ThrowableHelper.toString(e));
		}
	}
}
