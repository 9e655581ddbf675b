/*
 * Checks the point history screens: the 30-day list of point changes, where each row is styled by
 * its type; the exchange histories filtered by mode; and the detail screen, which shows different
 * fields for earned points, item exchanges and shop discounts. PointHistoryAdapter is also tested
 * on its own for how it restyles a recycled row view. Data comes from the seeded MemberServer, so
 * row counts and values follow its seed.
 */
package com.belmetro.memberapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HistoryTest extends AppTestBase {

    @Test
    public void historyListColoursRowsByTypeAndOpensDetail() throws Exception {
        PointHistoryListActivity history = startAsDemo(PointHistoryListActivity.class);
        ListView list = history.findViewById(R.id.listView);
        waitForRows(list, 4);
        assertEquals("* Data yang ditampilkan adalah data 30 hari terakhir.", text(history, R.id.limitText));

        // Earned and spent points use these two resource colours, and the rows below are checked
        // against them.
        int earned = history.getResources().getColor(R.color.getPoint);
        int spent = history.getResources().getColor(R.color.changePoint);
        // newest first: tukar_poin, tukar_point_shop, belanja, expired
        View item = row(list, 0);
        assertEquals("Item", text(item, R.id.type));
        // An item exchange gets a fixed background colour on its type label, and its points take
        // the spent colour.
        assertEquals(Color.parseColor("#2425e3"), ((ColorDrawable) item.findViewById(R.id.type).getBackground()).getColor());
        assertEquals(spent, ((TextView) item.findViewById(R.id.point)).getCurrentTextColor());
        assertEquals("Diskon", text(row(list, 1), R.id.type));
        View shopping = row(list, 2);
        // Shopping earns points, which are shown with a plus sign in the earned colour.
        assertEquals(earned, ((TextView) shopping.findViewById(R.id.point)).getCurrentTextColor());
        assertEquals("+750", text(shopping, R.id.point));
        View expired = row(list, 3);
        // An expiry row hides its number field, and its type label takes the spent colour.
        assertEquals(View.GONE, expired.findViewById(R.id.no).getVisibility());
        assertEquals(spent, ((TextView) expired.findViewById(R.id.type)).getCurrentTextColor());
        // a recycled row view keeps none of the styling of the row it showed before
        View reused = list.getAdapter().getView(2, list.getAdapter().getView(3, item, list), list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.no).getVisibility());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) reused.findViewById(R.id.type).getBackground()).getColor());

        // Row 2 is the shopping entry. Its detail is connector 1, the same record that
        // detailOfEarnedPoints opens.
        shadowOf(list).performItemClick(2);
        android.content.Intent detail = started(history);
        FrameTest.assertScreen(detail, PointHistoryDetailActivity.class);
        assertEquals("1", detail.getStringExtra("connector_id"));
        shadowOf(history).clickMenuItem(android.R.id.home);
        FrameTest.assertDrawerOpens(history);
    }

    @Test
    public void exchangeHistoryFollowsItsMode() throws Exception {
        PointHistoryActivity items = startAsDemo(PointHistoryActivity.class, "mode", "item");
        assertEquals("Histori Tukar Poin Item", text(items, R.id.historyPointTitle));
        // The tab of the current mode is highlighted with a white background.
        assertEquals(Color.WHITE, ((ColorDrawable) items.findViewById(R.id.changePointItemTab).getBackground()).getColor());
        ListView list = items.findViewById(R.id.listView);
        waitForRows(list, 1);
        assertEquals("TP0001", text(row(list, 0), R.id.no));
        shadowOf(list).performItemClick(0);
        assertEquals("3", started(items).getStringExtra("connector_id"));

        PointHistoryActivity nominal = startAsDemo(PointHistoryActivity.class, "mode", "nominal");
        assertEquals("Histori Tukar Poin Nilai Belanja", text(nominal, R.id.historyPointTitle));
        ListView list2 = nominal.findViewById(R.id.listView);
        waitForRows(list2, 1);
        assertEquals("INV-1002", text(row(list2, 0), R.id.no));
        shadowOf(nominal).clickMenuItem(android.R.id.home);
        FrameTest.assertDrawerOpens(nominal);

        // Without a mode, the title has no suffix.
        PointHistoryActivity noMode = startAsDemo(PointHistoryActivity.class);
        assertEquals("Histori Tukar Poin", text(noMode, R.id.historyPointTitle));
    }

    @Test
    public void exchangeHistoryRowReusedForAnotherTypeShowsItsNumber() {
        // Each row maps every field to its own name, so only the type differs between the two
        // rows: expired first, then tukar_poin.
        List<Map<String, String>> rows = new ArrayList<>();
        for (String type : new String[]{"expired", "tukar_poin"}) {
            Map<String, String> row = new HashMap<>();
            for (String key : new String[]{"date", "no", "notes", "point"}) {
                row.put(key, key);
            }
            row.put("color", "#000000");
            row.put("type", type);
            rows.add(row);
        }
        PointHistoryAdapter adapter = new PointHistoryAdapter(RuntimeEnvironment.getApplication(), rows,
                R.layout.point_history_list, new String[]{"date", "no", "notes", "point", "color"},
                new int[]{R.id.date, R.id.no, R.id.notes, R.id.point});
        // The view built for the expired row, which hides the number, is reused for the tukar_poin
        // row, which must show it again.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.no).getVisibility());
    }

    @Test
    public void detailOfEarnedPoints() throws Exception {
        PointHistoryDetailActivity detail = startAsDemo(PointHistoryDetailActivity.class, "connector_id", "1");
        // The label tells the kind of record: "Poin yang didapatkan" for earned points and "Poin
        // yang digunakan" for spent ones.
        waitFor(() -> text(detail, R.id.totalPointText).equals("Poin yang didapatkan"));
        assertEquals("Rp 750.000", text(detail, R.id.grandTotal));
        // Points before and after: 1500 + 750 = 2250, shown with dot separators.
        assertEquals("1.500", text(detail, R.id.pointAwal));
        assertEquals("2.250", text(detail, R.id.pointAkhir));
        assertEquals(View.GONE, detail.findViewById(R.id.image).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.changePointMsg).getVisibility());
        shadowOf(detail).clickMenuItem(android.R.id.home);
        FrameTest.assertDrawerOpens(detail);
    }

    @Test
    public void detailOfItemExchangeAfterChangePoint() throws Exception {
        PointHistoryDetailActivity detail = startAsDemo(PointHistoryDetailActivity.class, "connector_id", "3", "redirect", "change_point");
        // The redirect extra marks arrival from an exchange, and the message is visible even
        // before the data loads.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.changePointMsg).getVisibility());
        waitFor(() -> text(detail, R.id.productNameText).equals("TB01 - Tas Belanja"));
        assertEquals("Poin yang digunakan", text(detail, R.id.totalPointText));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.grandTotalRow).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.nominalPoint).getVisibility());
    }

    @Test
    public void detailOfShopDiscountShowsReceipt() throws Exception {
        PointHistoryDetailActivity detail = startAsDemo(PointHistoryDetailActivity.class, "connector_id", "2");
        waitFor(() -> text(detail, R.id.struct).equals("ST-7781"));
        assertEquals("SITI", text(detail, R.id.cashier));
        assertEquals("REG-02", text(detail, R.id.register));
        assertEquals("Rp 50.000", text(detail, R.id.totalNominalPoint));
        // A shop discount shows every receipt field and the grand total, but no product name.
        for (int id : new int[]{R.id.nominalPoint, R.id.structWrapper, R.id.cashierWrapper, R.id.registerWrapper, R.id.grandTotalRow}) {
            assertEquals(View.VISIBLE, detail.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, detail.findViewById(R.id.productNameText).getVisibility());
        TextView structLabel = detail.findViewById(R.id.structLabel);
        // Text size is in pixels, and dividing by scaledDensity turns it back into sp, so the
        // label must be 20 sp.
        assertEquals(20f, structLabel.getTextSize() / structLabel.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    /**
     * Builds a fresh view for the row, so the styling seen belongs only to that row.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
