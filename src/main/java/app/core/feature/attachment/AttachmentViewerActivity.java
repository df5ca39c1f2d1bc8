/*
 * Builds its layout in code: a 48dp toolbar that closes the screen, above one line showing the
 * attachment's type read from the intent.
 */
package app.core.feature.attachment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;

import lib.app.base.activity.BaseActivity;

/**
 * Stand-in for the attachment viewers: a plain screen that shows the kind of the attachment it is
 * given.
 */
public class AttachmentViewerActivity extends BaseActivity {

    /**
     * Key under which AttachmentHelper puts the parcelable attachment.
     */
    public static final String EXTRA_ATTACHMENT = "attachment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen uses no layout resource: a vertical LinearLayout holds the toolbar and then
        // the text.
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        CToolbar toolbar = new CToolbar(this);
        toolbar.setTitle(R.string.attachment_title);
        toolbar.setOnActionClickListener(new CToolbar.OnActionClickListener() {
            @Override
            public void onActionClick(CToolbar bar, View action) {
                finish();
            }
        });
        // 48dp is converted to pixels for this display; at a density of 3.0 it gives 144px.
        int toolbarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        // The toolbar fills the width at a fixed height of toolbarHeight pixels.
        content.addView(toolbar, LinearLayout.LayoutParams.MATCH_PARENT, toolbarHeight);
        // Null when the extra is missing, which the text below handles.
        Attachment attachment = getIntent().getParcelableExtra(EXTRA_ATTACHMENT);
        TextView text = new TextView(this);
        // Left and top padding are a third of the toolbar height, e.g. 48px when the toolbar is
        // 144px.
        text.setPadding(toolbarHeight / 3, toolbarHeight / 3, 0, 0);
        // Without an attachment the type shown is 0.
        text.setText(getString(R.string.attachment_type, attachment == null ? 0 : attachment.getAttachmentType()));
        content.addView(text);
        setContentView(content);
    }
}
