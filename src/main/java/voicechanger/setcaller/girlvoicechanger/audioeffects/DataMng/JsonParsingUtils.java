/*
 * Turns the JSON text of the effect list into EffectObjects, one per array element. parsingFloats
 * reads the reverb and EQ number arrays. Any malformed part throws a JSONException that is caught
 * once, so the caller gets either the whole list or null.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.DataMng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import voicechanger.setcaller.girlvoicechanger.audioeffects.Object.EffectObject;

public class JsonParsingUtils {

    /**
     * Parses the JSON array of effects.dat. Returns null for null or unreadable text. A missing key
     * takes its neutral value: no pitch or rate change, no reverb or EQ, switches off.
     */
    public static ArrayList<EffectObject> parsingListEffectObject(String mData) {
        if (mData == null) {
            return null;
        }
        try {
            // The top level must be an array; an object or plain text throws and yields null.
            JSONArray mJsonArray = new JSONArray(mData);
            ArrayList<EffectObject> mListEffects = new ArrayList<>();
            for (int i = 0; i < mJsonArray.length(); i++) {
                JSONObject mJson = mJsonArray.getJSONObject(i);
                // The opt readers fall back to an empty name, 0, a null array and false for
                // missing keys.
                mListEffects.add(new EffectObject(mJson.optString("name"), mJson.optInt("pitch"), mJson.optInt("rate"),
                        parsingFloats(mJson.optJSONArray("reverb")), parsingFloats(mJson.optJSONArray("eq")),
                        mJson.optBoolean("reverse"), mJson.optBoolean("flanger"), mJson.optBoolean("echo")));
            }
            return mListEffects;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static float[] parsingFloats(JSONArray mJsonArray) throws JSONException {
        if (mJsonArray == null) {
            return null;
        }
        // Keeps every element in order, so [-3, 0.5] becomes {-3f, 0.5f}. A non-numeric element
        // throws and voids the whole list.
        float[] mValues = new float[mJsonArray.length()];
        for (int i = 0; i < mValues.length; i++) {
            mValues[i] = (float) mJsonArray.getDouble(i);
        }
        return mValues;
    }
}
