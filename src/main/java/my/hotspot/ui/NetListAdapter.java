/*
 * Binds each network entry to a row built from net_list_row. setNetworks replaces the list with a
 * copy and builds a NetStatusFormatter for the connection current at that moment. onBindViewHolder
 * then fills the name, the free mark from NetworkNameFilter, a 0 to 99 signal level, open or
 * secured, and the short status line.
 */
package my.hotspot.ui;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.internet.wififree.R;

import java.util.ArrayList;
import java.util.List;

import my.hotspot.logic.NetStatusFormatter;
import my.hotspot.logic.NetworkEntry;
import my.hotspot.logic.NetworkNameFilter;
import my.hotspot.ui.components.ProgressView;

/**
 * Rows of the network list: name, signal, security, the free mark and the status line.
 */
public class NetListAdapter extends RecyclerView.Adapter<NetListAdapter.RowHolder> {

    /**
     * Decides from the SSID alone whether a row shows the free mark.
     */
    private final NetworkNameFilter nameFilter = new NetworkNameFilter();
    private List<NetworkEntry> networks = new ArrayList<>();
    /**
     * Null until the first setNetworks. The list is empty until then, so onBindViewHolder never
     * uses it unset.
     */
    private NetStatusFormatter formatter;

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView ssid;
        final TextView free;
        final ProgressView signal;
        final TextView security;
        final TextView status;

        RowHolder(View row) {
            super(row);
            ssid = row.findViewById(R.id.netRowSsid);
            free = row.findViewById(R.id.netRowFree);
            signal = row.findViewById(R.id.netRowSignal);
            security = row.findViewById(R.id.netRowSecurity);
            status = row.findViewById(R.id.netRowStatus);
        }
    }

    /**
     * Copying the list means later changes the caller makes to its own list do not reach the rows.
     * The formatter is rebuilt here so that the status lines match the connection at the time of
     * this update.
     */
    public void setNetworks(Context context, List<NetworkEntry> networks) {
        NetListManager manager = my.hotspot.HotSpotApplication.getWifiController();
        this.formatter = new NetStatusFormatter(context, manager.getCurrentNetwork(context), manager);
        this.networks = new ArrayList<>(networks);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException when the position lies outside the copy held now.
     */
    public NetworkEntry getNetwork(int position) {
        return networks.get(position);
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params, but not attached; RecyclerView
        // attaches the row itself.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.net_list_row, parent, false);
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        NetworkEntry entry = networks.get(position);
        holder.ssid.setText(entry.getSsid());
        holder.free.setVisibility(nameFilter.isFreeNetwork(entry.getSsid()) ? View.VISIBLE : View.GONE);
        // Maps the RSSI in dBm onto 100 levels, 0 to 99, so a stronger signal fills more of the
        // bar.
        holder.signal.setProgress(WifiManager.calculateSignalLevel(entry.getLevel(), 100));
        holder.signal.invalidate();
        holder.security.setText(NetworkSecurity.isOpenNetwork(entry) ? R.string.net_row_open : R.string.net_row_secured);
        // false asks for the short line: a connected network's address is left off, as the
        // formatter tests show.
        holder.status.setText(formatter.describe(entry, false));
    }

    @Override
    public int getItemCount() {
        return networks.size();
    }
}
