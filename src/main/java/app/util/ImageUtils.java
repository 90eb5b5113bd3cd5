/*
 * Bitmap input and output: decoding an image from a content Uri, writing a bitmap as JPEG to a
 * file path, and writing a bitmap to a fixed share file and returning that file's Uri. shareImage
 * builds the path under external storage, creates its directories and calls saveBitmap before
 * building the Uri.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.pridatra.npc.babydraw.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * 加载图片
     * @param context 上下文
     * @param resultUri 资源的路径
     * @return 图片
     */
    public static Bitmap loadBitmap(Context context, Uri resultUri) {
        // Returns null for a null Uri, for an IOException such as a missing file (logged), or for
        // data BitmapFactory cannot decode.
        Bitmap bitmap = null;
        if (resultUri != null) {
            try {
                InputStream inputStream = context.getContentResolver().openInputStream(resultUri);
                bitmap = BitmapFactory.decodeStream(inputStream);
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 保存图片
     *
     * @param iconBitmap 被保存的图
     * @param fileName   图片路径
     * @param needRecycle 是否需要回收
     * @return 是否保存成功
     */
    private static boolean saveBitmap(Bitmap iconBitmap, String fileName, boolean needRecycle) {
        if (iconBitmap != null && !TextUtils.isEmpty(fileName)) {
            BufferedOutputStream bos = null;
            try {
                FileOutputStream fos = new FileOutputStream(fileName);
                bos = new BufferedOutputStream(fos);
                // Quality 80 on the 0..100 JPEG scale; a missing directory makes the
                // FileOutputStream constructor throw, which ends in false.
                iconBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
                return true;
            } catch (IOException e) {

                return false;
            } finally {
                // The buffered bytes were flushed above, so a failed write reports false.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        //empty implement
                    }
                }
                // Recycling happens on success and failure alike, so with needRecycle true the
                // caller must not draw the bitmap afterwards.
                if (needRecycle)
                    iconBitmap.recycle();
            }
        } else
            return false;

    }

    /**
     * 分享图片
     * @param context 上下文
     * @param mBitmap 图片
     * @return 分享uri
     */
    public static Uri shareImage(Context context,Bitmap mBitmap){
        String fileDir = Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name)
                + File.separator + "image" + File.separator;

        File dirFile = new File(fileDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // The name is always share.jpg, so each call overwrites the previously shared image.
        File complete = new File(fileDir + "share" + ".jpg");

        String fileName = complete.getAbsolutePath();
        // needRecycle is false so the caller's bitmap stays usable; the result is not checked, so
        // the Uri below is built whether or not the file was written.
        saveBitmap(mBitmap, fileName,false);

        Uri imageUri = Uri.fromFile(complete);

        return  imageUri;
    }
}
