/*
 * Holds one inflated settings row so that each SettingsItem's bind can find its child views
 * through getView.
 */
package app.settings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SettingsViewHolder extends RecyclerView.ViewHolder {
    private final View view;

    public View getView() {
        return this.view;
    }

    public SettingsViewHolder(View containerView) {
        super(containerView);
        this.view = containerView;
    }
}
