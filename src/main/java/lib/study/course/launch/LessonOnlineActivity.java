/*
 * Shows one padded text line naming the lesson whose uuid the launching intent carried.
 */
package lib.study.course.launch;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * Stand-in for the online lesson's screen: it shows the lesson it was started on.
 */
public class LessonOnlineActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // These values are raw pixels, not density-scaled units.
        text.setPadding(48, 48, 48, 48);
        // getStringExtra gives null when the launcher's bundle lacks "uuid"; the text is still
        // built and shown.
        text.setText(getString(R.string.course_online_lesson, getIntent().getStringExtra("uuid")));
        setContentView(text);
    }
}
