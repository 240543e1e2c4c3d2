/*
 * Holds the image, name and url of one game shown on the quit screen; all three are fixed at
 * construction.
 */
package com.belvotia.bean;

/**
 * 退出界面推荐的游戏
 */
public class QuitGame {
    private String img;
    private String name;
    private String url;

    public QuitGame(String img, String name, String url) {
        this.img = img;
        this.name = name;
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
