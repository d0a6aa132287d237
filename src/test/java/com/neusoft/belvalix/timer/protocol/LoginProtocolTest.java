package com.neusoft.belvalix.timer.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.blankj.utilcode.util.CacheDoubleStaticUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import backend.TimerBackend;

/** Login goes to the timing backend that the URL setting names; here the stand-in answers from its seed. */
@RunWith(RobolectricTestRunner.class)
public class LoginProtocolTest {

    @BeforeClass
    public static void pointAtStandIn() throws Exception {
        TimerBackend.shared();
    }

    @Test
    public void loginReachesTheBackendTheSettingNamesAndKeepsTheUserId() throws Exception {
        Message reply = login("13800000001", "lake2024");

        assertEquals(2, reply.what);
        HashMap<?, ?> user = (HashMap<?, ?>) reply.obj;
        assertEquals("101", user.get("orgId"));
        assertEquals("9001", user.get("userId"));
        assertEquals("9001", CacheDoubleStaticUtils.getString("userId"));
    }

    @Test
    public void wrongPasswordFailsWithTheBackendsMessage() throws Exception {
        Message reply = login("13800000002", "not-the-password");

        assertEquals(3, reply.what);
        assertEquals("手机号或密码错误", reply.obj);
    }

    /** Runs the main looper until the protocol's handler gets its reply. */
    private static Message login(String phone, String pwd) throws InterruptedException {
        AtomicReference<Message> reply = new AtomicReference<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            reply.set(Message.obtain(msg));
            return true;
        });
        LoginProtocol.getInstance().login(phone, pwd, handler);
        for (long end = System.currentTimeMillis() + 10000; reply.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no reply from the backend", reply.get());
        return reply.get();
    }
}
