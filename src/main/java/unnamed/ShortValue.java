package unnamed;

import java.io.IOException;

/* Represents a short (16-bit) value. Can
* be serialized to the data stream and provides methods for
* value manipulation. */
public class ShortValue extends BaseComponent {

    //-FIELDS---------------------------------------------------------------------------------
    
    //The value
    public short value;
    
    
    //-CONSTRUCTORS----------------------------------------------------------------------------------------
    
    //Default constructor
    public ShortValue() {
        value=0;
    }
    
    //Constructor with initial value 
    public ShortValue(short value) {
        this.value=value;
    }
    
    //Constructor with value initialized from an 'int'
    public ShortValue(int value) {
        // Keeps the low 16 bits, so 40000 becomes -25536.
        this.value=(short)value;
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
        // Must stay paired with writeShort in writeTo, or every later field in the stream is read
        // from the wrong position.
        value=dataReader.readShort();
    }
    
    //Write to the data stream
    @Override
    public void writeTo(DataWriter dataWriter) throws IOException {
        dataWriter.writeShort(value);
}
    
}
