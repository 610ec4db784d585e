package unnamed;

import java.io.IOException;

/* Represents an integer value (ie. a signed 32-bit integer). Can
* be serialized to the data stream and provides methods for
* value manipulation. */
public class IntValue extends BaseComponent {

    //-FIELDS---------------------------------------------------------------------------------
    
    //TRUE once the value has been read from the stream
    boolean loaded=false;
    
    //The value
    public int value;
    
    
    //-CONSTRUCTORS----------------------------------------------------------------------------------------
    
    //Default constructor
    public IntValue() {
        value=0;
    }
    
    //Constructor with initial value 
    public IntValue(int value) {
        this.value=value;
    }
    
    //Returns TRUE if the value has been read from the stream
    public boolean isLoaded() {
        return loaded;
    }
    
    
    //-OVERRIDES--------------------------------------------------------------------------------------------
    
    //Returns the string representation of the value
    @Override
    public String toString() {
        return value+"";
    }
    
    
    //-BASECOMPONENT METHODS----------------------------------------------------------------------------------
    
    //Read from the data stream
    @Override
    public void readFrom(DataReader dataReader) throws IOException {       
        value=dataReader.readInt();        
        // Only readFrom sets this; both constructors leave loaded false.
        loaded=true;
    }
    
    //Write to the data stream
    @Override
    public void writeTo(DataWriter dataWriter) throws IOException {
        dataWriter.writeInt(value);
    }                
    
         
    //-METHODS TO OVERRIDE OBJECT---------------------------------------------------------------------------
    
    //Overrides Object's 'equals' method
    @Override
    public boolean equals(Object o) {
        
        boolean result=false;
        
        // The exact class must match, so subclasses and a ByteValue holding the same number are
        // never equal.
        if (o != null && getClass() == o.getClass()) {
            // Only value is compared; loaded plays no part in equality.
            result=(value==((IntValue)o).value);
        }
        
        return result;
    }
    
    //Overrides Object's 'hashCode' method
    @Override
    public int hashCode() {    
        // The hash is the value itself, which agrees with equals.
        return value;
    }
    
    
    //-VALUE METHODS-----------------------------------------------------------------------------------------
    
    //Returns TRUE if the value is non-zero
    public boolean isNonZero() {
        return !(value==0);
    }
    
    //Returns value as a 'byte'
    public byte getByte() {
        // Keeps the low 8 bits, so 300 gives 44 and 255 gives -1.
        return (byte)value;
    }
    
    //Returns value as an 'int'
    public int getInt() {
        return value;
    }
    
    //Returns the decimal string representation of the value 
    //(ie. never treated as a binary flag)
    public String toDecimalString() {
        return (new Integer(value)).toString();
    }

    
    //-OPERATORS--------------------------------------------------------------------------------------------------

    //Gets the value of the event
    //Sets the result value of the event to the value of this + the operand
    public void add(Event event) {
        
        if (event.operand instanceof IntValue) {
            // Int overflow wraps silently: Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE.
            event.result = new IntValue(this.value+((IntValue)(event.operand)).value);
        }
        else if (event.operand instanceof ByteValue) {
            // The byte operand is sign-extended, so a ByteValue of -1 subtracts one.
            event.result = new IntValue(this.value+((ByteValue)event.operand).value);
        }
        
    }
    
    //Gets the value of the event
    //Sets the result value of the event to the value of this + the operand
    public void sum(Event event) {
        
        // Identical to add; any other operand type leaves event.result unchanged.
        if (event.operand instanceof IntValue) {
            event.result = new IntValue(this.value+((IntValue)(event.operand)).value);
        }
        else if (event.operand instanceof ByteValue) {
            event.result = new IntValue(this.value+((ByteValue)event.operand).value);
        }
        
    }
    
    //Gets the value of the event
    //Sets the result value of the event to the value of this + the operand
    public void plus(Event event) {
        
        if (event.operand instanceof IntValue) {
            event.result = new IntValue(this.value+((IntValue)(event.operand)).value);
        }
        else if (event.operand instanceof ByteValue) {
            event.result = new IntValue(this.value+((ByteValue)event.operand).value);
        }
        
    }
    
    //Gets the value of the event
    //Sets the result value of the event to the value of this + the operand
    public void accumulate(Event event) {
        
        if (event.operand instanceof IntValue) {
            event.result = new IntValue(this.value+((IntValue)(event.operand)).value);
        }
        else if (event.operand instanceof ByteValue) {
            event.result = new IntValue(this.value+((ByteValue)event.operand).value);
        }
        
    }
    
}
