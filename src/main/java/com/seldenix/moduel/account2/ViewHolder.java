/*
 * Caches one account row's avatar, title and delete views with the adapter that owns it.
 */
package com.seldenix.moduel.account2;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView avatarView;
    TextView titleView;
    ImageView deleteButton;

    final AccountListAdapter owner;

    ViewHolder(AccountListAdapter owner) {
        this.owner = owner;
    }
}
