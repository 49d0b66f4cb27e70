package adwords.fl.com.awords;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, not a test: launches it as the launcher does, then prints the texts of the
 * screen it settles on and writes a PNG of it to target/launch.png.
 * Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {
    @Test
    public void startApp() throws Exception {
        Activity screen = launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : shownTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        photograph(screen, "target/launch.png");
        System.out.println("Picture: target/launch.png");
    }
}
