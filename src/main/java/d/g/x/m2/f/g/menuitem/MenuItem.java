/*
 * Holds one shortcut's title, drawable icon id and optional URL; url stays null until setUrl, and
 * HomeMenuItems.open uses its emptiness to choose a web page or title routing.
 */
package d.g.x.m2.f.g.menuitem;

import android.support.annotation.DrawableRes;

/**
 * 菜单项
 */
public class MenuItem {
    @DrawableRes
    public int iconRes;
    public String title;
    public String url;


    public MenuItem(String title, @DrawableRes int icon) {
        this.title = title;
        this.iconRes = icon;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
