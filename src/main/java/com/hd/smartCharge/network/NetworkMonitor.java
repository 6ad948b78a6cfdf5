/*
 * Broadcast receiver that listens for connectivity-change broadcasts, reads the current network
 * type and notifies listeners only when that type differs from the last one seen. A change to
 * NETWORK_NO calls onNetworkLost, and any other change calls onNetworkChanged. The shared instance
 * is created through companion.getInstance(). register, unregister and the listener methods act on
 * that static instance rather than on the object they are called on, so they have nothing to work
 * with until it exists.
 */
package com.hd.smartCharge.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.alrebex.it.hdtoolkits.network.NetworkUtils;

import java.util.ArrayList;

public final class NetworkMonitor extends BroadcastReceiver {

    public static final Companion companion = new Companion();
    private NetworkUtils.NetworkType currentNetwork;
    private final ArrayList<NetworkListener> listeners;
    private static volatile NetworkMonitor instance;

    private final void dispatchNetworkChange(NetworkUtils.NetworkType networkType) {
        // The last type seen starts as the one read in the constructor. A broadcast reporting that
        // same type is therefore ignored. For example, wifi then wifi sends nothing, while wifi
        // then NETWORK_NO calls onNetworkLost once.
        if (this.currentNetwork == networkType) {
            return;
        }

        this.currentNetwork = networkType;
        if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            for (NetworkListener listener : this.listeners) {
                listener.onNetworkLost();
            }
        } else {
            for (NetworkListener listener : this.listeners) {
                listener.onNetworkChanged(networkType);
            }
        }

    }

    public final void register(Context context) {
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver((BroadcastReceiver) instance, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            NetworkUtils.NetworkType net = NetworkUtils.getNetworkType();
            this.dispatchNetworkChange(net);
        }

    }


    public final void addListener(NetworkMonitor.NetworkListener listener) {
        if (listener != null && instance != null) {
            // Duplicate listeners, compared by equals, are added only once.
            if (!instance.listeners.contains(listener)) {
                instance.listeners.add(listener);
            }
        }

    }

    public final void removeListener(NetworkMonitor.NetworkListener listener) {
        if (listener != null && instance != null) {
            instance.listeners.remove(listener);
        }

    }


    public static final NetworkMonitor getInstance() {
        return instance;
    }

    public static final void setInstance(NetworkMonitor monitor) {
        instance = monitor;
    }

    public final void unregister(Context context) {
        // Unregisters the shared instance, which must be the receiver passed to registerReceiver
        // earlier.
        context.unregisterReceiver((BroadcastReceiver) instance);
    }


    public static final class Companion {
        /**
         * Locks on the single Companion object, so concurrent first calls create only one monitor.
         */
        public final NetworkMonitor getInstance() {
            NetworkMonitor instance = NetworkMonitor.getInstance();
            if (instance == null) {
                // 双重检查， 保证不会重复创建实例
                synchronized (this) {
                    instance = NetworkMonitor.getInstance();
                    if (instance == null) {
                        instance = new NetworkMonitor();
                        NetworkMonitor.setInstance(instance);
                    }
                }
            }
            return instance;
        }
        private Companion() {

        }
    }




    public interface NetworkListener {
        void onNetworkChanged(NetworkUtils.NetworkType networkType);

        void onNetworkLost();
    }

    /**
     * The type is read at construction so the first broadcast is compared against the state at
     * that moment. A monitor created directly is not the shared one unless passed to setInstance.
     */
    public NetworkMonitor() {
        super();
        this.currentNetwork = NetworkUtils.getNetworkType();
        this.listeners = new ArrayList<>();
    }
}
