/*
 * Shows one category of drawing resources in a six-column grid, chosen by the int under
 * "INTENTKEY_MARK" in the arguments. loadData picks between the file cache and a fresh download,
 * using a fetch time stored per type in PreferenceUtil. A download answers through the
 * LoadCallback methods, and onSuccess writes the reply to FileCache. Cached text and downloaded
 * text both go through showData, which parses it with Gson and posts the result to the handler.
 * The handler fills the adapter and attaches it. Child clicks in the grid pass the tapped item to
 * the listener.
 */
package panda.ac.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alvazo.npclib.www.util.PreferenceUtil;

import java.io.IOException;

import panda.adapter.DrawResImageAdapter;
import panda.bean.DrawResResponse;
import panda.listener.DrawResClickListener;
import panda.listener.LoadCallback;
import panda.util.DownloadUtils;
import panda.util.FileCache;

public class DrawResFragment extends Fragment implements LoadCallback {

    private DrawResImageAdapter adapter;
    private View rootView;
    DrawResClickListener listener;

    RecyclerView recyclerView;

    /**
     * The listener is held in a field rather than in the arguments. A fragment rebuilt from its
     * arguments alone therefore has none, and the null check on click makes taps do nothing.
     */
    public static DrawResFragment newInstance(int type,DrawResClickListener listenner) {
        DrawResFragment fragment = new DrawResFragment();
        fragment.setListener(listenner);
        Bundle args = new Bundle();
        args.putInt("INTENTKEY_MARK",type);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(DrawResClickListener listenner) {
        this.listener = listenner;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dras_res_list, null);
        initRecyclerView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing argument falls back to type 0.
        int type = getArguments().getInt("INTENTKEY_MARK", 0);
        loadData(type);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_image);
        adapter = new DrawResImageAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter is attached to the RecyclerView only when data arrives in the handler, so no
        // clicks can come in before then.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.onItemClick(DrawResFragment.this.adapter.getData().get(position));
                }
            }
        });
    }

    private void loadData(int type) {
        // 保存缓存 5分钟内使用缓存
        // Each type keeps its own fetch time.
        long lastFetchTime = PreferenceUtil.getInstance(getActivity()).getLong(DrawResFragment.class.getName() + type);
        // The minutes are counted with integer division. For example, 5 min 59 s gives 5, which is
        // not above 5, so the cache is used; a refresh happens only from 6 whole minutes on. A
        // stored value of 0 means this type was never fetched.
        long time = System.currentTimeMillis() - lastFetchTime;
        if(lastFetchTime == 0 || time/1000/60  > 5){
            // The time is stamped when the request starts, not when it succeeds. Any cached copy
            // is shown at once, so the grid can fill twice: first from the cache, then from the
            // reply.
            DownloadUtils.download("http://api.example/datoutie/getDrawType_info.php?type=" + type, this);
            PreferenceUtil.getInstance(getActivity()).putLong(DrawResFragment.class.getName() + type,System.currentTimeMillis());
            if (FileCache.exists(getCachePath(), "http://api.example/datoutie/getDrawType_info.php?type=" + type)) {
                String s = FileCache.read(getCachePath(), "http://api.example/datoutie/getDrawType_info.php?type=" + type);
                showData(s);
            }
            return;
        }
        // Inside the five-minute window, a download happens only when no cached file exists for
        // this type.
        if (FileCache.exists(getCachePath(), "http://api.example/datoutie/getDrawType_info.php?type=" + type)) {
            String s = FileCache.read(getCachePath(), "http://api.example/datoutie/getDrawType_info.php?type=" + type);
            showData(s);
        }else{
            DownloadUtils.download("http://api.example/datoutie/getDrawType_info.php?type=" + type, this);
            PreferenceUtil.getInstance(getActivity()).putLong(DrawResFragment.class.getName() + type,System.currentTimeMillis());
        }
    }

    /**
     * A Handler built with no looper uses the looper of the thread that constructs the fragment.
     * Adapter updates therefore run there, whichever thread calls showData.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            DrawResResponse response = (DrawResResponse) msg.obj;
            // Empty JSON parses to null and leaves the grid as it was.
            if (response == null) {
                return;
            }
            DrawResFragment.this.adapter.setNewData(response.data);
            // The adapter is set again on every update. The first call is what attaches it to the
            // grid.
            recyclerView.setAdapter(DrawResFragment.this.adapter);
        }
    };

    public String getCachePath() {
        String cachePath = getActivity().getExternalCacheDir().getPath() + "/fileCacheUrl";
        return cachePath;
    }


    @Override
    public void onError(IOException exception) {
        try {
            // Toast.makeText needs a context, and getActivity() is null after the fragment is
            // detached. The try keeps that failure inside this callback.
            Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String string) {
        // A reply that arrives after the fragment left its activity has no cache folder and no
        // grid to fill.
        if (getActivity() == null) {
            return;
        }
        int type = getArguments().getInt("INTENTKEY_MARK", 0);
        // The cache key is the same request address that loadData rebuilds from the type, so a
        // later loadData call finds this file.
        FileCache.write(getCachePath(), string, "http://api.example/datoutie/getDrawType_info.php?type=" + type);
        showData(string);
    }

    private void showData(String json){
        try {
            Gson gson = new Gson();
            // Malformed JSON throws JsonSyntaxException, which is caught below, so no message is
            // sent and the grid keeps its old contents.
            DrawResResponse response = gson.fromJson(json, DrawResResponse.class);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = response;
            handler.sendMessage(msg);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }
}
