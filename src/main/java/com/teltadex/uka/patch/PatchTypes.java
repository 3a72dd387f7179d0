/*
 * Two single-constant enums, each carrying a byte code; PatchMode can also map a byte back to its
 * mode.
 */
package com.teltadex.uka.patch;

public final class PatchTypes {

    public static enum DeflateMode {
        DEFAULT_DEFLATE((byte) 0x0);
        public final byte patchValue;

        DeflateMode(byte patchValue) {
            this.patchValue = patchValue;
        }
    }

    public static enum PatchMode {
        BSDIFF((byte) 0x0);
        public final byte patchValue;

        PatchMode(byte patchValue) {
            this.patchValue = patchValue;
        }

        /**
         * Only 0 maps to BSDIFF; any other byte returns null, so callers must handle an unknown
         * mode.
         */
        public static PatchMode fromValue(byte d) {
            switch (d) {
                case 0:
                    return BSDIFF;
                default:
                    return null;
            }
        }
    }
}
