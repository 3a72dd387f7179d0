/*
 * Maps a patch format to the patcher that handles it, falling back to UnsupportedPatcher.
 */
package patch.impl;

import com.teltadex.uka.patch.PatchFormat;
import patch.Patcher;
import patch.PatchFactory;

public final class PatcherFactory implements PatchFactory {

    @Override
    public Patcher create(Enum value) {
        // The raw PatchFactory makes the argument a plain Enum, so a value that is not a
        // PatchFormat fails this cast. The null check must come before the switch, which would
        // throw on null.
        PatchFormat format = (PatchFormat) value;
        if (format == null) {
            return new UnsupportedPatcher();
        }
        switch (format) {
            case TOTAL:
                return new ChannelPatcher();
            case BS:
                return new RandomAccessPatcher();
            case ARCHIVE:
                return new ArchivePatcher();
            case ARCHIVE_HDIFF:
                return new DelegatingPatcher();
            default:
                return new UnsupportedPatcher();
        }
    }
}
