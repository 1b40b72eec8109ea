/*
 * Keeps a RecyclerView of scanned Wi-Fi networks in step with the shared controller from
 * HotSpotApplication. Creation loads the saved history into the controller, switches Wi-Fi on when
 * it is off, wires taps to the detail screen and long presses to a connection test, and starts the
 * consent prompt. From onResume to onPause a scan receiver and a RefreshScheduler both end in
 * showScan, which stores the current scan in the controller with its time and hands its networks
 * to the adapter. onPause undoes onResume's steps in reverse order.
 */
package my.hotspot.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.internet.wififree.R;

import my.hotspot.HotSpotApplication;
import my.hotspot.logic.NetworkEntry;
import my.hotspot.logic.ScanHolder;
import my.hotspot.logic.ScanResultList;
import my.hotspot.logic.TestResultListener;
import my.hotspot.logic.WifiConnectTask;
import my.hotspot.policy.ConsentManager;

/**
 * Launcher: the list of nearby networks, refreshed every 2 s while resumed and whenever scan
 * results arrive. A tap opens the network's details, a long press tests its connection.
 */
public class MainNetListActivity extends AppCompatActivity {

    private final NetListAdapter adapter = new NetListAdapter();
    /**
     * Made anew in each onResume and stopped in onPause, so it only runs while the screen is
     * resumed.
     */
    private RefreshScheduler scheduler;
    /**
     * Starts true, so isPaused reports the screen as paused until the first onResume.
     */
    private boolean paused = true;

    /**
     * Registered through the controller only between onResume and onPause; each broadcast rebuilds
     * the rows from the controller's current scan.
     */
    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showScan();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_net_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The same controller instance serves the adapter, showScan and startTest, so the history
        // loaded here and the selection set later are shared by all of them.
        NetListManager manager = HotSpotApplication.getWifiController();
        manager.loadHistory(this);
        if (!manager.isWifiEnabled(this)) {
            manager.enableWifi(this);
        }

        final RecyclerView list = findViewById(R.id.netList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // The positions passed in index the adapter's own copy of the list, which setNetworks
        // replaces as a whole.
        list.addOnItemTouchListener(new RecyclerTouchListener(this, list, new RecyclerTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openNetView(adapter.getNetwork(position));
            }

            @Override
            public void onItemLongClick(View child, int adapterPosition) {
                startTest(adapter.getNetwork(adapterPosition));
            }
        }));

        // Agreeing or rejecting changes nothing on this screen; only errors are acted on, by
        // passing them to the error reporter.
        new ConsentManager(HotSpotApplication.policy, this, new ConsentManager.ConsentListener() {
            @Override
            public void onAgreed() {
            }

            @Override
            public void onRejected() {
            }

            @Override
            public void onError(String message, Exception e) {
                HotSpotApplication.getErrorReporter().report(MainNetListActivity.this, message, true, e);
            }
        }).showConsentAsync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // The receiver is registered before the scheduler starts, and onPause stops the scheduler
        // before unregistering, which is the reverse order.
        HotSpotApplication.getWifiController().registerReceiver(this, scanReceiver);
        scheduler = new RefreshScheduler(new NetListRefresher(this));
        scheduler.start();
    }

    @Override
    protected void onPause() {
        paused = true;
        scheduler.stop();
        HotSpotApplication.getWifiController().unregisterReceiver(this, scanReceiver);
        super.onPause();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Requests a new scan but does not wait for it: showScan reads whatever results the controller
     * holds now, and the receiver shows newer ones when they are broadcast.
     */
    public void periodicRefresh() {
        HotSpotApplication.getWifiController().startScan(this);
        showScan();
    }

    /**
     * A new ScanHolder is stamped with the current time on each call. The adapter also builds a
     * fresh status formatter from the current connection, so every call refreshes both the network
     * list and the status lines.
     */
    private void showScan() {
        NetListManager manager = HotSpotApplication.getWifiController();
        ScanResultList scan = manager.getWifiScan(this);
        manager.setResult(new ScanHolder(System.currentTimeMillis(), scan));
        adapter.setNetworks(this, scan.getNetworks());
    }

    /**
     * The extra named selectedTask carries the network's SSID.
     */
    private void openNetView(NetworkEntry entry) {
        Intent intent = new Intent(this, NetViewActivity.class);
        intent.putExtra("selectedTask", entry.getSsid());
        startActivity(intent);
    }

    /**
     * As the detail screen's connect button, but the result is announced with a sound.
     */
    private void startTest(NetworkEntry entry) {
        // The SSID is selected before the task starts, and the rows are redrawn afterwards.
        // Because a selected network's status reads as testing, the long-pressed row shows that
        // state at once.
        NetListManager manager = HotSpotApplication.getWifiController();
        manager.setSelectedSsid(entry.getSsid());
        new WifiConnectTask(manager, entry, new TestResultListener(manager, this, true)).execute(this);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the app info item is handled here; every other item goes to the superclass.
        if (item.getItemId() == R.id.menu_app_info) {
            startActivity(new Intent(this, CustomerSupportActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
