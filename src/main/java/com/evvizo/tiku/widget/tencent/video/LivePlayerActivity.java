/*
 * Builds a video playback screen around a TXLivePlayer. onCreateView inflates the layout, picks a
 * URL from the arguments, wires the buttons, seek bars and touch gestures, then starts playback.
 * checkPlayUrl validates the URL against activityType and sets playType, which startPlay passes to
 * the player along with the shared render, decode and cache settings. Player callbacks in
 * onPlayEvent and onNetStatus drive the loading animation, the progress bar and the log views.
 * onPause writes the URL and progress to CacheManager and onCreateView reads them back, and a
 * return or quality switch seeks to savedProgress on the first render event.
 */
package com.evvizo.tiku.widget.tencent.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.evvizo.tiku.R;
import com.evvizo.tiku.model.FileSet;
import com.evvizo.tiku.model.PlaySet;
import com.evvizo.tiku.until.CacheManager;
import com.evvizo.tiku.until.CommonUtil;
import com.evvizo.tiku.widget.QualityPopup;
import com.evvizo.tiku.widget.VerticalSeekBar;

import java.util.HashMap;
import java.util.Map;

public class LivePlayerActivity extends RTMPBaseActivity
        implements View.OnClickListener, View.OnTouchListener, ITXLivePlayListener {
    private static final String TAG = LivePlayerActivity.class.getSimpleName();
    private static final int CACHE_STRATEGY_FAST = 1;  // 极速
    private static final int CACHE_STRATEGY_SMOOTH = 2;  // 流畅
    private static final int CACHE_STRATEGY_AUTO = 3;  // 自动
    /**
     * Cache times handed to TXLivePlayConfig by setCacheStrategy. Fast pins both auto-adjust
     * bounds to 1, auto lets them range from 1 to 5, and smooth turns auto-adjust off and fixes
     * the cache time at 5.
     */
    private static final float CACHE_TIME_FAST = 1.0f;
    private static final float CACHE_TIME_SMOOTH = 5.0f;
    private static final float CACHE_TIME_AUTO = 5.0f;

    private static final float MAX_AUTO_ADJUST_CACHE_TIME_LARGE = 10.0f;

    /**
     * Created in onCreateView only while null and while a host activity exists, so it survives
     * view recreation; most handlers below dereference it.
     */
    private TXLivePlayer livePlayer = null;
    private TXCloudVideoView videoView;
    private Button playButton, stopButton, logButton;
    private Button orientationButton;
    private Button renderModeButton;
    private Button hwDecodeButton;
    private ScrollView logScrollView;
    private SeekBar progressSeekBar;
    private TextView durationText, positionText;
    private Button cacheStrategyButton, fastButton, smoothButton, autoButton;
    private LinearLayout cacheStrategyLayout;
    /**
     * Set true only after a successful startPlay and cleared by the stop button or a stop event.
     * paused matters only while this is true and records the user's pause toggle.
     */
    private boolean playing;
    /**
     * Toggled between 0 and 1 by the render mode button. renderRotation is toggled between 0 and
     * 270; startPlay reapplies both to the player.
     */
    private int renderMode;
    private int renderRotation;
    /**
     * Read only when startPlay configures the player, so the toggle button restarts an active
     * playback to make a change take effect.
     */
    private boolean hwDecode = false;
    /**
     * Starts at 0, which matches no strategy constant, so the first setCacheStrategy call is never
     * skipped by its equality check.
     */
    private int cacheStrategy = 0;
    /**
     * True while the user drags the progress bar; progress events are ignored meanwhile so they do
     * not fight the drag.
     */
    private boolean seeking = false;
    private boolean paused = false;
    /**
     * Set by checkPlayUrl from the URL form. onStop and onResume only pause or resume the values
     * 2, 3, 4 and 6.
     */
    private int playType = 0;
    private TXLivePlayConfig playConfig;
    private VerticalSeekBar volumeSeekBar;
    private VerticalSeekBar brightnessSeekBar;
    private VolumeReceiver volumeReceiver;
    private CacheManager prefs;
    /**
     * firstRender and isReturn must both be true for the first-render event to seek to
     * savedProgress; that event then clears firstRender so the seek happens once.
     */
    private boolean firstRender = true;
    private boolean isReturn = false;

    private ImageView loadingImageView;//加载视频图标ImageView对象
    /**
     * Stamped when startPlay succeeds; the first-render event subtracts it to log how long startup
     * took.
     */
    private long playStartTime; //开始播放时间戳
    /**
     * Position in progress-bar units, taken in onPause or before a quality switch and restored on
     * the next first render.
     */
    private int savedProgress;
    /**
     * Wall-clock time of the last progress refresh or seek end. Progress events within 500 ms of
     * it are dropped.
     */
    private long lastProgress = 0;

    public AudioManager audioManager;
    FileSet fileSet;

    RelativeLayout parentLayout;
    LinearLayout volumeLayout;
    LinearLayout brightnessLayout;
    LinearLayout bottomLayout;
    LinearLayout progressLayout;

    private TextView definitionText;

    /**
     * Taken in onCreate; the touch gestures use them as swipe thresholds and as scale factors for
     * volume, brightness and seek offsets.
     */
    int screenWidth, screenHeight;
    /**
     * At most one hide task is pending: every scheduler removes the previous one from handler
     * before posting a new one.
     */
    HideControlsTask hideTask;
    QualityPopup qualityPopup;

    /**
     * Touch coordinates relative to parentLayout; down values are kept from ACTION_DOWN until the
     * matching ACTION_UP.
     */
    float downX, downY, moveX, moveY;
    boolean controlsVisible = true;
    /**
     * Keyed by the width as a string, "1280", "640" or "320"; QualityClickListener builds the same
     * key from its int to find the URL.
     */
    private Map<String, String> qualityUrls = new HashMap<>();

    Handler handler = new Handler();
    /**
     * Empty means no quality has been chosen yet, which is what loadPlaySets tests before taking a
     * 640 or 320 URL.
     */
    String currentUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs an attached host, since registerVolumeReceiver calls getActivity() directly;
        // onDestroy unregisters the same receiver.
        registerVolumeReceiver();
        if (getActivity() != null) {
            screenWidth = CommonUtil.getScreenWidth(getActivity());
            screenHeight = CommonUtil.getScreenHeight(getActivity());
            // Initial render settings; startPlay applies them and the orientation and render-mode
            // buttons toggle them later.
            renderMode = 1;
            renderRotation = 0;

            // playConfig must exist before onCreateView calls setCacheStrategy, which mutates it
            // and pushes it into the player.
            playConfig = new TXLivePlayConfig();
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_play, container, false);
        initBaseViews(rootView);

        definitionText = (TextView) rootView.findViewById(R.id.definition);
        prefs = CacheManager.getInstance();
        // Reset so that loadPlaySets starts from an empty URL and its 640 and 320 branches can
        // claim the first slot.
        currentUrl = "";
        // The popup must exist before loadPlaySets, which calls selectQuality on it. The null
        // guard keeps one popup across view recreation.
        if (qualityPopup == null) {
            qualityPopup = new QualityPopup(this);
            qualityPopup.setItemClickListeners(new QualityClickListener(1280, getActivity(), qualityPopup),
                    new QualityClickListener(640, getActivity(), qualityPopup),
                    new QualityClickListener(320, getActivity(), qualityPopup));
        }
        loadPlaySets();
        // The saved progress is restored only when the stored video_id matches the URL chosen by
        // loadPlaySets, so that call must come first. isReturn makes the first-render event seek
        // to savedProgress. A stored progress that is not an integer makes parseInt throw.
        if (prefs.getString("video_id") != null && !prefs.getString("video_id").equals("") && prefs.getString("video_progress") != null) {
            if (prefs.getString("video_id").equals(currentUrl)) {
                isReturn = true;
                savedProgress = Integer.parseInt(prefs.getString("video_progress"));
            }
        }

        // Called after loadPlaySets has filled qualityUrls, so the popup receives every URL found
        // in the argument set.
        qualityPopup.setUrls(qualityUrls);
        definitionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Controls are hidden before the popup opens; the popup is placed with its left
                // edge at the right edge of the tapped label and at y 0.
                hideControls();

                int[] location = new int[2];
                v.getLocationOnScreen(location);
                qualityPopup.showAtLocation(v, Gravity.NO_GRAVITY,
                        location[0] + v.getWidth(), 0);
            }
        });

        volumeLayout = (LinearLayout) rootView.findViewById(R.id.volumeLayout);
        brightnessLayout = (LinearLayout) rootView.findViewById(R.id.volumeLayoutRight);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_buttom);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.play_progress);

        parentLayout = (RelativeLayout) rootView.findViewById(R.id.rel_parent);
        parentLayout.setOnTouchListener(this);

        // Created before any listener or setCacheStrategy below can touch it.
        if (livePlayer == null && getActivity() != null) {
            livePlayer = new TXLivePlayer(getActivity());
        }

        playButton = (Button) rootView.findViewById(R.id.btnPlay);

        volumeSeekBar = (VerticalSeekBar) rootView.findViewById(R.id.volumeSeekBar);
        ViewGroup.LayoutParams volumeParams = volumeSeekBar.getLayoutParams();
        // Both vertical bars are sized to a quarter of the display width, e.g. 1080 px wide gives
        // 270 px tall bars.
        volumeParams.height = getActivity().getWindowManager().getDefaultDisplay().getWidth() / 4;
        volumeSeekBar.setLayoutParams(volumeParams);
        // Max equals the stream's maximum index, so progress maps one to one to a volume step. Any
        // progress change, including those made by gestures or VolumeReceiver, is written back to
        // the stream.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        brightnessSeekBar = (VerticalSeekBar) rootView.findViewById(R.id.volumeSeekBarRight);
        ViewGroup.LayoutParams brightnessParams = brightnessSeekBar.getLayoutParams();
        brightnessParams.height = getActivity().getWindowManager().getDefaultDisplay().getWidth() / 4;
        brightnessSeekBar.setLayoutParams(brightnessParams);

        // Starts from the system brightness setting, or 0 when reading it fails.
        int defaultBrightness = getScreenBrightness(getActivity());
        brightnessSeekBar.setProgress(defaultBrightness);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values below 10 are not applied, so dragging to 9 leaves the window at its last
                // brightness instead of going near black.
                if (progress >= 10) {
                    setScreenBrightness(getActivity(), progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        videoView = (TXCloudVideoView) rootView.findViewById(R.id.video_view);
        videoView.disableLog(true);

        loadingImageView = (ImageView) rootView.findViewById(R.id.loadingImageView);
        // Must be false here so the automatic startPlay at the end of onCreateView can flip it to
        // true.
        playing = false;

        statusText.setVisibility(View.GONE);
        statusText.setMovementMethod(new ScrollingMovementMethod());
        logText.setMovementMethod(new ScrollingMovementMethod());
        logScrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
        logScrollView.setVisibility(View.GONE);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "click playbtn isplay:" + playing + " ispause:" + paused + " playtype:" + playType);
                // Once playing, the button toggles pause and resume and swaps its icon; otherwise
                // it tries a fresh start.
                if (playing) {
                    if (paused) {
                        livePlayer.resume();
                        playButton.setBackgroundResource(R.drawable.play_pause);
                    } else {
                        livePlayer.pause();
                        playButton.setBackgroundResource(R.drawable.play_start);
                    }
                    paused = !paused;
                } else {
                    // playing is false in this branch, so toggling it after a successful start
                    // sets it true; a failed start leaves it false.
                    if (startPlay(currentUrl)) {
                        playing = !playing;
                    }
                }
            }
        });
        stopButton = (Button) rootView.findViewById(R.id.btnStop);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the player and resets the flags and position display, the same reset a
                // stop event performs in onPlayEvent.
                LivePlayerActivity.this.stopPlayback();
                playing = false;
                paused = false;
                if (positionText != null) {
                    positionText.setText("00:00");
                }
                if (progressSeekBar != null) {
                    progressSeekBar.setProgress(0);
                }
            }
        });
        logButton = (Button) rootView.findViewById(R.id.btnLog);
        logButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // statusText visibility serves as the toggle state; when shown, logText is
                // refilled with the whole buffer and scrolled to the end.
                if (statusText.getVisibility() == View.GONE) {
                    statusText.setVisibility(View.VISIBLE);
                    logScrollView.setVisibility(View.VISIBLE);
                    logText.setText(logBuffer);  // show all log
                    RTMPBaseActivity.scrollToBottom(logScrollView, logText);
                    logButton.setBackgroundResource(R.drawable.log_hidden);
                } else {
                    statusText.setVisibility(View.GONE);
                    logScrollView.setVisibility(View.GONE);
                    logButton.setBackgroundResource(R.drawable.log_show);
                }
            }
        });

        orientationButton = (Button) rootView.findViewById(R.id.btnOrientation);
        orientationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (livePlayer != null) {
                    // Only 0 and 270 are toggled; any other rotation value is sent to the player
                    // unchanged.
                    if (renderRotation == 0) {
                        orientationButton.setBackgroundResource(R.drawable.portrait);
                        renderRotation = 270;
                    } else if (renderRotation == 270) {
                        orientationButton.setBackgroundResource(R.drawable.landscape);
                        renderRotation = 0;
                    }
                    livePlayer.setRenderRotation(renderRotation);
                }

            }
        });

        renderModeButton = (Button) rootView.findViewById(R.id.btnRenderMode);
        renderModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (livePlayer != null) {
                    // Render mode alternates between 1 and 0 and the icon follows it; nothing
                    // happens while the player is null.
                    if (renderMode == 0) {
                        livePlayer.setRenderMode(1);
                        renderModeButton.setBackgroundResource(R.drawable.fill_mode);
                        renderMode = 1;
                    } else if (renderMode == 1) {
                        livePlayer.setRenderMode(0);
                        renderModeButton.setBackgroundResource(R.drawable.adjust_mode);
                        renderMode = 0;
                    }
                }

            }
        });

        hwDecodeButton = (Button) rootView.findViewById(R.id.btnHWDecode);
        // Full opacity marks hardware decoding as on and alpha 100 marks it off.
        hwDecodeButton.getBackground().setAlpha(hwDecode ? 255 : 100);
        hwDecodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hwDecode = !hwDecode;
                hwDecodeButton.getBackground().setAlpha(hwDecode ? 255 : 100);
                if (hwDecode) {
                    Toast.makeText(getActivity().getApplicationContext(), "已开启硬件解码加速，切换会重启播放流程!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "已关闭硬件解码加速，切换会重启播放流程!", Toast.LENGTH_SHORT).show();
                }

                // The decode flag takes effect only in startPlay, so an active playback is stopped
                // and restarted. A paused playback becomes playing again, so paused is cleared and
                // the video view resumed.
                if (playing) {
                    stopPlayback();
                    startPlay(currentUrl);
                    if (paused) {
                        if (videoView != null) {
                            videoView.onResume();
                        }
                        paused = false;
                    }
                }
            }
        });
        progressSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is shown as minutes and seconds, e.g. 125 becomes "02:05".
                LivePlayerActivity.this.positionText.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Set while dragging so onPlayEvent skips its progress updates until the drag
                // ends.
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (livePlayer != null) {
                    livePlayer.seek(seekBar.getProgress());
                }
                // Stamping the time makes onPlayEvent ignore progress events for 500 ms after the
                // seek, so the bar does not jump back to the old position.
                lastProgress = System.currentTimeMillis();
                seeking = false;
            }
        });
        durationText = (TextView) rootView.findViewById(R.id.duration);
        positionText = (TextView) rootView.findViewById(R.id.play_start);
        durationText.setTextColor(Color.rgb(255, 255, 255));
        positionText.setTextColor(Color.rgb(255, 255, 255));

        cacheStrategyButton = (Button) rootView.findViewById(R.id.btnCacheStrategy);
        cacheStrategyLayout = (LinearLayout) rootView.findViewById(R.id.layoutCacheStrategy);
        cacheStrategyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the strategy menu; tapping the root view or choosing a strategy closes
                // it.
                cacheStrategyLayout.setVisibility(cacheStrategyLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // Needs livePlayer and playConfig to exist, since setCacheStrategy pushes the config into
        // the player.
        setCacheStrategy(CACHE_STRATEGY_AUTO);

        fastButton = (Button) rootView.findViewById(R.id.radio_btn_fast);
        fastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCacheStrategy(CACHE_STRATEGY_FAST);
                cacheStrategyLayout.setVisibility(View.GONE);
            }
        });

        smoothButton = (Button) rootView.findViewById(R.id.radio_btn_smooth);
        smoothButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCacheStrategy(CACHE_STRATEGY_SMOOTH);
                cacheStrategyLayout.setVisibility(View.GONE);
            }
        });

        autoButton = (Button) rootView.findViewById(R.id.radio_btn_auto);
        autoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCacheStrategy(CACHE_STRATEGY_AUTO);
                cacheStrategyLayout.setVisibility(View.GONE);
            }
        });
        // Starts playback as soon as the view is built; a rejected URL shows a toast and leaves
        // playing false.
        if (startPlay(currentUrl)) {
            playing = !playing;
        }
        // For activityType 2, whose URL errors name live streams, the progress bar and stop button
        // are hidden; type 3 hides the cache strategy button.
        if (this.activityType == 2) {
            progressLayout.setVisibility(View.GONE);
            stopButton.setVisibility(View.GONE);
        } else if (this.activityType == 3) {
            cacheStrategyButton.setVisibility(View.GONE);
        }

        // Controls start visible and hide after five seconds unless the user touches the screen.
        showControlsTemporarily();

        rootView.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the player is stopped and the video view released
        // after it.
        getActivity().unregisterReceiver(volumeReceiver);
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Position and URL are written to CacheManager so onCreateView can seek back to this point
        // when the same URL is opened again.
        savedProgress = progressSeekBar.getProgress();//存放progress
        prefs.putString("video_id", currentUrl);//存放url
        Log.e("progress_onPause", String.valueOf(progressSeekBar.getProgress()));
        prefs.putString("video_progress", String.valueOf(progressSeekBar.getProgress()));
    }

    @Override
    public void onStop() {
        super.onStop();
        // 仅点播和本地播放类型暂停
        if ((playType == 2 || playType == 3 || playType == 4 || playType == 6) && livePlayer != null) {
            livePlayer.pause();
        }
        // The video view is paused on every stop, whatever the play type.
        if (videoView != null) {
            videoView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A playback the user paused stays paused; only one that was running before onStop is
        // resumed. The volume bar is first resynced with the current stream volume.
        if (playing && !paused && (playType == 2 || playType == 3 || playType == 4 || playType == 6) && livePlayer != null) {
            livePlayer.resume();
        }
        if (videoView != null) {
            videoView.onResume();
        }
    }


    @Override
    public void onClick(View v) {
        // Any click on the root view closes the cache strategy menu.
        cacheStrategyLayout.setVisibility(View.GONE);
    }

    private boolean checkPlayUrl(final String playUrl) {
        if (TextUtils.isEmpty(playUrl)
                || (!playUrl.startsWith("http://")
                && !playUrl.startsWith("https://")
                && !playUrl.startsWith("rtmp://")
                && !playUrl.startsWith("/"))) {
            Toast.makeText(getActivity().getApplicationContext(),
                    "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式和本地播放方式（绝对路径，如\"/sdcard/test.mp4\"）!",
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        // The accepted forms then depend on activityType, and only a true result leaves a fresh
        // playType for startPlay.
        switch (this.activityType) {
            case 2:
                if (playUrl.startsWith("rtmp://")) {
                    playType = 0;
                } else if ((playUrl.startsWith("http://") || playUrl.startsWith("https://")) && playUrl.contains(".flv")) {
                    playType = 1;
                } else {
                    Toast.makeText(getActivity().getApplicationContext(),
                            "播放地址不合法，直播目前仅支持rtmp,flv播放方式!",
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            case 3:
                // Tests run in order .flv, .m3u8, then .mp4, so a URL containing both .flv and
                // .m3u8 gets 2. Only the .mp4 test ignores case.
                if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
                    if (playUrl.contains(".flv")) {
                        playType = 2;
                    } else if (playUrl.contains(".m3u8")) {
                        playType = 3;
                    } else if (playUrl.toLowerCase().contains(".mp4")) {
                        playType = 4;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!",
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else if (playUrl.startsWith("/")) {
                    // Local paths need ".mp4" or ".flv" in exactly that case; for example, ".MP4"
                    // is rejected.
                    if (playUrl.contains(".mp4") || playUrl.contains(".flv")) {
                        playType = 6;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                "播放地址不合法，目前本地播放器仅支持播放mp4，flv格式文件",
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else {
                    Toast.makeText(getActivity().getApplicationContext(),
                            "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!",
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            // Any activityType other than 2 or 3 rejects every URL.
            default:

                Toast.makeText(getActivity().getApplicationContext(),
                        "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!",
                        Toast.LENGTH_SHORT).show();
                return false;
        }
        return true;
    }


    private boolean startPlay(String playUrl) {
        // checkPlayUrl must run first: it both rejects bad URLs and sets playType, which is passed
        // to startPlay below.
        if (!checkPlayUrl(playUrl)) {
            return false;
        }

        clearLog();
        // The SDK version is logged only when at least three numbers are returned.
        int[] version = TXLivePlayer.getSDKVersion();
        if (version != null && version.length >= 3) {
            logBuffer.append(String.format("rtmp sdk version:%d.%d.%d ",
                    version[0], version[1], version[2]));
            logText.setText(logBuffer);
        }

        playButton.setBackgroundResource(R.drawable.play_pause);

        // The view, listener, decode flag, rotation, render mode and config are all applied before
        // startPlay, so settings changed while stopped take effect here.
        livePlayer.setPlayerView(videoView);
        livePlayer.setPlayListener(this);

        livePlayer.enableHardwareDecode(hwDecode);

        livePlayer.setRenderRotation(renderRotation);
        livePlayer.setRenderMode(renderMode);
        livePlayer.setConfig(playConfig);
        int result = livePlayer.startPlay(playUrl, playType);
        // Result -2 gets its own toast and then falls through to the general failure handling
        // below.
        if (result == -2) {
            Toast.makeText(getActivity().getApplicationContext(),
                    "非腾讯云链接地址，若要放开限制，请联系腾讯云商务团队",
                    Toast.LENGTH_SHORT).show();
        }

        // Any nonzero result restores the play icon and returns false, which keeps callers from
        // setting playing.
        if (result != 0) {
            playButton.setBackgroundResource(R.drawable.play_start);
            return false;
        } else {
            showLog(0, "点击播放按钮！" + "播放类型：" + playType);
            showLoading();
            enableIdleButtons(false);
            // On success the loading animation runs until the first-render event, and the start
            // time is recorded for the startup-cost log.
            playStartTime = System.currentTimeMillis();
            return true;
        }
    }

    private void stopPlayback() {
        enableIdleButtons(true);
        playButton.setBackgroundResource(R.drawable.play_start);
        hideLoading();
        if (livePlayer != null) {
            // The listener is cleared before stopping, so no further events reach onPlayEvent from
            // this playback.
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(true);
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Event 2004 is the first render: loading is hidden, startup cost logged, and after a
        // return or quality switch the bar and player jump to savedProgress.
        if (event == 2004) {
            hideLoading();
            long playCost = System.currentTimeMillis() - playStartTime;
            Log.d("AutoMonitor", "PlayFirstRender,cost=" + playCost);
            // 返回或切换清晰度后，首帧渲染时跳到保存的进度
            if (firstRender && isReturn) {
                Log.e("mprogress", String.valueOf(savedProgress));
                firstRender = false;
                progressSeekBar.setProgress(savedProgress);
                livePlayer.seek(savedProgress);
            }
        } else if (event == 2005) {
            // Progress updates are dropped while dragging and throttled to one per 500 ms; for
            // example, events at 0, 300 and 600 ms after the last refresh update only at 600.
            if (seeking) return;
            int progress = param.getInt("EVT_PLAY_PROGRESS");
            int duration = param.getInt("EVT_PLAY_DURATION");


            long curtime = System.currentTimeMillis();

            long delta = Math.abs(curtime - lastProgress);
            if (delta < 500) //slow down refresh
                return;
            lastProgress = curtime;

            if (progressSeekBar != null) {
                // Progress and duration are read from the event bundle and shown as mm:ss, e.g.
                // duration 3725 becomes "62:05". This branch returns early, so progress events are
                // never logged.
                progressSeekBar.setProgress(progress);
            }
            if (positionText != null) {
                positionText.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }
            if (durationText != null) {
                durationText.setText(String.format("%02d:%02d", duration / 60, duration % 60));
            }
            if (progressSeekBar != null) {
                progressSeekBar.setMax(duration);
            }
            return;
        } else if (event == -2301 || event == 2006) {
            stopPlayback();
            playing = false;
            paused = false;
            if (positionText != null) {
                positionText.setText("00:00");
            }
            if (progressSeekBar != null) {
                progressSeekBar.setProgress(0);
            }
        } else if (event == 2007) {
            // Event 2007 shows the loading animation again; first render hides it.
            showLoading();
        }
        // Every event except progress reaches the log, and the visible log view is refreshed and
        // scrolled to the end.
        showLog(event, param.getString("EVT_DESCRIPTION"));
        if (logScrollView.getVisibility() == View.VISIBLE) {
            logText.setText(logBuffer);
            scrollToBottom(logScrollView, logText);
        }
        // Negative event codes show their description as a toast when a host activity exists.
        if (event < 0) {
            if (getActivity() != null) {
                Toast.makeText(getActivity().getApplicationContext(), param.getString("EVT_DESCRIPTION"), Toast.LENGTH_SHORT).show();
            }
        } else if (event == 2004) {
            hideLoading();
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
        // Shows the bundle through getNetStatusString and logs selected keys; nothing in playback
        // state changes here.
        statusText.setText(getNetStatusString(status));
        Log.e("progress", positionText.getText().toString());
        Log.d(TAG, "Current status, CPU:" + status.getString("CPU_USAGE") +
                ", RES:" + status.getInt("VIDEO_WIDTH") + "*" + status.getInt("VIDEO_HEIGHT") +
                ", SPD:" + status.getInt("NET_SPEED") + "Kbps" +
                ", FPS:" + status.getInt("VIDEO_FPS") +
                ", ARA:" + status.getInt("AUDIO_BITRATE") + "Kbps" +
                ", VRA:" + status.getInt("VIDEO_BITRATE") + "Kbps");
        Log.e("status", status.toString());
        Log.e("isfirst", String.valueOf(firstRender));
        Log.e("isReturn", String.valueOf(isReturn));
    }

    public void setCacheStrategy(int strategy) {
        // Repeating the current strategy does nothing. Each branch requires livePlayer to be
        // non-null because the new config is pushed into it right away.
        if (cacheStrategy == strategy) {
            return;
        }
        cacheStrategy = strategy;

        // Fast pins the auto-adjust range at 1 to 1, smooth disables auto-adjust with a fixed
        // cache time of 5, and auto allows 1 to 5. Unknown values are stored but change nothing.
        switch (strategy) {
            case CACHE_STRATEGY_FAST:  // 极速
                playConfig.setAutoAdjustCacheTime(true);
                playConfig.setMaxAutoAdjustCacheTime(CACHE_TIME_FAST);
                playConfig.setMinAutoAdjustCacheTime(CACHE_TIME_FAST);
                livePlayer.setConfig(playConfig);
                break;

            case CACHE_STRATEGY_SMOOTH:  // 流畅
                playConfig.setAutoAdjustCacheTime(false);
                playConfig.setCacheTime(CACHE_TIME_SMOOTH);
                livePlayer.setConfig(playConfig);
                break;

            case CACHE_STRATEGY_AUTO:  // 自动
                playConfig.setAutoAdjustCacheTime(true);
                playConfig.setMaxAutoAdjustCacheTime(CACHE_TIME_AUTO);
                playConfig.setMinAutoAdjustCacheTime(CACHE_TIME_FAST);
                livePlayer.setConfig(playConfig);
                break;

            default:
                break;
        }
    }

    /**
     * The image's drawable must be an AnimationDrawable, or the cast fails; the animation is
     * started and stopped together with visibility.
     */
    private void showLoading() {
        if (loadingImageView != null) {
            loadingImageView.setVisibility(View.VISIBLE);
            AnimationDrawable ad = (AnimationDrawable) loadingImageView.getDrawable();
            ad.start();

        }
    }

    private void hideLoading() {
        if (loadingImageView != null) {
            loadingImageView.setVisibility(View.GONE);
            AnimationDrawable ad = (AnimationDrawable) loadingImageView.getDrawable();
            ad.stop();
        }
    }

    /**
     * 注册系统音量改变监听器
     */
    private void registerVolumeReceiver() {
        // Listens for the system volume broadcast so the volume bar follows hardware key presses.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        volumeReceiver = new VolumeReceiver();  //注册广播接收系统音量改变；
        getActivity().registerReceiver(volumeReceiver, filter);
    }

    /**
     * Cancels any pending hide task so the controls stay up until something schedules a new one.
     */
    public void showControls() {
        if (hideTask != null) {
            handler.removeCallbacks(hideTask);
            hideTask = null;
        }
        controlsVisible = true;
        volumeLayout.setVisibility(View.VISIBLE);
        brightnessLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A pending hide task is left in place; when it runs it only hides again.
     */
    public void hideControls() {
        controlsVisible = false;
        volumeLayout.setVisibility(View.GONE);
        brightnessLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the controls and restarts the five-second hide countdown from now.
     */
    public void showControlsTemporarily() {

        volumeLayout.setVisibility(View.VISIBLE);
        brightnessLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);

        scheduleHideControls();
    }

    public void scheduleHideControls() {
        if (hideTask != null) {
            handler.removeCallbacks(hideTask);
            hideTask = null;
        }
        // Replaces any previous task, so only the newest countdown can fire; five seconds after
        // the latest call, hideControls runs.
        hideTask = new HideControlsTask();

        //延迟5s执行
        handler.postDelayed(hideTask, 5000);
    }

    /**
     * 滑动控制音量、亮度和进度：左侧上下滑动控制音量，右侧上下滑动控制亮度，左右滑动控制进度
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //当手指按在View上时，返回的是ACTION_DOWN事件，当手指在屏幕上移动，返回的是ACTION_MOVE事件，而手指离开屏幕时返回的是ACTION_UP事件
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press always shows the controls and restarts the hide countdown, and it records
            // the start point for the move and up handling below.
            downX = event.getX();  //返回相对于该控件的x坐标
            downY = event.getY();  //返回相对于该控件的y坐标
            showControlsTemporarily();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            moveX = event.getX();
            // Volume and brightness change only when the horizontal drift stays within half the
            // screen height and the vertical distance from the down point exceeds 200 px.
            moveY = event.getY();
            //水平滑动距离超过 screenHeight / 2 时不调整
            if (!(downX - moveX > screenHeight / 2) && !(moveX - downX > screenHeight / 2)) {
                //上滑 下滑：左侧调整音量，右侧调整亮度
                if (downY - moveY > 200) {
                    if (moveX < screenWidth / 2) {
                        // Each move event adds the vertical offset from the down point divided by
                        // screenWidth / (max - 1). For example, width 1080, max 15 and a 300 px
                        // upward drag give 300 / 77 ≈ 3.9, so volume 5 becomes 8.
                        volumeSeekBar.setProgress((int) (volumeSeekBar.getProgress() + (downY - moveY) / (screenWidth / (volumeSeekBar.getMax() - 1))));
                    } else if (moveX > screenWidth / 2) {
                        brightnessSeekBar.setProgress((int) (brightnessSeekBar.getProgress() + (downY - moveY) / (screenWidth / (brightnessSeekBar.getMax() - 1))));
                    }
                } else if (moveY - downY > 200) {
                    if (moveX < screenWidth / 2) {
                        // A downward drag makes downY - moveY negative, so the same formula lowers
                        // volume or brightness on that side.
                        volumeSeekBar.setProgress((int) (volumeSeekBar.getProgress() + (downY - moveY) / (screenWidth / (volumeSeekBar.getMax() - 1))));
                    } else if (moveX > screenWidth / 2) {
                        brightnessSeekBar.setProgress((int) (brightnessSeekBar.getProgress() + (downY - moveY) / (screenWidth / (brightnessSeekBar.getMax() - 1))));
                    }
                }
            }
        }
        //左右滑动控制进度
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // On release the seek distance depends on the swipe. After an upward drag over 200 px,
            // the horizontal distance must exceed half the screen width.
            moveX = event.getX();
            moveY = event.getY();
            if (downY - moveY > 200) {
                //向左滑动，后退
                if (downX - moveX > screenWidth / 2) {
                    // Seconds offset is horizontal distance / screenHeight * 60. For example, 600
                    // px on a 1080 px height from progress 100 gives 100 - 33 = 67; targets below
                    // zero become 0.
                    int target = (int) (progressSeekBar.getProgress() - (downX - moveX) / screenHeight * 60);

                    if (target >= 0) {
                        livePlayer.seek(target);
                    } else {
                        livePlayer.seek(0);

                    }
                    //向右滑动，前进
                } else if (moveX - downX > screenWidth / 2) {
                    int target = (int) (progressSeekBar.getProgress() + (moveX - downX) / screenHeight * 60);


                    //判断范围
                    if (target >= 0) {
                        livePlayer.seek(target);
                    } else {
                        livePlayer.seek(0);
                    }
                }
                scheduleHideControls();
            } else if (moveY - downY > 200) {
                //向左滑动，后退
                if (downX - moveX > 500) {
                    // After a downward drag over 200 px, a horizontal distance over 500 px is
                    // enough to seek, using the same offset formula.
                    int target = (int) (progressSeekBar.getProgress() - (downX - moveX) / screenHeight * 60);
                    if (target >= 0) {
                        livePlayer.seek(target);
                    } else {
                        livePlayer.seek(0);
                    }
                    //向右滑动，前进
                } else if (moveX - downX > 500) {
                    int target = (int) (progressSeekBar.getProgress() + (moveX - downX) / screenHeight * 60);
                    if (target >= 0) {
                        livePlayer.seek(target);
                    } else {
                        livePlayer.seek(0);
                    }
                }
                scheduleHideControls();
            } else {

                // With little vertical movement, a horizontal swipe over 200 px seeks. For
                // example, 540 px right on a 1080 px height adds 30 to the current progress.
                if (downX - moveX > 200) {
                    int target = (int) (progressSeekBar.getProgress() - (downX - moveX) / screenHeight * 60);
                    if (target >= 0) {
                        livePlayer.seek(target);
                    } else {
                        livePlayer.seek(0);

                    }
                    scheduleHideControls();
                } else if (moveX - downX > 200) {
                    int target = (int) (progressSeekBar.getProgress() + (moveX - downX) / screenHeight * 60);

                    if (target >= 0) {
                        livePlayer.seek(target);
                    } else {
                        livePlayer.seek(0);
                    }
                    scheduleHideControls();
                } else {
                    // A release with no qualifying swipe is a tap: it hides visible controls, or
                    // shows them and schedules them to hide.
                    if (controlsVisible) {
                        hideControls();
                    } else {
                        showControls();
                        scheduleHideControls();
                    }
                }
            }
        }
        // Returning true consumes the down event, which keeps the move and up events coming to
        // this listener.
        return true;
    }

    public static void setScreenBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Window brightness is a 0 to 1 fraction, so the value is scaled from 0–255; for example,
        // 128 gives about 0.502.
        params.screenBrightness = brightness * (1.0f / 255.0f);
        activity.getWindow().setAttributes(params);
    }

    public static int getScreenBrightness(Activity activity) {
        int value = 0;
        ContentResolver cr = activity.getContentResolver();
        try {
            // Reads the system brightness setting on its 0–255 scale; on any failure the trace is
            // printed and 0 is returned.
            value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private void loadPlaySets() {
        // A "fileSet" argument supplies several qualities; without it the plain "file" string
        // argument becomes the only URL.
        fileSet = (FileSet) getArguments().getSerializable("fileSet");
        if (fileSet != null) {
            for (PlaySet set : fileSet.getPlaySet()) {
                Log.e("vwidth", String.valueOf(set.getVwidth()));
                // The 1280 set always takes the URL, while 640 and 320 take it only if nothing was
                // chosen yet. With sets for 640 and 320 only, 640 is chosen if it comes first.
                // Every set's URL is stored in qualityUrls.
                switch (set.getVwidth()) {
                    case 1280:
                        currentUrl = set.getUrl();
                        qualityPopup.selectQuality(1280);
                        qualityUrls.put("1280", set.getUrl());
                        definitionText.setText("高清");
                        break;
                    case 640:
                        if (currentUrl.equals("")) {
                            currentUrl = set.getUrl();
                            qualityPopup.selectQuality(640);
                        }
                        qualityUrls.put("640", set.getUrl());
                        definitionText.setText("清晰");
                        break;
                    case 320:
                        if (currentUrl.equals("")) {
                            currentUrl = set.getUrl();
                            qualityPopup.selectQuality(320);
                        }
                        qualityUrls.put("320", set.getUrl());
                        definitionText.setText("急速");
                        break;
                }
            }
        } else {
            currentUrl = getArguments().getString("file");
            Log.e("url", currentUrl);
        }
    }

    /**
     * 视频清晰度切换
     */
    class QualityClickListener implements View.OnClickListener {
        /**
         * Holds the width this popup item stands for; it is turned into the qualityUrls key when
         * the item is clicked.
         */
        int quality = -1;
        Context context;
        QualityPopup popup;

        public QualityClickListener(int quality, Context context, QualityPopup popup) {
            this.quality = quality;
            this.context = context;
            this.popup = popup;
        }

        @Override
        public void onClick(View v) {
            // The item's text is compared with the current label, so choosing the quality already
            // shown does nothing.
            if (!definitionText.getText().equals(((TextView) v).getText())) {
                definitionText.setText(((TextView) v).getText().toString());
                // Saving progress and raising both flags makes the first render of the new stream
                // seek back to where the old one was.
                savedProgress = progressSeekBar.getProgress();//存放progress
                firstRender = true;
                isReturn = true;
                // A width absent from qualityUrls gives a null URL, which checkPlayUrl rejects
                // with a toast, leaving playback stopped.
                currentUrl = qualityUrls.get(String.valueOf(quality));
                popup.selectQuality(quality);

                // The player may have been playing already: the old stream is stopped first, and
                // the state is set, not toggled.
                stopPlayback();
                if (startPlay(currentUrl)) {
                    playing = true;
                    paused = false;
                }
                // The popup closes only after a real switch; picking the current quality leaves it
                // open.
                popup.dismiss();
            }
        }

    }

    /**
     * 隐藏控件
     */
    class HideControlsTask implements Runnable {
        @Override
        public void run() {
            // Posted by scheduleHideControls and removed when a newer task replaces it or
            // showControls cancels it.
            hideControls();
        }
    }

    /**
     * 监听系统音量改变广播
     */
    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resyncing the bar triggers its change listener, which writes the same volume back to
            // the stream.
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                //获取当前音量
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeSeekBar.setProgress(currentVolume);
            }
        }

    }

}
