/*
 * Drives MainActivity under Robolectric and checks its launch state, the speech-recognizer
 * request, how recognized phrases change the displayed answer and the activity's private counters,
 * the static sound's lifecycle and the bounds of nextFloatBetween. Each test gets a fresh activity
 * from Start.open, and phrases go through Start.say, so every reply is read back from mTextTv
 * after a full mic tap and recognizer result. Private fields are written and read by name through
 * ReflectionHelpers, so renaming one in MainActivity breaks these tests only at run time.
 */
package hu.zenmerel.spiritbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.speech.RecognizerIntent;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Runs before every test, so values forced with set() never carry over from one test to the
     * next.
     */
    @Before
    public void open() {
        controller = Start.open();
        activity = controller.get();
    }

    /**
     * The field is looked up by its string name; a misspelt name fails at run time, not at compile
     * time.
     */
    private void set(String field, int value) {
        ReflectionHelpers.setField(activity, field, value);
    }

    /**
     * Reads the field as an Integer and unboxes it, so it suits only int fields.
     */
    private int get(String field) {
        return ReflectionHelpers.<Integer>getField(activity, field);
    }

    /**
     * Returns whatever the view shows after the phrase was handled, which is the launch text if
     * the phrase produced no reply.
     */
    private String answer(String phrase) {
        Start.say(activity, phrase);
        return activity.mTextTv.getText().toString();
    }

    @Test
    public void opensFullScreenWithTheStaticLoopingAndARandomSpirit() {
        assertEquals("Spirit box", activity.mTextTv.getText().toString());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // Masks out the fullscreen bit; any nonzero result means the flag is set.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(activity.staticsound.isPlaying());
        assertTrue(activity.staticsound.isLooping());
        // Asserted ranges are inclusive, because launch picks these values at random and the test
        // can only check their bounds.
        assertTrue(get("AngryLevel") >= 0 && get("AngryLevel") <= 1);
        assertTrue(get("live") >= 0 && get("live") <= 2);
        assertTrue(get("age") >= 1 && get("age") <= 2);
        assertTrue(get("gender") >= 1 && get("gender") <= 2);
    }

    @Test
    public void theMicAsksTheRecognizerWithTheStaticPaused() {
        activity.mVoiceBtn.performClick();
        // The tap's startActivityForResult is recorded by the shadow rather than launched, so the
        // request can be inspected.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, intent.getAction());
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        assertEquals("en", intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals("Hi speak something", intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
        assertFalse(activity.staticsound.isPlaying());
    }

    @Test
    public void withNoRecognizerAToastShowsTheErrorAndTheStaticStaysPaused() {
        // Makes Robolectric refuse intents no activity can handle, so the tap hits the
        // no-recognizer path; its toast must contain the action string.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.mVoiceBtn.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
        assertFalse(activity.staticsound.isPlaying());
    }

    @Test
    public void aCancelledRecognitionOrOneWithNoDataChangesNothing() {
        activity.mVoiceBtn.performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled result that carries data and an OK result with null data are both sent for
        // the same request; the text must stay at its launch value.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, Start.heard("hello"));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("Spirit box", activity.mTextTv.getText().toString());
    }

    @Test
    public void greetingsAnswerFromTheHiLadderEvenInsideLongerWords() {
        set("live", 0);
        set("AngryLevel", 8);
        assertEquals("die", answer("Hello"));
        // "child" contains "hi", which is why this phrase gets the same reply as "Hello".
        assertEquals("die", answer("are you a child"));
    }

    @Test
    public void intentQuestionsAnswerFromTheAggressionLadderAndInsultsAnger() {
        set("live", 0);
        set("AngryLevel", 17);
        assertEquals("kill", answer("What do you want"));
        // Asking what the spirit wants leaves AngryLevel at 17, while the insult below raises it
        // by one to 18.
        assertEquals(17, get("AngryLevel"));
        assertEquals("kill", answer("fák jú"));
        assertEquals(18, get("AngryLevel"));
        set("AngryLevel", -1);
        // With AngryLevel forced to -1, the reply is "No response" and the static must be playing
        // again afterwards.
        assertEquals("No response", answer("are you friendly"));
        assertTrue(activity.staticsound.isPlaying());
    }

    @Test
    public void locationQuestionsAnswerWhereAndShowYourselfAngers() {
        set("live", 17);
        set("AngryLevel", 0);
        assertTrue(List.of("here", "EasterEgg").contains(answer("show yourself")));
        // The first phrase raises AngryLevel from 0 to 1, and the longer one leaves it at 1.
        assertEquals(1, get("AngryLevel"));
        assertTrue(List.of("here", "EasterEgg").contains(answer("can you show yourself")));
        assertEquals(1, get("AngryLevel"));
    }

    @Test
    public void ageAndGenderFollowTheSpiritsState() {
        set("live", 2);
        set("age", 1);
        set("gender", 2);
        // age 1 gives "old" and gender 2 gives "Female"; swapping them below gives "young" and
        // "Male".
        assertEquals("old", answer("how old are you"));
        assertEquals("Female", answer("are you a woman"));
        set("age", 2);
        set("gender", 1);
        assertEquals("young", answer("what is your age"));
        assertEquals("Male", answer("you are a man"));
    }

    @Test
    public void hentaiCalmsTheSpirit() {
        set("live", 0);
        set("AngryLevel", 6);
        assertEquals("Ahh", answer("hentai"));
        // The calming phrase lowers AngryLevel by one, from 6 to 5.
        assertEquals(5, get("AngryLevel"));
    }

    @Test
    public void provocationsAngerTheSpiritAndTheRestIsNotUnderstood() {
        set("AngryLevel", 0);
        assertEquals("Spirit box", answer("are you french"));
        answer("are you casper");
        // "are you french" leaves the text unchanged, and after "are you casper" AngryLevel is 3;
        // the next two phrases bring it to 5.
        assertEquals(3, get("AngryLevel"));
        assertEquals("hate", answer("do you wanna build a snowman"));
        assertEquals("Kill", answer("do you want to watch spongebob"));
        assertEquals(5, get("AngryLevel"));
        assertEquals("not understand", answer("good morning"));
    }

    @Test
    public void theStaticPausesInTheBackgroundAndEveryPlayerIsReleasedAtDestroy() {
        controller.pause();
        assertFalse(activity.staticsound.isPlaying());
        controller.resume();
        assertTrue(activity.staticsound.isPlaying());
        // Runs the full teardown, then checks every declared MediaPlayer field by reflection, so
        // any new player field must also reach END at destroy.
        controller.pause().stop().destroy();
        for (Field field : MainActivity.class.getDeclaredFields()) {
            if (field.getType() == MediaPlayer.class) {
                MediaPlayer player = ReflectionHelpers.getField(activity, field.getName());
                assertEquals(field.getName(), ShadowMediaPlayer.State.END, shadowOf(player).getState());
            }
        }
    }

    @Test
    public void nextFloatBetweenStaysWithinItsBounds() {
        // A thousand samples must all fall in the half-open range, with 2 allowed and 3 excluded.
        for (int i = 0; i < 1000; i++) {
            float value = MainActivity.nextFloatBetween(2f, 3f);
            assertTrue(value >= 2f && value < 3f);
        }
    }
}
