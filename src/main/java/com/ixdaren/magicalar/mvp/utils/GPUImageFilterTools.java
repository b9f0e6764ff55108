/*
 * Builds a GPUImage filter for a GpuFilterType. NO_FILTER yields a pass-through GPUImageNoFilter,
 * and each listed LOOKUP_ constant yields a GPUImageLookupFilter loaded with its own drawable,
 * decoded from the app's resources. Every call constructs a new filter, and for lookup types
 * decodes a new bitmap, so nothing is cached or shared between calls. Constants without a case
 * fall to the default branch and throw.
 */
package com.ixdaren.magicalar.mvp.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.unity.bean.GpuFilterType;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNoFilter;

/**
 * 调用gpuimage 滤镜
 */
public class GPUImageFilterTools {
    /**
     * context is read only in the lookup branches, so NO_FILTER never touches it. A null type
     * makes the enum switch itself throw NullPointerException before any case runs.
     */
    public static GPUImageFilter createFilterForType(final Context context, final GpuFilterType type) {
        // Every case returns directly, so there is no fall-through between cases and their order
        // has no effect on the result.
        switch (type) {
            case NO_FILTER:
                // Loads no bitmap and reads no resources, which makes it the cheapest result.
                return new GPUImageNoFilter();
            case LOOKUP_ORANGE:
                // Each lookup case repeats the same three steps: create the filter, decode the
                // matching R.drawable image into a Bitmap, and hand it to setBitmap as the lookup
                // table before returning.
                GPUImageLookupFilter lookupFilter_orange = new GPUImageLookupFilter();
                // BitmapFactory.decodeResource returns null when the resource cannot be decoded,
                // and that result is passed to setBitmap as it is. Decoding happens on the calling
                // thread on every call.
                lookupFilter_orange.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_organge));
                return lookupFilter_orange;
            case LOOKUP_GOD_HIGHLIGHT:
                GPUImageLookupFilter lookupFilter_god_highLight = new GPUImageLookupFilter();
                lookupFilter_god_highLight.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_god_highlight));
                return lookupFilter_god_highLight;
            case LOOKUP_ROSE:
                GPUImageLookupFilter lookupFilter_rose = new GPUImageLookupFilter();
                lookupFilter_rose.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_rose));
                return lookupFilter_rose;
            case LOOKUP_DARK:
                GPUImageLookupFilter lookupFilter_dark = new GPUImageLookupFilter();
                lookupFilter_dark.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_dark));
                return lookupFilter_dark;
            // From here down the cases differ only in the drawable used. Adding a type means
            // adding an enum constant, a drawable and a case shaped like this one.
            case LOOKUP_INS:
                GPUImageLookupFilter lookupFilter_ins = new GPUImageLookupFilter();
                lookupFilter_ins.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_ins));
                return lookupFilter_ins;
            case LOOKUP_SEX:
                GPUImageLookupFilter lookupFilter_sex = new GPUImageLookupFilter();
                lookupFilter_sex.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_sex));
                return lookupFilter_sex;
            case LOOKUP_FAIRY:
                GPUImageLookupFilter lookupFilter_fairy = new GPUImageLookupFilter();
                lookupFilter_fairy.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_fairy));
                return lookupFilter_fairy;
            case LOOKUP_PLATYCODON:
                GPUImageLookupFilter lookupFilter_platycodon = new GPUImageLookupFilter();
                lookupFilter_platycodon.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_platycodon));
                return lookupFilter_platycodon;
            case LOOKUP_GRAY:
                GPUImageLookupFilter lookupFilter_gray = new GPUImageLookupFilter();
                lookupFilter_gray.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_gray));
                return lookupFilter_gray;
            case LOOKUP_WANG:
                GPUImageLookupFilter lookupFilter_wang = new GPUImageLookupFilter();
                lookupFilter_wang.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_wang));
                return lookupFilter_wang;
            case LOOKUP_SUBDUED:
                GPUImageLookupFilter lookupFilter_subdued = new GPUImageLookupFilter();
                lookupFilter_subdued.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_subdued));
                return lookupFilter_subdued;
            case LOOKUP_SUN:
                GPUImageLookupFilter lookupFilter_sun = new GPUImageLookupFilter();
                lookupFilter_sun.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_sun));
                return lookupFilter_sun;
            case LOOKUP_MOUSSE:
                GPUImageLookupFilter lookupFilter_mousse = new GPUImageLookupFilter();
                lookupFilter_mousse.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_mousse));
                return lookupFilter_mousse;
            case LOOKUP_COTTON:
                GPUImageLookupFilter lookupFilter_cotton = new GPUImageLookupFilter();
                lookupFilter_cotton.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_cotton));
                return lookupFilter_cotton;
            case LOOKUP_MACARONS:
                GPUImageLookupFilter lookupFilter_macarons = new GPUImageLookupFilter();
                lookupFilter_macarons.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_macarons));
                return lookupFilter_macarons;
            // The constant is spelled LOOKUP_HOLDAY while the drawable is img_lookup_holiday. Both
            // names are used as they stand, so renaming either one means updating this case.
            case LOOKUP_HOLDAY:
                GPUImageLookupFilter lookupFilter_holday = new GPUImageLookupFilter();
                lookupFilter_holday.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_holiday));
                return lookupFilter_holday;
            case LOOKUP_LETHARGIC:
                GPUImageLookupFilter lookupFilter_lethargic = new GPUImageLookupFilter();
                lookupFilter_lethargic.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_lethargic));
                return lookupFilter_lethargic;
            case LOOKUP_SAKURA:
                GPUImageLookupFilter lookupFilter_sakura = new GPUImageLookupFilter();
                lookupFilter_sakura.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_sakura));
                return lookupFilter_sakura;
            case LOOKUP_SWEET:
                GPUImageLookupFilter lookupFilter_sweet = new GPUImageLookupFilter();
                lookupFilter_sweet.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_sweet));
                return lookupFilter_sweet;
            case LOOKUP_PINK:
                GPUImageLookupFilter lookupFilter_pink = new GPUImageLookupFilter();
                lookupFilter_pink.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_pink));
                return lookupFilter_pink;
            case LOOKUP_SUMMER:
                GPUImageLookupFilter lookupFilter_summer = new GPUImageLookupFilter();
                lookupFilter_summer.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_summer));
                return lookupFilter_summer;
            case LOOKUP_DEW:
                GPUImageLookupFilter lookupFilter_dew = new GPUImageLookupFilter();
                lookupFilter_dew.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_dew));
                return lookupFilter_dew;
            case LOOKUP_HOKKAIDO:
                GPUImageLookupFilter lookupFilter_hokkaido = new GPUImageLookupFilter();
                lookupFilter_hokkaido.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_hokkaido));
                return lookupFilter_hokkaido;
            case LOOKUP_ICE_CREAM:
                GPUImageLookupFilter lookupFilter_ice_cream = new GPUImageLookupFilter();
                lookupFilter_ice_cream.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_ice_cream));
                return lookupFilter_ice_cream;
            case LOOKUP_SILENT:
                GPUImageLookupFilter lookupFilter_silent = new GPUImageLookupFilter();
                lookupFilter_silent.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_silent));
                return lookupFilter_silent;
            case LOOKUP_FILM:
                GPUImageLookupFilter lookupFilter_film = new GPUImageLookupFilter();
                // Drawable ids come from the generated R class, so a removed image shows up as a
                // build error rather than a failure in this call.
                lookupFilter_film.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lookup_film));
                return lookupFilter_film;

            default:
                // Reached by any GpuFilterType constant that has no case above. A new constant
                // without a case makes callers get IllegalStateException at runtime.
                throw new IllegalStateException("No filter of that type!");
        }

    }
}
