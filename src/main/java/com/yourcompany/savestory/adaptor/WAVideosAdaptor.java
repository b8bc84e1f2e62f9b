package com.yourcompany.savestory.adaptor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.yourcompany.savestory.model.ModelStatus;

import java.util.ArrayList;

/**
 * Shows each video status as a cell: a frame taken from the video, and its title.
 */
public class WAVideosAdaptor extends WAPictureAdaptor {

    public WAVideosAdaptor(Activity activity, ArrayList<ModelStatus> data) {
        super(activity, data);
    }

    @Override
    Bitmap thumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }
}
