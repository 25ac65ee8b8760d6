/*
 * The start: launches MainActivity under Robolectric and acts as its page. Each line of standard
 * input is one JSON message posted to "androidBridge"; each reply is printed as one line, and after
 * a USB print the size of each bulk transfer. At end of input the activity is stopped and destroyed.
 *
 *   --usb VENDOR:PRODUCT[:NAME]        attaches a USB printer (repeatable)
 *   --usb-permission held|grant|refuse USB permission is held, or the dialog grants or refuses it
 */
package com.belnelio.pos;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Page.Manager.class, Page.Connection.class})
public class Start {
    public static void main(String[] args) {
        // The test below runs in Robolectric's own class loader, so the arguments travel as a property.
        System.setProperty("start.args", String.join("\n", args));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        String[] args = System.getProperty("start.args", "").split("\n");
        String permission = "held";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--usb-permission")) {
                permission = args[i + 1];
            }
        }
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--usb")) {
                String[] parts = args[i + 1].split(":", 3);
                Page.attach(activity, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                        parts.length > 2 ? parts[2] : null, true, permission.equals("held"));
            }
        }
        Boolean grant = permission.equals("held") ? null : Boolean.valueOf(permission.equals("grant"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            Page.reset();
            String reply = Page.post(activity, line, grant);
            System.out.println(reply == null ? "{\"error\":\"no reply within 15 seconds\"}" : reply);
            if (line.contains("\"printUsb\"")) {
                System.out.println("bulk transfers: " + Page.transfers);
            }
        }
        controller.pause().stop().destroy();
    }
}
