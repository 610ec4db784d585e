/*
 * Splits one tag's text into a name and a table of attributes keyed in lower case, for case-blind
 * lookups.
 */
package unnamed;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A markup tag, such as <font color="#FF0000"> or </b>: its name and attributes. hasAttribute
 * remembers the value it found, which getAttributeValue and attributeValueIs then use.
 */
public class TagToken {

    private static final Pattern ATTRIBUTE =
        Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    private final String name;
    private final Hashtable<String, String> attributes = new Hashtable<String, String>();
    private String value;

    /** Takes the tag's text, with or without its angle brackets. */
    public TagToken(String tag) {
        // For the text </b> the name becomes /b, so a closing tag's name keeps its slash.
        tag = tag.replaceAll("^\\s*<|>\\s*$", "").trim();
        // The name ends only at a space; a tab or newline after it becomes part of the name.
        int end = tag.indexOf(' ');
        name = end < 0 ? tag : tag.substring(0, end);
        Matcher m = ATTRIBUTE.matcher(tag.substring(name.length()));
        while (m.find()) {
            // Values may be double-quoted, single-quoted or bare up to whitespace; an attribute
            // with no = is skipped, and a repeated name keeps its last value.
            String v = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
            attributes.put(m.group(1).toLowerCase(), v);
        }
    }

    public boolean isTag(String tagName) {
        return name.equalsIgnoreCase(tagName);
    }

    public boolean hasAttribute(String attributeName) {
        // A missing name sets value to null, clearing what an earlier call found.
        value = attributes.get(attributeName.toLowerCase());
        return value != null;
    }

    public String getAttributeValue() {
        return value;
    }

    public boolean attributeValueIs(String s) {
        return value != null && value.equalsIgnoreCase(s);
    }
}
