/*
 * Checks the rich-text element tree: writing and reading it back, tag parsing into the next style
 * state, link wrapping, click handling, and style lookup through a style sheet. Elements wrap one
 * another, as in an align change around a colour change around a link around a style state.
 * readElement rebuilds the tree from leading type codes, and applyTag returns the element that
 * follows a tag, or null for an unknown tag. The active link is static state, set by activateLink
 * and cleared by TextLink.clearActiveLink.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextElementTest {

    private static DataReader readerOf(byte[] bytes) {
        return new DataReader(new ByteArrayInputStream(bytes), Settings2.getDefault());
    }

    private static ScriptText script(String text) {
        ScriptText script = new ScriptText();
        script.text = text;
        return script;
    }

    private static StyleState apply(TextElement previous, String tag) {
        // Style tags applied to a plain state yield a new StyleState, so the cast holds for every
        // tag passed here.
        return (StyleState) TextElement.applyTag(previous, null, new TagToken(tag));
    }

    @Test
    public void styledTreeReadsBackEqual() throws IOException {
        StyleState bold = new StyleState();
        bold.bold = 1;
        bold.color = 0x123456;
        TextElement[] elements = {
            new AlignChange((byte) 2, new ColorChange(0xFF0000, new TextLink(bold, "page1"))),
            // same href, another child: must not come back as the link above
            new TextLink(BaseElement.plainLink, "page1"),
            new ScriptLink(new ColorChange(7), "page2", script("go()")),
            BaseElement.DEFAULT,
        };
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataWriter writer = new DataWriter(bytes, Settings2.getDefault());
        // Elements are written back to back and read in the same order, each read taking exactly
        // what its write produced.
        for (TextElement element : elements) element.writeElement(writer);

        DataReader reader = readerOf(bytes.toByteArray());
        TextElement[] read = new TextElement[elements.length];
        for (int i = 0; i < read.length; i++) read[i] = TextElement.readElement(reader);
        for (int i = 0; i < read.length; i++) assertEquals(elements[i], read[i]);
        // The second link's child comes back as plainLink, not as the bold state of the first link
        // with the same href.
        assertEquals(BaseElement.plainLink, ((TextLink) read[1]).child);
    }

    @Test
    public void wrapperOfNoElementAndUnknownCodesRead() throws IOException {
        // align wrapper whose child is code 15 (no element), then colour wrapper, then code 9
        AlignChange align = (AlignChange) TextElement.readElement(readerOf(new byte[] {5, 15, 1}));
        assertNull(align.child);
        assertEquals(1, align.align);
        // The four bytes after the child are read as the colour.
        ColorChange color = (ColorChange) TextElement.readElement(readerOf(new byte[] {6, 15, 0, 0, 0, 3}));
        assertNull(color.child);
        // An unknown code reads as null instead of throwing.
        assertNull(TextElement.readElement(readerOf(new byte[] {9})));
    }

    @Test
    public void tagsGiveTheNextStyleState() {
        StyleState s = apply(new StyleState(), "<font color=\"#00FF00\" size=\"5\">");
        assertEquals(0x00FF00, s.color);
        assertEquals(5, s.size);
        // Closing the font resets the colour to 0, the state's default, not to the colour in use
        // before the tag.
        assertEquals(0, apply(s, "</font>").color);
        // Values are taken with or without quotes; right gives 1, center 2 and left 0.
        assertEquals(1, apply(s, "<p align=\"right\">").align);
        assertEquals(2, apply(s, "<p align=center>").align);
        StyleState centered = apply(s, "<p align=center>");
        assertEquals(0, apply(centered, "<p align=\"left\">").align);
        assertEquals(0, apply(centered, "</p>").align);
        // Bold counts nesting depth: two opening tags give 2, and one closing tag brings it back
        // to 1.
        StyleState b = apply(apply(s, "<b>"), "<b>");
        assertEquals(2, b.bold);
        assertEquals(1, apply(b, "</b>").bold);
        assertEquals(1, apply(s, "<i>").italic);
        assertEquals(0, apply(apply(s, "<i>"), "</i>").italic);
        assertEquals(1, apply(s, "<u>").underline);
        assertEquals(0, apply(apply(s, "<u>"), "</u>").underline);
        // A tag with no meaning here yields null.
        assertNull(TextElement.applyTag(s, null, new TagToken("<blink>")));
    }

    @Test
    public void linksWrapTheStateUntilClosed() {
        StyleState s = new StyleState();
        TextLink link = (TextLink) TextElement.applyTag(s, null, new TagToken("<a href='next'>"));
        assertEquals("next", link.href);
        // The link wraps the state that was current, without changing it.
        assertEquals(s, link.child);
        // a style tag inside the link keeps the link, a script link keeps its script
        TextLink inner = (TextLink) TextElement.applyTag(link, null, new TagToken("<b>"));
        assertEquals("next", inner.href);
        assertEquals(1, ((StyleState) inner.child).bold);
        ScriptText go = script("go()");
        ScriptLink scripted = (ScriptLink) TextElement.applyTag(new ScriptLink(s, "x", go), null, new TagToken("<i>"));
        assertSame(go, scripted.script);
        // Closing the link unwraps it to a plain StyleState.
        assertEquals(StyleState.class, TextElement.applyTag(inner, null, new TagToken("</a>")).getClass());
    }

    @Test
    public void clickedLinkQueuesOpenLinkWithItsAddress() {
        // Link clicks go through the browser, so a fresh Browser instance is installed before the
        // click.
        Browser.instance = new Browser();
        Event click = new Event();
        // The colour wrapper hands the click on to the link inside it, which queues one openLink
        // event on the click.
        new ColorChange(3, new TextLink(BaseElement.DEFAULT, "http://host/page")).applyTo(click);
        assertEquals(1, click.queue.size());
        Event open = click.queue.get(0);
        assertEquals(EventCodes.linkTarget, open.target);
        assertEquals(EventCodes.openLink, open.type);
        assertEquals(new StringValue("http://host/page"), open.operand);
    }

    @Test
    public void clickedScriptLinkRunsItsScript() {
        final Event[] ran = new Event[1];
        Event click = new Event();
        // A script link runs its script with the click event itself and queues nothing.
        new ScriptLink(BaseElement.DEFAULT, "x", event -> ran[0] = event).applyTo(click);
        assertSame(click, ran[0]);
        assertTrue(click.queue.isEmpty());
    }

    @Test
    public void styleComesFromTheSheetAndTheWrappers() {
        StyleQuery sheet = new DefaultStyle();
        TextLink link = new TextLink(BaseElement.DEFAULT, "a");
        TextElement text = new AlignChange((byte) 1, link);
        // A link takes its colour from the sheet's LINK state, while the align wrapper adds align
        // 1.
        assertEquals(sheet.states[StyleQuery.LINK].color, text.styleFor(sheet).color);
        assertEquals(1, text.styleFor(sheet).align);
        assertSame(link, text.linkFor(sheet));
        // Activating the link is static state, so it affects every element wrapping that link.
        link.activateLink();
        assertTrue(text.isActiveLink());
        assertEquals(sheet.states[StyleQuery.ACTIVE_LINK].color, text.styleFor(sheet).color);
        // The active link is cleared so the colour returns to the non-active one and no later test
        // sees an active link.
        TextLink.clearActiveLink();
        assertNotEquals(sheet.states[StyleQuery.ACTIVE_LINK].color, text.styleFor(sheet).color);
    }
}
