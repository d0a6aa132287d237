// The host for the test run and the app runner: puts the phone in its time zone and starts the timing-backend stand-in, before any test creates the application or loads ConstantUrl.
package backend;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.util.TimeZone;

public class StandInListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        // The app is made for phones in China's zone (AppUtils.getServerTimeDelta sets GMT+8 on the first
        // backend reply); formats made before that reply must be in the same zone, as on the phone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        TimerBackend.shared();
    }
}
