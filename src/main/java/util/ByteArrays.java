package util;

public class ByteArrays {

    public static final byte[] EMPTY = new byte[0];
}
