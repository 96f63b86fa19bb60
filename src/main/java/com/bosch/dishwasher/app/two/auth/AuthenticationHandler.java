package com.bosch.dishwasher.app.two.auth;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.ViewerException;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.SignInOperation;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * This class handles the user's interaction with the native authentication UI. It
 * reads the user's input and attempts to sign in with it. The sign-in runs in a
 * background thread, so when it is completed it needs to jump back onto the UI thread.
 *
 */
public class AuthenticationHandler {

   /**
    * These are set by the object graph after construction, so they are still null inside the
    * constructor. Create handlers through AuthenticationHandlerFactory.
    */
   @Inject ThreadUtils _threadUtils;
   @Inject AuthenticationModel _authenticationModel;

   // handles a change dispatched by the authentication model
   private final Signal.Handler<List<PropertyChange<AuthenticationModel>>> _changeHandler =
         new Signal.Handler<List<PropertyChange<AuthenticationModel>>>() {
      @Override
      public void onDispatch(List<PropertyChange<AuthenticationModel>> data) {
         // One dispatch can carry several property changes. Only currentStateChangingOperation is
         // of interest here.
         for (PropertyChange<AuthenticationModel> change : data) {
            if (change.getPropertyName().equals("currentStateChangingOperation")) {
               final Operation<?> currentOp = _authenticationModel.getCurrentStateChangingOperation();
               // A sign-in started through the model gets the done handler via addOnce. Other
               // operation types are ignored.
               if (currentOp instanceof SignInOperation) {
                  ((SignInOperation) currentOp).getWorkDoneSignal().addOnce(_signInDoneHandler);
               }
            }
         }
      }
   };

   /**
    * Handler for when the AuthenticationModel finishes a sign-in attempt.
    */
   private final Signal.Handler<Operation<Void>> _signInDoneHandler = new Signal.Handler<Operation<Void>>() {
      @Override
      public void onDispatch(Operation<Void> dataValue) {
         // The throwable is read on the dispatching thread. Null means the operation reported no
         // error.
         final Throwable throwable = dataValue.getThrowable();
         // Thread jump to the UI thread so that we can update the view.
         _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               // This touches the fragment's views, so it must run on the UI thread.
               AuthenticationHandler.this.respondToAuthentication(throwable);
            }
         });
      }
   };

   // Our hollow husk of a view reference.
   private final NativeAuthenticationFragment _authFragment;

   /**
    * Constructor for this class. Do not use directly! Construct via the
    * AuthenticationHandlerFactory so the object's members are initialized
    * properly via Dagger magic.
    * @param authFragment
    *    Our NativeAuthenticationFragment.
    */
   protected AuthenticationHandler(NativeAuthenticationFragment authFragment) {
      DpsLog.d(DpsLogCategory.AUTH_VIEW, "Now creating new handler.");
      // Every method uses the fragment, so null is rejected here rather than failing later.
      if (authFragment == null) {
         throw new IllegalArgumentException("AuthenticationHandler must be created with a non-null AuthenticationFragment");
      }
      _authFragment = authFragment;
   }
   
   /**
    * Tells the handler to attempt the authentication based on the
    * information found in the NativeAthenticationFragment we were given.
    */
   public void handleAuthentication() {
      // Errors from the previous attempt are cleared first, even when this attempt does not start.
      _authFragment.clearError();
      if (! _authFragment.isReadyToStartAuthentication()) {
         // Exit this method if the fragment is not ready to authenticate.
         return;
      }
      else {
         // inform the GUI we're handling this in the background
         _authFragment.showProgressDialog();

         // hook up to the AuthenticationModel
         attach();
         
         // now ask the model to sign in
         SignInOperation op = _authenticationModel.signIn(_authFragment.getAuthId(), _authFragment.getPassword());
         // null if another state-changing operation is already running.
         if (op != null) {
           // This is a direct registration with add. detach() removes the handler from whichever
           // sign-in is current.
           op.getWorkDoneSignal().add(_signInDoneHandler);
         }
      }
   }   // public void handleAuthentication()
   
   /**
    * Subscribes to model changes so that a new sign-in operation gets the done handler. Each
    * attach() is undone by detach() at the end of respondToAuthentication.
    */
   public void attach() {
	  _authenticationModel.getChangedSignal().add(_changeHandler);
      DpsLog.d(DpsLogCategory.AUTH_VIEW, "just attached handler");
   }
   
   public void detach() {
      DpsLog.d(DpsLogCategory.AUTH_VIEW, "now detaching handler");
      _authenticationModel.getChangedSignal().remove(_changeHandler);
      // The done handler may still be registered on a running sign-in, so it is removed there as
      // well. Non-sign-in operations are left untouched.
      Operation<?> oldOp = _authenticationModel.getCurrentStateChangingOperation();
      if (oldOp instanceof SignInOperation) {
    	((SignInOperation) oldOp).getWorkDoneSignal().remove(_signInDoneHandler);
      }
   }
   
   /**
    * Based on the error state, show a notice to the user if they are not
    * authenticated. If they are, hide any notices.
    * @param throwable
    *    Could be null, indicating success.
    */
   public void respondToAuthentication(Throwable throwable) {
      // update GUI
      _authFragment.dismissProgressDialog();

      // Success is decided by the model's signed-in state, not by whether a throwable was passed
      // in.
      if (_authenticationModel.isSignedIn()) {
         // dismiss GUI
         _authFragment.dismissAllowingStateLoss();
      }
      else {
         // Only a ViewerException flagged temporary gets the temporary message. Null and all other
         // throwables get the non-temporary one.
         if (throwable instanceof ViewerException && ((ViewerException) throwable).temporary) {
            _authFragment.showTransientError(
               MainApplication.getResourceString(R.string.authenticationFailedTemporary));
         }
         else {
            _authFragment.showTransientError(
               MainApplication.getResourceString(R.string.authenticationFailedNotTemporary));
         }
      }
      
      // unhook from the authentication model
      detach();
   }   // public void respondToAuthentication(Throwable throwable)
}
