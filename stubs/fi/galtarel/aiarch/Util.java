/*
 * Stand-in for the game framework's API (fi.galtarel.aiarch), which no registry serves:
 * only the members that Dalrorix calls. See README.md.
 */
package fi.galtarel.aiarch;

import java.util.Base64;
import java.util.BitSet;

public class Util {
    /** Base64 text of the bits' bytes. */
    public static String bitsToBase64(BitSet bits) {
        return Base64.getEncoder().encodeToString(bits.toByteArray());
    }
}
