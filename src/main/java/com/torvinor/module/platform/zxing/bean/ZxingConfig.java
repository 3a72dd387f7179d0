package com.torvinor.module.platform.zxing.bean;

import java.io.Serializable;

/**
 * What the opener gives the scan screen: where the scanned text goes, the screen's texts and
 * whether the whole preview is the scan area. Travels as an Intent extra, so it is Serializable.
 */
public class ZxingConfig implements Serializable {
    /**
     * Kept fixed so a config serialized into the Intent reads back after changes to this class.
     */
    public static final long serialVersionUID = 1;

    /** Receives each code the scanner reads. */
    public interface ScanResult {
        /**
         * result is the text of the code; finish is told whether the code was taken (onValid: the
         * scan is done) or refused (onInvalid: the scanner goes on).
         */
        void onScanResult(String result, ScanFinish finish);
    }

    /** Answers the scanner gets for one code. */
    public interface ScanFinish {
        void onValid();

        void onInvalid();
    }

    /**
     * Default true: the whole preview is scanned and no frame is drawn.
     */
    private boolean fullScreenScan = true;
    /**
     * Serialized with the config, so an implementation that is not Serializable makes serializing
     * the config fail.
     */
    private ScanResult scanResult;
    private UINoticeWords noticeWords;

    /** False shows a scan frame in the middle of the preview. */
    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }

    public boolean isFullScreenScan() {
        return fullScreenScan;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setNoticeWords(UINoticeWords noticeWords) {
        this.noticeWords = noticeWords;
    }

    public UINoticeWords getNoticeWords() {
        return noticeWords;
    }
}
