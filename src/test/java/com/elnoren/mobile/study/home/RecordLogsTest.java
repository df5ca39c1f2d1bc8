/*
 * Checks how RecordLogs classifies the marker rows it builds. Every divider factory must be
 * recognised only as a divider, and every button factory only as a button. A banner log counts as
 * both a banner and "other", and a plain ResourceLog counts as other but not as a banner. No
 * Android runtime is used here.
 */
package com.elnoren.mobile.study.home;

import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.study.home.config.bean.BannerBean;

import org.junit.Test;

import java.util.Collections;

import d.g.x.m2.f.g.record.RecordLogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RecordLogsTest {

    @Test
    public void markerRowsAreToldApartByTheirKind() {
        // newDividerGroupLog takes a boolean, but only true is covered.
        for (ResourceLog divider : new ResourceLog[]{RecordLogs.newDividerCommonLog(), RecordLogs.newDividerRecentLog(),
                RecordLogs.newDividerRecommendLog(), RecordLogs.newDividerGroupLog(true)}) {
            assertTrue(RecordLogs.isDividerLog(divider));
            assertFalse(RecordLogs.isButtonLog(divider) || RecordLogs.isOtherLog(divider));
        }
        for (ResourceLog button : new ResourceLog[]{RecordLogs.newButtonEditLog(), RecordLogs.newButtonMoreCommonLog(),
                RecordLogs.newButtonMoreRecentLog()}) {
            assertTrue(RecordLogs.isButtonLog(button));
            assertFalse(RecordLogs.isDividerLog(button) || RecordLogs.isOtherLog(button));
        }
        ResourceLog banner = RecordLogs.newBannerLog(Collections.singletonList(new BannerBean()));
        // Unlike dividers and buttons, a banner passes isOtherLog as well as its own check.
        assertTrue(RecordLogs.isBannerLog(banner) && RecordLogs.isOtherLog(banner));

        ResourceLog plain = new ResourceLog();
        assertTrue(RecordLogs.isOtherLog(plain));
        assertFalse(RecordLogs.isBannerLog(plain));
    }
}
