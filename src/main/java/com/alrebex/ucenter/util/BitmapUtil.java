/*
 * Loads, rotates and resizes images for a crop view and makes small JPEG thumbnails.
 * loadScaledBitmap reads the file bounds and EXIF rotation first. It then either subsamples and
 * rotates a large image before passing it to scaleBitmap, or decodes a small image in full and
 * scales and rotates it in one matrix. Both paths scale uniformly so the result covers the
 * requested box.
 */
package com.alrebex.ucenter.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.alrebex.ucenter.HDLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Only the three plain rotation tags map to 90, 180 or 270. Missing, unreadable or mirrored
     * orientations all give 0.
     */
    public static int getRotationDegree(String imagePath){

        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int reqWidth, int reqHeight, int degree){

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float initScale;
        float initTranslateX;
        float initTranslateY;
        // This uses a cover rule: a wider source is fitted by height, otherwise by width, so both
        // sides reach at least the request. For example, 2000x1000 with a 500x500 request gives
        // 2.0 > 1.0, scale 0.5, and a 1000x500 result.
        if(width*1.0f/height > reqWidth*1.0f/reqHeight){
            initScale = (1.0f*reqHeight)/height;
            // The translate values are only logged; the returned bitmap depends on initScale
            // alone.
            initTranslateX = (int)(width*initScale);
            initTranslateY = reqHeight;
        }else{
            initScale = reqWidth*1.0f/width;
            initTranslateX = reqWidth;
            initTranslateY = (int)(height*initScale);
        }

        HDLog.logDebug("CropView", "initScale="+initScale+";initTranslateX="+initTranslateX+";initTranslateY="+initTranslateY
                +";degree="+degree);
        Matrix matrix = new Matrix();
        matrix.postScale(initScale, initScale);
        // The filter flag asks for smoothed pixels while scaling. The source bitmap is left as it
        // is and a new bitmap is returned.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
        HDLog.logDebug("CropView", "newBitmap=w="+newBitmap.getWidth()+";h="+newBitmap.getHeight());
        return newBitmap;
    }

    public static Bitmap loadScaledBitmap(String imagePath, int reqWidth, int reqHeight){

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//true, 不会读取内存 只读取图片宽高
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(imagePath, options);
        int height = options.outHeight;
        int width = options.outWidth;
        HDLog.logDebug("cropview", "reqWidth="+reqWidth+";reqHeight="+reqHeight+";height="+height+";width="+width);

        int degree = getRotationDegree(imagePath);
        HDLog.logDebug("cropview", "degree="+degree);
        //有可能图片是 90 / 270 度角，那么 width 与 height 相反
        if(isQuarterTurn(degree)){
            // This swaps width and height without a spare variable, so later ratios use the
            // displayed orientation. For example, h=3000 and w=4000 give temp=-1000, height=4000
            // and width=3000.
            int temp = height - width;
            height = height - temp;
            width = temp + height;
            HDLog.logDebug("cropview", "is90And270 width="+width+";height="+height);
        }

        // Subsampling is used only when the image is larger than the request in both dimensions;
        // otherwise the full image is decoded.
        if(height > reqHeight && width > reqWidth){

            //先按采样率加载缩小的图像 再进行缩放
            int heightRatio = (int)Math.floor((float) height / reqHeight);
            int widthRatio = (int)Math.floor((float) width / reqWidth);
            // The smaller ratio keeps the subsampled image at least as large as the request in
            // both dimensions. For example, 3000x4000 with a 1000x1000 request gives ratios 4 and
            // 3, so inSampleSize is 3.
            options.inSampleSize = Math.min(heightRatio, widthRatio);
            options.inJustDecodeBounds = false;// 再次 读取 内存
            HDLog.logDebug("cropview", "max heightRatio="+heightRatio+";widthRatio="+widthRatio+";inSampleSize="+options.inSampleSize);

            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            // Rotation happens before scaleBitmap, so the cover fit uses the upright dimensions.
            if(degree > 0){
                Matrix matrix = new Matrix();
                matrix.setRotate(degree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);// 旋转
            }
            return scaleBitmap(bitmap, reqWidth, reqHeight, degree);
        }else{

            float initScale;
            int initTranslateX;
            int initTranslateY;
            // Same cover rule as scaleBitmap; with a small source the scale can be above 1 and
            // enlarge the image.
            if(width*1.0f/height > reqWidth*1.0f/reqHeight){
                initScale = (1.0f*reqHeight)/height;
                initTranslateX = (int)(width*initScale);
                initTranslateY = reqHeight;
            }else{
                initScale = reqWidth*1.0f/width;
                initTranslateX = reqWidth;
                initTranslateY = (int)(height*initScale);
            }

            HDLog.logDebug("CropView", "initScale="+initScale+";initTranslateX="+initTranslateX+";initTranslateY="+initTranslateY);
            //直接 读取 内存
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            Matrix matrix = new Matrix();
            // Scaling is uniform, so applying it before the rotation gives the same size as
            // rotating first.
            matrix.postScale(initScale, initScale);//先缩放再旋转
            if(degree > 0){
                matrix.postRotate(degree);
            }

            Bitmap newBitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            HDLog.logDebug("CropView", "newBitmap w="+newBitmap.getWidth() +";h="+newBitmap.getHeight());
            return newBitmap;
        }
    }

    private static boolean isQuarterTurn(int degree){
        // getRotationDegree only yields 0, 90, 180 or 270, so this is true exactly for 90 and 270.
        return degree > 0 && (degree == 90 || degree%270 == 0);
    }

    /**
     * 按100%压缩比生成120*120小图 并返回byte
     */
    public static byte[] createThumbnail(byte[] imageData){
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        float scaleH = (1.0f*120 / height);
        float scaleW = (1.0f*120 / width);
        //以压缩尺寸较大的边为基础压缩
        float scale = scaleH>scaleW? scaleH:scaleW;
        HDLog.logError("cropview", "thumbnail origin Height="+height+";Width="+width+";heightRatio="+scaleH+";widthRatio="+scaleW);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
        HDLog.logError("cropview", "thumbnail Height="+newBitmap.getHeight()+";Width="+newBitmap.getWidth());

        //按照100%压缩比压缩图片
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 keeps the most JPEG detail; the bytes come from the in-memory stream.
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return bos.toByteArray();
    }

}
