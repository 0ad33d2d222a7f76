// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.db;

/** Database types; H2 is the type of the stand-in's in-process store. */
public enum DBType {
	MySQL, Oracle, OceanBase_Oracle, PostgreSQL, SQLServer, ClickHouse, H2
}
