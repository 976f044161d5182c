/*
 * Shows the description of one promotion tied to a station in a plain dialog when its view is
 * tapped.
 */
package it.belneza.generic.activities;

import android.app.AlertDialog;
import android.view.View;

import it.belneza.generic.data.Promotion;
import it.belneza.pompebianche.R;

class PromotionClickListener implements View.OnClickListener {
    final StationDetails details;
    final Promotion promotion;

    PromotionClickListener(final StationDetails details, final Promotion promotion) {
        this.details = details;
        this.promotion = promotion;
    }

    @Override
    public void onClick(View v) {
        // The title is the promotion_title format filled with the brand. The dialog has no
        // buttons, so the user closes it with back or by touching outside it.
        new AlertDialog.Builder(details)
                .setMessage(promotion.description)
                .setTitle(String.format(details.getResources().getString(R.string.promotion_title), promotion.brand))
                .setIcon(R.drawable.promozione)
                .show();
    }
}
