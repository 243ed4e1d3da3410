package com.melnovex.app.im;

import android.app.Application;
import android.os.Looper;

import com.hyphenate.chat.EMChatServer;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.melnovex.doctor.stub.BackendServer;
import com.melnovex.doctor.stub.SignIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app as the host starts it, the backend and chat stand-ins reset, and the
 * sample doctor signed in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        BackendServer.reset();
        EMChatServer.reset();
        SignIn.signIn(app, BackendServer.sampleDoctor());
    }

    /** Runs the main looper until the condition holds (backend replies arrive from another thread). */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Runs the main looper for a while, letting pending replies arrive. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A text message from a patient peer, as the peer's app sends it. */
    protected static EMMessage fromPatient(String imNo, String name, String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(imNo);
        message.addBody(new EMTextMessageBody(text));
        message.setAttribute("em_name", name);
        message.setAttribute("em_imNo", imNo);
        message.setAttribute("em_isDoctor", false);
        return message;
    }
}
