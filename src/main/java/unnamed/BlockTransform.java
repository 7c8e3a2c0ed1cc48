package unnamed;

// A transform of one block from input into output.
interface BlockTransform {
    void transform(byte[] input, byte[] output);
}
