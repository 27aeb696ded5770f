package com.cloud.reset;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Stand-in for the cloud server that takes app password reset requests. A reset code (as its QR
 * code holds it) is "PAYLOAD:CHECKSUM", the checksum being the CRC32 of the payload in lower-case
 * hex; the server accepts only a code whose checksum matches.
 */
public class PasswordResetServer {
    public static final int OK = 1;
    public static final int MALFORMED = 2;
    public static final int BAD_CHECKSUM = 3;

    public static int requestReset(String code, String platform) {
        int colon = code == null ? -1 : code.lastIndexOf(':');
        if (colon <= 0 || platform == null || platform.isEmpty()) {
            return MALFORMED;
        }
        CRC32 crc = new CRC32();
        crc.update(code.substring(0, colon).getBytes(StandardCharsets.UTF_8));
        return Long.toHexString(crc.getValue()).equals(code.substring(colon + 1)) ? OK : BAD_CHECKSUM;
    }
}
