package unnamed;

/** A Result that shows a text in the style of an element. */
public class ErrorResult implements Result {

    public final String text;
    public final TextElement element;

    public ErrorResult(String text, TextElement element) {
        this.text = text;
        this.element = element;
    }
}
