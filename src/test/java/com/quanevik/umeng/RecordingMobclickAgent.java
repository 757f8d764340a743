package com.quanevik.umeng;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/** Records what reaches Umeng's MobclickAgent, then hands each call on to the real SDK. */
@Implements(MobclickAgent.class)
public class RecordingMobclickAgent {
  public static final List<String> calls = new ArrayList<>();

  @Implementation
  protected static void onResume(Context context) {
    calls.add("resume:" + context.getClass().getSimpleName());
    reflector(Sdk.class).onResume(context);
  }

  @Implementation
  protected static void onPause(Context context) {
    calls.add("pause:" + context.getClass().getSimpleName());
    reflector(Sdk.class).onPause(context);
  }

  @Implementation
  protected static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
    calls.add("event:" + eventId + attributes);
    reflector(Sdk.class).onEventObject(context, eventId, attributes);
  }

  @Implementation
  protected static void onPageStart(String pageName) {
    calls.add("pageStart:" + pageName);
    reflector(Sdk.class).onPageStart(pageName);
  }

  @Implementation
  protected static void onPageEnd(String pageName) {
    calls.add("pageEnd:" + pageName);
    reflector(Sdk.class).onPageEnd(pageName);
  }

  @Resetter
  public static void reset() {
    calls.clear();
  }

  @ForType(MobclickAgent.class)
  interface Sdk {
    @Static @Direct void onResume(Context context);

    @Static @Direct void onPause(Context context);

    @Static @Direct void onEventObject(Context context, String eventId, Map<String, Object> attributes);

    @Static @Direct void onPageStart(String pageName);

    @Static @Direct void onPageEnd(String pageName);
  }
}
