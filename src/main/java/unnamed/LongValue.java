package unnamed;

import java.io.IOException;

/* Represents a long value (ie. a signed 64-bit
* long). Can be serialized to the data stream and
* provides methods for manipulation. */
public class LongValue extends BaseComponent {

    //-FIELDS---------------------------------------------------------------------------------
    
    //The value
    public long value;
    
    
    //-CONSTRUCTORS----------------------------------------------------------------------------------------
    
    //Default constructor
    public LongValue() {
        value=0;
    }
    
    //Constructor with initial value 
    public LongValue(long value) {
        this.value=value;
    }
    
    
    //-OVERRIDES--------------------------------------------------------------------------------------------
    
    //Returns the string representation of the value
    @Override
    public String toString() {
        // Signed decimal text of the 64-bit value.
        return value+"";
    }
    
    
    //-BASECOMPONENT METHODS----------------------------------------------------------------------------------
    
    //Read from the data stream
    @Override
    public void readFrom(DataReader dataReader) throws IOException {
        // Must stay paired with writeLong in writeTo; reading any other width would shift every
        // later field in the stream.
        value=dataReader.readLong();
    }
    
    //Write to the data stream
    @Override
    public void writeTo(DataWriter dataWriter) throws IOException {
        dataWriter.writeLong(value);
    }

}
