/*
 * Enumerates the result codes of a gray hot-update task; create maps a raw integer code to its
 * constant.
 */
package com.sytarix.gamesdk.entity._enum;

// 灰度热更新可能出现的结果
public enum GrayUpdateResultCodeEnum {
	OTHERS(-100, "灰度热更新任务的其他错误"),
	SUCCESS(0, "命中热更新任务"),
	NOT_HIT(20400, "未命中热更新任务");

	public final int code;
	public final String desc;

	GrayUpdateResultCodeEnum(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public static GrayUpdateResultCodeEnum create(int code) {
		for (GrayUpdateResultCodeEnum resultCodeEnum : GrayUpdateResultCodeEnum.values()) {
			if (code == resultCodeEnum.code) {
				return resultCodeEnum;
			}
		}
		// Any code that matches no constant, such as 404, yields OTHERS rather than null.
		return GrayUpdateResultCodeEnum.OTHERS;
	}
}
