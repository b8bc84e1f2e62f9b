/*
 * Scans a fixed status folder on shared storage for .mp4 files, shows them in a two-column grid
 * and rescans whenever the user pulls to refresh. onCreateView keeps the grid, spinner and message
 * views in fields before it starts loadData. loadData takes the folder listing on the calling
 * thread. An AsyncTask then keeps the .mp4 entries off the main thread and, once done, installs a
 * fresh video adapter on the main thread. When the folder does not exist, the message and a short
 * Snackbar are shown immediately and no task is started.
 */
package com.yourcompany.savestory.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.yourcompany.savestory.R;
import com.yourcompany.savestory.adaptor.WAVideosAdaptor;
import com.yourcompany.savestory.model.ModelStatus;

import java.io.File;
import java.util.ArrayList;

public class GWAVideosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView rv;
    ArrayList<ModelStatus> data;
    TextView textView;

    public GWAVideosFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_videos,
                container, false);
        rv = view.findViewById(R.id.rv_status);
        mSwipeRefreshLayout = view.findViewById(R.id.contentView);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        textView = view.findViewById(R.id.textView_video);
        rv.setHasFixedSize(true);
        loadData();
        return view;
    }

    /**
     * Each call starts a fresh list, and only its own task fills it and shows it.
     */
    public void loadData() {
        final ArrayList<ModelStatus> data = this.data = new ArrayList<>();
        File files = new File("/storage/emulated/0/GWAActivity/Media/.Statuses/");
        if (files.exists()) {
            File[] dirFiles = files.listFiles();
            // listFiles() returns null when the folder cannot be read
            if (dirFiles == null) dirFiles = new File[0];
            Log.d("Files", "Size: " + dirFiles.length);

            final File[] finalDirFiles = dirFiles;
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {

                    // Runs on a background thread and only adds to the captured list; AsyncTask
                    // calls onPostExecute after this returns, and only then is the list read.
                    for (int i = 0; i < finalDirFiles.length; i++) {
                        Log.d("Files", "FileName:" + finalDirFiles[i].getName());
                        Log.d("Files", "FileName:" + finalDirFiles[i].getName().substring(0, finalDirFiles[i].getName().length() - 4));
                        // Only names ending in ".mp4" are kept, so trimming four characters
                        // removes exactly that suffix: "clip.mp4" becomes "clip".
                        if (finalDirFiles[i].getName().endsWith(".mp4")) {

                            String path = "/storage/emulated/0/GWAActivity/Media/.Statuses/" + finalDirFiles[i].getName();
                            // Passes 1 as the third argument, the same value GWAPictureFragment
                            // passes for entries from this folder.
                            ModelStatus modelStatus = new ModelStatus(path, finalDirFiles[i].getName().substring(0,
                                    finalDirFiles[i].getName().length() - 4), 1);
                            data.add(modelStatus);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // An empty list, such as a folder with only images, makes the message visible.
                    // Otherwise it is hidden again after an earlier empty load.
                    if (data.isEmpty()) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText("هیچ استوری وجود ندارد! استوری ها را نگاه کنید و دوباره برگردید ...");
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                    // Each load replaces both the adapter and the layout manager, so items from a
                    // previous scan never remain mixed in.
                    WAVideosAdaptor adaptor = new WAVideosAdaptor(getActivity(), data);
                    rv.setAdapter(adaptor);
                    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                    rv.setLayoutManager(layoutManager);

                }
            }.execute();
        } else {
            // No task starts on this path, so an adapter set by an earlier successful load stays
            // in the grid under the message.
            textView.setVisibility(View.VISIBLE);
            textView.setText("هیچ استوری وجود ندارد! استوری ها را نگاه کنید و دوباره برگردید ...");
            Snackbar.make(getActivity().findViewById(android.R.id.content),
                    "شما GB WhatsApp را نصب نکرده اید!",
                    Snackbar.LENGTH_SHORT)
                    .show();
        }

        // Called right after execute() returns, so the spinner is turned off before the background
        // scan has finished.
        refreshItems();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    public void refreshItems() {
        // Load complete
        onItemsLoadComplete();
    }

    public void onItemsLoadComplete() {
        // Stop refresh animation
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
