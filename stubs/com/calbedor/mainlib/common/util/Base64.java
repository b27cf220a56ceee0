// Stand-in for the host framework's Base64 (standard alphabet, no line breaks).
package com.calbedor.mainlib.common.util;

public class Base64 {

    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }
}
