/*
 * Builds a label for each Bluetooth device bonded to the default adapter and hands the list to the
 * callback synchronously from the constructor. Each label is the name followed by the address in
 * parentheses, the form ReceiptPrinter splits back apart. Without an adapter the callback still
 * fires, with an empty list.
 */
package com.valridex.olivepos.invoices.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Set;

public class BluetoothDeviceList {
    private ArrayList<String> deviceNames;

    public interface DeviceListCallback {
        void onDevicesLoaded(ArrayList<String> deviceNames);
    }

    DeviceListCallback listener;

    public BluetoothDeviceList(DeviceListCallback listener) {

        this.listener = listener;
        this.deviceNames = new ArrayList<>();
        loadBondedDevices();
    }



    private void loadBondedDevices() {
        // Clearing first keeps a repeat load from appending duplicates, since the same list
        // instance is always passed to the callback.
        this.deviceNames.clear();

        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            listener.onDevicesLoaded(deviceNames);
            return;
        }
        final Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        for (BluetoothDevice device : bondedDevices) {
            this.deviceNames.add(device.getName() + " (" + device.getAddress() + ")");
        }
        listener.onDevicesLoaded(deviceNames);

    }


}
