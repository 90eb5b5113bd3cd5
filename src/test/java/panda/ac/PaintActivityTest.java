/*
 * Tests the panda painting screen and its drawing model with native graphics, so bitmaps hold real
 * pixels. The first test opens PaintActivity on a PNG file URI and checks the loaded bitmap, the
 * size list and sharing through a chooser. The second draws a DrawPoint twice through a shifting
 * Matrix and sends a SerializablePath through Java serialization.
 */
package panda.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import panda.draw.pojo.DrawPoint;
import panda.draw.pojo.DrawStyle;
import panda.draw.pojo.SerializablePath;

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
        // The shared file is the stream extra of the intent wrapped inside the chooser, and it
        // must not be empty.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(shared.getPath()).length() > 0);
    }

    @Test
    public void aPointRedrawnKeepsItsPlaceAndASerializedPathItsShape() throws Exception {
        DrawPoint point = new DrawPoint(5, 5, new DrawStyle(Color.RED, 4, 10));
        Matrix shift = new Matrix();
        shift.setTranslate(10, 10);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The point is drawn, erased and drawn again through the same matrix. The second draw must
        // still land at (5, 5) shifted by (10, 10), that is (15, 15), so the test fails if a draw
        // moves the stored point.
        point.draw(new Canvas(bitmap), shift);
        bitmap.eraseColor(Color.TRANSPARENT);
        point.draw(new Canvas(bitmap), shift);
        assertEquals(Color.RED, bitmap.getPixel(15, 15));

        SerializablePath path = new SerializablePath();
        path.moveTo(0, 0);
        path.quadTo(10, 20, 30, 40);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(path);
        }
        // The object read back is cast to Path, so a SerializablePath comes back as a usable Path.
        Path back = (Path) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        RectF bounds = new RectF();
        // The control point (10, 20) lies inside the box from the start (0, 0) to the end (30,
        // 40), so the bounds are (0, 0, 30, 40) whether or not control points count.
        back.computeBounds(bounds, true);
        assertEquals(new RectF(0, 0, 30, 40), bounds);
    }
}
