package unnamed;

import java.io.IOException;

/* A subclass of 'WrapperElement' that implements an align change operator. */
public class AlignChange extends WrapperElement {

    //-FIELDS---------------------------------------------------------------------------------
    
    public byte align;
    

    //-CONSTRUCTORS----------------------------------------------------------------------------------------
    
    //Protected, so other classes in the same package may use it, but classes outside the package cant
    protected AlignChange() {}
    
    //Constructor that initializes properties
    public AlignChange(byte align, TextElement child) {
        
        this.child=child;
        this.align=align;        
    }
    
    //Constructor that initializes properties
    public AlignChange(byte align) {
        
        // Defaults to BaseElement.DEFAULT rather than null so the delegating methods always have a
        // target.
        this.child=BaseElement.DEFAULT;
        this.align=align;        
    }
    
    
    //-READ/WRITE---------------------------------------------------------------------------------------------
    
    //Read/write the body of the element from/to the stream (ie. read/write the element WITHOUT
    //its 'typecode' header)
    @Override
    public void readBody(DataReader dataReader) throws IOException {
        // Layout is the child element first, then the align byte; writeBody uses the same order.
        super.readBody(dataReader);
        this.align=dataReader.readByte();
    }
    
    @Override
    public void writeBody(DataWriter dataWriter) throws IOException {
        super.writeBody(dataWriter);
        dataWriter.writeByte(this.align);
    }
    
    
    //-OVERRIDDEN METHODS FROM TEXTELEMENT----------------------------------------------------------------
    
    //Returns the current style state
    @Override
    public StyleState styleFor(StyleQuery styleQuery) {
        StyleState result=new StyleState(child.styleFor(styleQuery));
        // Only align is replaced; every other style field comes from the child.
        result.align=align;
        return result;
    }         
    
    
    //-OVERRIDES--------------------------------------------------------------------------------------------
            
    //Overrides Object's 'hashCode' method
    @Override
    public int hashCode() {
        return align ^ super.hashCode();
    }
    
    //Overrides Object's 'equals' method
    @Override
    public boolean equals(Object o) {    
        
        boolean result=false;
        
        if (o!=null && getClass()==o.getClass()) {
            
            AlignChange a=(AlignChange)(o);            
            
            // Different align values are never equal; otherwise WrapperElement.equals compares the
            // children.
            if (align!=a.align) result=false;
            else return super.equals(o);
        }
        
        return result; 
    }
    
    //Returns the string which identifies the current state
    @Override
    public String toString() {
        return "F_ChangeAlign[iAlign="+align+" super="+super.toString()+"]";
    }
    
    
    //-COPY-------------------------------------------------------------
    
    //Returns a deep copy of the element
    @Override
    public TextElement copy() {
        // The child is copied deeply, and the align byte is copied by value.
        return new AlignChange(this.align, this.child.copy());
    }      
    
    
}
