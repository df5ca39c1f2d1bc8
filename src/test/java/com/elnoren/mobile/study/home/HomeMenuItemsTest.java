/*
 * Checks that HomeMenuItems builds a fixed four-item menu for each role string, and that opening
 * an item starts a different screen depending on the item. Each test first stores uid and fid in
 * the "account" shared preferences, because the fourth item's URL is expected to carry that fid.
 * Each open call is then checked through Robolectric's record of started activities, which hands
 * back one intent per call.
 */
package com.elnoren.mobile.study.home;

import android.app.Application;
import android.content.Intent;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import d.g.x.c2.HomeActivity;
import d.g.x.m2.f.g.menuitem.HomeMenuItems;
import d.g.x.m2.f.g.menuitem.MenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuItemsTest {

    /**
     * Joins the item titles with single spaces and trims the trailing one, so a whole menu can be
     * compared as one string; an empty list gives an empty result.
     */
    private static String titles(List<MenuItem> items) {
        StringBuilder titles = new StringBuilder();
        for (MenuItem item : items) {
            titles.append(item.getTitle()).append(' ');
        }
        return titles.toString().trim();
    }

    @Test
    public void eachRoleGetsItsMenusAndAnItemOpensItsPageOrTheCourseTab() {
        Application app = RuntimeEnvironment.getApplication();
        // The fid must be stored before menusForRole runs, because the app-market URLs below end
        // in fid=7788. commit() writes synchronously, so the value can already be read on the next
        // line.
        app.getSharedPreferences("account", 0).edit().putString("uid", "1001").putString("fid", "7788").commit();

        List<MenuItem> student = HomeMenuItems.menusForRole("wltxs");
        assertEquals("我的任务 我的课程 图书馆 应用广场", titles(student));
        assertEquals("https://apps.example/mobile/userRoleApp?fid=7788&roleid=3", student.get(3).getUrl());
        // An unrecognised role gets the same titles as "wltxs", so the "wltxs" menu acts as the
        // default.
        assertEquals(titles(student), titles(HomeMenuItems.menusForRole("unknown")));
        assertFalse(HomeMenuItems.isKnownRole(null));
        List<MenuItem> teacher = HomeMenuItems.menusForRole("wltls");
        assertEquals("作业管理 我的课程 我的班级 应用广场", titles(teacher));
        // The teacher's fourth item differs from the student's only in its role parameter,
        // roleid=1 instead of roleid=3.
        assertEquals("https://apps.example/mobile/userRoleApp?fid=7788&roleid=1", teacher.get(3).getUrl());
        assertEquals("家长课程 安全资源 图书馆 应用广场", titles(HomeMenuItems.menusForRole("wltjz")));

        // Index 2 of the student menu is the library item. It launches WebAppViewerActivity with a
        // WebViewerParams extra that holds its title and LIBRARY_URL.
        HomeMenuItems.open(app, student.get(2));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebAppViewerActivity.class.getName(), web.getComponent().getClassName());
        WebViewerParams params = (WebViewerParams) web.getSerializableExtra(WebViewerParams.EXTRA);
        assertEquals("图书馆", params.getTitle());
        assertEquals(HomeMenuItems.LIBRARY_URL, params.getUrl());

        // Index 1 opens no page. It starts HomeActivity with EXTRA_TAB set to 0. The -1 default
        // makes the check fail if the extra is missing.
        HomeMenuItems.open(app, student.get(1));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra(HomeActivity.EXTRA_TAB, -1));

        // The teacher's first item starts no activity at all, so getNextStartedActivity returns
        // null.
        HomeMenuItems.open(app, teacher.get(0));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aParentsAppMarketOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("account", 0).edit().putString("uid", "1001").putString("fid", "7788").commit();

        // Index 3 of the "wltjz" menu is its app-market item, and its URL is expected with
        // roleid=2.
        HomeMenuItems.open(app, HomeMenuItems.menusForRole("wltjz").get(3));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebAppViewerActivity.class.getName(), web.getComponent().getClassName());
        WebViewerParams params = (WebViewerParams) web.getSerializableExtra(WebViewerParams.EXTRA);
        assertEquals("应用广场", params.getTitle());
        assertEquals("https://apps.example/mobile/userRoleApp?fid=7788&roleid=2", params.getUrl());
    }
}
