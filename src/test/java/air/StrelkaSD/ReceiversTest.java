/*
 * Sends the boot and Bluetooth connection broadcasts to the app's receivers and checks the
 * services they start or stop, the device record they save and the exit status they end with.
 * Before each test, reset sets the process-wide state the receivers read back to fixed values:
 * AppSettings fields, the HUD flag, MainApplication.serviceStarted and the recorded exit status.
 * Each broadcast is followed by idling the main looper, since delivery runs there.
 */
package air.StrelkaSD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.Function;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.core.AppSettings;
import hud.RadarHud;

/**
 * The boot and Bluetooth receivers, from the broadcasts the system sends them. The Bluetooth disconnect ends
 * in System.exit(0): the runner below has Robolectric rewrite that call in the receivers' package (instrumented
 * for it) into {@link ExitInterceptor#exit}, which records the status instead of ending the test JVM.
 */
@RunWith(ReceiversTest.ExitRecordingRunner.class)
@Config(instrumentedPackages = "air.StrelkaSD.Receivers")
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppSettings settings = AppSettings.getInstance();

    /**
     * These values are static or singleton state that outlives a single test, so each one is set
     * explicitly, with no navigator and no database auto-update.
     */
    @Before
    public void reset() {
        RadarHud.INSTANCE.setEnabled(false);
        MainApplication.serviceStarted = false;
        ExitInterceptor.status = null;
        settings.navigatorLaunch = "NAVIGATOR_NONE";
        settings.databaseAutoUpdate = false;
    }

    @Test
    public void bootStartsTheRadarOnlyWhenAutoStartIsOn() {
        settings.autoStart = false;
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // With autoStart off, the boot broadcast starts nothing.
        assertNull(shadowOf(app).getNextStartedService());

        settings.autoStart = true;
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        // The started intent carries startFromReceiver=true; the service built below receives
        // exactly that intent.
        assertTrue(started.getBooleanExtra("startFromReceiver", false));
        assertTrue(MainApplication.serviceStarted);

        // the service, started so while the app is not in the foreground, shows the overlay
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Builds the service from the very intent the receiver sent and delivers one start
        // command, with the overlay and fine-location permissions already granted.
        MainService service = Robolectric.buildService(MainService.class, started).create().startCommand(0, 1).get();
        assertNotNull(service.radarOverlay.windowManager);
        service.onDestroy();
    }

    @Test
    public void bluetoothConnectSavesTheDeviceAndStartsTheRadarAndDisconnectStopsIt() throws Exception {
        // The connect permission is granted and Bluetooth auto-start turned on before the
        // broadcast arrives.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        settings.autoStartBluetooth = true;
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("Car kit");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();

        // The connected device is written to devices.json in the app's files folder, with its
        // address and name.
        String saved = new String(Files.readAllBytes(new File(app.getFilesDir(), "devices.json").toPath()));
        assertTrue(saved, saved.contains("\"address\":\"00:11:22:33:44:55\"") && saved.contains("Car kit"));
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(MainApplication.serviceStarted);

        RadarHud.INSTANCE.setEnabled(true);   // what the started service does
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainApplication.serviceStarted);
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The disconnect stops the service, clears serviceStarted and calls System.exit(0), which
        // the interceptor records as 0.
        assertEquals(Integer.valueOf(0), ExitInterceptor.status);
        // The saved device stays in the store after the disconnect.
        assertEquals(1, settings.deviceStore.devices.size());
    }

    /** Runs the tests with {@link ExitInterceptor} among Robolectric's interceptors. */
    public static class ExitRecordingRunner extends RobolectricTestRunner {
        public ExitRecordingRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // Robolectric's own interceptors are kept; the exit interceptor is only appended.
            List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
            interceptors.add(new ExitInterceptor());
            return interceptors;
        }
    }

    /** Stands in for System.exit in instrumented code: keeps the status, the JVM goes on. */
    public static class ExitInterceptor extends Interceptor {
        /**
         * Last status passed to exit. It stays null until an instrumented System.exit runs, and
         * the test setup resets it.
         */
        public static Integer status;

        public ExitInterceptor() {
            // The MethodRef picks out calls to System.exit as the ones to redirect.
            super(new MethodRef(System.class, "exit"));
        }

        public static void exit(int code) {
            status = code;
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            // Robolectric hands over the call's arguments as an array; the first one is the int
            // status, boxed.
            return (theClass, value, params) -> {
                exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // The other route Robolectric may ask for: a handle to exit with the caller's method
            // type, which for System.exit is (int)void, so the call goes straight to exit.
            return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit", type);
        }
    }
}
