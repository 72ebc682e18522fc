package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tortemex.news2.activity.CropPicActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the cropped picture into CropPicActivity's output file off the main thread; then the
 * screen finishes with RESULT_OK and the file's uri as the result data, or stays with a toast
 * when the file could not be written.
 */
public class CropSaveTask extends AsyncTask<Bitmap, Void, File> {

    private final CropPicActivity activity;

    public CropSaveTask(CropPicActivity activity) {
        this.activity = activity;
    }

    @Override
    protected File doInBackground(Bitmap... bitmaps) {
        File file = CropPicActivity.getOutputFile(activity);
        if (file == null || bitmaps.length == 0 || bitmaps[0] == null) {
            return null;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 100, out) ? file : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (activity.isFinishing()) {
            return;
        }
        if (file == null) {
            Toast.makeText(activity, "裁剪失败", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        activity.finish();
    }
}
