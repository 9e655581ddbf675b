package com.belmetro.memberapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PromoTest extends AppTestBase {

    @Test
    public void categoriesOpenTheirPromosAndTheBankPromos() throws Exception {
        PromoCategoryActivity categories = startAsDemo(PromoCategoryActivity.class);
        ViewGroup wrapper = categories.findViewById(R.id.category_wrapper);
        waitFor(() -> wrapper.getChildCount() == 1);
        ViewGroup tiles = wrapper.getChildAt(0).findViewById(R.id.leftCol);
        assertEquals(3, tiles.getChildCount());

        View bank = tiles.getChildAt(0);
        assertEquals("Promo Bank", text(bank, R.id.categoryname));
        assertEquals(R.drawable.ic_default_promo, shadowOf(((ImageView) bank.findViewById(R.id.categoryIcon)).getDrawable()).getCreatedFromResId());
        bank.findViewById(R.id.categoryIcon).performClick();
        FrameTest.assertScreen(started(categories), PromoBankActivity.class);

        View food = tiles.getChildAt(1);
        assertEquals("Makanan", text(food, R.id.categoryname));
        food.findViewById(R.id.categoryname).performClick();
        Intent promos = started(categories);
        FrameTest.assertScreen(promos, PromoActivity.class);
        assertEquals("1", promos.getStringExtra("category_id"));
        assertEquals(R.drawable.ic_default_promo, shadowOf(((ImageView) tiles.getChildAt(2).findViewById(R.id.categoryIcon)).getDrawable()).getCreatedFromResId());

        categories.onBackPressed();
        FrameTest.assertScreen(started(categories), HomeActivity.class);
    }

    @Test
    public void categoryPromosOpenTheirDetail() throws Exception {
        PromoActivity promos = startAsDemo(PromoActivity.class, "category_id", "2");
        ListView list = promos.findViewById(R.id.listView);
        waitForRows(list, 2);
        assertEquals("Rumah Tangga", text(promos, R.id.categoryTitle));
        assertEquals("Diskon Alat Dapur", text(list.getAdapter().getView(1, null, list), R.id.title));
        shadowOf(list).performItemClick(1);
        Intent detail = started(promos);
        FrameTest.assertScreen(detail, PromoDetailActivity.class);
        assertEquals("4", detail.getStringExtra("promo_id"));
    }

    @Test
    public void bankPromosAreListed() throws Exception {
        PromoBankActivity bank = startAsDemo(PromoBankActivity.class);
        ListView list = bank.findViewById(R.id.listView);
        waitForRows(list, 2);
        assertEquals("Promo Bank", text(bank, R.id.categoryTitle));
        shadowOf(list).performItemClick(0);
        assertEquals("5", started(bank).getStringExtra("promo_id"));
    }

    @Test
    public void promoDetailListsItsProducts() throws Exception {
        PromoDetailActivity detail = startAsDemo(PromoDetailActivity.class, "promo_id", "1");
        ListView list = detail.findViewById(R.id.listView);
        waitForRows(list, 2);
        assertEquals("Diskon Beras 20%", text(detail, R.id.promoTitle));
        assertEquals("Beras organik 2 kg diskon 20%", text(list.getAdapter().getView(1, null, list), R.id.promoDesc));

        PromoDetailActivity none = startAsDemo(PromoDetailActivity.class);
        FrameTest.assertScreen(started(none), PromoCategoryActivity.class);
    }

    @Test
    public void screenClosedWhileLoadingTakesItsDialogAlong() throws Exception {
        // a server that takes the request and never answers keeps the screens loading
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("memberapp.server", "http://127.0.0.1:" + silent.getLocalPort());
            for (Class<? extends Activity> screen : Arrays.asList(PromoCategoryActivity.class, PromoDetailActivity.class)) {
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("promo_id", "1");
                ActivityController<? extends Activity> loading = Robolectric.buildActivity(screen, intent).setup();
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                loading.pause().stop().destroy();
                assertFalse(dialog.isShowing());
            }
        }
    }
}
