/*
 * Holds a tracking point with an optional page index and time, and supplies the page name and time
 * required by WolfInfoProtocol from them. Every accessor first asks the shared static
 * RuntimeDirector whether to hand the call over; otherwise it reads or writes the fields directly.
 */
package app.ui.kvrow;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.sora.tracker.entities.TrackPointInfo;
import com.landaren.wolf.base.entities.WolfInfoProtocol;

import app.runtime.EmptyArray;
import org.jetbrains.annotations.NotNull;

/**
 * 埋点信息
 */
public class TrackInfo implements WolfInfoProtocol {
    public TrackPointInfo trackPoint;
    /**
     * May be null; getTime then falls back to the track point's event time.
     */
    public Long time;
    public Long pageIndex;

    public TrackInfo(Long pageIndex, Long time, TrackPointInfo trackPoint) {
        this.pageIndex = pageIndex;
        this.time = time;
        this.trackPoint = trackPoint;
    }

    /**
     * Replaces the track point in place and returns this same object.
     */
    @NotNull
    public WolfInfoProtocol withTrackPoint(@NotNull TrackPointInfo trackPoint) {
        final RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(0)) {
            return (WolfInfoProtocol) m.invocationDispatch(0, this, trackPoint);
        }

        this.trackPoint = trackPoint;
        return this;

    }

    public TrackPointInfo getTrackPoint() {
        final RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(5)) {
            return (TrackPointInfo) m.invocationDispatch(5, this, EmptyArray.EMPTY);
        }

        return this.trackPoint;
    }

    @Override
    public String getPageName() {
        final RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(2)) {
            return (String) m.invocationDispatch(2, this, EmptyArray.EMPTY);
        }

        // Throws if trackPoint is null, which it is after the no-argument constructor until a
        // point is set.
        return this.trackPoint.getApplicationName();
    }

    @Override
    public Long getTime() {
        final RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(1)) {
            return (Long) m.invocationDispatch(1, this, EmptyArray.EMPTY);
        }

        // Example: with time null and an event time of "1234", this returns 1234; a non-numeric
        // event time throws NumberFormatException.
        return this.time == null ? Long.parseLong(this.trackPoint.getEventTime()) : this.time;
    }

    public Long getPageIndex() {
        final RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(3)) {
            return (Long) m.invocationDispatch(3, this, EmptyArray.EMPTY);
        }

        return this.pageIndex;
    }

    public void setTrackPoint(TrackPointInfo trackPointInfo) {
        final RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(6)) {
            m.invocationDispatch(6, this, trackPointInfo);
            return;
        }

        this.trackPoint = trackPointInfo;
    }

    public void setPageIndex(Long pageIndex) {
        final RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(4)) {
            m.invocationDispatch(4, this, pageIndex);
            return;
        }

        this.pageIndex = pageIndex;
    }

    public void setTime(Long time) {
        final RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(7)) {
            m.invocationDispatch(7, this, time);
            return;
        }

        this.time = time;
    }

    /**
     * Leaves every field null; set a track point before calling getPageName or getTime.
     */
    public TrackInfo() {
    }

    public static RuntimeDirector m__m;
}
