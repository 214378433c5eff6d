/*
 * Checks that the app's start-up reads owned products from billing and that the store screen lists
 * the product without unlocking it. One test marks a product owned in the test billing client and
 * calls the Application's onCreate again. The other goes from the main drawer to the store, taps
 * the price, and then fills the book list so that the download screen refuses the next book. The
 * @After hook clears the owned marks between tests.
 */
package com.mibetro.schedule;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.mibetro.schedule.model.database.data.CBook;
import com.mibetro.schedule.model.database.entities.DBBooks;
import com.mibetro.schedule.services.api_services.billing.BillingClientService;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.views.activities.temp.ActivityMarket;
import com.mibetro.schedule.views.tabs.common.SecondaryActivityMediatorItems;
import com.mibetro.schedule.views.ui.cells.UIMarketCell;
import com.support.CApp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start-up services and the store. */
public class ServicesTest extends AppTest {

    @After
    public void forgetPurchases() {
        // Clears the marks set by markOwnedForTest, so the store test starts with nothing owned
        // whatever the start-up test marked.
        BillingClient.clearOwnedForTest();
    }

    /** CApp is the app's Application and its start reads the owned product from billing. */
    @Test
    public void appStartsWithCAppAndReadsPurchases() throws Exception {
        // Checks that the application Robolectric created is the same object CApp hands out
        // through getInstance.
        CApp app = (CApp) RuntimeEnvironment.getApplication();
        assertSame(app, CApp.getInstance());
        // The mark is set before onCreate is called again, so that the billing read done during
        // start-up sees it.
        BillingClient.markOwnedForTest("unlimited_books");
        app.onCreate();
        // Both the billing service's saved product and the settings flag must show the ownership
        // read at start-up.
        assertTrue(BillingClientService.getInstance().isSaved("unlimited_books"));
        assertTrue(CSettings.getInstance().isEndLessBooks());
    }

    /** Drawer → store lists the product; buying ends unpaid, so the six-book limit holds. */
    @Test
    public void storeListsTheProductAndAnUnpaidPurchaseKeepsTheBookLimit() {
        ActivityMain main = start(ActivityMain.class, new Intent());
        ListView drawer = (ListView) main.findViewById(R.id.left_list_drawer);
        // Rows are compared by identity with the STORE constant, and every matching row is
        // clicked.
        for (int i = 0; i < drawer.getCount(); i++) {
            if (drawer.getItemAtPosition(i) == SecondaryActivityMediatorItems.STORE) {
                drawer.performItemClick(null, i, 0);
            }
        }
        // The click only records the intent it starts, so the store is started here with that same
        // intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityMarket.class.getName(), next.getComponent().getClassName());
        Activity store = start(ActivityMarket.class, next);

        ListView list = (ListView) store.findViewById(R.id.purchasesList);
        // The store row is bound the way the list binds it, from the adapter rather than from
        // laid-out children.
        UIMarketCell cell = marketCell(list);
        TextView cost = (TextView) cell.findViewById(R.id.txtCost);
        assertEquals("Unlimited books", ((TextView) cell.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("$0.99", cost.getText().toString());

        // performClick returns true only if the price view has a click listener, and idle() then
        // lets the posted purchase result run.
        assertTrue(cost.performClick());
        idle();
        assertFalse(CSettings.getInstance().isEndLessBooks());
        // marketCell binds a fresh row on each call, so this reads the price as the adapter shows
        // it after the unpaid purchase.
        cost = (TextView) marketCell(list).findViewById(R.id.txtCost);
        assertEquals("$0.99", cost.getText().toString());
        assertTrue(cost.isEnabled());

        // Six books fill the free limit, so the seventh book, the PDF opened below, should get the
        // book_amount message.
        for (int i = 0; i < 6; i++) {
            DBBooks.insert(new CBook("book" + i, "Book " + i, null, "/books/" + i + ".pdf", new Date(), 1));
        }
        // A VIEW intent for a PDF content URI, like the one another app sends when it opens a file
        // with this one.
        Intent pdf = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://files/new.pdf"), "application/pdf");
        Activity download = start(ActivityDownload.class, pdf);
        assertEquals(main.getString(R.string.book_amount),
                ((TextView) download.findViewById(R.id.txtText)).getText().toString());
    }

    /** The product row of the store's list, bound as the list binds it. */
    private static UIMarketCell marketCell(ListView list) {
        // Builds each row through getView with no view to reuse and keeps the last UIMarketCell.
        // If no row is one, the result stays null and the caller's findViewById throws.
        UIMarketCell cell = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row instanceof UIMarketCell) {
                cell = (UIMarketCell) row;
            }
        }
        return cell;
    }
}
