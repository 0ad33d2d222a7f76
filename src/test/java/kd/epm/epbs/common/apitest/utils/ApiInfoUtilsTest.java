/*
 * Compiles two annotated API classes at test time into a temporary folder, loads them through a
 * URL class loader set as the thread's context loader, and checks the scan results. The
 * business-package class must be listed with the Java names of its parameters. A library class
 * must be grouped under DATA_SOURCE. Scanning the other package must fail because one parameter
 * lacks @ApiTestParam.
 */
package kd.epm.epbs.common.apitest.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.tools.ToolProvider;

import org.junit.Test;

import kd.epm.epbs.common.apitest.ApiTest;
import kd.epm.epbs.common.apitest.enums.ApiTestFeatureEnum;
import kd.epm.epbs.common.apitest.vo.ClassVO;
import kd.epm.epbs.common.apitest.vo.MethodVO;
import kd.epm.epbs.common.apitest.vo.ParameterVO;
import kd.epm.epbs.common.util.OlapManagerHelper;

public class ApiInfoUtilsTest {

    private static Path source(Path root, String pkg, String name, String body) throws Exception {
        Path file = root.resolve(pkg.replace('.', '/')).resolve(name + ".java");
        Files.createDirectories(file.getParent());
        // Each source starts with its package line and a wildcard import of the apitest
        // annotations, so the bodies can use @ApiTest, @ApiTestMethod and @ApiTestParam
        // unqualified.
        Files.write(file, ("package " + pkg + ";\nimport kd.epm.epbs.common.apitest.*;\n" + body).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static List<String> names(MethodVO method) {
        return method.getParameterNames().stream().map(ParameterVO::getName).collect(Collectors.toList());
    }

    @Test
    public void scanListsApisWithTheirParameterNames() throws Exception {
        // a business app's API class, built as usual: debug info, but no -parameters
        Path dir = Files.createTempDirectory("scanapi");
        Path good = source(dir, "kd.epm.epbs.business.scanapi", "ScanApi", "@ApiTest(\"scan\")\npublic class ScanApi {\n"
                + "  @ApiTestMethod(\"hello\") public static String hello(@ApiTestParam(\"who\") String userName, @ApiTestParam(\"n\") int count) { return userName + count; }\n}\n");
        Path bad = source(dir, "kd.epm.scanbad", "ScanBad", "@ApiTest(\"bad\")\npublic class ScanBad {\n"
                + "  @ApiTestMethod(\"m\") public void m(String plain) { }\n}\n");
        // The compile classpath is the location that holds ApiTest, so the annotations resolve
        // while compiling.
        String cp = new File(ApiTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // -g keeps the local variable tables, the only place the parameter names survive without
        // -parameters; -proc:none turns off annotation processing. A return of 0 means both files
        // compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-g", "-proc:none", "-d", dir.toString(),
                "-cp", cp, good.toString(), bad.toString()));

        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        // The parent is the test's own loader, so the compiled classes share its copy of the
        // annotation types. The try block closes the loader afterwards.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL()}, getClass().getClassLoader())) {
            Thread.currentThread().setContextClassLoader(loader);
            Map<ApiTestFeatureEnum, List<ClassVO>> all = ApiInfoUtils.scanBusinessPackageClassWithApiTestAnnotation();
            List<String> found = new ArrayList<>();
            for (ClassVO c : all.get(ApiTestFeatureEnum.OTHER)) {
                if (c.getName().equals("kd.epm.epbs.business.scanapi.ScanApi")) {
                    found.addAll(names(c.getMethods().get(0)));
                }
            }
            // The names come from the compiled parameters, not from the annotation values "who"
            // and "n".
            assertEquals(Arrays.asList("userName", "count"), found);
            assertTrue(all.get(ApiTestFeatureEnum.DATA_SOURCE).stream().anyMatch(c -> c.getName().equals(OlapManagerHelper.class.getName())));

            // The first scan did not throw, so kd.epm.scanbad lies outside the business packages
            // it covers; naming that package directly is what reaches the bad class.
            try {
                ApiInfoUtils.scanAllClassWithApiTestAnnotation("kd.epm.scanbad");
                fail();
            } catch (IllegalArgumentException expected) {
                // its parameter has no @ApiTestParam
            }
        } finally {
            // The previous context loader is restored even when an assertion fails, so later tests
            // do not load from the temporary folder.
            Thread.currentThread().setContextClassLoader(previous);
        }
    }
}
