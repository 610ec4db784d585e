package unnamed;

import java.io.IOException;

/* An element that wraps another element. Subclasses include
 * 'AlignChange', 'ColorChange', 'TextLink', and 'ScriptLink'. */
public abstract class WrapperElement extends TextElement {

    //-FIELDS---------------------------------------------------------------------------------
    
    //The element this wraps
    public TextElement child;

    
    //-READ/WRITE METHODS-----------------------------------------------------------------------------------------    
    
    //Read/write the body of this element from/to the stream (ie. read/write the element WITHOUT
    //its 'typecode' header)
    @Override
    public void readBody(DataReader dataReader) throws IOException {
        // child is null when the stream holds code 15 or an unknown code.
        this.child=TextElement.readElement(dataReader);
    }
    @Override
    public void writeBody(DataWriter dataWriter) throws IOException {
        // child must be non-null here, or this throws NullPointerException.
        child.writeElement(dataWriter);
    }
       
    
    //-METHODS OVERRIDDEN FROM 'TEXTELEMENT'-----------------------------------------------------------------------------
    
    //Returns the next text link on the stack
    @Override
    public TextLink linkFor(StyleQuery styleQuery) {
        // Every delegating method below requires a non-null child.
        return this.child.linkFor(styleQuery);
    }
    
    //Applies the element's operator to the event
    @Override
    public void applyTo(Event event) {
        this.child.applyTo(event);
    }
    
    //Returns TRUE if the element is part of an active text link
    @Override
    public boolean isActiveLink() {
        return this.child.isActiveLink();
    }
    
    //Returns TRUE if the element will be visible, by viewing state
    @Override
    public boolean isVisible(boolean bViewVisited) {
        return this.child.isVisible(bViewVisited);
    }
    
    
    //-METHODS TO OVERRIDE OBJECT---------------------------------------------------------------------------
    
    //Overrides Object's 'equals' method
    @Override
    public boolean equals(Object o) {
        
        boolean result=false;
        
        if (o != null && getClass() == o.getClass()) {
            WrapperElement e=(WrapperElement)o;
            
            // Identical children, including two nulls, count as equal.
            result=(this.child==e.child ||
                    (this.child!=null && this.child.equals(e.child)));
        }
        
        return result;        
    }
    
    //Overrides Object's 'hashCode' method
    @Override
    public int hashCode() {
    
        // A null child gets a fixed hash, so two wrappers with null children hash alike, matching
        // equals.
        int result=0x00FFFFFF;
        
        if (this.child!=null) result=this.child.hashCode();
        
        return result;
    }
    
    
    //-OVERRIDES-------------------------------------------------------------------------------------------
    
    //Returns the string which identifies the current state
    @Override
    public String toString() {
        return "FA_MainChange[fc="+this.child+"]";
    }
    
}
