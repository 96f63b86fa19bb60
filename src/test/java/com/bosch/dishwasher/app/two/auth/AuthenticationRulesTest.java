/*
 * Checks sign-in rules with no server running. While one state-changing operation is registered,
 * the model refuses to start sign-in or sign-out. Separately, the authentication handler chooses
 * the message it shows from the exception it is given.
 */
package com.bosch.dishwasher.app.two.auth;

import android.support.v4.app.FragmentActivity;

import com.bosch.dishwasher.app.two.TestModule;
import com.bosch.dishwasher.app.two.ViewerException;
import com.bosch.dishwasher.app.two.ViewerExceptionCode;
import com.bosch.dishwasher.app.two.operation.OperationFactory;
import com.bosch.dishwasher.app.two.operation.SignOutOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Screen;

import static com.bosch.dishwasher.app.two.collectionview.CollectionScreenTest.await;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of sign-in, with no server running.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationRulesTest {

    @Test
    public void oneStateChangingOperationRunsAtATime() throws Exception {
        final AuthenticationModel model = TestModule.get(AuthenticationModel.class);
        final SignOutOperation running = TestModule.get(OperationFactory.class).createSignOut(model);
        // Registering the sign-out as running makes the model busy, so the requests below must be
        // refused.
        model.registerOperation(running);
        // Null is how the model reports that it did not start the operation.
        assertNull(model.signIn("reader@example.com", "sample"));
        assertNull(model.signOut());

        // Once the running operation completes, the model is free and a new sign-out starts.
        model.operationComplete(running);
        assertNotNull(model.signOut());
    }

    @Test
    public void theMessageIsChosenFromTheThrowable() throws Exception {
        final Screen screen = Screen.launch().tap("Sign in");
        screen.type("User ID", "reader@example.com").type("Password", "sample").tap("Sign in");
        // With no server, the real sign-in attempt fails with the unreachable message.
        await(screen, "The sign-in service can't be reached. Try again later.");

        final NativeAuthenticationFragment fragment = (NativeAuthenticationFragment) ((FragmentActivity) screen.activity())
                .getSupportFragmentManager().findFragmentByTag(NativeAuthenticationFragment.TAG);
        // A BAD_RESPONSE exception handed straight to the handler must replace that text with the
        // wrong-credentials message.
        TestModule.get(AuthenticationHandlerFactory.class).createAuthenticationHandler(fragment)
                .respondToAuthentication(new ViewerException(ViewerExceptionCode.BAD_RESPONSE, "Unreadable answer", null, false));
        assertTrue(screen.texts().contains("The user ID or password is wrong."));
    }
}
