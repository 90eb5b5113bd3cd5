/*
 * Shows one category of drawing materials in a six-column grid and passes the tapped material to a
 * ResultCallback. The category id comes from the arguments under INTENTKEY_MARK, and once the
 * activity exists loadDrawRes uses a per-category timestamp to choose between an HTTP request, the
 * JSON cached on external storage, or both. Successful replies are written to the file cache and,
 * like cached JSON, parsed by Gson into a MaterialList. Parsed lists reach the grid through a
 * Handler message, so the adapter is filled on the looper of the thread that created the fragment.
 */
package panda.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.npc.babydraw.R;
import com.alvazo.npclib.www.util.CacheTimeStore;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import app.callback.ResultCallback;
import app.callback.StringCallback;
import app.model.MaterialList;
import app.util.FileCache;
import app.util.HttpUtils;

import java.io.File;
import java.io.IOException;

import panda.adapter.DrawResImageAdapter;

public class DrawResFragment extends Fragment implements StringCallback {
    private View rootView;
    RecyclerView recyclerView;
    private DrawResImageAdapter adapter;
    /**
     * Held in a plain field rather than in the arguments Bundle, so a fragment rebuilt from saved
     * state has no listener, and the click handler's null check then ignores taps.
     */
    ResultCallback listener;

    /**
     * Casts msg.obj to MaterialList without looking at what, so only parseAndShow is expected to
     * post here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            MaterialList result = (MaterialList) msg.obj;
            adapter.setNewData(result.data);
            // The adapter is attached only once the first list arrives; each later message
            // replaces the data, so a cached list followed by a network reply ends up showing the
            // reply.
            recyclerView.setAdapter(adapter);
        }
    };

    private void loadDrawRes(int type) {
        {
            // The timestamp is keyed by class name and category, so each category has its own
            // expiry. A value of 0 means never stored and counts as expired.
            long lastTime = CacheTimeStore.getInstance(getActivity()).getLastTime(DrawResFragment.class.getName() + type);
            long current = System.currentTimeMillis();
            // diff counts whole minutes, truncated: 5 min 59 s gives 5, which is not greater than
            // 5, so the cache still counts as fresh; the list is re-requested only after six full
            // minutes.
            long diff = (current - lastTime) / 1000 / 60;
            //大于5分钟，缓存过期，需要重新获取新数据
            if (lastTime == 0 || diff > 5) {
                // The timestamp is saved when the request is sent, not when a reply arrives, so
                // the next five minutes rely on the cache file whatever the request's outcome.
                HttpUtils.get("http://app.example/draw/getDrawType_info.php?type=" + type, this);
                CacheTimeStore.getInstance(getActivity()).putLastTime(DrawResFragment.class.getName() + type, System.currentTimeMillis());

                // Any cached copy is shown too, without waiting for the reply; onSuccess, when it
                // runs, rewrites the file and posts the new list.
                if (FileCache.exists(getCacheFilePath(), "http://app.example/draw/getDrawType_info.php?type=" + type)) {
                    String jsonString = FileCache.read(getCacheFilePath(), "http://app.example/draw/getDrawType_info.php?type=" + type);
                    parseAndShow(jsonString);
                }
            } else {
                // Within the window the cached file is used, and the network is contacted only
                // when no file exists for this category's URL.
                if (FileCache.exists(getCacheFilePath(), "http://app.example/draw/getDrawType_info.php?type=" + type)) {
                    String jsonString = FileCache.read(getCacheFilePath(), "http://app.example/draw/getDrawType_info.php?type=" + type);
                    parseAndShow(jsonString);
                } else {
                    HttpUtils.get("http://app.example/draw/getDrawType_info.php?type=" + type, this);
                    CacheTimeStore.getInstance(getActivity()).putLastTime(DrawResFragment.class.getName() + type, System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Must run after rootView is inflated; the adapter is created here but attached later by the
     * handler.
     */
    private void initRecycler() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        adapter = new DrawResImageAdapter();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6);
        recyclerView.setLayoutManager(gridLayoutManager);

        // DrawResImageAdapter registers each cell's image as a child click target, so a tap
        // arrives here with that cell's position.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // The outer field is named explicitly because the callback's own adapter
                    // parameter shadows it.
                    listener.onResult(DrawResFragment.this.adapter.getData().get(position));
                }
            }
        });
    }

    /**
     * Stores the category id under INTENTKEY_MARK, which onActivityCreated and onSuccess both read
     * back with 0 as the default.
     */
    public static DrawResFragment newInstance(int mark, ResultCallback listener) {
        DrawResFragment imageFragment = new DrawResFragment();
        imageFragment.setListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt("INTENTKEY_MARK", mark);
        imageFragment.setArguments(bundle);
        return imageFragment;
    }

    @Override
    public void onFailure(final IOException e) {
        // Any exception while showing the toast, for example with no activity attached, is printed
        // and swallowed so the failure callback never throws.
        try {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gson returns null for empty input; that case is turned into a JsonParseException so empty
     * and malformed JSON end the same way, printed with nothing shown.
     */
    private void parseAndShow(String result) {
        try {
            MaterialList materials = new Gson().fromJson(result, MaterialList.class);
            if (materials == null) {
                throw new JsonParseException("no JSON");
            }
            Message message = new Message();
            // The handler reads only obj; the what value is not checked.
            message.what = 1;
            message.obj = materials;
            handler.sendMessage(message);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every category's cache shares this one folder under the app's external cache directory; each
     * FileCache call passes the category's request URL along with it.
     */
    public String getCacheFilePath() {
        File appCacheDir = getActivity().getExternalCacheDir();
        String filePath = appCacheDir.getPath() + "/fileCacheUrl";
        return filePath;
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String result) {
        // A reply that arrives after the fragment left its activity has no cache folder and no
        // grid to fill.
        if (getActivity() == null) {
            return;
        }
        // The mark is read again to rebuild the same URL loadDrawRes used, so the reply is cached
        // under the key that later reads look up.
        int mark = getArguments().getInt("INTENTKEY_MARK", 0);
        FileCache.write(getCacheFilePath(), result, "http://app.example/draw/getDrawType_info.php?type=" + mark);
        parseAndShow(result);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading starts here rather than in onCreateView because the time store and cache folder
        // need getActivity(), and the grid from initRecycler already exists by now.
        int mark = getArguments().getInt("INTENTKEY_MARK", 0);
        loadDrawRes(mark);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_draw_res, null, false);

        // rootView must be assigned first, since initRecycler looks up the grid inside it.
        initRecycler();

        return rootView;
    }
}
