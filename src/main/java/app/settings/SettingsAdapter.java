/*
 * Shows the items from SettingsManager.INSTANCE.getSettingItems() in a RecyclerView. Each item's
 * view type is its layout resource, and binding is handed to the item at that position. Every
 * method reads the list again, so positions always index the current list.
 */
package app.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class SettingsAdapter extends RecyclerView.Adapter<SettingsViewHolder> {
    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource id from the item's getViewType, so it is inflated as the
        // row without any mapping.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new SettingsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingsViewHolder holder, int position) {
        SettingsManager.INSTANCE.getSettingItems().get(position).bind(holder);
    }

    @Override
    public int getItemViewType(int position) {
        return SettingsManager.INSTANCE.getSettingItems().get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return SettingsManager.INSTANCE.getSettingItems().size();
    }
}
