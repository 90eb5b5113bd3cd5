/*
 * Children's song player: it fetches a JSON list of MusicItem over HTTP, shows it in a
 * RecyclerView, and plays tracks through a bound SoundService whose progress drives progressView.
 * A ViewPager holds a page with an SVGA animation, picked at random from the passed category when
 * there is one, and, for users without the PAY_COMPLATE flag, a second page with a native ad.
 * currentIndex and isPlaying carry the playback state. Every path that changes the track stops
 * playback and sets isPlaying to false before togglePlay, so togglePlay then starts the new track
 * rather than pausing. What the service reports back through ActionListener either picks the next
 * track by playMode or moves the pager to its last page. The service is bound in onResume and
 * unbound in onDestroy.
 */
package com.pridatra.npc.babydraw.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.pridatra.BaseActivity;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.ads.AppConfig;
import com.pridatra.npc.babydraw.ads.NativeAdLoader;
import com.pridatra.npc.babydraw.adapter.MusicListAdapter;
import com.pridatra.npc.babydraw.adapter.ViewPagerAdapter;
import com.pridatra.npc.babydraw.model.DescribeItem;
import com.pridatra.npc.babydraw.model.DescribeList;
import com.pridatra.npc.babydraw.model.MusicItem;
import com.pridatra.npc.babydraw.orc.ActionListener;
import com.pridatra.util.PlayMode;
import com.pridatra.util.SoundService;
import com.pridatra.util.SoundServiceConnection;
import com.alvazo.npclib.www.util.CacheTimeStore;
import com.alvazo.npclib.www.util.HttpCallback;
import com.alvazo.npclib.www.util.HttpHelper;
import com.alvazo.npclib.www.util.LogUtil;

import com.alibaba.fastjson.JSON;
import app.callback.ResultCallback;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ChildRenSongMusicActivity extends BaseActivity {

  
    LinearLayout pageLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.name_view)
    TextView nameView;

    @BindView(R.id.progress_view)
    ProgressBar progressView;
    @BindView(R.id.play_modle)
    ImageView playModle;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.start_music)
    ImageView startMusic;
    /**
     * The connection passed to bindService; its service field is what all play, pause and stop
     * calls go through.
     */
    SoundServiceConnection musicPlayer;
    ImageView cardImage,cardImageAlt;
    /**
     * Stays null until the HTTP list has been parsed, and every path that reads it must check for
     * that.
     */
    List<MusicItem> musicList;

    MusicListAdapter musicAdapter;
    ViewPagerAdapter pagerAdapter;
    SVGAImageView animView;

    DescribeList category;

    ArrayList<View> pages =  new ArrayList<>();
    /**
     * Cycled by the play_modle button and read when the service reports through onAccept.
     */
    PlayMode playMode = PlayMode.All_loop;

    /**
     * True while a track is playing; togglePlay flips it after each play or pause.
     */
    boolean isPlaying = false;

    /**
     * -1 means no track has been chosen yet. The start button raises it to 0 before the first
     * play.
     */
    int currentIndex = -1;

    /**
     * Only a success does anything. On failure or error the list stays empty and the play controls
     * return early.
     */
    private void loadMusicList() {
        HttpHelper.request(ChildRenSongMusicActivity.this, AppConfig.videoListUrl, new HttpCallback() {
            @Override
            public void onSuccess(final Object object) {
                LogUtil.log("jzj",object.toString());
                new Thread(){
                    @Override
                    public void run() {
                        // The JSON is parsed off the main thread. The adapter is then updated
                        // through postCallback, not from this worker.
                        musicList = JSON.parseArray(object.toString(), MusicItem.class);
                        postCallback(musicList, new ResultCallback() {
                            @Override
                            public void onResult(Object object) {
                                List<MusicItem> musicItemList = (List<MusicItem>) object;
                                musicAdapter.setNewData(musicItemList);
                            }
                        });
                        super.run();
                    }
                }.start();

            }

            @Override
            public void onFailure(Object object) {

            }

            @Override
            public void onError(Object object) {

            }
        });
    }

    /**
     * Builds the pager pages in order: the animation page first, then the ad page unless the user
     * has paid. That is why the last page is the ad page only for non-paying users.
     */
    private void initPages(){
        //pages
        View packageView = getLayoutInflater().inflate(R.layout.layout_music_package_item,null);
        pageLayout = packageView.findViewById(R.id.package_layout);
        cardImage = packageView.findViewById(R.id.start_image);
        cardImageAlt = packageView.findViewById(R.id.start_music);
        animView = packageView.findViewById(R.id.anim_view);


        pages.add(packageView);
        // With no category passed, a fixed default animation file under baseUrl is used.
        String videoUrl = AppConfig.baseUrl  + "f1赛车.svga";
        if (category!=null){
            Random random = new Random();
            List<DescribeItem> describeList = category.describe_list;
            // nextInt throws on a size of 0, so a passed category must have a non-empty
            // describe_list.
            int index = random.nextInt(describeList.size());
            DescribeItem describeItem = describeList.get(index);
            videoUrl = AppConfig.baseUrl  + describeItem.draw_anim;
        }
        SVGAParser parser = new SVGAParser(ChildRenSongMusicActivity.this);
        try {
            parser.parse(new URL(videoUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // The parse result can arrive after the page is gone, so the view is checked
                    // before it is given the animation, which then shows from frame 0.
                    if (animView != null) {
                        animView.setVideoItem(videoItem);
                        animView.stepToFrame(0, true);
                        postCallback("", new ResultCallback() {
                            @Override
                            public void onResult(Object object) {
                            }
                        });
                    }
                }

                @Override
                public void onError() {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        //add ad_layout
        View infoView = getLayoutInflater().inflate(R.layout.info_page_layout,null);
        LinearLayout adLayout = infoView.findViewById(R.id.ad_layout);
        NativeAdLoader adLoader = new NativeAdLoader();
        adLoader.showNativeAd(adLayout,this,"YOUR_NATIVE_AD_ID");
        // Users flagged as paid keep the ad view built, but the page is never added to the pager.
        boolean isBuyVip = CacheTimeStore.getInstance(ChildRenSongMusicActivity.this).getBoolean("PAY_COMPLATE");
        if (!isBuyVip){pages.add(infoView);}

        pagerAdapter = new ViewPagerAdapter(pages);
        pagerAdapter.setViews(pages);
        mViewPager.setAdapter(pagerAdapter);
        // Setting the limit to the page count keeps every page alive, so the animation page is not
        // rebuilt when the user swipes to the ad page.
        mViewPager.setOffscreenPageLimit(pages.size());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_play;
    }


    @Override
    public void initViews() {

        // The category is optional; null leads initPages to the default animation.
        category = getIntent().hasExtra("intentkey_value")?(DescribeList) getIntent().getSerializableExtra("intentkey_value"):null;

        nameView.setMarqueeRepeatLimit(Integer.MAX_VALUE);
        nameView.setFocusable(true);
        nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nameView.setSingleLine();
        nameView.setFocusableInTouchMode(true);
        nameView.setHorizontallyScrolling(true);

        musicPlayer  = new SoundServiceConnection();


        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        musicAdapter = new MusicListAdapter(new ArrayList<MusicItem>());
        recyclerview.setAdapter(musicAdapter);
        loadMusicList();

        musicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the track that is already current does nothing. Pause and resume are
                // left to the start button.
                if (position!=currentIndex) {
                    stopMusic();
                    currentIndex = position ;
                    musicAdapter.setSelectedPosition(currentIndex);
                    // Both stops run, and isPlaying is cleared so the togglePlay below starts the
                    // newly selected track.
                    stopPlayback();
                    isPlaying = false;
                    togglePlay();
                }
            }
        });

        initPages();
    }

    /**
     * The service reports back through this listener and updates progressView as the track plays.
     * The null check covers only the connection object, not its service field.
     */
    private void  playMusic(String musicUrl){
        if (musicPlayer!=null){
            LogUtil.log("jzj","=playAnimCall==");
            musicPlayer.service.playWithProgress(musicUrl, new ActionListener() {
                @Override
                public void onAccept() {
                    LogUtil.log("jzj","==="+playMode.name());
                    stopMusic();
                    stopPlayback();
                    isPlaying = false;
                   // The state is reset first, so every branch ends with togglePlay starting a
                   // track.
                   switch (playMode) {
                       case All_loop:
                            // Post-increment compares the old index. With 5 tracks, index 4 passes
                            // 4 >= 4 and wraps to 0, while index 2 fails the test and becomes 3.
                            if (currentIndex++>=musicList.size()-1) currentIndex = 0;
                            togglePlay();
                           break;
                       case Signal_loop:
                           togglePlay();
                           break;
                       case Random_check:
                           Random random = new Random();
                           // Any index can be drawn, including the one just played.
                           currentIndex = random.nextInt(musicList.size());
                           togglePlay();
                          break;
                    }


                }
                // The last page is the ad page for non-paying users, and the only page otherwise.
                @Override
                public void onCancel() {
                    try {
                        mViewPager.setCurrentItem(pages.size() - 1);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            },progressView);
        }
    }

    private void pauseMusic(){
        if (musicPlayer!=null){
            musicPlayer.service.pause();
        }
    }

    private void stopMusic(){
        if (musicPlayer!=null){
            musicPlayer.service.stopAll();
        }
    }

    /**
     * The same music field is used as the play URL and as the title shown here. currentIndex must
     * be a valid index into musicList.
     */
    private void updateNameView(){
        MusicItem musicItem = musicList.get(currentIndex);
        nameView.setText(musicItem.music);
    }

    /**
     * Plays or pauses the track at currentIndex depending on isPlaying, swaps the start icon and
     * updates the title. It then flips isPlaying and highlights the row, and does nothing while
     * the list is empty.
     */
    private void togglePlay(){
        if (musicList==null||musicList.size()==0) return;


        if (isPlaying){
            pauseMusic();
            startMusic.setImageResource(R.mipmap.icon_start_music);
        }else {
            playMusic(musicList.get(currentIndex).music);
            startMusic.setImageResource(R.mipmap.icon_stop_music);
        }
        updateNameView();
        isPlaying = !isPlaying;
        musicAdapter.setSelectedPosition(currentIndex);
    }

    private void stopPlayback(){
        if (musicPlayer!=null)
        musicPlayer.service.stop();
    }

    @OnClick
    public void onClick(View view){
        switch (view.getId()){
            case R.id.back_item:
                this.finish();
                break;

            case R.id.pre_view:
            case R.id.view_id_close_button:
                recyclerview.setVisibility(View.GONE);
                break;
            case R.id.start_music:
                // Covers the first press before any track is chosen, when currentIndex is still
                // -1.
                if (currentIndex<0) currentIndex = 0;
                musicAdapter.setSelectedPosition(currentIndex);
                togglePlay();
                break;
            case R.id.view_id_show_button:
                if (recyclerview.getVisibility()==View.VISIBLE){
                    recyclerview.setVisibility(View.GONE);
                }else {
                    recyclerview.setVisibility(View.VISIBLE);
                }

                break;

            case R.id.pre_camera:
                // Wraps backwards: 0 becomes size-1. Nothing happens before the list has loaded.
                if (musicList==null||musicList.size()==0) return;
                if (--currentIndex<0) currentIndex = musicList.size() - 1;
                LogUtil.log("jzj",currentIndex+"====upView");
                stopPlayback();
                isPlaying = false;
                togglePlay();
                break;
            case R.id.next_camera:
                if (musicList==null||musicList.size()==0) return;
                // Wraps forward, so the last index becomes 0. For example, with 3 tracks, index 2
                // passes 2 >= 2 and resets to 0.
                if (currentIndex++>=musicList.size()-1) currentIndex = 0;
                LogUtil.log("jzj",currentIndex+"====nextView");
                stopPlayback();
                isPlaying = false;
                togglePlay();
                break;
            // Cycles All_loop to Signal_loop to Random_check and back to All_loop, then shows the
            // matching icon.
            case R.id.play_modle:
                if (playMode==PlayMode.All_loop){
                    playMode = PlayMode.Signal_loop;
                }else if(playMode==PlayMode.Signal_loop){
                    playMode = PlayMode.Random_check;
                }else{
                    playMode = PlayMode.All_loop;
                }
                updatePlayModeIcon();
                break;
        }
    }

    public void updatePlayModeIcon(){
        switch (playMode){
            case All_loop:
                playModle.setImageResource(R.mipmap.icon_play_all_loop);
                break;
            case Signal_loop:
                playModle.setImageResource(R.mipmap.icon_play_one_loop);
                break;
            case Random_check:
                playModle.setImageResource(R.mipmap.icon_play_random);
                break;
        }
    }

    @Override
    public void onPressBack() {
       exitPage();
    }

    /**
     * unbindService throws when the connection is not bound, which the catch absorbs.
     */
    protected void onDestroy() {
        super.onDestroy();
        try {
            unbindService(musicPlayer);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds on every resume, creating the service if needed. musicPlayer receives the service once
     * the binding connects.
     */
    protected void onResume() {
        super.onResume();
        bindService(new Intent(this, SoundService.class), musicPlayer, BIND_AUTO_CREATE);
    }
}
