/*
 * Builds and recognises ResourceLog entries that stand for list rows other than real records:
 * section dividers, edit and more buttons, and a banner. Each factory stamps a reserved cataid,
 * and some also set a key or params. The is* checks classify a log only by that cataid. Both more
 * buttons share one cataid and differ only by key.
 */
package d.g.x.m2.f.g.record;

import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.study.home.config.bean.BannerBean;

import java.util.List;

public class RecordLogs {

    public static final String DIVIDER_COMMON = "id_record_divider_common";

    public static final String DIVIDER_RECENT = "id_record_divider_recent";

    public static final String DIVIDER_RECOMMEND = "id_record_divider_record_recommend";

    public static final String DIVIDER_GROUP = "id_record_divider_record_group";


    public static final String BUTTON_EDIT = "id_record_button_edit";
    public static final String BUTTON_MORE = "id_record_button_more";


    public static final String BANNER = "id_record_banner";


    public static final String BUTTON_MORE_COMMON_KEY = "key_record_button_more_common";
    public static final String BUTTON_MORE_RECENT_KEY = "key_record_button_more_recent";


    /**
     * params carries the hasGroup flag for whoever renders this divider.
     */
    public static ResourceLog newDividerGroupLog(boolean hasGroup) {
        ResourceLog resourceLog = new ResourceLog();
        resourceLog.setCataid(DIVIDER_GROUP);
        resourceLog.setParams(hasGroup);
        return resourceLog;
    }


    /**
     * Reads only the cataid; a null cataid matches nothing, so it returns false.
     */
    public static boolean isButtonLog(ResourceLog log) {
        String id = log.getCataid();
        return isButtonEdit(id) || isButtonMore(id);
    }


    /**
     * Matches any of the four divider ids.
     */
    public static boolean isDividerLog(ResourceLog log) {
        String id = log.getCataid();
        return isDividerCommon(id)
                || isDividerRecent(id)
                || isDividerRecommend(id)
                || isDividerGroup(id);
    }

    /**
     * Banner logs count as other, since only dividers and buttons are excluded.
     */
    public static boolean isOtherLog(ResourceLog log) {
        return !isDividerLog(log) && !isButtonLog(log);
    }

    public static ResourceLog newButtonMoreCommonLog() {
        ResourceLog resourceLog = new ResourceLog();
        resourceLog.setCataid(BUTTON_MORE);
        resourceLog.setKey(BUTTON_MORE_COMMON_KEY);
        return resourceLog;
    }

    /**
     * Matches both the common and the recent more button; check the key to tell them apart.
     */
    public static boolean isButtonMore(String id) {
        return BUTTON_MORE.equals(id);
    }

    public static boolean isDividerCommon(String id) {
        return DIVIDER_COMMON.equals(id);
    }


    /**
     * Sets no params, unlike the recent divider, which sets true.
     */
    public static ResourceLog newDividerCommonLog() {
        ResourceLog resourceLog = new ResourceLog();
        resourceLog.setCataid(DIVIDER_COMMON);
        return resourceLog;
    }

    public static boolean isDividerRecent(String id) {
        return DIVIDER_RECENT.equals(id);
    }


    public static ResourceLog newDividerRecentLog() {
        ResourceLog resourceLog = new ResourceLog();
        resourceLog.setCataid(DIVIDER_RECENT);
        resourceLog.setParams(true);
        return resourceLog;
    }

    public static boolean isDividerRecommend(String id) {
        return DIVIDER_RECOMMEND.equals(id);
    }

    public static ResourceLog newDividerRecommendLog() {
        ResourceLog resourceLog = new ResourceLog();
        resourceLog.setCataid(DIVIDER_RECOMMEND);
        return resourceLog;
    }


    /**
     * Same cataid as the common more button, so only BUTTON_MORE_RECENT_KEY separates them.
     */
    public static ResourceLog newButtonMoreRecentLog() {
        ResourceLog resourceLog = new ResourceLog();
        resourceLog.setCataid(BUTTON_MORE);
        resourceLog.setKey(BUTTON_MORE_RECENT_KEY);
        return resourceLog;
    }


    public static ResourceLog newButtonEditLog() {
        ResourceLog resourceLog = new ResourceLog();
        resourceLog.setCataid(BUTTON_EDIT);
        return resourceLog;
    }


    public static boolean isBanner(String id) {
        return BANNER.equals(id);
    }

    public static boolean isBannerLog(ResourceLog log) {
        return isBanner(log.getCataid());
    }

    public static boolean isButtonEdit(String id) {
        return BUTTON_EDIT.equals(id);
    }


    public static boolean isDividerGroup(String id) {
        return DIVIDER_GROUP.equals(id);
    }


    /**
     * The banner list travels as the log's params.
     */
    public static ResourceLog newBannerLog(List<BannerBean> data) {
        ResourceLog resourceLog = new ResourceLog();
        resourceLog.setCataid(BANNER);
        resourceLog.setParams(data);
        return resourceLog;
    }
}
