// Stand-in for the native navigation engine (libhawiinav, not rebuilt). Owner: navigation.
// The route reply parser: the engine's parsing of a route reply is not rebuilt. The stand-in keeps,
// for each reply body, the parsed data that was put for it (Nav_PutPbData) and hands that back; a
// body with nothing put parses to an empty result (code 0, no routes).
package com.didi.hawiinav.swig;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class swig_hawiinav_didi {
    private static final Map<ByteBuffer, RGPbData_t> parsed = new HashMap<>();

    public static synchronized void Nav_PutPbData(byte[] body, RGPbData_t data) {
        parsed.put(ByteBuffer.wrap(body.clone()), data);
    }

    public static synchronized void Nav_ClearPbData() {
        parsed.clear();
    }

    public static SWIGTYPE_p_void Nav_CreatePbParser(byte[] data, int size, int time) {
        byte[] copy = new byte[size];
        System.arraycopy(data, 0, copy, 0, size);
        return new SWIGTYPE_p_void(copy);
    }

    public static void Nav_DestroyPbParser(SWIGTYPE_p_void handle) {
    }

    public static synchronized void Nav_GetPbData(SWIGTYPE_p_void handle, RGPbData_t_pp pp) {
        RGPbData_t data = parsed.get(ByteBuffer.wrap(handle.data));
        if (data == null) {
            data = new RGPbData_t();
            data.setOrderPbData(new RGOrderPbData_t());
            data.setNgInfos(new RGNaviGuideInfo_t());
        }
        pp.assign(data);
    }
}
