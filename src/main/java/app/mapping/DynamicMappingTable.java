/*
 * Keeps a slot table in a memory-mapped file shared across processes, placing class names into
 * ranges of 33-byte slots. addServices and addActivities sort their component lists and record the
 * contiguous index range each group occupies, per process or per process and launch mode.
 * findOrInsert and removeEntry lock the file bytes of one range, scan its slots, and raise or
 * lower a per-slot reference count. synchronized guards threads in this process, and FileChannel
 * locks guard other processes. checkReset probes one-byte locks to see whether another process
 * uses the table, and zeroes it if none does.
 */
package app.mapping;

import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;

import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.plugin.apk.PluginTag;
import app.plugin.core.log.Logger;

/**
 * 维护动态映射表
 */

public final class DynamicMappingTable {
    public static final String TAG = PluginTag.wrapTag("DynamicMappingTable");
    /**
     * Must be set before checkReset, findOrInsert or removeEntry; every file lock is taken on this
     * channel.
     */
    public FileChannel channel = null;
    /**
     * clear, findOrInsert and removeEntry each set this buffer's position before reading or
     * writing through it.
     */
    public MappedByteBuffer buffer = null;
    /**
     * The first one-byte lock checkReset manages to take; it is kept rather than released, so
     * other processes see this one as a user.
     */
    public FileLock heldLock;
    /**
     * Number of one-byte lock positions, starting at file offset 0, that checkReset probes.
     */
    public int lockCount;


    /**
     * Once addActivities runs, this is sorted and its list indexes are the slot indexes that
     * activityRanges refers to.
     */
    public List<ActivityInfo> activities = new ArrayList<>();
    /**
     * 维护 Activity 的范围表
     */
    public Map<String, MappingRange> activityRanges = new HashMap<>();

    public List<ServiceInfo> services = new ArrayList<>();
    /**
     * 维护 Service 的范围表
     */
    public Map<String, MappingRange> serviceRanges = new HashMap<>();
    /**
     * Byte offset in the buffer and file where slot 0 begins; slot i starts at baseOffset + i *
     * 33.
     */
    public int baseOffset = 0;

    /**
     * Inclusive slot index range, where start is the first index of a group and end is its last.
     */
    public static final class MappingRange {
        public int start;
        public int end;
    }

    /**
     * Reads a zero-terminated name of at most 32 bytes using the platform default charset; a full
     * 32-byte name has no terminator.
     */
    private static String decodeName(byte[] table, int from) {
        int n = 0;
        while (n < 32 && table[from + n] != 0) {
            ++n;
        }
        return new String(table, from, n);
    }

    public final void clear() {
        if (buffer != null) {
            // Zeroes 32768 bytes from position 0, ignoring baseOffset, so every slot's count
            // becomes 0, which means empty; the buffer needs at least that capacity or put throws.
            byte[] old = new byte[32768];
            Arrays.fill(old, (byte) 0);
            ((Buffer) buffer).position(0);
            buffer.put(old);
        }
    }

    /**
     * 检查是否有进程在占用动态映射表，无则清空重置映射表
     */
    public final void checkReset() {
        boolean needReset = true;
        // If a position's lock cannot be taken, or tryLock throws (as it does for a range this
        // process already holds), another user is assumed and the reset is skipped.
        for (int i = 0; i < lockCount; ++i) {
            FileLock fileLock = null;
            try {
                fileLock = channel.tryLock(i, 1, false);
            } catch (Exception e) {
                // do nothing
            }
            if (fileLock == null) {
                needReset = false;
            } else {
                try {
                    // Only the first lock acquired is kept; releasing the rest leaves those
                    // positions free for other processes to take.
                    if (heldLock == null) {
                        heldLock = fileLock;
                    } else {
                        fileLock.release();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "lock mapping table fail: ", e);
                }
            }
        }
        Log.e(TAG, "is need reset: " + needReset);
        if (needReset) {
            clear();
        }
    }

    public final void addServices(List<ServiceInfo> serviceInfos) {
        services.addAll(serviceInfos);
        // Orders by process name, then class name, so each process's services sit next to each
        // other and their indexes form a single range.
        Collections.sort(services, new Comparator<ServiceInfo>() {
            @Override
            public int compare(final ServiceInfo o1, final ServiceInfo o2) {
                if (o1.processName.compareTo(o2.processName) > 0) {
                    return 1;
                } else if (o1.processName.compareTo(o2.processName) == 0) {
                    if (o1.name.compareTo(o2.name) > 0) {
                        return 1;
                    } else if (o1.name.compareTo(o2.name) == 0) {
                        return 0;
                    }
                }
                return -1;
            }
        });
        int index = 0;
        String process = null;
        // Example: sorted [a in p1, b in p1, c in p2] gives p1 = {0, 1} and p2 = {2, 2}. A
        // repeated call re-sorts the merged list and put replaces each range.
        for (ServiceInfo service : services) {
            if (!service.processName.equals(process)) {
                process = service.processName;
                MappingRange range = new MappingRange();
                // start is the first index of a process; end starts there and moves to each
                // following entry, so a single-service process has end equal to start.
                range.start = index;
                range.end = index;
                serviceRanges.put(process, range);
            } else {
                MappingRange range = serviceRanges.get(process);
                if (range != null) {
                    range.end = index;
                }
            }
            ++index;
        }
    }

    public final void addActivities(List<ActivityInfo> activities) {
        this.activities.addAll(activities);
        // Orders by process name, then launch mode, then class name, so each process and launch
        // mode pair forms one contiguous run.
        Collections.sort(this.activities, new Comparator<ActivityInfo>() {
            @Override
            public int compare(final ActivityInfo o1, final ActivityInfo o2) {
                if (o1.processName.compareTo(o2.processName) > 0) {
                    return 1;
                } else if (o1.processName.compareTo(o2.processName) == 0) {
                    if (o1.launchMode > o2.launchMode) {
                        return 1;
                    } else if (o1.launchMode == o2.launchMode) {
                        if (o1.name.compareTo(o2.name) > 0) {
                            return 1;
                        } else if (o1.name.compareTo(o2.name) == 0) {
                            return 0;
                        }
                    }
                }
                return -1;
            }
        });
        int index = 0;
        String process = null;
        for (ActivityInfo activity : this.activities) {
            // Example: two activities in process p with launchMode 0 and one with launchMode 1
            // give p_0 = {0, 1} and p_1 = {2, 2}.
            String key = activity.processName + "_" + activity.launchMode;
            if (!key.equals(process)) {
                process = key;
                MappingRange range = new MappingRange();
                range.start = index;
                range.end = index;
                activityRanges.put(process, range);
            } else {
                MappingRange range = activityRanges.get(process);
                if (range != null) {
                    range.end = index;
                }
            }
            ++index;
        }
    }

    /**
     * 查找某个 Key 在映射表中的位置，如果没有找到则插入，时间复杂度 BigO(n)
     * 每个槽位 33 字节：1 字节引用计数 + 32 字节类名
     */
    public final synchronized int findOrInsert(int key, MappingRange range, String className) {
        // key shifts the whole range by that many slots; the returned value is the slot index
        // without key added.
        if (range == null) {
            return -1;
        }
        if (className.getBytes().length > 32) {
            return -1;
        }
        // Rejects a range whose last slot, once shifted by key, would start past byte 32768.
        if ((range.end + key) * 33 > 32768) {
            return -1;
        }
        FileLock fileLock = null;
        try {
            // Bytes scanned: one 33-byte slot per index from start up to and including end.
            int len = (range.end - range.start + 1) * 33;
            int offset = baseOffset + (range.start + key) * 33;
            try {
                // Blocks until no other process holds an overlapping lock, so the scan and the
                // update below are atomic across processes for these slots.
                fileLock = channel.lock(offset, len, false);
                if (fileLock != null) {
                    ((Buffer) buffer).position(offset);
                    byte[] mappingTable = new byte[len];
                    buffer.get(mappingTable, 0, len);
                    // Ends as the index of a slot already holding className, or else the first
                    // empty slot seen. Example: for slots [empty, X, Y], Y gives start + 2 and Z
                    // gives start + 0.
                    int hasLoadOffset = -1;
                    for (int index = 0; index <= (range.end - range.start); ++index) {
                        if (mappingTable[33 * index] == 0) {
                            if (hasLoadOffset == -1) {
                                hasLoadOffset = range.start + index;
                            }
                        } else {
                            // Decodes up to 32 bytes, stopping at the first zero byte, so it
                            // equals className whatever the stored name's length.
                            String alByte = decodeName(mappingTable, 33 * index + 1);
                            if (className.equals(alByte)) {
                                hasLoadOffset = range.start + index;
                                break;
                            }
                        }
                    }
                    // Every slot in the range holds some other name, so the class cannot be
                    // placed.
                    if (hasLoadOffset == -1) {
                        return -1;
                    }
                    ((Buffer) buffer).position(baseOffset + (key + hasLoadOffset) * 33);
                    byte count = buffer.get();
                    ((Buffer) buffer).position(buffer.position() - 1);
                    buffer.put((byte) (count + 1));
                    // Writes the name right after the count byte; longer names are rejected above.
                    buffer.put(className.getBytes());
                    fileLock.release();
                    return hasLoadOffset;
                }
            } catch (Exception e) {
                // Lock and buffer failures are logged and reported as -1, the same result as a
                // full range.
                Logger.error(TAG, "search mapping table fail, when lock [" + offset + ", " + (offset + len) + "]", e);
                return -1;
            }
        } finally {
            try {
                if (fileLock != null) {
                    fileLock.release();
                }
            } catch (Exception e) {
                Logger.error(TAG, "release lock fail: ", e);
            }
        }
        return -1;
    }

    /**
     * 减少某个类名在映射表中的引用计数，计数归零时清空该槽位
     */
    public final synchronized int removeEntry(MappingRange range, String className) {
        if (range == null) {
            return -1;
        }
        if ((range.end + 0) * 33 > 32768) {
            return -1;
        }
        FileLock fileLock = null;
        try {
            int len = (range.end - range.start + 1) * 33;
            // Unlike findOrInsert, no key is added, so this works on the range's unshifted slots
            // counted from baseOffset.
            int offset = baseOffset + (range.start + 0) * 33;
            try {
                fileLock = channel.lock(offset, len, false);
                if (fileLock != null) {
                    ((Buffer) buffer).position(offset);
                    byte[] mappingTable = new byte[len];
                    buffer.get(mappingTable, 0, len);
                    int hasLoadOffset = -1;
                    for (int index = 0; index <= (range.end - range.start); ++index) {
                        // Empty slots are skipped; only an occupied slot with the same name is
                        // touched.
                        if (mappingTable[33 * index] == 0) {
                            continue;
                        } else {
                            String alByte = decodeName(mappingTable, 33 * index + 1);
                            if (className.equals(alByte)) {
                                hasLoadOffset = range.start + index;
                                ((Buffer) buffer).position(baseOffset + (0 + hasLoadOffset) * 33);
                                byte count = buffer.get();
                                ((Buffer) buffer).position(buffer.position() - 1);
                                // A count of 1 or less zeroes the whole 33-byte slot, count and
                                // name, so findOrInsert treats it as empty again; otherwise only
                                // the count drops by one.
                                if (count <= 1) {
                                    byte[] old = new byte[33];
                                    Arrays.fill(old, (byte) 0);
                                    buffer.put(old);
                                } else {
                                    buffer.put((byte) (count - 1));
                                }
                                break;
                            }
                        }
                    }
                    fileLock.release();
                    // Returns the slot index that was decremented or cleared, or -1 when no slot
                    // in the range held className.
                    return hasLoadOffset;
                }
            } catch (Exception e) {
                Logger.error(TAG, "search mapping table fail, when lock [" + offset + ", " + (offset + len) + "]", e);
                return -1;
            }
        } finally {
            try {
                if (fileLock != null) {
                    fileLock.release();
                }
            } catch (Exception e) {
                Logger.error(TAG, "release lock fail: ", e);
            }
        }
        return -1;
    }
}
