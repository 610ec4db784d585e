package unnamed;

import java.io.IOException;

/* Represents a string value and provides methods for manipulation. */
public class StringValue extends BaseComponent {

    //-FIELDS---------------------------------------------------------------------------------
    
    //The value
    public String value;
    
    
    //-CONSTRUCTORS----------------------------------------------------------------------------------------
    
    //Default constructor
    public StringValue() {
        
    }
    
    //Constructor that initializes the value
    public StringValue(String value) {
        this.value=value;
    }
    
    
    //-OVERRIDES--------------------------------------------------------------------------------------------
    
    //Returns the string representation of the value
    @Override
    public String toString() {
        // A null value maps to "", so toString never returns null.
        if (value==null) return "";
        else return value+"";
    }
    
    //Returns the value, or an empty string if there is none
    public String getValue() {
        if (value==null) return "";
        else return value;
    }
    
    
    //-BASECOMPONENT METHODS----------------------------------------------------------------------------------
    
    //Read from the data stream
    @Override
    public void readFrom(DataReader dataReader) throws IOException {
        value=dataReader.readString();
    }
    
    //Write to the data stream
    @Override
    public void writeTo(DataWriter dataWriter) throws IOException {
        dataWriter.writeString(value);
    }
    
    
    //-METHODS TO OVERRIDE OBJECT---------------------------------------------------------------------------
    
    //Overrides Object's 'equals' method
    @Override
    public boolean equals(Object o) {
        
        boolean result=false;
        
        if (o != null && getClass() == o.getClass()) {
            StringValue sv=(StringValue)o;
            // Null-safe: two null values are equal, which matches the hashCode of 0 for null.
            result= (value==null ? sv.value==null : value.equals(sv.value));
        }
        
        return result;
    }
    
    //Overrides Object's 'hashCode' method
    @Override
    public int hashCode() {    
        return (value==null ? 0 : value.hashCode());
    }
    
    
    //-VALUE METHODS-----------------------------------------------------------------------------------------

    //Returns TRUE if the value is 'true' (ignoring case)
    public boolean isTrue() {
        // Case-insensitive, so "TRUE" counts; a null value is false.
        return (value!=null && value.equalsIgnoreCase("true"));
    }
    
    //Returns the length of the string as a 'byte'
    public byte byteLength() {
        // Throws NullPointerException when value is null; the cast keeps the low 8 bits, so a
        // 200-character string gives -56.
        return (byte)value.length();
    }
    
    //Returns the length of the string
    public int length() {
        // Throws NullPointerException when value is null.
        return value.length();
    }
    
    
    //-OPERATORS--------------------------------------------------------------------------------------------------
    
    //Gets the value of the event
    //Sets the result value of the event to the value of this +  operand
    public void concat(Event event) {
                
        if (value!=null) {
            // Appends the operand's toString; a null value leaves event.result unchanged, and a
            // null operand throws NullPointerException.
            event.result=new StringValue(value+event.operand.toString());
        }
        
    }
    
    //-OPERATORS WITHOUT EFFECT ON STRINGS----------------------------------------------------------------------------
             
    //Does nothing
    public void noActionC(Event event) {} 
    
    //Does nothing
    public void noActionD(Event event) {}
    
    //Does nothing
    public void noActionE(Event event) {}
}
