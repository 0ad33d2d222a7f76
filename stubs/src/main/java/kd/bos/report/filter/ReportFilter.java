// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.report.filter;

import kd.bos.form.control.Control;

/**
 * The filter panel of a report form.
 */
public class ReportFilter extends Control {
}
