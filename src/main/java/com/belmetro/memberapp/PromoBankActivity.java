package com.belmetro.memberapp;

/**
 * Lists the bank promos; everything but the address is PromoActivity's.
 */
public class PromoBankActivity extends PromoActivity {

    @Override
    protected String promoUrl() {
        return "https://api.example/memberapp/promo_bank.php?key=YOUR_API_KEY";
    }
}
