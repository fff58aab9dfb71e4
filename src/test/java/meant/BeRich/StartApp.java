package meant.BeRich;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (its name keeps it out of `mvn test`): the app started as
 * MainActivityTest starts it, then a screenshot of its window, drawn by Robolectric's native
 * graphics, saved as target/main-screen.png.
 */
public class StartApp extends MainActivityTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void run() throws Exception {
        start();
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream png = new FileOutputStream(new File(System.getProperty("basedir", "."), "../target/main-screen.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
