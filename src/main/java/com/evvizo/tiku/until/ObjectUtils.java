package com.evvizo.tiku.until;

public class ObjectUtils {

    private ObjectUtils() {
        // Static-only helper; instantiating it, even through reflection, fails.
        throw new AssertionError();
    }

    /**
     * 判断是否相等 null安全
     */
    public static boolean isEqual(Object l, Object r){
        // The reference check first covers both null and the same object without calling equals.
        return (l == r) || (l == null ? r == null : l.equals(r));
    }

    /**
     * 转化成String,null安全
     * @param object the object to convert
     */
    public static String asString(Object object) {
        if (object == null) {
            return "";
        }
        else if (object instanceof String){
            return (String) object;
        } else {
            return object.toString();
        }
    }

    /**
     * 类型转换
     * @param primitives an array of primitive long values
     * @return a corresponding array of Long objects
     */
    public static Long[] toLongObjects(long[] primitives) {
        Long[] longs = new Long[primitives.length];
        for (int i = 0; i < primitives.length; ++i) {
            longs[i] = primitives[i];
        }
        return longs;
    }

    /**
     * 类型转换
     * @param objects an array of Long objects to convert
     * @return a corresponding array of long values
     */
    public static long[] toPrimitiveLongs(Long[] objects) {
        long[] longs = new long[objects.length];
        for (int i = 0; i < objects.length; ++i) {
            longs[i] = objects[i];
        }
        return longs;
    }

    /**
     * 类型转换
     * @param primitives an array of primitive int values
     * @return a corresponding array of Integer objects
     */
    public static Integer[] toIntegerObjects(int[] primitives) {
        Integer[] integers = new Integer[primitives.length];
        for (int i = 0; i < primitives.length; ++i) {
            integers[i] = primitives[i];
        }
        return integers;
    }

    /**
     * 类型转换
     * @param objects an array of Integer objects to convert
     * @return a corresponding array of int values
     */
    public static int[] toPrimitiveInts(Integer[] objects) {
        int[] ints = new int[objects.length];
        for (int i = 0; i < objects.length; ++i) {
            ints[i] = objects[i];
        }
        return ints;
    }

    /**
     * 泛型比较
     */
    public static <V>int compareNullSafe(V lhs, V rhs) {
        if (lhs == null) {
            return rhs == null ? 0 : -1;
        } else if (rhs == null) {
            return 1;
        } else {
            //noinspection unchecked
            return ((Comparable)lhs).compareTo(rhs);
        }
    }

}
