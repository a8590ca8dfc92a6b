/*
 * Reads the display metrics of a Context and caches them in fields that start at -1. getWidth,
 * getHeight and getDensity each call load with a_2.a() while their own field still holds -1, so
 * the first such read fills every field at once.
 */
package com.baidu.platform.comapi.wnplatform.o.b.a;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.baidu.platform.comapi.wnplatform.o.b.a_2;

public class ScreenMetrics
{
  private int screenWidth = -1;
  private int screenHeight = -1;
  private float density = -1.0F;
  private int xdpi = -1;
  private int ydpi = -1;
  private int densityDpi = -1;
  private double scale = -1.0D;

  public void load(Context context)
  {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    this.screenWidth = metrics.widthPixels;
    this.screenHeight = metrics.heightPixels;
    this.density = metrics.density;
    this.xdpi = ((int)metrics.xdpi);
    this.ydpi = ((int)metrics.ydpi);
    // Example: 1080x1920 px at 480 xdpi and ydpi gives a diagonal of about 2203 px over about 4.59
    // in, so close to 480 dpi. That is at least 240, so it is kept, and scale comes out as 2.0.
    if (Build.VERSION.SDK_INT > 3)
    {
      // Physical dpi from the diagonal in pixels and in inches; below 240 the reported density is used
      double screenPixels = Math.sqrt(metrics.heightPixels * metrics.heightPixels + metrics.widthPixels * metrics.widthPixels);
      double widthInches = metrics.widthPixels / metrics.xdpi;
      double heightInches = metrics.heightPixels / metrics.ydpi;
      double screenInches = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
      this.densityDpi = ((int)Math.ceil(screenPixels / screenInches));
      if (this.densityDpi < 240)
        this.densityDpi = metrics.densityDpi;
    }
    else
    {
      this.densityDpi = 160;
    }
    // A zero result falls back to 160, which keeps scale from being zero.
    if (this.densityDpi == 0)
      this.densityDpi = 160;
    this.scale = (this.densityDpi / 240.0D);
  }

  public int getWidth()
  {
    if (this.screenWidth == -1)
      load(a_2.a());
    return this.screenWidth;
  }

  public int getHeight()
  {
    if (this.screenHeight == -1)
      load(a_2.a());
    return this.screenHeight;
  }

  public float getDensity()
  {
    if (this.density == -1.0F)
      load(a_2.a());
    return this.density;
  }
}
