/*
 * Builds the home-screen shortcut list for a user role and opens a chosen shortcut. Role strings
 * are matched against three fixed codes. menusForRole returns the teacher or parent list, and any
 * other role gets the student list. Each builder makes new items, and some carry a web URL. open
 * sends items with a URL to WebLauncher and sends the two course titles to home tab 0.
 */
package d.g.x.m2.f.g.menuitem;

import android.content.Context;

import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;

import app.mobile.base.util.TextUtil;
import d.g.x.c2.HomeTabLauncher;
import d.g.x.m2.n.WebLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HomeMenuItems {
    public static final String TASK_URL = "https://classroom.example/education/student/mobileStuActiveList";
    public static final String LIBRARY_URL = "https://library.example/micro-library/#/common/library/?recom=0&fidEnc=1e4d6ed64a58575d";
    public static final String CLASS_SPACE_URL = "http://classspace.example/mobile/classspace/myclassess";
    public static final String SAFE_SOURCE_URL = "https://safety.example/mobile/safeSource/sourceMain?fidEnc=1e4d6ed64a58575d";


    /**
     * %s takes the account fid and %d the numeric role id supplied by each builder.
     */
    public static final String APP_MARKET_URL_FORMAT = "https://apps.example/mobile/userRoleApp?fid=%s&roleid=%d";


    /**
     * Objects.equals makes a null role simply not match.
     */
    public static boolean isTeacher(String role) {
        return Objects.equals("wltls", role);
    }

    public static boolean isStudent(String role) {
        return Objects.equals("wltxs", role);
    }

    public static boolean isParent(String role) {
        return Objects.equals("wltjz", role);
    }


    /**
     * True only for the three role codes; null or any other string gives false.
     */
    public static boolean isKnownRole(String role) {
        return isTeacher(role) || isStudent(role) || isParent(role);
    }


    /**
     * Unknown or null roles fall through to the student list rather than failing.
     */
    public static List<MenuItem> menusForRole(String role) {
        if (isTeacher(role)) {
            return teacherMenus();
        }
        if (isParent(role)) {
            return parentMenus();
        }
        return studentMenus();
    }

    /**
     * Each call builds a fresh list of four items. The app-market URL reads the current account's
     * fid at build time, so an account must exist. Students pass 3 as the role id, teachers 1
     * and parents 2.
     */
    public static List<MenuItem> studentMenus() {
        MenuItem task = new MenuItem("我的任务", R.drawable.ic_future_home_my_task);
        task.setUrl(TASK_URL);
        // Has no URL; open routes it by its exact title, so renaming the title breaks that
        // routing.
        MenuItem course = new MenuItem("我的课程", R.drawable.ic_future_home_my_course);
        MenuItem library = new MenuItem("图书馆", R.drawable.ic_future_home_library);
        library.setUrl(LIBRARY_URL);
        MenuItem appMarket = new MenuItem("应用广场", R.drawable.ic_future_home_app_market);
        appMarket.setUrl(String.format(APP_MARKET_URL_FORMAT, AccountManager.getInstance().getAccount().getFid(), 3));

        List<MenuItem> menuItems = new ArrayList<>(4);
        menuItems.add(task);
        menuItems.add(course);
        menuItems.add(library);
        menuItems.add(appMarket);
        return menuItems;
    }

    /**
     * Four new items per call; the fid is read from the current account when the list is built.
     * The homework item has no URL and no course title, so open does nothing for it.
     */
    public static List<MenuItem> teacherMenus() {
        MenuItem homework = new MenuItem("作业管理", R.drawable.ic_future_home_job_manager);
        MenuItem course = new MenuItem("我的课程", R.drawable.ic_future_home_my_course);
        MenuItem clazz = new MenuItem("我的班级", R.drawable.ic_future_home_my_clazz);
        clazz.setUrl(CLASS_SPACE_URL);
        MenuItem appMarket = new MenuItem("应用广场", R.drawable.ic_future_home_app_market);
        appMarket.setUrl(String.format(APP_MARKET_URL_FORMAT, AccountManager.getInstance().getAccount().getFid(), 1));
        List<MenuItem> menuItems = new ArrayList<>(4);
        menuItems.add(homework);
        menuItems.add(course);
        menuItems.add(clazz);
        menuItems.add(appMarket);
        return menuItems;
    }

    /**
     * The parent course item has no URL and is routed by title in open; the other three open web
     * pages.
     */
    public static List<MenuItem> parentMenus() {
        MenuItem course = new MenuItem("家长课程", R.drawable.ic_future_home_parents_course);
        MenuItem safeResource = new MenuItem("安全资源", R.drawable.ic_future_home_safe_resource);
        safeResource.setUrl(SAFE_SOURCE_URL);
        MenuItem library = new MenuItem("图书馆", R.drawable.ic_future_home_library);
        library.setUrl(LIBRARY_URL);
        MenuItem appMarket = new MenuItem("应用广场", R.drawable.ic_future_home_app_market);
        appMarket.setUrl(String.format(APP_MARKET_URL_FORMAT, AccountManager.getInstance().getAccount().getFid(), 2));
        List<MenuItem> menuItems = new ArrayList<>(4);

        menuItems.add(course);
        menuItems.add(safeResource);
        menuItems.add(library);
        menuItems.add(appMarket);
        return menuItems;
    }

    public static void open(Context context, MenuItem item) {
        // A non-empty URL wins over any title match.
        if (TextUtil.isNotEmpty(item.getUrl())) {
            WebLauncher.open(context, item.getTitle(), item.getUrl());
        } else if (Objects.equals("我的课程", item.getTitle())
                || Objects.equals("家长课程", item.getTitle())) {
            // Tab index 0 for both course titles; items matching neither branch are ignored.
            HomeTabLauncher.launch(context, 0);
        }
    }
}
