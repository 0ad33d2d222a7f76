/*
 * Reads the META-INF/MANIFEST.MF of a jar on the local class path, or asks a remote application
 * service for it, and returns the text inside an EpbsOperationResult. getAppJarVersion calls
 * getJarInfo first and dispatches to the named app only when the local text is empty or too short.
 * It then breaks the flattened manifest into lines by putting a newline before each known key
 * through formatVersion. getJarInfo prefixes its text with the current instance's app name from
 * getAppName.
 */
package kd.epm.epbs.common.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import kd.bos.exception.KDBizException;
import kd.bos.instance.Instance;
import kd.bos.web.DispatchServiceHelper;

import org.apache.commons.beanutils.MethodUtils;

public class AppJarVersionQueryHelper {

    /**
     * jar包版本
     *
     * @param appNum
     * @param appJarName
     * @return
     */
    public static EpbsOperationResult getAppJarVersion(String appNum , String appJarName) {
        // Any reflection or I/O failure in the local lookup is thrown from here as a
        // KDBizException, so the remote fallback is not reached in that case.
        String jarInfo = getJarInfo(appJarName);
        // 本地未取到时通过应用服务获取
        if (StringUtils.isEmpty(jarInfo) || jarInfo.length() < 20) {
            jarInfo = (String)DispatchServiceHelper.invokeBOSServiceByAppId(appNum, "DebugMetadataService", "getJarInfo", new Object[]{appJarName});
        }
        if (!StringUtils.isEmpty(jarInfo)) {
            // Each key in this list gets a newline inserted before every place it occurs, which
            // turns the joined manifest back into one key per line.
            List<String> commitId = Arrays.asList("Manifest-Version:", "BuildNum:", "ProjectName:", "CloudName:", "UserName:", "BuildTool:", "CommitId:", "Branch:", "Release:", "BuildImage:", "AppName:", "jarId:", "Builddate:", "BuildJDK:");
            for (String s : commitId) {
                jarInfo = formatVersion(jarInfo, s);
            }
        }
        // An empty result becomes a failure carrying "no message"; otherwise the text travels as
        // the result's data.
        if (StringUtils.isEmpty(jarInfo)) {
            return new EpbsOperationResult<>(false, "no message");
        }
        return new EpbsOperationResult<>(true, "", jarInfo);
    }

    protected static String formatVersion(String jarInfo, String field) {
        // For example, "Manifest-Version: 1.0BuildNum: 5" with field "BuildNum:" becomes
        // "Manifest-Version: 1.0\nBuildNum: 5"; String.replace changes every occurrence, not just
        // the first.
        return jarInfo.replace(field, "\n" + field);
    }

    protected static String getJarInfo(String jarname) {
        String ret = null;
        try {
            String findJarname = null;
            // The class path and path separator are read through reflective calls to
            // System.getProperty; the path is then split on that separator.
            Object jars = MethodUtils.invokeStaticMethod(Class.forName("java.lang.".concat("System")), "getProperty", new Object[]{"java.class.path"}, new Class[]{String.class});
            Object spit = MethodUtils.invokeStaticMethod(Class.forName("java.lang.".concat("System")), "getProperty", new Object[]{"path.separator"}, new Class[]{String.class});
            for (String jarFileName : jars.toString().split(spit.toString())) {
                // The match is a plain substring test and the first matching entry wins. A null
                // jarname throws NullPointerException here, and the catch below rewraps it.
                if (jarFileName.contains(jarname)) {
                    findJarname = jarFileName;
                    break;
                }
            }
            // When no class path entry matched, ret stays null and only the app-name prefix is
            // meaningful in the return value.
            if (jarname != null && findJarname != null) {
                try (JarFile jarFile = (JarFile)ReflectUtils.newInstance("java.util.jar.".concat("JarFile"), new Object[]{findJarname})) {
                    Enumeration<JarEntry> jarEntrys = jarFile.entries();
                    while (jarEntrys.hasMoreElements()) {
                        JarEntry jarEntry = jarEntrys.nextElement();
                        String entryName = jarEntry.getName();
                        if (!jarEntry.isDirectory() && "META-INF/MANIFEST.MF".equals(entryName)) {
                            InputStream in = jarFile.getInputStream(jarEntry);
                            BufferedReader br = new BufferedReader(new InputStreamReader(in));
                            String s = "";
                            StringBuilder sb = new StringBuilder();
                            // readLine drops line terminators, so manifest lines run together;
                            // getAppJarVersion re-splits them with formatVersion.
                            while ((s = br.readLine()) != null) {
                                sb.append(s);
                            }
                            // The jar path is appended after an HTML break, with each backslash
                            // turned into "**", so "C:\lib\a.jar" becomes "C:**lib**a.jar".
                            sb.append("<br>").append("p:")
                                    .append(findJarname.replaceAll("\\\\", "**"))
                                    .append("<br>");
                            ret = sb.toString();
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Only the message of the original exception is carried into the KDBizException.
            throw new KDBizException(ex.getMessage());
        }
        return getAppName() + ":" + ret;
    }

    protected static String getAppName() {
        return Instance.getAppName();
    }

}
