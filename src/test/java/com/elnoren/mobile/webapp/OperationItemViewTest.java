/*
 * Covers two parts of a web app tool. OperationItemView renders a tool, given as a BottomTool
 * wrapping a ToolInfo, as a title and an icon. A ToolInfo and a ClientSearchResultBean also
 * survive a full Parcel round trip inside one Intent.
 */
package com.elnoren.mobile.webapp;

import android.content.Intent;
import android.os.Parcel;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.webapp.bean.ClientSearchResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A web app's tool: shown by OperationItemView, carried in intents with the search results. */
@RunWith(RobolectricTestRunner.class)
public class OperationItemViewTest {

    @Test
    public void showsTheToolsLogoAndTitle() {
        ToolInfo info = new ToolInfo();
        info.logo = "ee_smile";
        info.title = "拍照";
        OperationItemView view = new OperationItemView(RuntimeEnvironment.getApplication());
        view.setOperationItem(new BottomTool(info));
        assertEquals("拍照", view.titleView.getText().toString());
        // The logo string names a drawable resource, and the icon is created from
        // R.drawable.ee_smile.
        assertEquals(R.drawable.ee_smile, shadowOf(view.iconView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theToolAndTheSearchResultsComeThroughAnIntentWhole() {
        ToolInfo info = new ToolInfo();
        info.compressQuality = 0.8;
        info.url = "https://tool.example/";
        info.isMirror = 1;
        info.pptFolderId = 77L;
        ClientSearchResultBean results = new ClientSearchResultBean();
        results.setSearchWords("考试");
        results.setNoticeList(Collections.singletonList(new NoticeInfo()));
        results.setType(3);
        // The whole intent is written to a Parcel and read back, so both extras go through real
        // marshalling. setDataPosition(0) rewinds the parcel so reading starts at the beginning.
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("tool", info).putExtra("results", results).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent carried = Intent.CREATOR.createFromParcel(parcel);
        // Giving the extras the app's class loader lets the custom Parcelable types be rebuilt
        // when their extras are read.
        carried.setExtrasClassLoader(ToolInfo.class.getClassLoader());
        ToolInfo tool = carried.getParcelableExtra("tool");
        // A delta of 0 means compressQuality must come back exactly 0.8.
        assertEquals(0.8, tool.compressQuality, 0);
        assertEquals("https://tool.example/", tool.url);
        assertEquals(1, tool.isMirror);
        assertEquals(77L, tool.pptFolderId);
        ClientSearchResultBean page = carried.getParcelableExtra("results");
        assertEquals("考试", page.getSearchWords());
        assertEquals(1, page.getNoticeList().size());
        assertEquals(3, page.getType());
    }
}
