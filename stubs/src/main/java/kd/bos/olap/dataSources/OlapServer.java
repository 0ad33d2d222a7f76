// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.olap.dataSources;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.metadata.MetadataTypes;

/**
 * The in-memory OLAP servers: per data source and database (initial catalog), cubes with their
 * dimensions and each dimension's members in the order they were created.
 */
final class OlapServer {

    private static final Map<String, Database> DATABASES = new ConcurrentHashMap<>();

    private OlapServer() {
    }

    static Database database(String server, String catalog) {
        return DATABASES.computeIfAbsent(server + "\n" + catalog, k -> new Database());
    }

    static final class Database {

        private final Map<String, Map<String, Set<String>>> cubes = new LinkedHashMap<>();

        synchronized void apply(MetadataCommandInfo cmd, String catalog) {
            if (cmd.getAction() == null || cmd.getMetadataType() == null || cmd.getName() == null) {
                throw new IllegalArgumentException("A metadata command needs an action, a metadata type and a name.");
            }
            boolean create = cmd.getAction() == CommandTypes.create;
            String name = cmd.getName();
            if (cmd.getMetadataType() == MetadataTypes.Cube) {
                if (create) {
                    cubes.putIfAbsent(name, new LinkedHashMap<>());
                } else if (cubes.remove(name) == null) {
                    throw new IllegalStateException("Cube " + name + " does not exist.");
                }
                return;
            }
            Map<String, Set<String>> cube = cube(cmd.getCubeName() != null ? cmd.getCubeName() : catalog);
            if (cmd.getMetadataType() == MetadataTypes.Dimension) {
                if (create) {
                    cube.putIfAbsent(name, new LinkedHashSet<>());
                } else if (cube.remove(name) == null) {
                    throw new IllegalStateException("Dimension " + name + " does not exist.");
                }
                return;
            }
            Set<String> members = dimension(cube, cmd.getDimensionName());
            if (create) {
                members.add(name);
            } else if (!members.remove(name)) {
                throw new IllegalStateException("Member " + name + " does not exist.");
            }
        }

        synchronized PropertyBag call(FunctionCommandInfo function) {
            if ("getDifferenceMemberList".equals(function.getName())) {
                return differenceMemberList(function.getParameters());
            }
            if ("isExistMetadataNames".equals(function.getName())) {
                return existMetadataNames(function.getParameters());
            }
            throw new IllegalArgumentException("Unknown OLAP function " + function.getName() + ".");
        }

        /**
         * Parameters: cubeName, dimension2Index (JSON: dimension to offset) and count (page size).
         * Result "result": a JSON list with, per dimension, its name, the page of distinct members
         * ("list") and lastIdx, the index of the page's last member, or -1 when none follow.
         */
        private PropertyBag differenceMemberList(PropertyBag parameters) {
            Map<String, Set<String>> cube = cube(parameters.get("cubeName"));
            String countText = parameters.get("count");
            int count = countText == null ? Integer.MAX_VALUE : Integer.parseInt(countText.trim());
            JSONObject offsets = JSON.parseObject(parameters.get("dimension2Index"));
            List<Map<String, Object>> result = new ArrayList<>();
            if (offsets != null) {
                for (String dim : offsets.keySet()) {
                    List<String> members = new ArrayList<>(dimension(cube, dim));
                    int offset = Math.max(0, offsets.getIntValue(dim));
                    int from = Math.min(offset, members.size());
                    int to = (int) Math.min((long) from + Math.max(count, 0), members.size());
                    Map<String, Object> page = new LinkedHashMap<>();
                    page.put("dimension", dim);
                    page.put("list", new ArrayList<>(members.subList(from, to)));
                    page.put("lastIdx", to < members.size() ? to - 1 : -1);
                    result.add(page);
                }
            }
            PropertyBag bag = new PropertyBag();
            bag.set("result", JSON.toJSONString(result));
            return bag;
        }

        /**
         * Parameters: names (comma-separated cube names) and all ("true": every name must exist,
         * else any one). Result "exist": "true" or "false".
         */
        private PropertyBag existMetadataNames(PropertyBag parameters) {
            String names = parameters.get("names");
            List<Boolean> found = new ArrayList<>();
            for (String name : names == null ? new String[0] : names.split(",")) {
                if (!name.trim().isEmpty()) {
                    found.add(cubes.containsKey(name.trim()));
                }
            }
            boolean all = Boolean.parseBoolean(parameters.get("all"));
            PropertyBag bag = new PropertyBag();
            bag.set("exist", String.valueOf(!found.isEmpty() && (all ? !found.contains(false) : found.contains(true))));
            return bag;
        }

        private Map<String, Set<String>> cube(String name) {
            Map<String, Set<String>> cube = name == null ? null : cubes.get(name);
            if (cube == null) {
                throw new IllegalStateException("Cube " + name + " does not exist.");
            }
            return cube;
        }

        private static Set<String> dimension(Map<String, Set<String>> cube, String name) {
            Set<String> members = name == null ? null : cube.get(name);
            if (members == null) {
                throw new IllegalStateException("Dimension " + name + " does not exist.");
            }
            return members;
        }
    }
}
