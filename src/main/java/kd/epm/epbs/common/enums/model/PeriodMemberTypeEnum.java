/*
 * Classifies period members as half-year, quarter or month, each with its count per year.
 */
package kd.epm.epbs.common.enums.model;

/**
 * @Description 期间成员类型及其每年对应数量
 */
public enum PeriodMemberTypeEnum {
	HY(2), Q(4), M(12);

	private int offsetStep = 0;

	public int getOffsetStep() {
		return offsetStep;
	}

	PeriodMemberTypeEnum(int offsetStep) {
		this.offsetStep = offsetStep;
	}


}
