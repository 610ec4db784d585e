/*
 * Builds three style states: plain, link made from a blank state, and active link made from link
 * with only its colour changed here.
 */
package unnamed;

/**
 * The style sheet used until another is set: black text, blue underlined links and a red
 * underlined active link.
 */
public class DefaultStyle extends StyleQuery {

    public DefaultStyle() {
        StyleState link = new StyleState();
        link.color = 0x0000FF;
        link.underline = 1;
        StyleState activeLink = new StyleState(link);
        activeLink.color = 0xFF0000;
        states = new StyleState[] {new StyleState(), link, activeLink};
    }
}
