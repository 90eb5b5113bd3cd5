package panda.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.ac.Screens;
import com.pridatra.npc.babydraw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintActivityTest {

    @Test
    public void opensThePictureListsTheSizesAndSharesThroughAChooser() throws Exception {
        File png = Screens.writePng(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaintActivity.class)
                .putExtra("bitmap_uri", Uri.fromFile(png));
        PaintActivity activity = Robolectric.buildActivity(PaintActivity.class, intent).setup().get();
        assertEquals(20, activity.paintView.getBitmap().getWidth());
        assertEquals(20, ((RecyclerView) activity.findViewById(R.id.size_list)).getAdapter().getItemCount());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(shared.getPath()).length() > 0);
    }
}
