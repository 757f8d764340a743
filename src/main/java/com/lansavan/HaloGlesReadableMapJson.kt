/*
 * Serializes a ReadableMap to JSON text by walking it recursively. Maps become JSONObject, arrays
 * become JSONArray, and each entry is copied according to its ReadableType. A null map yields the
 * literal text null.
 */
package com.lansavan

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableMapKeySetIterator
import com.facebook.react.bridge.ReadableType
import org.json.JSONArray
import org.json.JSONObject

/** Converts a React Native ReadableMap to a JSON string. */
object HaloGlesReadableMapJson {
  fun toJsonString(map: ReadableMap?): String {
    if (map == null) return "null"
    return jsonObjectFrom(map).toString()
  }

  private fun jsonObjectFrom(m: ReadableMap): JSONObject {
    val o = JSONObject()
    val keys: ReadableMapKeySetIterator = m.keySetIterator()
    while (keys.hasNextKey()) {
      val k = keys.nextKey()
      putEntry(o, k, m)
    }
    return o
  }

  private fun putEntry(o: JSONObject, k: String, m: ReadableMap) {
    when (m.getType(k)) {
      ReadableType.Null -> o.put(k, JSONObject.NULL)
      ReadableType.Boolean -> o.put(k, m.getBoolean(k))
      // Every number is read as a double, so integers above 2^53 can lose precision.
      ReadableType.Number -> o.put(k, m.getDouble(k))
      ReadableType.String -> o.put(k, m.getString(k))
      // For these types the getters are expected to be non-null, hence the assertion. The
      // recursion goes as deep as the input is nested.
      ReadableType.Map -> o.put(k, jsonObjectFrom(m.getMap(k)!!))
      ReadableType.Array -> o.put(k, jsonArrayFrom(m.getArray(k)!!))
    }
  }

  private fun jsonArrayFrom(a: ReadableArray): JSONArray {
    val arr = JSONArray()
    // Elements are read by index, so the JSON array keeps the source order, and an empty array
    // gives [].
    for (i in 0 until a.size()) {
      when (a.getType(i)) {
        ReadableType.Null -> arr.put(JSONObject.NULL)
        ReadableType.Boolean -> arr.put(a.getBoolean(i))
        ReadableType.Number -> arr.put(a.getDouble(i))
        ReadableType.String -> arr.put(a.getString(i))
        ReadableType.Map -> arr.put(jsonObjectFrom(a.getMap(i)!!))
        ReadableType.Array -> arr.put(jsonArrayFrom(a.getArray(i)!!))
      }
    }
    return arr
  }
}
