package hu.zenmerel.spiritbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: Robolectric stands in for the device, and each phrase of -Dsay="a|b" stands in for
 * what the speech recognizer heard. Run it with: mvn -q test -Dtest=Start -Dsay="hello|where are you"
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Starts the app as Android would, with Robolectric's media player taking every clip. */
    static ActivityController<MainActivity> open() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The recognizer's result data with the phrase as its top transcript. */
    static Intent heard(String phrase) {
        return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(phrase)));
    }

    /** Taps the mic and hands the phrase back as the recognizer's top result. */
    static void say(MainActivity activity, String phrase) {
        activity.mVoiceBtn.performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(request, Activity.RESULT_OK, heard(phrase));
    }

    @Test
    public void run() {
        MainActivity activity = open().get();
        System.out.println(activity.mTextTv.getText());
        for (String phrase : System.getProperty("say", "").split("\\|")) {
            if (!phrase.isEmpty()) {
                say(activity, phrase);
                System.out.println(phrase + " -> " + activity.mTextTv.getText());
            }
        }
    }
}
