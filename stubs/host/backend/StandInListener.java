// Timing-backend stand-in: starts the shared stand-in when the test run starts, before any test loads ConstantUrl.
package backend;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StandInListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        TimerBackend.shared();
    }
}
