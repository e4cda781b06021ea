package library;

import java.lang.reflect.Array;

/**
 * Util class to simulate Arrays class.
 */
public class Arrays2 {

    /** Copies given array into a new one */
    public static <T> T[] copyOf(T[] original, int newLength) {
        return copyOf(original, newLength, (Class<? extends T[]>) original.getClass());
    }

    /** Copies given array into a new one */
    public static <T,U> T[] copyOf(U[] original, int newLength, Class<? extends T[]> newType) {
        // When the target type is Object[], the array is built directly instead of through
        // reflection on the component type.
        T[] copy = ((Object) newType == (Object) Object[].class)
                ? (T[]) new Object[newLength]
                : (T[]) Array.newInstance(newType.getComponentType(), newLength);
        // Copies at most newLength elements. Longer targets keep null or zero tails, e.g. length 3
        // to 5 leaves two trailing nulls.
        System.arraycopy(original, 0, copy, 0, Math.min(original.length, newLength));
        return copy;
    }

    /**
     * Primitive overload, since a byte[] cannot pass through the generic T[] version.
     */
    public static byte[] copyOf(byte[] original, int newLength) {
        byte[] copy = new byte[newLength];
        System.arraycopy(original, 0, copy, 0, Math.min(original.length, newLength));
        return copy;
    }
}
