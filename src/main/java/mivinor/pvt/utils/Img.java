package mivinor.pvt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Pair;

import com.squareup.picasso.Picasso;

import mivinor.pvt.App;
import mivinor.pvt.debuglog.DLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Img {

    /**
     * Builds a new Picasso each call, not the shared singleton, so load failures get logged.
     */
    public static Picasso loggingPicasso(Context c) {
        return new Picasso
                .Builder(c)
                .listener(new Picasso.Listener() {
                    @Override
                    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                        DLog.e("Picasso loading of %s failed.", uri, exception);
                    }
                })
                .build();
    }

    /**
     * Decode a file to a scaled bitmap targetted to a certain longest edge size.
     */
    public static Bitmap loadToSize(File image, int targetLongestEdge) {
        Pair<Integer, Integer> original = Img.getBitmapFileSize(image);
        Pair<Integer, Integer> target = Img.getScaledSize(original, targetLongestEdge);
        if(original != null && target != null) {
            // Be nice to memory requirements by scaling it down to
            // our target size using an approx sample size
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Subsampling is based on width only; the exact size comes from the final scale.
            options.inSampleSize = Img.closestDownSampleSize(original.first, target.first);
            Bitmap downSampled = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
            // now do final exact scaling
            if (downSampled != null) {
                // E.g. 4000x3000 to 1000 samples by 2 to 2000x1500, then scales to exactly
                // 1000x750.
                return Bitmap.createScaledBitmap(downSampled, target.first, target.second, true);
            }
        }
        return null;
    }

    /**
     * Load an image and then compress out a new image from the loaded
     * and scaled image to the specified output file.
     */
    public static void copyToSize(File original, File target, int targetLongestEdge) throws IOException {
        Bitmap scaled = loadToSize(original, targetLongestEdge);
        if(scaled == null) throw new IOException("Error reading scaled bitmap from " + original.getAbsolutePath());
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(target))) {
            if(!scaled.compress(App.PHOTO_FORMAT, 85, bos)) throw new IOException("Error writing bitmap to " + target.getAbsolutePath());
        }
    }

    /**
     * Return the w,h of a bitmap based on file location.
     */
    public static Pair<Integer, Integer> getBitmapFileSize(File image) {
        Pair<Integer, Integer> result = null;

        if(image == null) {
            DLog.e("Unable to get size of bitmap because file is null.");
        }
        else if(!image.exists()) {
            DLog.e("Unable to get size of bitmap because file "+image.getAbsolutePath()+" does not exist.");
        }
        else {
            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // Reads only the header, so no pixel memory is used.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.getAbsolutePath(), bmOptions);
            if(bmOptions.outWidth > 0 && bmOptions.outHeight > 0) {
                result = new Pair<Integer, Integer>(bmOptions.outWidth, bmOptions.outHeight);
            }
            else {
                DLog.e("Unable to get size of bitmap " + image.getAbsolutePath());
                DLog.e("But file %s exist.", image.exists() ? "does" : "does not");
                DLog.e("File size %d bytes.", image.length());
            }
        }
        return result;
    }

    /**
     * Figure out how big the bitmap should be scaled to from original to match some target longest edge
     */
    public static Pair<Integer, Integer> getScaledSize(Pair<Integer, Integer> orig, int targetLongestSize) {
        Pair<Integer, Integer> scaled = null;
        // Null, non-positive dimensions, or a target under 1 give null.
        if(orig != null && orig.first >= 1 && orig.second >= 1 && targetLongestSize >= 1) {
            int longest = orig.first >= orig.second ? orig.first : orig.second;
            double scale = (double)targetLongestSize / (double)longest;
            scaled = new Pair<Integer, Integer>((int)Math.round(orig.first * scale), (int)Math.round(orig.second * scale));
        }
        return scaled;
    }

    /**
     * You have an image, you want it to fit within a target size and maintain proportions, how big
     * would it be? 
     */
    public static Pair<Integer, Integer> getScaledIntoTargetSize(File image, int targetWidth, int targetHeight) {
        Pair<Integer, Integer> scaled = null;
        if(targetWidth >= 1 && targetHeight >= 1) {
            Pair<Integer, Integer> orig = getBitmapFileSize(image);
            if(orig != null && orig.first >= 1 && orig.second >= 1) {
                double wScale = (double)targetWidth / (double)orig.first;
                double hScale = (double)targetHeight / (double)orig.second;
                // need smaller of the two
                double scale = Math.min(wScale, hScale);
                scaled = new Pair<Integer, Integer>((int)Math.round((double)orig.first * scale), (int)Math.round((double)orig.second * scale));
            }
        }
        return scaled;
    }


    /**
     * Determine the closest power of 2 down sample size to achieve the correct sized bitmap.
     */
    public static int closestDownSampleSize(int originalLength, int targetLength) {
        int sampleSize = 1;
        // Lengths under 1 give 1, which also avoids looping forever when the target is 0.
        if(originalLength >= 1 && targetLength >= 1) {
            while (originalLength >= targetLength*2) {
                sampleSize *= 2;
                originalLength /= 2;
            }
        }
        return sampleSize;
    }
}
