package unnamed;

import java.io.IOException;

/* A subclass of 'WrapperElement' that implements plain text links. */
public class TextLink extends WrapperElement {

    //-FIELDS---------------------------------------------------------------------------------
    
    //The href
    public String href=null;
    

    //The href of the currently active link
    public static String activeLink;
    
    
    //-CONSTRUCTORS----------------------------------------------------------------------------------------
    
    //Protected, so other classes in the same package may use it, but classes outside the package cant
    protected TextLink() {}
    
    //Constructor that initializes properties
    public TextLink(TextElement child, String href) {        
        // activeLink is static: there is one active href for the whole process, set by
        // activateLink and cleared by clearActiveLink.
        this.child=child;
        this.href=href;        
    }
    

    //-READ/WRITE METHODS-----------------------------------------------------------------------------------------
    
    //Read/write the body of the element from/to the stream (ie. read/write the element WITHOUT
    //its 'typecode' header)
    @Override
    public void readBody(DataReader dataReader) throws IOException {
        // Layout is the child element first, then href as a string; writeBody uses the same order.
        super.readBody(dataReader);        
        this.href=dataReader.readString();
    }
    @Override
    public void writeBody(DataWriter dataWriter) throws IOException {
        super.writeBody(dataWriter);        
        dataWriter.writeString(this.href);
    }
    
    
    //-OVERRIDDEN METHODS FROM TEXTELEMENT------------------------------------------------------------
    
    //Returns the style state for the link
    @Override
    public StyleState styleFor(StyleQuery styleQuery) {        
        // The child's own style is ignored: the link uses the plain-link style, or the active
        // style when its href matches.
        StyleState result=BaseElement.plainLink.styleFor(styleQuery);        
        // href must be non-null while activeLink is set, or equalsIgnoreCase throws
        // NullPointerException.
        if (activeLink!=null && href.equalsIgnoreCase(activeLink))         
            result=BaseElement.activeLinkStyle.styleFor(styleQuery);        
        return result;
    }
    
    //Returns the next text link on the stack
    @Override
    public TextLink linkFor(StyleQuery styleQuery) {        
        // Returns itself, which stops the delegation down the wrapper chain.
        return this;
    }
    
    //Returns TRUE if the link is an active link
    @Override
    public boolean isActiveLink() {        
        // The match ignores case; a null href is never active.
        return (href!=null && activeLink!=null && href.equalsIgnoreCase(activeLink));        
    }
    
    //Applies the link
    @Override
    public void applyTo(Event event) {
        
        // The browser is notified first; the link itself is loaded later, when the queued openLink
        // event carrying href is processed.
        Browser.instance.onLinkActivated();
        
        //Load the link
        event.queue.add( new Event( event, EventCodes.linkTarget, EventCodes.openLink, new StringValue(href) ) );
    }      
    
    //Returns TRUE if the link will be visible
    @Override
    public boolean isVisible(boolean bViewVisited) {        
        // A null href is never visible; the active link is hidden unless bViewVisited is true.
        return (href!=null && (bViewVisited || !isActiveLink()));         
    }
    

    //-ACTIVE LINK AND COPY-------------------------------------------------------------
    
    //Clears the active link
    public static void clearActiveLink() {
        activeLink=null;
    }
    
    //Activates the link
    public void activateLink() {
        // Replaces any previously active link across all instances.
        activeLink=href;
    }
    
    //Returns a deep copy of the element
    @Override
    public TextElement copy() {
        // The child is copied deeply; the href string is shared, since strings are immutable.
        return new TextLink(this.child.copy(), this.href);
    }
    
    //-OVERRIDES----------------------------------------------------------------------------------------
    
    //Overrides Object's 'equals' method
    @Override
    public boolean equals(Object o) {    
    
        boolean result=false;
        
        if (o!=null && getClass()==o.getClass()) {
            
            TextLink sl=(TextLink)o;
            
            result = ( (this.href==null ? sl.href==null : this.href.equals(sl.href)) &&
                        (this.activeLink==null ? sl.activeLink==null : this.activeLink.equals(activeLink)) &&
                        super.equals(o) );
            
        }
        
        return result;
    }
    
    //Overrides Object's 'hashCode' method
    @Override
    public int hashCode() {
        
        // The child plays no part in the hash, only in equals. Because activeLink is static, every link's hash
        // changes whenever the active link changes.
        int result=0;
        
        if (this.href!=null)
            result = result ^ this.href.hashCode();
        
        if (activeLink!=null)
            result = result ^ this.activeLink.hashCode();
        
        return result;
    }
    
    //Returns the string which identifies the current state
    @Override
    public String toString() {
        return "F_LinkText[sLink="+this.href+" super="+super.toString()+"]";
    }    
    
}
