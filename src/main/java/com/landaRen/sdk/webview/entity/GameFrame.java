package com.landaRen.sdk.webview.entity;

/**
 * Position and size of a web window, in screen pixels, as the game sets them.
 */
public class GameFrame {
    /**
     * The fields are final, so a moved or resized window needs a new GameFrame.
     */
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public GameFrame(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
