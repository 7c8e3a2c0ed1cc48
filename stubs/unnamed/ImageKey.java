package unnamed;

/**
 * Stand-in for the image loader's cache signature: equal when made from the same text.
 */
public class ImageKey {

    private final String text;

    public ImageKey(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ImageKey && ((ImageKey) other).text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }
}
