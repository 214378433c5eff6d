/*
 * Robolectric tests for the books tab, the PDF reader and PDF imports through ActivityDownload.
 * Books are set up by writing PDF bytes into app storage and inserting CBook rows, and screens are
 * driven by clicks. The helper row finds a list row by its texts, and started finds the next
 * activity launched. A local HttpServer serves one PDF for imports by link.
 */
package com.mibetro.schedule;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.mibetro.schedule.model.database.data.CBook;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBBooks;
import com.mibetro.schedule.services.api_services.billing.BillingClientService;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.views.activities.ActivityBooksReader;
import com.mibetro.schedule.views.activities.temp.ActivityMarket;
import com.mibetro.schedule.views.fragments.books.FBooks;
import com.mibetro.schedule.views.fragments.books.FBooksInfo;
import com.mibetro.schedule.views.fragments.books.FLinkBook;
import com.mibetro.schedule.views.fragments.books.FLinkedBooks;
import com.mibetro.schedule.views.fragments.books.FRenameBook;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.mibetro.schedule.GradesTest.date;
import static com.mibetro.schedule.GradesTest.find;
import static com.mibetro.schedule.GradesTest.screen;
import static com.mibetro.schedule.GradesTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The books tab and the reader; importing a PDF through ActivityDownload. */
public class BooksTest extends AppTest {

    /**
     * A minimal two-page PDF whose pages are both 200 by 300 points; the reader checks depend on
     * that page count and that 2:3 shape.
     */
    static final byte[] PDF = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R 4 0 R]/Count 2>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 300]>>endobj\n"
            + "4 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 300]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);

    private final Application app = RuntimeEnvironment.getApplication();

    private static File write(File dir, String name, byte[] content) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    private static CBook book(String name, String path) {
        // Each book gets a new key, the fixed date 10 Jan 2024 and size 1.5, which the shelf shows
        // as 1.50 MB.
        CBook book = new CBook(DBBase.GenUUID(), name, null, path, date(2024, 1, 10), 1.5f);
        DBBooks.insert(book);
        return book;
    }

    /** The row of the list under root that shows the text. */
    private static View row(View root, int listId, String text) {
        ListView list = (ListView) root.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            // texts puts a '|' after each text, so matching the text plus '|' needs the text to
            // end there; 'Euclid' therefore does not match a row showing 'Euclid 7'.
            if (texts(list.getChildAt(i)).contains(text + "|")) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** The next activity of the type started, waiting for background work meanwhile. */
    private Intent started(Class<?> type) throws Exception {
        // Up to 100 rounds of idling plus a 50 ms sleep, about 5 s in all, give background work
        // time to start the activity. Intents for other types are drained and dropped, and null
        // means the wanted one never came.
        for (int i = 0; i < 100; i++) {
            idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static Intent view(Uri uri) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf");
    }

    /** Serves the PDF at /books/Geometry.pdf, nothing else. */
    private static HttpServer server() throws Exception {
        // Port 0 lets the system pick a free port, which link reads back from the server address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/books/Geometry.pdf");
            exchange.getResponseHeaders().add("Content-Type", "application/pdf");
            // A length of -1 sends the 404 with no body; every path except /books/Geometry.pdf
            // gets that answer.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? PDF.length : -1);
            if (found) exchange.getResponseBody().write(PDF);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String link(HttpServer server, String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/books/" + name;
    }

    @Test
    public void shelfOpensLinksRenamesAndDeletesBooks() throws Exception {
        // Book paths are names relative to getFilesDir, as the later delete of a.pdf from there
        // shows.
        File dir = app.getFilesDir();
        File euclidFile = write(dir, "a.pdf", PDF);
        write(dir, "b.pdf", PDF);
        CBook euclid = book("Euclid", "a.pdf");
        book("Atlas", "b.pdf");
        ActivityMain main = start(ActivityMain.class, new Intent());
        // btnMenu14 opens the books tab, which is shown as FBooks.
        click(main.getWindow().getDecorView(), R.id.btnMenu14);
        View shelf = screen(main, FBooks.class);
        assertEquals("Textbooks|Euclid|1.50 MB - 10 Jan 2024|Atlas|1.50 MB - 10 Jan 2024|", texts(shelf));
        click(shelf, R.id.imgInfo);
        click(screen(main, FBooksInfo.class), R.id.imgBackArrow);

        // opening a book starts the reader with it
        click(row(shelf, R.id.bookList, "Euclid"), R.id.contentLayout);
        // The click only records the reader's intent; started picks that intent up, and the reader
        // is then built from it by hand.
        Intent opened = started(ActivityBooksReader.class);
        assertEquals(euclid.getKeyId(), opened.getStringExtra("EXTRA_BOOK"));
        ActivityBooksReader reader = start(ActivityBooksReader.class, opened);
        assertEquals("Euclid", reader.getTitle().toString());
        // one row a page, each drawn at the screen's width in the page's shape
        ListView pages = (ListView) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, pages.getCount());
        Bitmap first = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        // The configured screen is 360 dp wide at mdpi, so 360 px; a 200x300 page scaled to that
        // width is 360 * 300 / 200 = 540 px high.
        assertEquals(360 + "x" + 540, first.getWidth() + "x" + first.getHeight());

        // link it to a subject
        click(row(shelf, R.id.bookList, "Euclid"), R.id.imgChain);
        ListView subjects = (ListView) screen(main, FLinkBook.class).findViewById(R.id.subjectList);
        View biology = row(subjects, R.id.subjectList, "Biology");   // one of the subjects a new user has
        // performItemClick needs the row's adapter position; the last argument is the item id.
        subjects.performItemClick(biology, subjects.getPositionForView(biology), 0);
        idle();
        assertEquals("Biology", DBBooks.getItem(euclid.getKeyId()).getSubject());
        // A linked book leaves the shelf's own list: Euclid is replaced by a Biology row with a
        // count of 1.
        assertEquals("Textbooks|Atlas|1.50 MB - 10 Jan 2024|Biology|1|", texts(screen(main, FBooks.class)));

        // the subject's books: rename, then delete
        row(screen(main, FBooks.class), R.id.bookList, "Biology").performClick();
        idle();
        View linked = screen(main, FLinkedBooks.class);
        click(row(linked, R.id.subjectList, "Euclid"), R.id.btnEditBook);
        View rename = screen(main, FRenameBook.class);
        ((EditText) rename.findViewById(R.id.editName)).setText("Euclid 7");
        // The new name is saved when the screen is left through the back arrow, as the lookup that
        // follows shows.
        click(rename, R.id.imgBackArrow);
        assertEquals("Euclid 7", DBBooks.getItem(euclid.getKeyId()).getName());
        click(row(screen(main, FLinkedBooks.class), R.id.subjectList, "Euclid 7"), R.id.btnDeleteBook);
        assertNull(DBBooks.getItem(euclid.getKeyId()));
        // Deleting removes the stored file as well as the row, which leaves only Atlas.
        assertFalse(euclidFile.exists());
        assertEquals(1, DBBooks.getBooksAmount());
    }

    @Test
    public void readerClosesOnABookWhoseFileIsGone() {
        CBook lost = book("Lost", "gone.pdf");
        // gone.pdf was never written, so the reader has no file to open.
        ActivityBooksReader reader = start(ActivityBooksReader.class,
                new Intent(app, ActivityBooksReader.class).putExtra("EXTRA_BOOK", lost.getKeyId()));
        assertTrue(reader.isFinishing());
        assertEquals("The book could not be opened", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importedPdfsGoOnTheShelf() throws Exception {
        HttpServer server = server();
        try {
            ActivityMain open = start(ActivityMain.class, new Intent());   // the app is open on its books tab
            click(open.getWindow().getDecorView(), R.id.btnMenu14);
            Intent link = view(Uri.parse(link(server, "Geometry.pdf")));
            // The manifest must route an ACTION_VIEW of application/pdf over http to
            // ActivityDownload.
            assertEquals(ActivityDownload.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
            start(ActivityDownload.class, link);
            // Waiting for ActivityMain also gives the background download time to finish.
            assertNotNull(started(ActivityMain.class));
            File local = write(app.getCacheDir(), "Notes.pdf", PDF);
            start(ActivityDownload.class, view(Uri.fromFile(local)));
            Intent next = started(ActivityMain.class);

            for (String name : new String[]{"Geometry.pdf", "Notes.pdf"}) {
                // Each import is stored under getMD5OfString of its file name plus .pdf, and must
                // hold exactly the bytes that were served or copied.
                File stored = new File(app.getFilesDir(), CUtils.getMD5OfString(name) + ".pdf");
                assertArrayEquals(PDF, Files.readAllBytes(stored.toPath()));
            }
            // Both imports land in the same run, so the first row's date string is used as the
            // expected date for both; the tiny PDF rounds to 0.00 MB.
            String added = DBBooks.getAllItems().get(0).getDateString2();
            assertEquals("Textbooks|Geometry.pdf|0.00 MB - " + added + "|Notes.pdf|0.00 MB - " + added + "|",
                    texts(screen(open, FBooks.class)));
            // the main screen it starts opens on the books tab
            assertTrue(find(start(ActivityMain.class, next).getSupportFragmentManager(), FBooks.class).isVisible());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theSeventhImportIsRefusedWhileNothingIsOwned() throws Exception {
        // The same local file is offered for every import, so only the book limit changes the
        // outcome.
        File local = write(app.getCacheDir(), "Chemistry.pdf", PDF);
        // Five inserted books plus the first import make six, the most allowed while no purchase
        // is owned.
        for (int i = 0; i < 5; i++) book("Book " + i, "b" + i + ".pdf");
        start(ActivityDownload.class, view(Uri.fromFile(local)));
        assertNotNull(started(ActivityMain.class));
        assertEquals(6, DBBooks.getBooksAmount());

        ActivityDownload refused = start(ActivityDownload.class, view(Uri.fromFile(local)));
        // The refusal shows the book_amount message in the dialog and stores nothing.
        assertEquals(app.getString(R.string.book_amount), ((TextView) refused.findViewById(R.id.txtText)).getText().toString());
        assertEquals(6, DBBooks.getBooksAmount());
        // OK leads to the Store
        click(refused.findViewById(R.id.dialogLayout), R.id.btnDone);
        // The OK button starts ActivityMain, and building ActivityMain from that intent is what
        // goes on to start ActivityMarket.
        start(ActivityMain.class, started(ActivityMain.class));
        assertNotNull(started(ActivityMarket.class));

        // once the unlimited books are bought, the seventh comes in
        BillingClient.markOwnedForTest("unlimited_books");
        try {
            // The billing client is set up again after the product is marked owned, and the next
            // import is then accepted, as the count of 7 shows.
            BillingClientService.getInstance().initClient(app);
            start(ActivityDownload.class, view(Uri.fromFile(local)));
            assertNotNull(started(ActivityMain.class));
            assertEquals(7, DBBooks.getBooksAmount());
        } finally {
            // Cleared in finally so that the owned mark does not carry over into other tests.
            BillingClient.clearOwnedForTest();
        }
    }

    @Test
    public void aBadLinkOrANonPdfEndsInAMessage() throws Exception {
        HttpServer server = server();
        try {
            ActivityDownload download = start(ActivityDownload.class, view(Uri.parse(link(server, "missing.pdf"))));
            assertNotNull(started(ActivityMain.class));
            // A 404 ends the import with a message containing code=404 in a visible dialog, and
            // ActivityMain is still started.
            assertTrue(((TextView) download.findViewById(R.id.txtText)).getText().toString().contains("code=404"));
            assertEquals(View.VISIBLE, download.findViewById(R.id.dialogLayout).getVisibility());

            download = start(ActivityDownload.class, new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.parse(link(server, "Geometry.pdf")), "text/html"));
            assertEquals("Downloading was failed", ((TextView) download.findViewById(R.id.txtText)).getText().toString());
            assertEquals(0, DBBooks.getBooksAmount());
        } finally {
            server.stop(0);
        }
    }
}
