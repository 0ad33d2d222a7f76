package kd.epm.epbs.common.model;

/**
 * 视图信息
 */
public interface IViewInfo {

}
