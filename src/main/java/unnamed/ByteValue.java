package unnamed;

import java.io.IOException;

/* Represents a byte value (ie. a signed byte,
* or a combination of up to 8 binary flags).
* Provides methods for manipulation. */
public class ByteValue extends BaseComponent {

    //-FIELDS---------------------------------------------------------------------------------
    
    //The value    
    public byte value=0;
    
    
    //-CONSTRUCTORS----------------------------------------------------------------------------------------
    
    //Default constructor
    public ByteValue() {
        value=0;
    }    
    
    //Constructor for the specified byte value
    public ByteValue(byte value) {
        this.value=value;
    }
    
    //Constructor for the specified integer value
    public ByteValue(int value) {
        // The cast keeps only the low 8 bits, so 200 becomes -56 and 256 becomes 0.
        this.value=(byte)value;
    }    
    
    //Constructor for the specified binary flag values
    public ByteValue(boolean flag0, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7) {
        value=0;
        // flag0 maps to bit 0 (0x01) and so on up to flag7 at bit 7 (0x80); the compound OR
        // narrows back to byte implicitly.
        if (flag0) value|=0x01;
        if (flag1) value|=0x02;
        if (flag2) value|=0x04;      
        if (flag3) value|=0x08;      
        if (flag4) value|=0x10;      
        if (flag5) value|=0x20;      
        if (flag6) value|=0x40;      
        // Setting bit 7 makes the signed byte negative, so flag7 alone gives -128.
        if (flag7) value|=0x80;      
    }


    //-OVERRIDES--------------------------------------------------------------------------------------------
    
    //Returns the string representation of the value
    @Override
    public String toString() {
        // Prints the signed decimal, so a value with bit 7 set shows as negative, e.g. 0x80 prints
        // "-128".
        return value+"";
    }
    
    
    //-BASECOMPONENT METHODS----------------------------------------------------------------------------------
    
    //Read from the data stream
    @Override
    public void readFrom(DataReader dataReader) throws IOException {   
        value=dataReader.readByte();        
    }
    
    //Write to the data stream
    @Override
    public void writeTo(DataWriter dataWriter) throws IOException {
        dataWriter.writeByte(value);
    }
    
    
    //-FLAG METHODS--------------------------------------------------------------------------------------
    
    public boolean hasFlag1() {       
        // hasFlagN tests the bit that the constructor sets from flag(N-1); here hasFlag1 reads bit
        // 0, which comes from flag0.
        return (value&0x01) != 0;
    }
    
    public boolean hasFlag2() {
        return (value&0x02) != 0;
    }
    
    public boolean hasFlag3() {
        return (value&0x04) != 0;
    }
    
    public boolean hasFlag4() {
        return (value&0x08) != 0;
    }
    
    public boolean hasFlag5() {
        return (value&0x10) != 0;
    }
    
    public boolean hasFlag6() {
        return (value&0x20) != 0;
    }
    
    public boolean hasFlag7() {
        return (value&0x40) != 0;
    }
    
    //Returns TRUE if bit 7 is set
    public boolean hasHighFlags() {
        // The byte is sign-extended to long, so every high bit is set exactly when bit 7 is set;
        // the mask is non-zero only for negative values.
        return (value & 0xFFFFFFFFFFFFFF80L) != 0;
    }           
    
    
    //-VALUE METHODS-----------------------------------------------------------------------------------------
    
    //Returns TRUE if the value is non-zero
    public boolean isNonZero() {
        return !(value==0);
    }
    
    //Returns value as a 'byte'
    public byte getByte() {
        return value;
    }
    
    //Returns value as an 'int'
    public int getInt() {
        // Sign-extended, so a stored 0xFF returns -1.
        return value;
    }
    
    //Returns the decimal string representation of the value 
    //(ie. never treated as a binary flag)
    public String toDecimalString() {
        return (new Byte(value)).toString();
    }
    
    
    //-OPERATORS--------------------------------------------------------------------------------------------------

    //Gets the value of the event
    //Sets the result value of the event to the value of this + the operand
    public void add(Event event) {
        
        // An operand of any other type leaves event.result unchanged.
        if (event.operand instanceof ByteValue) {
            // The sum is taken in int and then narrowed by the int constructor, so 100+100 gives
            // -56; an IntValue operand gives an IntValue result with no byte wrap.
            event.result = new ByteValue(value+((ByteValue)event.operand).value);
        }
        else if (event.operand instanceof IntValue) {
            event.result = new IntValue(value+((IntValue)(event.operand)).value);
        }
        
    }
    
    
    //Gets the value of the event
    //Sets the result value of the event to the value of this - the operand
    public void subtractFrom(Event event) {
        
        if (event.operand instanceof ByteValue) {
            event.result = new ByteValue(value-((ByteValue)event.operand).value);
        }
        else if (event.operand instanceof IntValue) {
            event.result = new IntValue(value-((IntValue)(event.operand)).value);
        }
        
    }
    
    
    //Gets the value of the event
    //Sets the result value of the event to the value of this * the operand
    public void multiply(Event event) {
        
        if (event.operand instanceof ByteValue) {
            // Wraps back to a byte, so 16*16 gives 0.
            event.result = new ByteValue(value*((ByteValue)event.operand).value);
        }
        else if (event.operand instanceof IntValue) {
            event.result = new IntValue(value*((IntValue)(event.operand)).value);
        }
        
    }   
    
    
    //Gets the value of the event
    //Sets the result value of the event to the value of this / the operand
    //Note: Just does a simple integer division (takes no account of remainders)
    public void divideInto(Event event) {  
        
        if (event.operand instanceof ByteValue) {
            // A zero divisor throws ArithmeticException; -128 / -1 gives 128, which narrows back
            // to -128.
            event.result = new ByteValue(value/((ByteValue)event.operand).value);
        }
        else if (event.operand instanceof IntValue) {
            event.result = new IntValue(value/((IntValue)(event.operand)).value);
        }
        
    }
    
}
