/*
 * Lets JavaScript start image picking and returns the picture as Base64 JPEG text through a shared
 * static callback. chooseImage builds an ImageAcquisition on the main thread, optionally with a
 * maximum side length, and shows its photo menu on the current Activity. sendBitmapResult then
 * shrinks the bitmap if needed, compresses it and reports success or failure through the callback
 * given to setPluginCallback. Results are dropped while no callback is set.
 */
package com.wellebex.imageacquisition.JSAPI;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.imageacquisition.dao.ImageAcquisition;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LightJSAPI {
    /**
     * Static, so every instance shares it and the last call to setPluginCallback wins.
     */
    private static IPluginCallback mPluginCallback = null;

    public static void setPluginCallback(IPluginCallback mPlugin) {
        mPluginCallback = mPlugin;
    }

    public void chooseImage(final JSONObject param) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                ImageAcquisition imageAcquisition = new ImageAcquisition();
                // A maxWidth that is not readable as an int is printed and ignored, leaving the
                // default limit.
                if(param.has("maxWidth")){
                    try {
                        int maxSideLength = param.getInt("maxWidth");
                        imageAcquisition.setMaxSideLength(maxSideLength);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                imageAcquisition.showPhotoMenu(HybridApplication.getInstance().getPageManager().getCurrentActivity());
            }
        });
    }

    //压缩图片并返回Base64数据  maxSideLength<=0时，不对图片进行缩放。
    public static void sendBitmapResult(Bitmap bitmap,int maxSideLength) {
        if (mPluginCallback != null) {
            try {
                //对图片进行大小压缩
                Bitmap bitmapToSend = bitmap;
                // Scales only with a positive limit and a side above it; 4000x3000 with limit 1000
                // becomes 1000x750.
                if(maxSideLength > 0 && (bitmap.getWidth() > maxSideLength || bitmap.getHeight() > maxSideLength))
                {
                    bitmapToSend = getResizeBmp(bitmap, maxSideLength);
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream(); //图片数据流
                bitmapToSend.compress(Bitmap.CompressFormat.JPEG, 50, baos);//图片压缩和保存
                // Base64.DEFAULT wraps the encoded text with line breaks.
                String imgData = new String(Base64.encode(baos.toByteArray(),Base64.DEFAULT));
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("result", imgData);
                mPluginCallback.sendSuccessInfoJavascript(jsonObj);
                baos.close();

            } catch (Exception e) {
                // A null bitmap also ends up here through getWidth; the message may be null.
                mPluginCallback.sendFailInfoJavascript(null, "20204", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 缩放图片
     *
     * @return the bmp
     */
    private static Bitmap getResizeBmp(Bitmap bm, int predictSize) {
        if (bm == null) {
            return bm;
        }
        int picw = bm.getWidth();
        int pich = bm.getHeight();

        // 获得缩放的比例
        float ratioW = predictSize / (picw *1.0f);
        float ratioH = predictSize / (pich *1.0f);

        // The smaller ratio keeps the aspect ratio while fitting both sides, and a ratio of
        // exactly 1 returns the original bitmap.
        float ratio = Math.min(ratioW, ratioH);
        if(ratio != 1.0f){
            picw = (int) (picw * ratio);
            pich = (int) (pich * ratio);
            
            // Truncation can reach zero for thin images, so each side is kept at least 1; 5000x2
            // at limit 1000 would give a height of 0 and becomes 1.
            if(picw <= 0){
            	picw = 1;
            }
            if(pich <= 0){
            	pich = 1;
            }
            
            // 设置图片的缩放
            return Bitmap.createScaledBitmap(bm, picw, pich, true);
        }
        
        return bm;
    }
}
