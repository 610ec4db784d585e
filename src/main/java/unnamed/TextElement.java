package unnamed;

import java.io.IOException;

/* Abstract representation of a text element
 * ('StyleState', 'AlignChange', 'ColorChange', 'TextLink', 'ScriptLink', etc.). */
public abstract class TextElement implements StreamVisitor {
    
    //-FIELDS---------------------------------------------------------------------------------
    
    //Recently read elements, most recent first
    private static final CacheEntry[] cache = new CacheEntry[20];
        
    
    //-READ ELEMENT----------------------------------------------------------------------------------------
        
    //Reads an element off the stream
    public static TextElement readElement(DataReader dataReader) throws IOException {
        
        TextElement element=null;
                
        // A type-code byte comes before every body; these codes must match the ones written by
        // writeElement.
        byte elementType=dataReader.readByte();
                
        switch (elementType) { //read a body, according to the type
        
            case 1: { //base
                element = new BaseElement();
                break;
            }
            case 2: { //link with script
                element = new ScriptLink();
                break;
            }
            case 3: { //link
                element = new TextLink();
                break;
            }
            case 4: { //style
                element = new StyleState();
                break;
            }
            case 5: { //align
                element = new AlignChange();
                break;
            }
            case 6: { //color change
                element = new ColorChange();
                break;
            }
            // Code 15 and unknown codes return null without reading a body, so only the type byte
            // is consumed.
            case 15: { //no element
                return element;                
            }
            default: {
                Debug.log("ST_Main","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd("+ (int)elementType +")");
                return element;                        
            }
        }
             
        //Read the body
        element.readBody(dataReader);
        
        //Load from the cache                
        boolean foundInCache=false;
        // Static and shared by every read, so equal elements decode to one shared instance;
        // mutating a returned element changes it for every holder. Children were already run
        // through the cache during readBody.
        for (int cacheIndex=0; cacheIndex < cache.length; cacheIndex++) { //iterate through all cache entries
        
            CacheEntry cacheEntry=cache[cacheIndex];
            
            // The stored hash is compared first as a cheap filter; equals then confirms the match.
            if (cacheEntry!=null &&
                element.hashCode() == cacheEntry.hash &&
                element.equals(cacheEntry.element))
            {
                foundInCache=true;
                // Move to front: entries 0..cacheIndex-1 shift down by one, overwriting the hit's
                // old slot.
                for(int i=cacheIndex; i>0; --i) //shift the entries before it back by one
                    cache[i]=cache[i-1];
                cache[0]=cacheEntry; //element is first in cache                    
                // The freshly read element is discarded in favour of the cached instance.
                element=cacheEntry.element; //use the cached version of the element
                break;
            }
        }
        
        if (!foundInCache) { //put the element at the front of the cache                                
            // On a miss the last of the 20 entries drops out, so the least recently read element
            // is evicted.
            for(int i=cache.length-1; i>0; --i)
                cache[i]=cache[i-1];
            cache[0]=new CacheEntry(element);
        }
        
        return element;
    }
    
    //Writes an element to the stream
    public void writeElement(DataWriter dataWriter) throws IOException {
        // ScriptLink extends TextLink, so it must be tested before TextLink; otherwise it would be
        // written as code 3 and lose its script.
        if (this instanceof BaseElement) {
            dataWriter.writeByte(1);
        }
        else if (this instanceof ScriptLink) {
            dataWriter.writeByte(2);
        }
        else if (this instanceof TextLink) {
            dataWriter.writeByte(3);
        }
        else if (this instanceof StyleState) {
            dataWriter.writeByte(4);
        }
        else if (this instanceof AlignChange) {
            dataWriter.writeByte(5);
        }
        else if (this instanceof ColorChange) {
            dataWriter.writeByte(6);
        }
        else {
            // Any other subclass is written as code 15 with no body and reads back as null.
            dataWriter.writeByte(15);
            return;
        }

        this.writeBody(dataWriter);
    }
    
    
    //-APPLY CHANGES TO CURRENT STATE--------------------------------------------------------------------------------------
    
    //Applies a seperate tag to the passed in state, according to the specified tag
    public static TextElement applyTag(TextElement previousState, RenderContext renderContext, TagToken tagToken) { 
        
        //Core test: If the previous state was a TextLink, is it INTERRUPTING the style of any current link?
        TextElement prevstyled=previousState;
        
        while (prevstyled instanceof TextLink) prevstyled=((TextLink)prevstyled).child;            
        
        //prevstyled = previous styled element
        if (!(prevstyled instanceof StyleState)) { //if it is not a style state, start from a default one
            // If no StyleState lies under the links, defaults are used.
            prevstyled=new StyleState();
        }
        
        StyleState pstate=(StyleState)prevstyled; //previous state            
        // A fresh state is built so the previous state is never modified.
        StyleState cstate=new StyleState(); //current state
        
        //Create the current state based on the previous state        
        cstate.align=pstate.align;
        cstate.size=pstate.size;
        cstate.color=pstate.color;
        cstate.bold=pstate.bold;
        cstate.italic=pstate.italic;
        cstate.underline=pstate.underline;
        
        boolean isPreviousElemIsStyled = true; //if the previous element is 'styled'
        
        if (tagToken.isTag("font")) {
            isPreviousElemIsStyled = true;
            //Attribute: 'color' -------------------------------------------------------------------
            if (tagToken.hasAttribute("color")) {
                cstate.color=ColorParser.parse(tagToken.getAttributeValue());
            }
            if (tagToken.hasAttribute("size")) {
                cstate.size = (byte)(tagToken.getAttributeValue().charAt(0) - '0');
            }
        }
        else if (tagToken.isTag("/font")) {
            isPreviousElemIsStyled = true;
            
            // Closing font resets the colour to 0 rather than restoring the enclosing colour.
            cstate.color=0;
        }
        else if (tagToken.isTag("p")) {
            isPreviousElemIsStyled = true;
            //Attribute: 'align'-------------------------------------------------------------------
            if (tagToken.hasAttribute("align")) {
                if (tagToken.attributeValueIs("right")) {
                    // Alignment codes here: left is 0, right is 1, center is 2.
                    cstate.align=1;
                }
                else if (tagToken.attributeValueIs("center")) {
                    cstate.align=2;
                }
                else if (tagToken.attributeValueIs("left")) {
                    cstate.align=0;
                }
            }
        }
        else if (tagToken.isTag("/p")) {
            isPreviousElemIsStyled = true;
            // Closing p resets alignment to 0.
            cstate.align=0;
        }
        else if (tagToken.isTag("b")) {
            isPreviousElemIsStyled = true;
            // bold, italic and underline are counters, so nested opens need matching closes:
            // <b><b></b> still has count 1. The decrement is not clamped here.
            ++cstate.bold;
        }        
        else if (tagToken.isTag("/b")) {
            isPreviousElemIsStyled = true;
            --cstate.bold;
        }
        else if (tagToken.isTag("i")) {
            isPreviousElemIsStyled = true;
            ++cstate.italic;
        }
        else if (tagToken.isTag("/i")) {
            isPreviousElemIsStyled = true;
            --cstate.italic;
        }
        else if (tagToken.isTag("u")) {
            isPreviousElemIsStyled = true;
            ++cstate.underline;
        }
        else if (tagToken.isTag("/u")) {
            isPreviousElemIsStyled = true;
            --cstate.underline;
        }
        else if (tagToken.isTag("a")) {
            if (tagToken.hasAttribute("href")) {
                // The new link wraps the current state; an a tag without href falls through and
                // keeps the previous link, if any.
                return new TextLink(cstate, tagToken.getAttributeValue());
            }
        }
        else if (tagToken.isTag("/a")) {
            // Clearing the flag makes the result the bare state, which ends any enclosing link.
            isPreviousElemIsStyled = false;
        }
        else {
            // Unrecognised tags return null, so callers must check for it.
            return null;
        }
        
        //Put the state into a link if needed (ie. the previous state contained a link, so
        //the link has been interupted; a script link keeps its script
        if (isPreviousElemIsStyled && previousState instanceof ScriptLink)
             return new ScriptLink(cstate, ((TextLink)previousState).href, ((ScriptLink)previousState).script);
        else if (isPreviousElemIsStyled && previousState instanceof TextLink)            
             return new TextLink(cstate, ((TextLink)previousState).href);
        else return cstate;
    }       
    
        
    //-METHODS THAT SUBCLASSES OF 'TEXTELEMENT' MUST IMPLEMENT----------------------------------------
    
    public abstract StyleState styleFor(StyleQuery styleQuery);
    public abstract void applyTo(Event event);    
    public abstract boolean isActiveLink();
    public abstract TextLink linkFor(StyleQuery styleQuery);
    
    //Read/write the body of the element from/to the stream (ie. read/write the element WITHOUT
    //its 'typecode' header)
    public abstract void readBody(DataReader dataReader) throws IOException;
    /**
     * Must write exactly what readBody reads, in the same order.
     */
    public abstract void writeBody(DataWriter dataWriter) throws IOException;
    
    //Returns a deep copy of the element
    public abstract TextElement copy();
    
            
    //-METHODS OVERRIDDEN FROM 'STREAMVISITOR'-----------------------------
            
    //Only logs an error; elements are read/written with 'readElement'/'writeElement'
    @Override
    public void read(DataReader dataReader) throws IOException {
        // Reading through StreamVisitor only logs; the value is left untouched.
        Debug.error(this, "\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd.2");
    }
    @Override
    public  void write(DataWriter dataWriter) throws IOException {
        Debug.error(this,"\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd.2");
    }
    
    //Returns TRUE if the text that wraps the element will be visible
    public abstract boolean isVisible(boolean bViewVisited);
    
    //An element of the read cache, with its hash
    private static class CacheEntry {
        final int hash;
        final TextElement element;
        
        CacheEntry(TextElement element) {
            this.hash=element.hashCode();
            this.element=element;
        }
    }
}
