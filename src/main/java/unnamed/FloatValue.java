package unnamed;

import java.io.IOException;

/**
 * A float that is read and written with readFloat/writeFloat; unlike the integer types it has no
 * operator methods.
 */
public class FloatValue extends BaseComponent {

    //-FIELDS---------------------------------------------------------------------------------
    
    //The value
    public float value;
    
    //-CONSTRUCTORS----------------------------------------------------------------------------------------
    
    //Default constructor
    public FloatValue() {
        value=0;
    }
    
    //Constructor with initial value 
    public FloatValue(float value) {
        this.value=value;
    }
    
      
    //-OVERRIDES--------------------------------------------------------------------------------------------
    
    //Returns the string representation of the value
    @Override
    public String toString() {
        // Concatenation uses float formatting, so 1 prints "1.0" and NaN prints "NaN".
        return value+"";
    }
    
    
    //-BASECOMPONENT METHODS----------------------------------------------------------------------------------
    
    //Read from the data stream
    @Override
    public void readFrom(DataReader dataReader) throws IOException {   
        value=dataReader.readFloat();
    }
    
    //Write to the data stream
    @Override
    public void writeTo(DataWriter dataWriter) throws IOException {
        dataWriter.writeFloat(value);
    }
    
}
