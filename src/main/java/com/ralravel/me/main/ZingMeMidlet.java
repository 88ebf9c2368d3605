package com.ralravel.me.main;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AlertScreen;
import unnamed.BackgroundTaskQueue;
import unnamed.Callback;
import unnamed.VersionCheckTask;
import unnamed.MainCanvas;
import unnamed.MainController;
import unnamed.MidletContext;
import unnamed.SessionHandler;
import unnamed.SplashScreen;
import unnamed.StyleRegistry;

/**
* The application's midlet class (extends {@link javax.microedition.midlet.MIDlet MIDlet})
* This class is the main class of the application and is the one that extends MIDlet class.
*/
public class ZingMeMidlet extends MIDlet {
    private MainCanvas mDisplay            ;  // Display
    /**
     * Holds the running midlet; startApp sets it to the instance the platform started.
     */
    private static ZingMeMidlet mInstance;  // ZingMeMidlet instance

    /**
     * The ZingMeMidlet can be accessed from everywhere.
     * @return ZingMeMidlet instance.
     */
    public static ZingMeMidlet getInstance()
    {
        // Creates an instance only when startApp has not run yet; startApp later replaces it with
        // the platform's instance.
        if (mInstance == null)
            mInstance = new ZingMeMidlet();
        return mInstance;
    }

    public void startApp() {
        // The canvas and its context are built only once, so a later startApp call reuses the same
        // canvas and style registry canvas.
        if (MainCanvas.instance == null) {
        	// Creates an instance of MidletContext
            MidletContext context = MidletContext.create(this);
            MainCanvas.instance = new MainCanvas(this, context);
            StyleRegistry.canvas = MainCanvas.instance;
        }
        mDisplay = MainCanvas.instance;
        mInstance = this;
        // If the logo cannot be loaded, no splash screen is set and startup continues with login
        // or navigation below.
        try {

            Image image = Image.createImage("/logo.png");

            SplashScreen splash = new SplashScreen(StyleRegistry.splashScreenStyle);
            splash.setTitle("Phiên bản " + getAppProperty("MIDlet-Version"));
            splash.setImage(image);
            // Lets the splash screen leave sooner than its default display time.
            splash.shortenDisplayTime(1000);
            mDisplay.setCurrentScreen(splash);
         } catch (IOException exception) {
         }
        SessionHandler sessionHandler = SessionHandler.getInstance();

        // With a saved session key a version check is queued, and its reply restores the session;
        // otherwise the controller goes straight to screen 0.
        if (sessionHandler.hasSavedSession()) {
        	// Saved credentials exist: check the version in the background
            sessionHandler.pendingRequest = new VersionCheckTask("3", sessionHandler);
            BackgroundTaskQueue.getInstance().enqueue(sessionHandler.pendingRequest);
        } else {
            MainController mainController = MainController.getInstance();
            mainController.navigateTo(0);
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // Notifies the application manager that the MIDlet has entered the Destroyed state.
        notifyDestroyed();
    }

    public void exitZingMeMidlet() {
        destroyApp(true);
        notifyDestroyed();
    }

    public void displayCurrent(Callback callback) {
        mDisplay.setCurrentScreen(callback);
    }

    public void displayCurrent(AlertScreen alert, Callback next) {
        AlertScreen.showAlert(mDisplay, alert, next);
    }

    public void vibrate() {
        mDisplay.context.vibrate(800);
    }
}
