/*
 * Carries an SDK result back to the game's script. The producer builds a ResultInfo from a code,
 * message, data text and operation type and passes it to onResult. getResultJsonStr then turns it
 * into the JSON text the script reads. Fields are final, so a ResultInfo never changes after
 * construction.
 */
package com.quaviro.sdk.plugins.bingosdk.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * A result on its way back to the game's script.
 */
public interface NativeCallback {

    void onResult(ResultInfo resultInfo);

    class ResultInfo {
        private final int code;
        private final String msg;
        private final String data;
        private final int operateType;

        public ResultInfo(int code, String msg, String data, int operateType) {
            this.code = code;
            this.msg = msg;
            this.data = data;
            this.operateType = operateType;
        }

        public String getMsg() {
            return msg;
        }

        public String getData() {
            return data;
        }

        /**
         * {"code":..,"msg":..,"data":..,"operateType":..}, as the script reads it.
         */
        public String getResultJsonStr() {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("msg", msg);
            // data goes in as a string, so JSON data ends up as escaped text inside the outer
            // object and the script has to parse it a second time.
            json.put("data", data);
            json.put("operateType", operateType);
            return json.toJSONString();
        }
    }
}
