package textelement;

/**
 * One element of a paragraph in the text model: a word, an image, a control, a style entry or one
 * of the shared singletons below. id is given by the model to words and images, in insertion order.
 */
public class BookSelectListener {
    public static final BookSelectListener SPACE = new BookSelectListener();
    public static final BookSelectListener LINE_BREAK = new BookSelectListener();
    public static final BookSelectListener PAGE_BREAK = new BookSelectListener();
    /**
     * Fills the rest of a line with PageRenderer.FILL_TEXT.
     */
    public static final BookSelectListener FILL = new BookSelectListener();

    public int id;
}
