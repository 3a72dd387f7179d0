/*
 * Builds a random detection action sequence of at most two steps. One id is drawn from
 * firstActions and one from secondActions, the pair is put in random order, and the list is then
 * trimmed from the front to the requested length. buildSequence turns the ids into detection-type
 * values in an int array, buildIdList returns the raw ids, and toDetectType converts a single id
 * with the same table.
 */
package app.ui.widget;

import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 生成随机动作
 * action method util.
 */
public final class DetectSequenceUtil {

    /**
     * Both builders pick with nextInt(2), so each pool must hold at least two entries and only its
     * first two are ever drawn. These arrays are mutable statics shared by both builders.
     */
    public static int[] firstActions = {0, 1};

    public static int[] secondActions = {5, 6};

    /**
     * @param needLength 生成需要的长度
     * @return integers for ordinal.
     */
    public static int[] buildSequence(int needLength) {
        List<Integer> detectGenerater = new ArrayList<Integer>();
        Random random = new Random();
        int firstIdx = random.nextInt(2);
        int secondIdx = random.nextInt(2);
        detectGenerater.add(firstActions[firstIdx]);
        detectGenerater.add(secondActions[secondIdx]);
        int orderIdx = random.nextInt(2);
        // Every shown firstActions id is smaller than every secondActions id, so sorting keeps the
        // order first-then-second and reversing gives second-then-first. Each order therefore has
        // even odds.
        switch (orderIdx) {
            case 0:
                Collections.sort(detectGenerater);
                break;
            case 1:
                Collections.reverse(detectGenerater);
                break;
        }
        // Trimming drops from the front. With needLength 1 and list [5, 1], only [1] is left. With
        // needLength 0 the list is emptied, and a value of 2 or more keeps both ids.
        while (detectGenerater.size() > needLength) {
            if (detectGenerater.size() > 0) {
                detectGenerater.remove(0);
            } else {
                break;
            }
        }
        // Slots beyond the list size stay 0, so needLength 3 gives [x, y, 0]. A negative
        // needLength makes this allocation throw.
        int[] retSeq = new int[needLength];
        for (int i : detectGenerater) {
            ABDetectType type = ABDetectType.DONE;
            switch (i) {
                case 0:
                    type = ABDetectType.BLINK;
                    break;
                case 1:
                    type = ABDetectType.MOUTH;
                    break;
                case 5:
                    type = ABDetectType.POS_YAW;
                    break;
                case 6:
                    type = ABDetectType.POS_PITCH_UP;
                    break;
                case 2:
                    type = ABDetectType.POS_PITCH;
                    break;
                case 3:
                    type = ABDetectType.POS_YAW_LEFT;
                    break;
                case 4:
                    type = ABDetectType.POS_YAW_RIGHT;
                    break;
                case 7:
                    type = ABDetectType.POS_PITCH_DOWN;
                    break;
            }
            // With the shown pools the two ids differ, so indexOf finds each id's own slot. An id
            // not in the switch is stored as DONE's value.
            retSeq[detectGenerater.indexOf(i)] = type.getValue();
        }
        return retSeq;
    }

    /**
     * @param needLength 生成需要的长度
     * @return integers for ordinal.
     */
    public static List<Integer> buildIdList(int needLength) {
        // Same draw, order and trim as buildSequence, but the raw ids are returned. For needLength
        // above 2 the list still has two elements, and for a negative value it comes back empty.
        List<Integer> detectGenerater = new ArrayList<Integer>();
        Random random = new Random();
        int firstIdx = random.nextInt(2);
        int secondIdx = random.nextInt(2);
        detectGenerater.add(firstActions[firstIdx]);
        detectGenerater.add(secondActions[secondIdx]);
        int orderIdx = random.nextInt(2);
        switch (orderIdx) {
            case 0:
                Collections.sort(detectGenerater);
                break;
            case 1:
                Collections.reverse(detectGenerater);
                break;
        }
        while (detectGenerater.size() > needLength) {
            if (detectGenerater.size() > 0) {
                detectGenerater.remove(0);
            } else {
                break;
            }
        }
        return detectGenerater;
    }

    /**
     * Same id table as buildSequence; any id not listed yields DONE.
     */
    public static ABDetectType toDetectType(int id) {
        ABDetectType type = ABDetectType.DONE;
        switch (id) {
            case 0:
                type = ABDetectType.BLINK;
                break;
            case 1:
                type = ABDetectType.MOUTH;
                break;
            case 5:
                type = ABDetectType.POS_YAW;
                break;
            case 6:
                type = ABDetectType.POS_PITCH_UP;
                break;
            case 2:
                type = ABDetectType.POS_PITCH;
                break;
            case 3:
                type = ABDetectType.POS_YAW_LEFT;
                break;
            case 4:
                type = ABDetectType.POS_YAW_RIGHT;
                break;
            case 7:
                type = ABDetectType.POS_PITCH_DOWN;
                break;
        }
        return type;
    }
}
