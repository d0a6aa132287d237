// Stand-in for the Bluetooth LE UHF reader: advertises under Robolectric's Bluetooth shadows, offers the reader's service and answers its commands.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reader takes three-digit commands written to the notify characteristic's descriptor and
 * answers on that characteristic with the command's code followed by its result: 111 status
 * (scanning, wifi, server, 13-digit clock, antenna 2) with the counts (114 reads, 115 chips, 116
 * uploaded) and the settings (118 interval, 119 upload interval, 122 power); 112 start, 113 stop,
 * 117 clear ("1" = done); 120 power_interval_upload ("1" when taken); 123 restarts it, which drops
 * the link. While scanning, each chip that passes is reported as 121 + chip number.
 * Every connectGatt to it gets its own link; replies come on the main looper, as Android's
 * callbacks come on their own thread.
 */
public class UhfReaderDevice implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {

    public static final UUID SERVICE = UUID.fromString("10000000-0000-0000-0000-000000000000");
    public static final UUID CHAR_READ_NOTIFY = UUID.fromString("11000000-0000-0000-0000-000000000000");
    public static final UUID DESC_NOTIFY = UUID.fromString("11100000-0000-0000-0000-000000000000");
    public static final UUID CHAR_WRITE = UUID.fromString("12000000-0000-0000-0000-000000000000");

    private final String name;
    private final String address;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private final List<String> commands = new CopyOnWriteArrayList<>();
    private final Set<String> chips = new LinkedHashSet<>();
    private volatile boolean scanning;
    private volatile int power = 30;
    private volatile int interval = 5;
    private volatile int uploadInterval = 10;
    private int reads;

    public UhfReaderDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /** Switches the reader on: the host's Bluetooth is on and the reader advertises its name. */
    public UhfReaderDevice powerOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, null, -50, SystemClock.elapsedRealtimeNanos()));
        return this;
    }

    /** A chip passes the antenna: reported when the reader is scanning. */
    public synchronized boolean readChip(String chipNo) {
        if (!scanning) {
            return false;
        }
        reads++;
        chips.add(chipNo);
        notifyAll("121" + chipNo);
        return true;
    }

    /** The commands the app wrote, in order. */
    public List<String> commands() {
        return new ArrayList<>(commands);
    }

    public boolean isScanning() {
        return scanning;
    }

    public int power() {
        return power;
    }

    @Override
    public void onNewGattConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(CHAR_READ_NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(DESC_NOTIFY,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(CHAR_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowGatt.addDiscoverableService(service);
        Link link = new Link(gatt, shadowGatt.getGattCallback(), notify);
        shadowGatt.setGattCallback(link);
        links.add(link);
        main.post(() -> shadowGatt.notifyConnection(address));
    }

    private synchronized void command(String text) {
        commands.add(text);
        String code = text.length() < 3 ? text : text.substring(0, 3);
        switch (code) {
            case "111":
                notifyAll("111" + (scanning ? "1" : "0") + "1" + "1"
                        + String.format("%013d", System.currentTimeMillis()) + "1");
                notifyAll("114" + reads);
                notifyAll("115" + chips.size());
                notifyAll("116" + 0);
                notifyAll("118" + interval);
                notifyAll("119" + uploadInterval);
                notifyAll("122" + power);
                break;
            case "112":
                scanning = true;
                notifyAll("1121");
                break;
            case "113":
                scanning = false;
                notifyAll("1131");
                break;
            case "117":
                reads = 0;
                chips.clear();
                notifyAll("1171");
                break;
            case "120":
                String[] values = text.substring(3).split("_");
                try {
                    int newPower = Integer.parseInt(values[0]);
                    int newInterval = Integer.parseInt(values[1]);
                    int newUploadInterval = Integer.parseInt(values[2]);
                    power = newPower;
                    interval = newInterval;
                    uploadInterval = newUploadInterval;
                    notifyAll("1201");
                } catch (RuntimeException e) {
                    notifyAll("1200");
                }
                break;
            case "123":
                scanning = false;
                for (Link link : links) {
                    main.post(() -> shadowOf(link.gatt).notifyDisconnection(address));
                }
                links.clear();
                break;
            default:
                break;
        }
    }

    private void notifyAll(String reply) {
        for (Link link : links) {
            main.post(() -> link.reply(reply));
        }
    }

    /** One GATT connection: passes Android's callbacks on to the app and takes the commands it writes. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic notify;

        Link(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic notify) {
            this.gatt = gatt;
            this.app = app;
            this.notify = notify;
        }

        void reply(String text) {
            if (shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed()) {
                notify.setValue(text.getBytes());
                app.onCharacteristicChanged(gatt, notify);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                links.remove(this);
            }
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
            if (DESC_NOTIFY.equals(descriptor.getUuid())) {
                command(new String(descriptor.getValue()));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(gatt, characteristic, status);
        }
    }
}
