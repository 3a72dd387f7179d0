package com.landaren.sora.tracker.greendao;

import com.landaren.sora.tracker.entities.TrackPointInfo;

/** A stored track point: the row id and the point, kept as JSON text by {@link DbTrackPointInfoDao}. */
public class DbTrackPointInfo {
    /**
     * The id is null until inserted; the DAO writes the row id back after the insert.
     */
    private Long id;
    /**
     * Stored as text through TrackPointInfo.PointConverter, and a null point stays SQL NULL.
     */
    private TrackPointInfo trackPointInfo;

    public DbTrackPointInfo() {
    }

    public DbTrackPointInfo(Long id, TrackPointInfo trackPointInfo) {
        this.id = id;
        this.trackPointInfo = trackPointInfo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public TrackPointInfo getTrackPointInfo() {
        return trackPointInfo;
    }

    public void setTrackPointInfo(TrackPointInfo trackPointInfo) {
        this.trackPointInfo = trackPointInfo;
    }
}
