package host;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): the host starts the stand-ins, has Robolectric create the
 * application and the launcher activity (the AiPN console with -Dstart=console), runs the main
 * looper for a while, then prints the screen that shows with its visible texts and saves a
 * screenshot. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        boolean console = "console".equals(System.getProperty("start"));
        String launcher = console ? "mykj.stg.aipn.activity.ActStart"
                : "com.sytalia.gzcamera.Activity.SplashActivity";
        CloudServer.start();
        Phone phone = new Phone();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher);
        phone.launch(cls, new Intent(Intent.ACTION_MAIN));
        phone.run(Long.getLong("millis", 6000));
        Activity top = phone.top();
        File png = new File(System.getProperty("shot", "target/screen.png")).getAbsoluteFile();
        Phone.screenshot(top, png.getPath());
        System.out.println("Screen: " + top.getClass().getName());
        for (String t : Phone.texts(top)) System.out.println("  " + t);
        System.out.println("Screenshot: " + png);
    }
}
