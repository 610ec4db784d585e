package unnamed;

import java.io.IOException;

/* A subclass of 'WrapperElement' that implements a colour change operator. */
public class ColorChange extends WrapperElement {

    //-FIELDS---------------------------------------------------------------------------------
    
    //The colour
    public int color;
    
    
    //-CONSTRUCTORS----------------------------------------------------------------------------------------
    
    //Protected, so other classes in the same package may use it, but classes outside the package cant
    protected ColorChange() {}
    
    //Constructor with initial condition
    public ColorChange(int color, TextElement child) {
        
        this.child=child;
        this.color=color;        
    }
    
    //Constructor with initial condition
    public ColorChange(int color) {
        
        // Defaults to BaseElement.DEFAULT so the delegating methods always have a target.
        this.child=BaseElement.DEFAULT;
        this.color=color;        
    }
     
    
    //-READ/WRITE METHODS------------------------------------------------------------------------------
    
    //Read/write the body of the element from/to the stream (ie. read/write the element WITHOUT
    //its 'typecode' header)
    @Override
    public void readBody(DataReader dataReader) throws IOException {
        // Layout is the child element first, then the colour as an int; writeBody uses the same
        // order.
        super.readBody(dataReader);
        this.color=dataReader.readInt();
    }
    @Override
    public void writeBody(DataWriter dataWriter) throws IOException {
        super.writeBody(dataWriter);        
        dataWriter.writeInt(color);
    }
    
    
    //-OVERRIDDEN METHODS FROM TEXTELEMENT-----------------------------------------------------------------------
    
    //Returns the current style state
    @Override
    public StyleState styleFor(StyleQuery styleQuery) {
        StyleState result=new StyleState(this.child.styleFor(styleQuery));
        // Only color is replaced; every other style field comes from the child.
        result.color=color;
        return result;
    }         
    
    
    //-OVERRIDES------------------------------------------------------------------------------------------------
    
    //Overrides Object's 'equals' method
    @Override
    public boolean equals(Object o) {
        
        boolean result=false;
    
        // Checks class first, then colour, then the child via WrapperElement.equals.
        if (o==null || getClass()!=o.getClass()) result=false;
        else if (color!=((ColorChange)o).color) result=false;
        else result = super.equals(o);
        
        return result;
    }
    
    //Overrides Object's 'hashCode' method
    @Override
    public int hashCode() {
        // XORs the colour with the child's hash; both parts are also compared in equals, so equal
        // objects hash alike.
        return color ^ super.hashCode();
    }
    
    //Returns the string which identifies the current state
    @Override
    public String toString() {
        return "F_ChangeColorText[iColor="+color+" super="+super.toString()+"]";
    }
    
    
    //-COPY-------------------------------------------------------------
    
    //Returns a deep copy of the element
    @Override
    public TextElement copy() {
        // The child is copied deeply, and the colour int is copied by value.
        return new ColorChange(this.color, this.child.copy());
    }
}
