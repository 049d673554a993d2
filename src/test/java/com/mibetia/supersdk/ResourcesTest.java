/*
 * Robolectric tests that use reflection to walk every constant in each nested class of R and check
 * the resource behind it. Names must resolve under the package, strings must be non-empty, and
 * colours and dimensions must match values written into their own names. Layouts, drawables,
 * animations, XML files and styles must load. The helper each passes every public field's name and
 * int value to a Check lambda, so new resources are covered with no test changes.
 */
package com.mibetia.supersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final Resources res = context.getResources();

  interface Check {
    void run(String name, int id) throws Exception;
  }

  private static void each(Class<?> kind, Check check) throws Exception {
    // getInt(null) reads the static constant's value; any failure propagates and fails the test.
    for (Field field : kind.getFields()) {
      check.run(field.getName(), field.getInt(null));
    }
  }

  @Test
  public void everyConstantNamesAResourceOfItsKind() throws Exception {
    for (Class<?> kind : R.class.getClasses()) {
      String type = kind.getSimpleName();
      // Expected form is package:type/name, e.g. com.mibetia.supersdk:color/super_white.
      each(kind, (name, id) -> assertEquals("com.mibetia.supersdk:" + type + "/" + name, res.getResourceName(id)));
    }
  }

  @Test
  public void stringsReadBackAsText() throws Exception {
    each(R.string.class, (name, id) -> assertFalse(name, res.getString(id).isEmpty()));
    assertEquals("退出游戏（5秒）", res.getString(R.string.super_exit_game_count_down, 5));
  }

  @Test
  public void coloursAreWhatTheirNamesSay() throws Exception {
    Map<String, String> named = Map.of("black", "ff000000", "white", "ffffffff", "translucent", "00000000");
    each(R.color.class, (name, id) -> {
      // The text after the last underscore encodes the value: super_x_1a2b3c becomes ff1a2b3c
      // (opaque), and super_translucent_80 becomes 80000000. Words go through the named map;
      // unknown words give null and are skipped.
      String value = name.replaceAll(".*_", "");
      if (name.startsWith("super_translucent_")) {
        value += "000000";
      } else if (value.matches("[0-9a-f]{6}")) {
        value = "ff" + value;
      } else if (!value.matches("[0-9a-f]{8}")) {
        value = named.get(value);
      }
      if (value != null) {
        // Parsed as long because ffxxxxxx overflows int; the cast keeps the ARGB bits.
        assertEquals(name, (int) Long.parseLong(value, 16), res.getColor(id, null));
      }
    });
  }

  @Test
  public void dimensionsAreWhatTheirNamesSay() throws Exception {
    each(R.dimen.class, (name, id) -> {
      // super_dimen__1_5dp becomes _1_5dp, then -1_5dp, then -1.5dp, then -1.5, which is converted
      // to pixels with the display metrics.
      String value = name.replace("super_dimen_", "").replaceFirst("^_", "-").replaceFirst("_", ".").replace("dp", "");
      float expected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(value), res.getDisplayMetrics());
      assertEquals(name, expected, res.getDimension(id), 0.001f);
    });
  }

  @Test
  public void everyLayoutInflates() throws Exception {
    LayoutInflater inflater = LayoutInflater.from(context);
    each(R.layout.class, (name, id) -> assertNotNull(name, inflater.inflate(id, null)));
  }

  @Test
  public void everyDrawableAnimationAndXmlLoads() throws Exception {
    each(R.drawable.class, (name, id) -> assertNotNull(name, context.getDrawable(id)));
    each(R.anim.class, (name, id) -> assertNotNull(name, AnimationUtils.loadAnimation(context, id)));
    each(R.xml.class, (name, id) -> {
      XmlResourceParser parser = res.getXml(id);
      int event = parser.next();
      // The parser starts before the document, so the first real event must be the root start tag.
      while (event == XmlResourceParser.START_DOCUMENT) {
        event = parser.next();
      }
      assertEquals(name, XmlResourceParser.START_TAG, event);
    });
  }

  @Test
  public void everyStyleAppliesToATheme() throws Exception {
    int[] attrs = {android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent};
    each(R.style.class, (name, id) -> {
      // A fresh theme per style keeps earlier styles' attributes from leaking into this check.
      Resources.Theme theme = res.newTheme();
      theme.applyStyle(id, true);
      TypedArray values = theme.obtainStyledAttributes(attrs);
      // Floating is expected exactly when the name contains Dialog, dialog or loading.
      assertEquals(name, name.matches(".*([Dd]ialog|loading).*"), values.getBoolean(0, false));
      assertEquals(name, name.contains("Translucent"), values.getBoolean(1, false));
      values.recycle();
    });
  }
}
