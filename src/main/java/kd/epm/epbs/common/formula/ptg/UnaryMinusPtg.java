package kd.epm.epbs.common.formula.ptg;

public class UnaryMinusPtg extends OperationPtg
{
    public final static int  SIZE         = 1;
    public final static byte sid          = 0x13;
    private final static char MINUS = '-';

    public UnaryMinusPtg()
    {
    }

    /**
     * Create the object from an Excel Record
     * @param data Excel record data
     * @param offset Offset to the specific spot in the record data where
     * this entry starts.
     */
    public UnaryMinusPtg(byte[] data, int offset)
    {
    }

    /**
     * Write the object to a character array.
     * @param array Array to write the object to
     * @param offset Offset to the specific spot in the array to write the object
     */
    public void writeBytes(byte[] array, int offset)
    {
        // Writes only the one sid byte, so array needs room at offset.
        array[ offset + 0 ] = sid;
    }

    /**
     * This class is one byte long
     * @return 1
     */
    public int getSize()
    {
        return SIZE;
    }

    /**
     * Gets the Excel type.
     *
     * @return  0
     */
    
    public int getType()
    {
        return 0;
    }

    /**
     * Gets the number of operands that this has.
     *
     * @return  1
     */
    
    public int getNumberOfOperands()
    {
        return 1;
    }

    /**
     * Gets the string representation for this opertor.
     *
     * @return  <CODE>"-"</CODE>
     */
    
    public String toFormulaString()
    {
        return "-";
    }
    
    /**
     * Only operands[0] is read, so the array needs at least one element. No parentheses are added:
     * "A1+B1" becomes "-A1+B1", so any grouping must already be in the operand.
     */
    public String toFormulaString(String[] operands) {
        StringBuilder buffer = new StringBuilder();
        buffer.append( MINUS );
        buffer.append( operands[0] );
        return buffer.toString();
    }

	@Override
	public byte getDefaultOperandClass() {
		return CLASS_VALUE;
	}
	
	  /**
	   * There is no state to copy, so a new instance serves as the clone.
	   */
	  public Object clone()
	  {
	      return new UnaryMinusPtg();
	  }
}
