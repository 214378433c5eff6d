/*
 * Lets the user pick an image from the device by showing the paths from
 * CUtils.getImagePathOnDevice in a two-column grid; a tapped path goes back to the caller as the
 * ARG_IMAGE extra with RESULT_OK. onCreate binds the views, then init sets up the shared image
 * loader, the navigation bar's close action and the adapter. GaleryAdapter loads each path as a
 * file URI through ImageLoader and forwards clicks to the listener, which sets the result and
 * finishes.
 */
package com.mibetro.windows.activity_secondary.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.UISquareImageView;
import com.mibetro.ui.cells.UIGalleryCell;
import com.mibetro.utils.CUtils;
import com.support.adapters.recycle_view.BaseRecyclerAdapter;
import com.support.adapters.recycle_view.IRecycleListener;
import com.support.adapters.recycle_view.UIViewHolder;
import com.support.utils.images.univelrsal_image_loader.cache.disc.naming.Md5FileNameGenerator;
import com.support.utils.images.univelrsal_image_loader.core.DisplayImageOptions;
import com.support.utils.images.univelrsal_image_loader.core.ImageLoader;
import com.support.utils.images.univelrsal_image_loader.core.ImageLoaderConfiguration;
import com.support.utils.images.univelrsal_image_loader.core.assist.ImageScaleType;
import com.support.utils.images.univelrsal_image_loader.core.assist.QueueProcessingType;

import java.util.List;

public class ImageActivity extends FragmentActivity {

    private UINavigation    mNavigation;
    private RecyclerView mRecyclerView;

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        mNavigation = (UINavigation) findViewById(R.id.navigationBar);
        mRecyclerView = (RecyclerView)findViewById(R.id.gallery);

        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    private void init() {
        // The loader is a shared singleton; the guard keeps any configuration set earlier in the
        // process instead of building a new one.
        if (!ImageLoader.getInstance().isInited()) {
            // RGB_565 decodes at 2 bytes per pixel instead of 4, which halves bitmap memory for
            // the grid; images are also cached on disk.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .cacheOnDisk(true)
                    .build();

            // Five loader threads with LIFO order, so the most recently requested cells, such as
            // those just scrolled into view, load first.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .threadPoolSize(5)
                    .defaultDisplayImageOptions(defaultOptions)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();

            ImageLoader.getInstance().init(config);
        }

        // Any navigation item closes the screen without setting a result, so the caller gets the
        // default RESULT_CANCELED.
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigator, View item) {
                finish();
            }
        });

        mRecyclerView.setHasFixedSize(true);
        // Two columns per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(new GaleryAdapter(CUtils.getImagePathOnDevice(this), this, new IRecycleListener() {
            @Override
            public void getItem(View item, int position, String data) {
                // Returns the tapped file path, not a URI, under ARG_IMAGE.
                Intent result = new Intent();
                result.putExtra("ARG_IMAGE", data);
                setResult(RESULT_OK, result);
                finish();
            }
        }));

    }

    /**
     * Backed by the list of path strings; each cell click reaches onItemClick through its view
     * holder.
     */
    public class GaleryAdapter extends BaseRecyclerAdapter<String, UIGalleryCell> implements UIViewHolder.OnItemClickListener{

        private IRecycleListener listener;
        private Context context = null;

        public GaleryAdapter(List<String> newList, Context context, IRecycleListener listener) {
            super(newList);
            this.listener = listener;
            this.context = context;
        }

        @Override
        public UIViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView;
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            itemView = inflater.inflate(R.layout.cell_galery_item, viewGroup, false);
            UIViewHolder vh;
            vh = new UIViewHolder<UIGalleryCell>(itemView);
            // The holder reports clicks with their adapter position to onItemClick below.
            vh.setOnItemClickListener(this);

            return vh;
        }

        @Override
        public void onBindViewHolder(UIViewHolder imageViewHolder, int i) {
            String path = "file:///" + getItem(i);
            UISquareImageView storeView = (UISquareImageView) imageViewHolder.getStoreView();
            ImageLoader.getInstance().displayImage(path, storeView);
        }

        @Override
        public void onItemClick(View view, int position) {
            // With a null listener clicks are ignored; otherwise the path at the clicked position
            // is passed on.
            if (null != listener) {
                listener.getItem(view, position, getItem(position));
            }
        }
    }


}
