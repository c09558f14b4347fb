/*
 * Stands in for the Android device that hosts the app: Robolectric runs the real application class,
 * starts the launcher activity, follows the screens it opens to the main screen, and prints the texts
 * shown there. Run by the README's start command, not by the test run.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import core2.maz.com.core2.StandInTest;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SponsorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppHost extends StandInTest {

    @Test
    public void start() throws IOException {
        System.out.println("Stand-in server at " + server.url());
        Activity activity = Robolectric.buildActivity(SponsorActivity.class).setup().get();
        while (!(activity instanceof MainActivity)) {
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            // The first start's onboarding: the host taps its skip, as a new user would.
            View skip = activity.getWindow().getDecorView().findViewWithTag("ReactManagerBridge.onSkip");
            if (skip != null) skip.performClick();
            Intent next = nextActivity(activity);
            activity = launch(next);
        }
        waitFor(() -> true);
        System.out.println("Screen: MainActivity shows:");
        View screen = activity.getWindow().getDecorView();
        print(screen, "  ");
        if (GraphicsMode.Mode.NATIVE.name().equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        }
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + (view instanceof TextView ? "" : " "));
        }
    }
}
