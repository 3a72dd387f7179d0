package com.torvinor.support.basewebview;

/**
 * SDK 多语言字段.
 *
 */
public class S {
    /**
     * 文件上传中文件选择文本.
     */
    public static final String CHOOSE_FILE_UPLOAD_CAMERA = "choose_file_upload_camera";

    /**
     * 文件上传中文件选择取消文本.
     */
    public static final String CHOOSE_FILE_UPLOAD_CANCEL = "choose_file_upload_cancel";

    /**
     * 文件上传中文件选择文本.
     */
    public static final String CHOOSE_FILE_UPLOAD_PHOTOS = "choose_file_upload_photos";

    /**
     * 文件上传中文件选择标题.
     */
    public static final String CHOOSE_FILE_UPLOAD_WAY = "choose_file_upload_way";

    /**
     * 文件上传中系统提示-摄像头提示文本.
     */
    public static final String FILE_UPLOAD_SETTING_CAMERA_TIP = "file_upload_setting_camera_tip";

    /**
     * 文件上传中系统提示-摄像头提示标题.
     */
    public static final String FILE_UPLOAD_SETTING_CAMERA_TITLE = "file_upload_setting_camera_title";

    /**
     * 文件上传中系统提示-取消按钮.
     */
    public static final String FILE_UPLOAD_SETTING_CANCEL = "file_upload_setting_cancel";

    /**
     * 文件上传中系统提示-确定按钮.
     */
    public static final String FILE_UPLOAD_SETTING_CONFIRM = "file_upload_setting_confirm";

    /**
     * 文件上传中系统提示-存储图片提示文本.
     */
    public static final String FILE_UPLOAD_SETTING_PHOTOS_TIP = "file_upload_setting_photos_tip";

    /**
     * 文件上传中系统提示-存储图片提示标题.
     */
    public static final String FILE_UPLOAD_SETTING_PHOTOS_TITLE = "file_upload_setting_photos_title";

    /**
     * 授权弹窗-确定按钮.
     */
    public static final String TIPS_BUTTON_CONFIRM = "tips_button_confirm";

    /**
     * 摄像头授权弹窗填充文字.
     */
    public static final String TIPS_REQUEST_CAMERA_PERMISSION = "tips_request_camera_permission";

    /**
     * 相册授权弹窗填充文字.
     */
    public static final String TIPS_REQUEST_PHOTOS_PERMISSION = "tips_request_photos_permission";
}
