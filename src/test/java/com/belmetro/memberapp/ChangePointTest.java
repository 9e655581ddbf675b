/*
 * Drives the point-exchange screens against the MemberServer from AppTestBase and checks what they
 * show for the seeded members: the product catalogue, the detail screen where a quantity and store
 * are chosen and the exchange confirmed, the pending exchanges with their barcode, and the
 * expiring points. Tests that change data, such as the exchange, then open fresh screens to read
 * the server's new state, so each test relies on the server being restarted before it. Screens are
 * opened with the demo member's extras, and each next screen is checked through
 * FrameTest.assertScreen.
 */
package com.belmetro.memberapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ChangePointTest extends AppTestBase {

    @Test
    public void catalogueShowsPointsProductsAndExpiry() throws Exception {
        ChangePointActivity catalogue = startAsDemo(ChangePointActivity.class);
        // Points are shown with a dot as the thousands separator, so the seeded 1250 reads
        // "1.250". Waiting on this text also makes sure the products have loaded.
        waitFor(() -> text(catalogue, R.id.totalPointText).equals("JUMLAH POIN : 1.250"));
        List<Button> buttons = buttons(catalogue);
        // buttons() returns the buttons in layout order, so index 1 is the second product. The
        // disabled check compares that product's cost with the member's total: 2000 against 1250.
        assertEquals(3, buttons.size());
        assertTrue(buttons.get(1).isEnabled());
        assertFalse("2000 points cost more than 1250", buttons.get(2).isEnabled());

        // Clicking starts the detail screen synchronously, so started() can read it without
        // waiting.
        buttons.get(1).performClick();
        Intent detail = started(catalogue);
        FrameTest.assertScreen(detail, ChangePointDetailActivity.class);
        assertEquals("2", detail.getStringExtra("id"));

        assertEquals(View.VISIBLE, catalogue.findViewById(R.id.expiredPointMsg).getVisibility());
        assertTrue(text(catalogue, R.id.expiredPointMsg).startsWith("100 point akan segera expired pada tanggal 2030-06-30"));
        click(catalogue, R.id.expiredPointMsg);
        FrameTest.assertScreen(started(catalogue), PointExpiredActivity.class);
        click(catalogue, R.id.viewBtn);
        FrameTest.assertScreen(started(catalogue), PointExpiredActivity.class);

        // The toolbar home item opens the navigation drawer rather than going back.
        shadowOf(catalogue).clickMenuItem(android.R.id.home);
        FrameTest.assertDrawerOpens(catalogue);
    }

    @Test
    public void memberNotActivatedIsToldSo() throws Exception {
        // Member 2 is a seeded member whose account is not activated. The toast is checked right
        // after the click with no waiting, so the refusal happens on the main thread during the
        // click.
        ChangePointActivity catalogue = start(ChangePointActivity.class, "userid", "2", "username", "baru");
        waitFor(() -> text(catalogue, R.id.totalPointText).equals("JUMLAH POIN : 800"));
        // With no points due to expire, the message stays hidden.
        assertEquals(View.GONE, catalogue.findViewById(R.id.expiredPointMsg).getVisibility());
        buttons(catalogue).get(0).performClick();
        assertEquals("Akun Anda belum diaktifkan. Silahkan tunggu proses pengaktifan akun Anda!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exchangeDeductsPointsAndMakesPendingExchange() throws Exception {
        ChangePointDetailActivity detail = startAsDemo(ChangePointDetailActivity.class, "id", "1");
        waitFor(() -> text(detail, R.id.productNameText).equals("TB01 - Tas Belanja"));
        assertEquals("POIN : 500", text(detail, R.id.pointText));
        Spinner locations = detail.findViewById(R.id.locationOption);
        assertEquals(2, locations.getAdapter().getCount());
        assertEquals("Toko Timur", locations.getAdapter().getItem(1));

        // Starting from 1, four increases stop at 3 and four decreases stop at 1, so the quantity
        // stays within 1 to 3 for this product and member.
        for (int i = 0; i < 4; i++) {
            click(detail, R.id.btn_increase);
        }
        assertEquals("3", text(detail, R.id.qtyInput));
        for (int i = 0; i < 4; i++) {
            click(detail, R.id.btn_decrease);
        }
        assertEquals("1", text(detail, R.id.qtyInput));
        // An empty quantity counts as none: both decrease and increase turn it into 1, never 0 or
        // 2.
        type(detail, R.id.qtyInput, "");
        click(detail, R.id.btn_decrease);
        assertEquals("1", text(detail, R.id.qtyInput));
        type(detail, R.id.qtyInput, "");
        click(detail, R.id.btn_increase);
        assertEquals("1", text(detail, R.id.qtyInput));
        // The quantity becomes 2, so the exchange costs 2 × 500 = 1000 points and leaves 1250 −
        // 1000 = 250, which the catalogue check below expects.
        click(detail, R.id.btn_increase);

        // The selection goes through the looper, so the wait makes the second store the selected
        // one before the exchange.
        locations.setSelection(1);
        waitFor(() -> locations.getSelectedItemPosition() == 1);
        click(detail, R.id.buttonTukar);
        // Exchanging first asks for confirmation. Only the positive button sends the request,
        // after which the pending screen is started and the success toast is shown.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FrameTest.assertScreen(waitStarted(detail), PendingChangePointActivity.class);
        waitFor(() -> "Poin Anda telah berhasil ditukar.".equals(ShadowToast.getTextOfLatestToast()));

        ChangePointActivity catalogue = startAsDemo(ChangePointActivity.class);
        waitFor(() -> text(catalogue, R.id.totalPointText).equals("JUMLAH POIN : 250"));
        PendingChangePointActivity pending = startAsDemo(PendingChangePointActivity.class);
        // The seed already has one pending exchange, so after this one the note counts 2.
        waitFor(() -> text(pending, R.id.noteText).startsWith("Anda memiliki 2 pending tukar item."));
    }

    @Test
    public void notEnoughPointsShowsTheReason() throws Exception {
        ChangePointDetailActivity detail = startAsDemo(ChangePointDetailActivity.class, "id", "3");
        // The spinner has a selected item only once the store locations arrive from the server,
        // and the exchange is refused without one.
        waitFor(() -> ((Spinner) detail.findViewById(R.id.locationOption)).getSelectedItem() != null);
        type(detail, R.id.qtyInput, "");
        click(detail, R.id.buttonTukar);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With an empty quantity the confirmed exchange sends nothing. Idling the looper lets any
        // posted work run before asserting that no screen was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no quantity, no exchange", shadowOf(detail).getNextStartedActivity());
        type(detail, R.id.qtyInput, "1");
        click(detail, R.id.buttonTukar);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With quantity 1 the request does go out, and the server's refusal surfaces as a toast.
        waitFor(() -> "Poin Anda tidak mencukupi untuk penukaran ini".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void exchangeWithoutLocationIsRefused() throws Exception {
        // Stopping the server first means the locations never load. The spinner stays empty, so
        // the click is refused at once with a toast and no dialog.
        server.stop();
        ChangePointDetailActivity detail = startAsDemo(ChangePointDetailActivity.class, "id", "1");
        click(detail, R.id.buttonTukar);
        assertEquals("Silahkan pilih lokasi toko!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pendingExchangeOpensItsBarcode() throws Exception {
        PendingChangePointActivity pending = startAsDemo(PendingChangePointActivity.class);
        ListView list = pending.findViewById(R.id.listView);
        waitForRows(list, 1);
        // Row 0 is the seeded pending exchange, whose connector id is 1.
        shadowOf(list).performItemClick(0);
        Intent next = started(pending);
        FrameTest.assertScreen(next, PendingChangePointDetailActivity.class);
        assertEquals("1", next.getStringExtra("connector_id"));

        PendingChangePointDetailActivity detail = startAsDemo(PendingChangePointDetailActivity.class, "connector_id", "1");
        waitFor(() -> text(detail, R.id.productNameText).equals("TB01 - Tas Belanja"));
        assertEquals("Toko Pusat", text(detail, R.id.locationText));
        assertNotNull(((ImageView) detail.findViewById(R.id.barcodeImage)).getDrawable());

        // An unknown connector id sends the member back to the pending list with a toast.
        PendingChangePointDetailActivity unknown = startAsDemo(PendingChangePointDetailActivity.class, "connector_id", "99");
        FrameTest.assertScreen(waitStarted(unknown), PendingChangePointActivity.class);
        assertEquals("Data penukaran tidak ditemukan", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiringPointsAreListed() throws Exception {
        PointExpiredActivity expired = start(PointExpiredActivity.class, "userid", "1");
        ListView list = expired.findViewById(R.id.listView);
        waitForRows(list, 1);
        View row = list.getAdapter().getView(0, null, list);
        // The row view is built directly from the adapter, which binds the same text the list
        // would show.
        assertEquals("Expired pada tanggal 2030-06-30", text(row, R.id.expired_date));
        assertEquals("100 poin", text(row, R.id.point));
    }

    /**
     * Collects every Button under the product wrapper, depth first, so their order follows the
     * layout. The number of products is the size of this list.
     */
    private static List<Button> buttons(ChangePointActivity catalogue) {
        List<Button> out = new ArrayList<>();
        collect(catalogue.findViewById(R.id.promo_product_wrapper), out);
        return out;
    }

    private static void collect(View view, List<Button> out) {
        if (view instanceof Button) {
            out.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
