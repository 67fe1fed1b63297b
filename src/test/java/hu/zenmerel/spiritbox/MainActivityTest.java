package hu.zenmerel.spiritbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.Window;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void open() {
        controller = Start.open();
        activity = controller.get();
    }

    private int get(String field) {
        return ReflectionHelpers.<Integer>getField(activity, field);
    }

    @Test
    public void opensFullScreenWithTheStaticLoopingAndARandomSpirit() {
        assertEquals("Spirit box", activity.mTextTv.getText().toString());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(activity.staticsound.isPlaying());
        assertTrue(activity.staticsound.isLooping());
        assertTrue(get("AngryLevel") >= 0 && get("AngryLevel") <= 1);
        assertTrue(get("live") >= 0 && get("live") <= 2);
        assertTrue(get("age") >= 1 && get("age") <= 2);
        assertTrue(get("gender") >= 1 && get("gender") <= 2);
    }
}
