/*
 * One Robolectric test covers the profile about screen in both directions. startFromFragment
 * builds the launch intent from a user, a flower count and a title. The left toolbar action hands
 * the same data back as an OK result. A blank fragment added to a plain AppCompatActivity acts as
 * the caller, so the started intent is read from that host's shadow.
 */
package com.elnoren.mobile.login.personalInfo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonAboutActivityTest {

    @Test
    public void showsTheUserAndGivesThemBackOnBack() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment right away, because a fragment must be attached to its
        // activity before it can start another.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "profile").commitNow();
        UserProfile user = new Gson().fromJson("{\"name\":\"李华\",\"inviteCode\":\"EL1002\"}", UserProfile.class);
        UserFlower flowers = new Gson().fromJson("{\"count\":12}", UserFlower.class);
        PersonAboutActivity.startFromFragment(fragment, user, flowers, "关于TA", 7);

        // The intent the host recorded is passed straight to a new PersonAboutActivity, so the
        // test checks exactly what startFromFragment packed.
        Intent intent = shadowOf(host).getNextStartedActivity();
        PersonAboutActivity about = Robolectric.buildActivity(PersonAboutActivity.class, intent).setup().get();
        assertEquals("李华", ((TextView) about.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("EL1002", ((TextView) about.findViewById(R.id.tv_invite_code)).getText().toString());
        assertEquals("12", ((TextView) about.findViewById(R.id.tv_flowers)).getText().toString());

        about.findViewById(R.id.toolbar_left_action).performClick();
        assertTrue(about.isFinishing());
        ShadowActivity shadow = shadowOf(about);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The user comes back as a Serializable extra and the flowers as a Parcelable one, each
        // under its own key.
        assertEquals("李华", ((UserProfile) shadow.getResultIntent().getSerializableExtra("user")).getName());
        assertEquals(12, ((UserFlower) shadow.getResultIntent().getParcelableExtra("userFlowerData")).getCount());
    }
}
