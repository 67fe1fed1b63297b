/*
 * Runs a spirit-box game. On creation it rolls hidden traits, loads one MediaPlayer per sound clip
 * and starts a looping static track. Tapping the voice button pauses the static and opens the
 * system speech recognizer. The top transcript comes back through onActivityResult to Ansfer,
 * which matches it against phrases and routes it to a question handler, an anger change, or both.
 * Each handler draws a random roll, compares it with cumulative thresholds built from live and,
 * for some handlers, AngryLevel, then shows a word and plays its clip. The static is paused in
 * speak and onPause, and restarted by most handlers and by onResume.
 */
package hu.zenmerel.spiritbox;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

public class MainActivity extends AppCompatActivity {

    TextView mTextTv;
    ImageButton mVoiceBtn;
    private static final int REQUEST_CODE_SPEECH_INPUT =1000;
    /**
     * Offset added to the Hi, hentai and aggression thresholds, so a higher value widens the harsh
     * answers in the lowest bands. It starts at 0 or 1, rises through MakeAngry and falls through
     * MakeHappy with no bound, so it can go negative.
     */
    private int AngryLevel;
    /**
     * Rolled as 0, 1 or 2, it is the width of each answer band in the question handlers. At 0,
     * almost every roll goes unanswered; at 2, most rolls get an answer.
     */
    private int live;
    private int age;
    /**
     * 1 gives Male in GenderQuestion and 2 gives Female; like age, it is fixed once rolled in
     * onCreate.
     */
    private int gender;

    /**
     * Each clip keeps its own player, so two can sound at once, as Kill and Robert do in
     * AgressionQuestion. All of them are released in onDestroy.
     */
    MediaPlayer SoundAhh,SoundAttack,SoundAway,SoundBehind,SoundClose,SoundDeath,SoundDie, SoundFar, SoundFemale, SoundGroam;
    MediaPlayer SoundHate, SoundHentai,SoundHere,SoundHi,SoundHurt,SoundKill,SoundKnock,SoundMale,SoundNext,SoundOld;
    MediaPlayer SoundOrbi,SoundRobert,SoundYoung;
    /**
     * Looping background static, paused while the recognizer listens and while the activity is not
     * in the foreground.
     */
    MediaPlayer staticsound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, because Android throws
        // if it is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getSupportActionBar().hide();

        setContentView(R.layout.activity_main);

        // getRandomNumber excludes max, so these give AngryLevel 0–1, live 0–2, age 1–2 and gender
        // 1–2. The traits are rolled again only when the activity is created again.
        AngryLevel=getRandomNumber(0,2);
        live=getRandomNumber(0,3);
        age=getRandomNumber(1,3);
        gender=getRandomNumber(1,3);

        mTextTv = findViewById(R.id.textTv);
        mVoiceBtn = findViewById(R.id.voiceBtn);

        mTextTv.setText("Spirit box");

        mVoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak();
            }
        });

        SoundAhh = MediaPlayer.create(this,R.raw.ahh);
        SoundAttack = MediaPlayer.create(this,R.raw.attack);
        SoundAway = MediaPlayer.create(this,R.raw.away);
        SoundBehind = MediaPlayer.create(this,R.raw.behind);
        SoundClose = MediaPlayer.create(this,R.raw.close);
        SoundDeath = MediaPlayer.create(this,R.raw.death);
        SoundDie = MediaPlayer.create(this,R.raw.die);
        SoundFar = MediaPlayer.create(this,R.raw.far);
        SoundFemale = MediaPlayer.create(this,R.raw.female);
        SoundGroam = MediaPlayer.create(this,R.raw.groam);
        SoundHate = MediaPlayer.create(this,R.raw.hate);
        SoundHentai = MediaPlayer.create(this,R.raw.hentai);
        SoundHere = MediaPlayer.create(this,R.raw.here);
        SoundHi = MediaPlayer.create(this,R.raw.hi);
        SoundHurt = MediaPlayer.create(this,R.raw.hurt);
        SoundKill = MediaPlayer.create(this,R.raw.kill);
        SoundKnock = MediaPlayer.create(this,R.raw.knock);
        SoundMale = MediaPlayer.create(this,R.raw.male);
        SoundNext = MediaPlayer.create(this,R.raw.next);
        SoundOld = MediaPlayer.create(this,R.raw.old);
        SoundOrbi = MediaPlayer.create(this,R.raw.orbi);
        SoundRobert = MediaPlayer.create(this,R.raw.robert);
        SoundYoung = MediaPlayer.create(this,R.raw.young);
        // The static starts looping as soon as the screen is built, before any question is asked.
        staticsound=MediaPlayer.create(this,R.raw.staticsound);
        staticsound.setLooping(true);
        staticsound.start();
    }

    /**
     * Math.random() lies in [0,1), so the result runs from min to max-1. For example,
     * getRandomNumber(0,3) gives 0, 1 or 2 and never 3, and a range of one value always returns
     * min.
     */
    private int getRandomNumber(int min,int max) {
        return (int) ((Math.random() * (max - min)) + min);
    }

    private void speak() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // English is requested so the transcript can match the phrase table in Ansfer, which is
        // mostly English.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH.toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Hi speak something");

        try {
            // The static is paused before the recognizer opens, so the looping track stays out of
            // the recording.
            staticsound.pause();
            startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT);
        }
        catch (Exception e) {
            // Any failure to launch, such as no activity handling the intent, is shown as a short
            // toast instead of crashing.
            Toast.makeText(this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SPEECH_INPUT:{
                // A cancelled or failed recognition returns a code other than RESULT_OK, so
                // nothing is answered and the text stays as it was.
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The recognizer lists its hypotheses best first, so only the top transcript
                    // is answered.
                    String spoken=result.get(0);
                    Ansfer(spoken);
                }
                break;
            }
        }
    }

    /**
     * Phrases are tested in order by substring, and the first hit wins, so a longer phrase must
     * stay above any shorter phrase it contains. For example, "show yourself" sits above the bare
     * "yourself", so it gets a location answer plus anger, while other "yourself" sentences only
     * raise anger.
     */
    private void Ansfer(String spoken) {
        // Lowercasing lets the all-lowercase phrases match however the recognizer capitalises the
        // transcript.
        spoken=spoken.toLowerCase();
        if (spoken.contains("what do you want")) {
            AgressionQuestion();
        } else if (spoken.contains("f*** you")) {
            AgressionQuestion();
            MakeAngry();
        }else if (spoken.contains("fák jú")) {
            AgressionQuestion();
            MakeAngry();
        }else if (spoken.contains("fack you")) {
            AgressionQuestion();
            MakeAngry();
        }else if (spoken.contains("hentai")) {
            // x is 0–5. With live=1 and AngryLevel=1, x 0–2 gives Ahh, x=3 gives Hentai and 4–5
            // gives no response. Whatever the outcome, anger then drops by one.
            int x=getRandomNumber(0,6);
            if (x<=live*1+AngryLevel){
                mTextTv.setText("Ahh");
                SoundAhh.start();
            }else
                if (x<=live*2+AngryLevel){
                    mTextTv.setText("Hentai");
                    SoundHentai.start();
                }else {
                    mTextTv.setText("No response");
                }
            MakeHappy();
        }else if (spoken.contains("hate you")) {
            AgressionQuestion();
            MakeAngry();
        }else if (spoken.contains("hi")) {
            HiQuestion();
        }else if (spoken.contains("hello")) {
            HiQuestion();
        }else if (spoken.contains("helló")) {
            HiQuestion();
        }else if (spoken.contains("welcome")) {
            HiQuestion();
        }else if (spoken.contains("shut up")) {
            AgressionQuestion();
        }else if (spoken.contains("why are you here")) {
            AgressionQuestion();
        }else if (spoken.contains("do you want to hurt us")) {
            AgressionQuestion();
        }else if (spoken.contains("are you angry")) {
            AgressionQuestion();
        }else if (spoken.contains("do you want us here")) {
            AgressionQuestion();
        }else if (spoken.contains("shall we leave")) {
            AgressionQuestion();
        }else if (spoken.contains("do you have brain")) {
            AgressionQuestion();
        }else if (spoken.contains("should we leave")) {
            AgressionQuestion();
        }else if (spoken.contains("do you want us to leave")) {
            AgressionQuestion();
        }else if (spoken.contains("what should we do")) {
            AgressionQuestion();
        }else if (spoken.contains("can we help")) {
            AgressionQuestion();
        }else if (spoken.contains("can i help")) {
            AgressionQuestion();
        }else if (spoken.contains("is anything wrong")) {
            AgressionQuestion();
        }else if (spoken.contains("are you friendly")) {
            AgressionQuestion();
        }else if (spoken.contains("where are you")) {
            LocationQuestion();
        }else if (spoken.contains("are you close")) {
            LocationQuestion();
        }else if (spoken.contains("can you show yourself")) {
            LocationQuestion();
        }else if (spoken.contains("give us a sign")) {
            LocationQuestion();
        }else if (spoken.contains("let us know you are here.")) {
            LocationQuestion();
        }else if (spoken.contains("show yourself")) {
            LocationQuestion();
            MakeAngry();
        }else if (spoken.contains("can you talk")) {
            LocationQuestion();
        }else if (spoken.contains("speak to us")) {
            LocationQuestion();
        }else if (spoken.contains("speedtest")) {
            LocationQuestion();
        }else if (spoken.contains("are you here")) {
            LocationQuestion();
        }else if (spoken.contains("are you with us")) {
            LocationQuestion();
        }else if (spoken.contains("anybody with us")) {
            LocationQuestion();
        }else if (spoken.contains("is anyone here")) {
            LocationQuestion();
        }else if (spoken.contains("anybody in the room")) {
            LocationQuestion();
        }else if (spoken.contains("anybody here")) {
            LocationQuestion();
        }else if (spoken.contains("is there a spirit here")) {
            LocationQuestion();
        }else if (spoken.contains("is there a ghost here")) {
            LocationQuestion();
        }else if (spoken.contains("what is your location")) {
            LocationQuestion();
        }else if (spoken.contains("how old are you")) {
            AgeQuestion();
        }else if (spoken.contains("how young are you")) {
            AgeQuestion();
        }else if (spoken.contains("what is your age")) {
            AgeQuestion();
        }else if (spoken.contains("when were you born")) {
            AgeQuestion();
        }else if (spoken.contains("are you a child")) {
            AgeQuestion();
        }else if (spoken.contains("are you old")) {
            AgeQuestion();
        }else if (spoken.contains("are you young")) {
            AgeQuestion();
        }else if (spoken.contains("are you french")) {
            MakeAngry();
        }else if (spoken.contains("are you hungry")) {
            MakeAngry();
        }else if (spoken.contains("what do you want to eat")) {
            MakeAngry();
        }else if (spoken.contains("do you want to build a snowman")) {
            // These branches raise anger and also force a fixed word and clip, bypassing the
            // random bands.
            MakeAngry();
            mTextTv.setText("hate");
            SoundHate.start();
        }else if (spoken.contains("do you wanna build a snowman")) {
            MakeAngry();
            mTextTv.setText("hate");
            SoundHate.start();
        }else if (spoken.contains("do you want to watch spongebob")) {
            MakeAngry();
            mTextTv.setText("Kill");
            SoundKill.start();
        }else if (spoken.contains("do you want to watch spongyabob")) {
            MakeAngry();
            mTextTv.setText("Kill");
            SoundKill.start();
        }else if (spoken.contains("are you casper")) {
            // Two calls raise AngryLevel by two in one answer.
            MakeAngry();
            MakeAngry();
        }else if (spoken.contains("yourself")) {
            MakeAngry();
        }else if (spoken.contains("are you bored")) {
            MakeAngry();
        }else if (spoken.contains("you are a man")) {
            GenderQuestion();
        }else if (spoken.contains("you are a woman")) {
            GenderQuestion();
        }else if (spoken.contains("you are man")) {
            GenderQuestion();
        }else if (spoken.contains("you are woman")) {
            GenderQuestion();
        }else if (spoken.contains("what is your gender")) {
            GenderQuestion();
        }else if (spoken.contains("are you a man")) {
            GenderQuestion();
        }else if (spoken.contains("are you a woman")) {
            GenderQuestion();
        }else if (spoken.contains("are you man")) {
            GenderQuestion();
        }else if (spoken.contains("are you woman")) {
            GenderQuestion();
        } else {
        // Unmatched speech only changes the text: no clip plays and the static is not restarted
        // here.
        mTextTv.setText("not understand");
    }
    }

    /**
     * Returns a float from min up to but excluding max, using the current thread's generator.
     */
    public static float nextFloatBetween(float min, float max) {
        return min + ThreadLocalRandom.current().nextFloat() * (max - min);
    }

    private void HiQuestion() {
        // x is 0–8 and the bands are cumulative. With live=1 and AngryLevel=0, x 0–1 gives die, 2
        // gives kill, 3 gives hi and 4–8 gives no response, so extra anger shifts rolls toward
        // die. Unlike the other handlers, this one does not restart the static.
        int x=getRandomNumber(0,9);
        if (x<=live*1+AngryLevel){
            mTextTv.setText("die");
            SoundDie.start();
        }else
        if (x<=live*2+AngryLevel){
            mTextTv.setText("kill");
            SoundKill.start();
        }else
            if (x <= live*3 + AngryLevel) {
                mTextTv.setText("hi");
                SoundHi.start();
         }else {
            mTextTv.setText("No response");
        }
    }

    private void AgressionQuestion() {
        // x is 0–17 across six bands, each live wide and all pushed up by AngryLevel. With live=2
        // and AngryLevel=1: 0–3 kill, 4–5 attack, 6–7 death, 8–9 die, 10–11 hate, 12–13 hurt, and
        // 14–17 no response.
        int x=getRandomNumber(0,18);
        if (x<=live*1+AngryLevel){
            mTextTv.setText("kill");
            SoundKill.start();
            // r is 0–49, so the extra clip plays on 1 kill in 50, layered over the kill sound.
            int r=getRandomNumber(0,50);
            if (r==6){
                SoundRobert.start();
            }
        }else
        if (x<=live*2+AngryLevel){
            mTextTv.setText("attack");
            SoundAttack.start();
        }else
            if (x<=live*3+AngryLevel){
                mTextTv.setText("death");
                SoundDeath.start();
        }else
            if (x<=live*4+AngryLevel){
                mTextTv.setText("die");
                SoundDie.start();
        }else
            if (x<=live*5+AngryLevel){
                mTextTv.setText("hate");
                SoundHate.start();
        }else
            if (x<=live*6+AngryLevel){
                mTextTv.setText("hurt");
                SoundHurt.start();
            }else {
                mTextTv.setText("No response");
                // The knock plays on 1 roll in 25. Only when it misses is a second roll made,
                // which gives the groan 1 chance in 20 of the remaining cases.
                if (getRandomNumber(0,25)==11){
                    SoundKnock.start();
                }else
                if (getRandomNumber(0,20)==11){
                    SoundGroam.start();
                }
            }
        AngryLevel+=getRandomNumber(0,1);
        // Brings back the static paused in speak.
        staticsound.start();
    }

    /**
     * Fires on 1 call in 100, since only 12 out of 0–99 matches, and returns whether it took over
     * the answer.
     */
    private boolean EasterEgg() {
        boolean result=false;
        if (getRandomNumber(0,100)==12){
            mTextTv.setText("EasterEgg");
            SoundOrbi.start();
            result=true;
        }
    return result;
    }

    private void LocationQuestion() {
    // When the easter egg plays, the normal location answer is skipped for that question.
    if (!EasterEgg()){
        int x=getRandomNumber(0,18);
        // These thresholds ignore AngryLevel. With live=2 and x in 0–17: 0–2 here, 3–4 close, 5–6
        // behind, 7–8 Next, 9–10 Away, 11–12 Far and 13–17 no response. With live=0, only x=0 gets
        // an answer.
        if (x<=live*1){
            mTextTv.setText("here");
            SoundHere.start();
        }else
        if (x<=live*2){
            mTextTv.setText("close");
            SoundClose.start();
        }else
            if (x<=live*3){
                mTextTv.setText("behind");
                SoundBehind.start();
        }else
            if (x<=live*4){
                mTextTv.setText("Next");
                SoundNext.start();
        }else
            if (x<=live*5){
                mTextTv.setText("Away");
                SoundAway.start();
        }else
            if (x<=live*6){
                mTextTv.setText("Far");
                SoundFar.start();
            }else {
                mTextTv.setText("No response");
                if (getRandomNumber(0,20)==11){
                    SoundGroam.start();
                }
            }
    }
    // Runs whether or not the easter egg fired.
    staticsound.start();
}

    private void AgeQuestion() {
        // The answer comes when x<=live. With live=0 that is 1 roll in 3, with live=1 2 in 3, and
        // with live=2 always. age 1 means "old", and any other value means "young".
        int x=getRandomNumber(0,3);
        if (x<=live*1){
           if (age==1) {
               mTextTv.setText("old");
               SoundOld.start();
           }else {
               mTextTv.setText("young");
               SoundYoung.start();
           }
        }else {mTextTv.setText("No response");
        }
        staticsound.start();
    }

    private void GenderQuestion() {
        // Uses the same 0–2 roll and live test as AgeQuestion, so answers come at the same odds.
        // The reply itself depends only on gender, so it never changes within a session.
        int x=getRandomNumber(0,3);
        if (x<=live*1){
            if (gender==1) {
                mTextTv.setText("Male");
                SoundMale.start();
            }else {
                mTextTv.setText("Female");
                SoundFemale.start();
            }
        }else {mTextTv.setText("No response");
        }

        staticsound.start();
    }
    /**
     * Anger also restarts the static, so branches that only call this still bring the static back.
     */
    private void MakeAngry() {
        AngryLevel++;
        staticsound.start();
    }
    private void MakeHappy() {
        // There is no lower bound, so repeated hentai answers can push AngryLevel below zero. With
        // live=0 and AngryLevel=-1, for example, no roll passes x<=-1 in the bands that use anger.
        AngryLevel--;
        staticsound.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Static is silenced whenever the activity leaves the foreground, including while the
        // recognizer screen is shown.
        staticsound.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs when the recognizer returns control, so the static comes back even after
        // answers that do not restart it themselves.
        staticsound.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each player holds native audio resources, so every one is released with the activity.
        for (MediaPlayer player : new MediaPlayer[]{SoundAhh, SoundAttack, SoundAway, SoundBehind, SoundClose, SoundDeath,
                SoundDie, SoundFar, SoundFemale, SoundGroam, SoundHate, SoundHentai, SoundHere, SoundHi, SoundHurt, SoundKill,
                SoundKnock, SoundMale, SoundNext, SoundOld, SoundOrbi, SoundRobert, SoundYoung, staticsound}) {
            player.release();
        }
    }
}
