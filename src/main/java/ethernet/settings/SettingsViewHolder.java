/*
 * Keeps the inflated row view so the item bind methods can look up child views by id; the
 * constructor rejects a null view.
 */
package ethernet.settings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsViewHolder extends RecyclerView.ViewHolder {
    private final View containerView;

    public SettingsViewHolder(View containerView) {
        super(containerView);
        Intrinsics.checkNotNullParameter(containerView, "containerView");
        this.containerView = containerView;
    }

    public View getContainerView() {
        return this.containerView;
    }
}
