/*
 * Unit tests of JsonParsingUtils.parsingListEffectObject, which turns a JSON array of effect
 * objects into EffectObjects. Null or malformed input gives null rather than an empty list or an
 * exception. An object holding only a name gets zero pitch and rate, false switches and null
 * reverb and eq arrays. Keys that are given are read, with reverb taken as four floats and eq as
 * three.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.DataMng;

import org.junit.Test;

import java.util.ArrayList;

import voicechanger.setcaller.girlvoicechanger.audioeffects.Object.EffectObject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class JsonParsingUtilsTest {

    @Test
    public void nullOrUnreadableTextGivesNoList() {
        assertNull(JsonParsingUtils.parsingListEffectObject(null));
        // Malformed text is handled inside the parser and gives null instead of throwing.
        assertNull(JsonParsingUtils.parsingListEffectObject("{not json"));
    }

    @Test
    public void missingKeysTakeNeutralValuesAndGivenOnesAreRead() {
        ArrayList<EffectObject> mList = JsonParsingUtils.parsingListEffectObject("[{\"name\":\"Normal\"},"
                + "{\"name\":\"All\",\"pitch\":-3,\"rate\":20,\"reverse\":true,\"echo\":true,\"flanger\":true,"
                + "\"reverb\":[1,-2,3,0.5],\"eq\":[1500,12,-6]}]");
        EffectObject mNormal = mList.get(0);
        assertEquals("Normal", mNormal.getName());
        assertEquals(0, mNormal.getPitch());
        assertEquals(0, mNormal.getRate());
        assertNull(mNormal.getReverb());
        assertNull(mNormal.getEq());
        assertFalse(mNormal.isReverse() || mNormal.isEcho() || mNormal.isFlanger());
        EffectObject mAll = mList.get(1);
        assertEquals(-3, mAll.getPitch());
        assertEquals(20, mAll.getRate());
        assertTrue(mAll.isReverse() && mAll.isEcho() && mAll.isFlanger());
        // A delta of 0 demands exact floats, and every value here, 0.5 included, is exact in
        // float.
        assertArrayEquals(new float[]{1, -2, 3, 0.5f}, mAll.getReverb(), 0);
        assertArrayEquals(new float[]{1500, 12, -6}, mAll.getEq(), 0);
    }
}
