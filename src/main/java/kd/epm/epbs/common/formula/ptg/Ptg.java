package kd.epm.epbs.common.formula.ptg;

public abstract class Ptg {

    /**
     * Operand class: Reference Ptg. Also the value ptgClass holds until setClass is called.
     */
    public static final byte CLASS_REF = 0x00;

    /** Operand class: Value Ptg */
    public static final byte CLASS_VALUE = 0x20;

    /** Operand class: Array Ptg */
    public static final byte CLASS_ARRAY = 0x40;
    
	public Ptg() {
		super();
	}

	/**
	 * Convert Stack of Ptg to String
	 * 
	 * @return string representation of the Ptg stack
	 */
	public abstract String toFormulaString();
	
	/**
	 * @return String of this Ptg
	 */
	public String toString() {
		return this.getClass().toString();
	}
	
	
    /**
     * Starts as CLASS_REF and is not taken from getDefaultOperandClass, so only setClass changes
     * it.
     */
    protected byte ptgClass = 0x0;
	
    /**
     * set ptg's class to a new value
     */
    public void setClass(byte thePtgClass)
    {
        ptgClass = thePtgClass;
    }

    /**
     * Get the PTG's class
     */
    public byte getPtgClass()
    {
        return ptgClass;
    }
    
    public abstract byte getDefaultOperandClass();
	
    public abstract Object clone();
}
