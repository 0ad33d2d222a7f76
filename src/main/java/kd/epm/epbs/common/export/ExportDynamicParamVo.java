/*
 * Mutable parameter holder that callers fill through setters. The three collection setters replace
 * null with an empty collection, so getMainResources, getIgPkSet and getIgEntitySet never return
 * null. refResources, fileName and view have no default and may stay null.
 */
package kd.epm.epbs.common.export;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;

/**
 * Parameters of ExportDynamicUtil.export: the records to export, the records they reference, what
 * to leave out, the file name and the view that opens the file.
 */
public class ExportDynamicParamVo {

	/**
	 * 主资源
	 */
	private List<DynamicObject> mainResources = new ArrayList<>();

	/**
	 * 引用资源，可为空
	 */
	private List<DynamicObject> refResources;

	/**
	 * 不导出的数据，键为 "实体编码_主键"
	 */
	private Set<String> igPkSet = new HashSet<>();

	/**
	 * 不导出的实体编码
	 */
	private Set<String> igEntitySet = new HashSet<>();

	/**
	 * Has no default and stays null until set.
	 */
	private String fileName;

	private IFormView view;

	public ExportDynamicParamVo() {
	}

	public List<DynamicObject> getMainResources() {
		return mainResources;
	}

	/**
	 * Null becomes a new empty list; any other list is stored itself, so later changes the caller
	 * makes to it show here.
	 */
	public void setMainResources(List<DynamicObject> mainResources) {
		this.mainResources = mainResources == null ? new ArrayList<>() : mainResources;
	}

	public List<DynamicObject> getRefResources() {
		return refResources;
	}

	public void setRefResources(List<DynamicObject> refResources) {
		this.refResources = refResources;
	}

	public Set<String> getIgPkSet() {
		return igPkSet;
	}

	/**
	 * Follows the same null rule as setMainResources; a non-null set is stored as given, not
	 * copied.
	 */
	public void setIgPkSet(Set<String> igPkSet) {
		this.igPkSet = igPkSet == null ? new HashSet<>() : igPkSet;
	}

	public Set<String> getIgEntitySet() {
		return igEntitySet;
	}

	public void setIgEntitySet(Set<String> igEntitySet) {
		this.igEntitySet = igEntitySet == null ? new HashSet<>() : igEntitySet;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public IFormView getView() {
		return view;
	}

	public void setView(IFormView view) {
		this.view = view;
	}
}
