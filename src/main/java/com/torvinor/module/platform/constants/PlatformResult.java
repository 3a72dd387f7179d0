package com.torvinor.module.platform.constants;

public interface PlatformResult {

	/**
	 * All result codes are negative offsets from BASE, so every code is -101 or lower and unique;
	 * for example, PAY_PRICE_TIER_FAILED is -117.
	 */
	int BASE = -100;

	// region Login Constants
	int LOGIN_FAILED = BASE - 1;
	int LOGIN_CANCEL = BASE - 2;
	int LOGIN_ERROR = BASE - 3;
	// endregion

	// region Logout Constants
	int LOGOUT_FAILED = BASE - 4;
	int LOGOUT_CANCEL = BASE - 5;
	int LOGOUT_ERROR = BASE - 6;
	// endregion

	// region Pay Constants
	int PAY_FAILED = BASE - 7;
	int PAY_CANCEL = BASE - 8;
	int PAY_ERROR = BASE - 9;
	/**
	 * 未知错误
	 */
	int PAY_UNKONWEN = BASE - 16;
	/**
	 * 获取价格梯子列表失败
	 */
	int PAY_PRICE_TIER_FAILED = BASE - 17;
	/**
	 * 获取商品列表失败
	 */
	int PAY_GET_PRODUCT_LIST_FAILED = BASE - 18;
	/**
	 * 展示促销信息失败
	 */
	int SHOW_PROMOTIONAL_MESSAGE_FAILED = BASE - 19;

	// endregion

	// region Init Constants，sdk初始化回调
	int INIT_ERROR = BASE - 15;
	/**
	 * Init and exit codes use offsets 10–15, which sit between the pay codes -109 and -116. A new
	 * code has to avoid reusing any of these offsets.
	 */
	int INIT_FAILED = BASE - 14;
	// endregion

	// region Exit
	/**
	 * 游戏退出，取消
	 */
	int EXIT_CANCEL = BASE - 12;

	/**
	 * 游戏退出，报错
	 */
	int EXIT_ERROR = BASE - 13;

	/**
	 * 游戏退出，没有对话框
	 */
	int EXIT_NO_DIALOG = BASE - 11;

	/**
	 * 游戏退出，失败
	 */
	int EXIT_FAILED = BASE - 10;
	// endregion
}
