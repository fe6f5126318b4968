/*
 * Keeps two lists: accounts, owned by the dialog and shared by reference, and shown, the filtered
 * subset that is displayed. filter rebuilds shown from accounts in their original order, and each
 * change ends with notifyDataSetChanged so the list view re-reads getCount and getView. Row views
 * are recycled through a holder kept in the view tag.
 */
package com.seldenix.moduel.account2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldenix.store.UserStore;
import com.seldenix.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the login dialog's account drop-down. It shows the accounts whose name contains the
 * filter text; deleting a row removes the saved account, drops it from the dialog's list (the same
 * list object) and from the shown rows, then tells the listener.
 */
public class AccountListAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<AccountRecord> accounts;
    /**
     * Filled in the constructor with every account, so all of them are shown until filter is first
     * called.
     */
    private final List<AccountRecord> shown = new ArrayList<>();
    private final StatusListener listener;

    public AccountListAdapter(Activity activity, List<AccountRecord> accounts, StatusListener listener) {
        this.activity = activity;
        this.accounts = accounts;
        this.listener = listener;
        shown.addAll(accounts);
    }

    /**
     * An empty text shows all accounts.
     */
    public void filter(String text) {
        shown.clear();
        for (AccountRecord record : accounts) {
            // contains is case-sensitive: filter "ab" matches "abc1" but not "ABC1"; records with
            // a null name appear only when the text is empty.
            if (TextUtils.isEmpty(text) || (record.username != null && record.username.contains(text))) {
                shown.add(record);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public AccountRecord getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever a filter or a delete changes the
        // rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up the three child views only for a new row; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    ViewUtils.getLayoutId(activity, "ch_dialog_login_pop_list_item"), parent, false);
            holder = new ViewHolder(this);
            holder.avatarView = ViewUtils.findView(convertView, ViewUtils.getViewId(activity, "ch_pop_item_avatar"));
            holder.titleView = ViewUtils.findView(convertView, ViewUtils.getViewId(activity, "ch_pop_item_name"));
            holder.deleteButton = ViewUtils.findView(convertView, ViewUtils.getViewId(activity, "ch_pop_item_delete"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AccountRecord record = shown.get(position);
        holder.titleView.setText(record.username);
        // Bound again on every call because a recycled view keeps the previous row's listener,
        // which would delete the account shown there before.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(record);
            }
        });
        return convertView;
    }

    private void remove(AccountRecord record) {
        UserStore.removeUser(activity, record.username);
        // The dialog holds this same list object, so it sees the removal without a copy;
        // List.remove uses equals and drops only the first match.
        accounts.remove(record);
        shown.remove(record);
        notifyDataSetChanged();
        if (listener != null) {
            // Checks the full account list, not the filtered rows, so the flag is true only when
            // no saved account is left at all.
            listener.onStatusChanged(record.username, accounts.isEmpty());
        }
    }
}
