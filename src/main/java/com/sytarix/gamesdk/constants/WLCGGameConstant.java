/*
 * Integer codes for mouse, gamepad axis and custom key events, drawn from one 0x20xx range so that
 * no two values collide.
 */
package com.sytarix.gamesdk.constants;

public class WLCGGameConstant {
    public static final int MOUSE_MOVE = 0x2001; //相对移动
    public static final int MOUSE_LBUTTON = 0x2002; //鼠标左键
    public static final int MOUSE_RBUTTON = 0x2003; //鼠标右键
    public static final int MOUSE_MBUTTON = 0x2004; //鼠标中键
    public static final int MOUSE_MWHEELUP = 0x2005; //滚轮向上
    public static final int MOUSE_MWHEELDOWN = 0x2006; //滚轮向下

    //手柄类型
    public static final int AXIS_LXLY = 0x2007; //左摇杆
    public static final int AXIS_RXRY = 0x2008; //右摇杆
    public static final int AXIS_HAT = 0x2011; // 方向键

    public static final int AXIS_LT = 0x2009; // 手柄左扳机
    /**
     * In hex, 0x2009 is followed directly by 0x2010, so 0x200A through 0x200F are never assigned.
     */
    public static final int AXIS_RT = 0x2010; // 手柄右扳机

    //自定义键盘事件
    public static final int CUSTOM_KEY_DOWN = 0x2012; //按下
    public static final int CUSTOM_KEY_UP = 0x2013; //松开
    /**
     * 0x2014 is skipped between CUSTOM_KEY_UP and CUSTOM_KEY_MOVE.
     */
    public static final int CUSTOM_KEY_MOVE = 0x2015; //移动

}
