/*
 * Shows the device's images in a two-column grid and hands the tapped image's path back to the
 * activity that started it. onCreate binds the navigation bar and the list, then calls init. init
 * configures the shared ImageLoader if it is not yet set up, makes the navigation bar finish the
 * activity, and builds the grid. refreshImageList asks for read-storage permission when it is
 * missing and stops there; onRequestPermissionsResult calls it again once permission is granted. A
 * tap goes from the view holder to GaleryAdapter.onItemClick, then to the listener, which sets
 * RESULT_OK with the path and finishes.
 */
package com.mibetro.schedule.views.fragments.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.UISquareImageView;
import com.mibetro.schedule.views.ui.cells.UIGalleryCell;
import com.support.adapters.recycle_view.BaseRecyclerAdapter;
import com.support.adapters.recycle_view.IRecycleListener;
import com.support.adapters.recycle_view.UIViewHolder;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

/**
 * This class is a local image gallery
 */
public class ImageActivity extends FragmentActivity {

    /**
     * Matched in onRequestPermissionsResult so that only the answer to this storage request
     * reloads the grid.
     */
    private static final int PERMISSION_REQUEST_CODE = 1535;

    private UINavigation mNavigation;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        mNavigation = (UINavigation) findViewById(R.id.navigationBar);
        mRecyclerView = (RecyclerView) findViewById(R.id.gallery);
        init();
    }

    /**
     * super is not called, so nothing is written to outState, including the state the superclass
     * would normally save.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // instance state is deliberately not saved
    }

    private void init() {

        // ImageLoader is a process-wide singleton, so only the first screen to reach this point
        // configures it; later launches reuse that configuration.
        if (!ImageLoader.getInstance().isInited()) {
            // RGB_565 stores two bytes per pixel instead of four, which halves bitmap memory but
            // drops alpha.
            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .cacheOnDisk(true)
                    .build();

            // LIFO loads the most recently requested image first, so cells that have just scrolled
            // into view load before older requests; disk cache files get MD5-based names.
            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                    .threadPoolSize(5)
                    .defaultDisplayImageOptions(displayImageOptions)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();

            ImageLoader.getInstance().init(configuration);
        }

        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View view) {
                finish();
            }
        });

        // A fixed size lets RecyclerView skip re-measuring itself when the adapter content
        // changes.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshImageList();
    }

    private void refreshImageList() {
        /*
         * Check permission
         */
        int readPermisionRequest = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Without permission, the request is sent and no adapter is set, so the grid stays empty
        // until a grant arrives.
        if (readPermisionRequest != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
            return;
        }
        List<String> imgList = CUtils.getImagePathOnDevice(this);
        mRecyclerView.setAdapter(new GaleryAdapter(imgList, this, new IRecycleListener() {
            @Override
            public void getItem(View view, int position, String item) {

                // The tapped path is returned under "ARG_IMAGE" to the activity that started this
                // one.
                Intent intent = new Intent();
                intent.putExtra("ARG_IMAGE", item);
                setResult(Activity.RESULT_OK, intent);
                finish();

            }
        }));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked because a single permission was requested. A denial
        // does nothing and leaves the grid empty, while other request codes or an empty result go
        // to super.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                refreshImageList();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Adapter over a list of path strings. It registers itself as each holder's click listener and
     * forwards the path at the clicked position to the IRecycleListener.
     */
    public class GaleryAdapter extends BaseRecyclerAdapter<String, UIGalleryCell> implements UIViewHolder.OnItemClickListener {

        private Context context = null;
        private IRecycleListener listener;

        public GaleryAdapter(List<String> list, Context context, IRecycleListener listener) {
            super(list);
            this.listener = listener;
            this.context = context;
        }

        @Override
        public UIViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //The creation of views here
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_galery_item, parent, false);
            UIViewHolder uiViewHolder = new UIViewHolder<>(view);
            uiViewHolder.setOnItemClickListener(this);
            return uiViewHolder;
        }

        @Override
        public void onBindViewHolder(UIViewHolder holder, int position) {
            //update view
            String path = "file:///" + getItem(position);
            // The cast requires the cell layout's stored view to be a UISquareImageView.
            UISquareImageView uiGalleryCell = (UISquareImageView) holder.getStoreView();

            // Loads the image asynchronously using the default display options set in init.
            ImageLoader.getInstance().displayImage(path, uiGalleryCell);
        }

        @Override
        public void onItemClick(View view, int position) {
            // With a null listener, taps do nothing.
            if (listener != null) {
                listener.getItem(view, position, getItem(position));
            }
        }

    }
}
