package kd.epm.epbs.common.formula.ptg;

/**
 * An operator of a formula: it takes its operands' text and gives the text of the operation.
 */
public abstract class OperationPtg extends Ptg {

	public final static int TYPE_UNARY = 0;

	public final static int TYPE_BINARY = 1;

	public final static int TYPE_FUNCTION = 2;

	/**
	 * The formula text of this operation applied to the operands' texts, in operand order.
	 */
	public abstract String toFormulaString(String[] operands);

	/**
	 * TYPE_UNARY, TYPE_BINARY or TYPE_FUNCTION.
	 */
	public abstract int getType();

	public abstract int getNumberOfOperands();

	@Override
	public byte getDefaultOperandClass() {
		return Ptg.CLASS_VALUE;
	}
}
