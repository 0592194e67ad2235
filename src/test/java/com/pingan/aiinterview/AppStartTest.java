package com.pingan.aiinterview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.aiinterview.activity.OTPActivity;
import com.pingan.aiinterview.activity.OTPEnterCodeActivity;
import com.pingan.aiinterview.activity.SplashActivity;
import com.pingan.aiinterview.support.AppTestSupport;
import com.pingan.core.im.server.PAIMRemoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.AIBackendStub;
import stub.AppLoginStub;
import stub.ChatHostStub;
import stub.ImKitStub;
import stub.ImServerStub;

/**
 * The start: runs the app as its host would. The stand-ins that the app calls start (login, IM
 * server, IM kit data, chat host, AI backend), the manifest's Application has started, the IM
 * service that it bound is delivered, the services it starts run, and SplashActivity opens from
 * the launcher's MAIN intent.
 * Each activity that is started is opened in turn; of each screen the class, the visible texts
 * and the toasts are printed and a PNG is saved under target/screens/. On the login screens it
 * acts as the candidate would: the number of an invited candidate, the agreement ticked, the code
 * that came by SMS.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /** The candidate the HR invited: an account on the login stand-in, a candidate of the AI backend. */
    private static final String PHONE = "13800138000";

    private final Application app = RuntimeEnvironment.getApplication();
    private int toastsShown;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        AppLoginStub login = AppLoginStub.get();
        ImServerStub.get();
        ImKitStub.get().addUser(login.addAccount("+86" + PHONE).username(), "张三");
        ChatHostStub.get();
        AIBackendStub.get().putCandidate(PHONE, "张三", "110101199001011234", "1");
        bindImService();
        runStartedServices();
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int n = 1; next != null && n <= 20; n++) {
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            AppTestSupport.await(() -> true);
            runStartedServices();
            show(screen, new File(screens, String.format("%02d-%s.png", n, screen.getClass().getSimpleName())));
            if (screen instanceof OTPActivity) {
                ((EditText) screen.findViewById(R.id.et_phone)).setText(PHONE);
                screen.findViewById(R.id.ai_login_checkBox).performClick();
                screen.findViewById(R.id.tv_get_otp).performClick();
            } else if (screen instanceof OTPEnterCodeActivity) {
                ViewGroup boxes = screen.findViewById(R.id.et_verify);
                String code = login.codeSentTo("+86" + PHONE);
                for (int i = 0; i < code.length(); i++) {
                    ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
                }
            }
            AppTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
            next = shadowOf(app).getNextStartedActivity();
        }
    }

    /**
     * Delivers the IM service binding that the Application asked for, as the host does: the
     * service is created (BIND_AUTO_CREATE) and its binder handed to the bound connection.
     */
    private void bindImService() {
        ServiceController<PAIMRemoteService> service = Robolectric.buildService(PAIMRemoteService.class).create();
        services.put(PAIMRemoteService.class.getName(), service);
        ComponentName name = new ComponentName(app, PAIMRemoteService.class);
        IBinder binder = service.get().onBind(new Intent(app, PAIMRemoteService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(name, binder);
        }
    }

    /** Runs the services that were started, as the host would: one instance of each, created once. */
    private void runStartedServices() throws Exception {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            System.out.println("service " + name + " " + intent.getAction());
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, services.size());
        }
    }

    private void show(Activity screen, File png) throws Exception {
        System.out.println("screen " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : ""));
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            System.out.println("  toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsShown)), "text"));
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  saved " + png);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
