package unnamed;

import java.io.IOException;

/* A subclass of 'TextLink' that implements a text element
 * that contains a link where a script is being run. */
public class ScriptLink extends TextLink {

    //-FIELDS---------------------------------------------------------------------------------
    
    //The script associated with the link
    public ScriptContent script=null;
    
    //-CONSTRUCTORS-----------------------------------------------------------------------------------------
    
    //Package protected
    ScriptLink() {}
    
    //Constructor; initializes properties
    public ScriptLink(TextElement child, String href, ScriptContent script) {
        
        this.child=child;
        this.href=href;
        this.script=script;        
    }    
    
    
    //-READ/WRITE METHODS-----------------------------------------------------------------------------------------
    
    //Read/write the body of this element from/to the stream (ie. read/write the element WITHOUT
    //its 'typecode' header)
    @Override
    public void readBody(DataReader dataReader) throws IOException {
        // Layout is the TextLink body (child, then href) followed by the script; reading always
        // creates a ScriptText.
        super.readBody(dataReader);        
        this.script = new ScriptText();
        ((ScriptText)this.script).readFrom(dataReader);
    }
    @Override
    public void writeBody(DataWriter dataWriter) throws IOException {
        // script must be a non-null ScriptText; any other ScriptContent throws ClassCastException
        // here.
        super.writeBody(dataWriter);        
        ((ScriptText)this.script).writeTo(dataWriter);
    }
    
    
    //-OVERRIDDEN METHODS FROM TEXTELEMENT-----------------------------------------------------------------------------    

    //Applies the the script associated with the link
    @Override
    public void applyTo(Event event) {
        // Runs the script instead of the TextLink behaviour that opens href; a null script throws
        // NullPointerException.
        this.script.run(event);
    }
    
    
    //-OVERRIDES--------------------------------------------------------------------------------------------
        
    //Overrides Object's 'equals' method
    @Override
    public boolean equals(Object o) {    
        
        boolean result=false;
        
        if (o!=null && getClass()==o.getClass()) {         
            
            ScriptLink sl=(ScriptLink)o;
            
            // href and script are compared null-safely, the child in super.equals.
            result=( 
                (this.href==null ? sl.href==null : this.href.equals(sl.href)) &&
                (this.activeLink==null ? this.activeLink==null : this.activeLink.equals(activeLink)) && 
                (this.script==null ? sl.script==null : this.script.equals(sl.script)) &&
                super.equals(o)
                   
            );
            
        }
        
        return result;
    }
    
    //Overrides Object's 'hashCode' method
    @Override
    public int hashCode() {
        int result = super.hashCode();

        // The script's hash is folded into the inherited TextLink hash.
        if (this.script != null) result = result ^ this.script.hashCode();
        
        return result;
    }
    
    //Returns the string which identifies the current state
    @Override
    public String toString() {
        return "F_LinkScript[sLink="+this.href+" super="+super.toString()+"]";
    }
    
    
    //-COPY-------------------------------------------------------------
    
    //Returns a deep copy of the element
    @Override
    public TextElement copy() {
        // The child is copied deeply, but the script reference is shared between the original and
        // the copy.
        return new ScriptLink(this.child.copy(), this.href, script);
    }
}
