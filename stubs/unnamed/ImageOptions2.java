package unnamed;

/**
 * Stand-in for the image loader's request options; the loader here has a single behaviour, so
 * the default options carry nothing.
 */
public class ImageOptions2 {

    public static ImageOptions2 defaultOptions() {
        return new ImageOptions2();
    }
}
