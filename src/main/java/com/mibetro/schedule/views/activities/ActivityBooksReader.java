package com.mibetro.schedule.views.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mibetro.schedule.model.database.data.CBook;
import com.mibetro.schedule.model.database.entities.DBBooks;

import java.io.File;
import java.io.IOException;

/**
 * Shows the pages of the book whose id comes in the "EXTRA_BOOK" extra, one under another. The
 * book's PDF lies in getFilesDir() under the book's path, and each page is drawn by PdfRenderer,
 * at the screen's width, when its row is shown.
 */
public class ActivityBooksReader extends Activity {
    private PdfRenderer mRenderer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView pages = new ListView(this);
        setContentView(pages);

        CBook book = DBBooks.getItem(getIntent().getStringExtra("EXTRA_BOOK"));
        if (book != null) {
            setTitle(book.getName());
            ParcelFileDescriptor descriptor = null;
            try {
                // The renderer takes over the descriptor and closes it with itself.
                descriptor = ParcelFileDescriptor.open(new File(getFilesDir(), book.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
                mRenderer = new PdfRenderer(descriptor);
                pages.setAdapter(new PagesAdapter());
                return;
            } catch (IOException | SecurityException e) {
                e.printStackTrace();
                if (descriptor != null && mRenderer == null) {
                    try {
                        descriptor.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        // An unknown book, or a file that is missing, not a PDF or password-protected, closes the
        // reader.
        Toast.makeText(this, "The book could not be opened", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mRenderer != null) {
            mRenderer.close();
        }
        super.onDestroy();
    }

    private class PagesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRenderer.getPageCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = convertView != null ? (ImageView) convertView : new ImageView(ActivityBooksReader.this);
            image.setAdjustViewBounds(true);

            // Only one page may be open at a time, so each page is closed once it is drawn.
            PdfRenderer.Page page = mRenderer.openPage(position);
            int width = getResources().getDisplayMetrics().widthPixels;
            Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();

            image.setImageBitmap(bitmap);
            return image;
        }
    }
}
