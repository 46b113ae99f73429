/*
 * Builds a screen that lists entries from the shared OfflineInfo and shows its remaining offline
 * time under a fixed label. Everything is read once in onCreateView, so the view shows the values
 * present when it was created.
 */
package com.gartaro.hardwaretools.sut;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.hardwaretools.R;

import offline.DeviceLicenseAdapter;
import app.offline.OfflineInfo;

public final class SUTFragment extends Fragment {

    private RecyclerView.Adapter<?> deviceLicenseAdapter;
    private RecyclerView.LayoutManager deviceLicenseLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView =  inflater.inflate(R.layout.sut_layout, container, false);

        this.deviceLicenseLayoutManager = new LinearLayoutManager(getContext());
        // Both the list and the label read from this single shared instance.
        OfflineInfo offlineInfo = OfflineInfo.INSTANCE;

        this.deviceLicenseAdapter = new DeviceLicenseAdapter(offlineInfo.getGsEntries());

        RecyclerView recyclerView = rootView.findViewById(R.id.device_license_recyclerview);
        // RecyclerView lays out no items until a layout manager is set; LinearLayoutManager gives
        // a vertical list by default.
        recyclerView.setLayoutManager(this.deviceLicenseLayoutManager);
        recyclerView.setAdapter(this.deviceLicenseAdapter);

        TextView offlineTimeRemaining = rootView.findViewById(R.id.offlineTimeRemaining);

        StringBuilder text = new StringBuilder("Offline Time Remaining ");
        // For example, if getOfflineTimeText returns "2h", the label reads "Offline Time Remaining
        // 2h".
        offlineTimeRemaining.setText(text.append(offlineInfo.getOfflineTimeText()));
        return rootView;
    }

}
