/*
 * Feeds the shared EthernetSettings item list to a RecyclerView. It reads the list on every call
 * rather than keeping a copy, so its count and rows follow the last refresh.
 */
package ethernet.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsAdapter extends RecyclerView.Adapter<SettingsViewHolder> {

    @Override
    public int getItemViewType(int position) {
        // The item's layout id serves as its view type, so onCreateViewHolder can inflate it
        // directly, and recycled rows go only to items with the same layout.
        return EthernetSettings.instance.getItems().get(position).getLayoutRes();
    }

    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        return new SettingsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingsViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        EthernetSettings.instance.getItems().get(position).bind(holder);
    }

    @Override
    public int getItemCount() {
        return EthernetSettings.instance.getItems().size();
    }
}
