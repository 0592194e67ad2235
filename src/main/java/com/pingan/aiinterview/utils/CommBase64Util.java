/*
 * Turns files and bitmaps into Base64 text, and builds small JSON reply strings from that text or
 * from identity-card and bank-card fields. File paths go through readContent into raw bytes.
 * Bitmaps go through bitmapToBase64 as lossless PNG. The Base64 text has its line breaks removed
 * before it is placed under a base64Data key or into an imageList array. The reply builders share
 * one shape, a success code plus a data object, with "1", "0" and "-1" as the codes; some use
 * JSONObject and others a StringBuilder. No state is kept between calls.
 */
package com.pingan.aiinterview.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommBase64Util {


    /**
     * base64编码文件并生成Json
     *
     * @param pathName 文件路径
     * @return 含fileId和Base64数据的Json字符串，路径为空时返回null
     */
    public static String encodeToGson(String fileId, String pathName) {
        // An empty path and, through readContent, a missing or unreadable file both give null; an
        // existing empty file gives "base64Data":"" instead.
        if (TextUtils.isEmpty(pathName)) {
            return null;
        }
        byte[] content = readContent(pathName);
        if (content == null) {
            return null;
        }
        // DEFAULT wraps its output every 76 characters; removing "\n" keeps the value on one line,
        // e.g. 100 bytes become ceil(100/3)*4 = 136 characters with no break after the 76th.
        String base64 = android.util.Base64.encodeToString(content, android.util.Base64.DEFAULT).replace("\n", "");
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject escapes the values it writes; a null fileId removes the key, leaving only
            // base64Data.
            jsonObject.put("fileId", fileId);
            jsonObject.put("base64Data", base64);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * bitmap转base64
     */
    public static String bitmapToBase64Gson(String fileId, Bitmap bitmap) {
        // Starting from an empty string lets a null bitmap still produce a reply, with an empty
        // base64Data, instead of failing on replace.
        String base64 = "";
        if (bitmap != null) {
            base64 = bitmapToBase64(bitmap);
        }

        // bitmapToBase64 keeps the line breaks that Base64.DEFAULT adds, so they are stripped
        // here.
        base64 = base64.replace("\n", "");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fileId", fileId);
            jsonObject.put("base64Data", base64);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 读取文件
     *
     * @param path 路径
     * @return 读取的字节数组
     */
    public static byte[] readContent(String path) {
        FileInputStream fis = null;
        byte[] bitmapByte = null;
        // The result stays null when the file does not exist or a read fails; once the stream is
        // open, the finally block closes it on every path.
        try {
            File file = new File(path);
            if (file.exists()) {
                fis = new FileInputStream(file);

                ByteArrayBuffer bab = new ByteArrayBuffer(0);//创建缓冲区
                byte[] buffer = new byte[1024];
                int cursor = 0;
                // read returns how many bytes it actually filled, and only that many are appended;
                // -1 marks end of file. A 2500-byte file is read as 1024, 1024 and 452.
                while ((cursor = fis.read(buffer, 0, buffer.length)) != -1) {
                    bab.append(buffer, 0, cursor);
                    buffer = new byte[1024];//重新赋值，不断的将数据写入到缓冲区中
                }

                // Only the filled part is returned, so the array length equals the file size.
                bitmapByte = bab.toByteArray();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmapByte;
    }

    /**
     * bitmap转base64
     */
    public static String bitmapToBase64(Bitmap bit) {
        // result stays null when bit is null or when encoding fails.
        String result = null;
        ByteArrayOutputStream baos = null;
        if (bit != null) {
            try {
                baos = new ByteArrayOutputStream();
                // PNG is lossless, so Android ignores the quality argument for this format.
                bit.compress(Bitmap.CompressFormat.PNG, 100, baos);//参数100表示不压缩

                // Flushing and closing a ByteArrayOutputStream has no effect on its contents, so
                // toByteArray still returns every written byte afterwards.
                baos.flush();
                baos.close();

                byte[] bytes = baos.toByteArray();
                // Unlike encodeToBase64, this keeps the DEFAULT line breaks; callers remove them.
                result = Base64.encodeToString(bytes, Base64.DEFAULT);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

            }

        }
        return result;
    }

    /**
     * 读取文件内容
     *
     * @param InStream 文件
     * @return 返回文件的字符串形式
     */
    public static String read(InputStream InStream) throws IOException {

        // Copies the whole stream in 1024-byte chunks, then decodes all of it with the platform
        // default charset.
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = InStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);

        }
        // On the normal path the caller's stream is closed here, so it cannot be read again.
        InStream.close();
        String json = new String(outSteam.toByteArray());
        outSteam.close();
        return json;
    }

    /**
     * base64编码文件
     *
     * @param pathName 文件路径
     * @return 文件的Base64字符串，路径为空时返回null
     */
    public static String encodeToBase64(String pathName) {
        // Same encoding as encodeToGson, but returns the bare Base64 string; an empty path or an
        // unreadable file gives null.
        byte[] content = TextUtils.isEmpty(pathName) ? null : readContent(pathName);
        return content == null ? null : android.util.Base64.encodeToString(content, android.util.Base64.DEFAULT).replace("\n", "");
    }

    /**
     * base64编码文件并生成Json
     *
     * @param pathName 文件路径
     * @return 含Base64数据的Json字符串，路径为空时返回null
     */
    public static String encodeToGson(String pathName) {
        if (TextUtils.isEmpty(pathName)) {
            return null;
        }
        byte[] content = readContent(pathName);
        if (content == null) {
            return null;
        }
        String base64 = android.util.Base64.encodeToString(content, android.util.Base64.DEFAULT).replace("\n", "");
        StringBuilder gson = new StringBuilder();
        // Base64 output holds only letters, digits, '+', '/' and '=', so it fits between quotes
        // without escaping; the result is {"base64Data":"..."} with no fileId key.
        gson.append("{").append("\"base64Data\"").append(":").append("\"").append(base64).append("\"").append("}");
        return gson.toString();
    }

    /**
     * 二代证信息编码
     *
     * @param name              姓名
     * @param IdNo              身份证号
     * @param address           地址
     * @param expirationDate    有效期
     * @param faceAndStampImage 人脸图片和签章图片
     * @return 生成的Json字符串
     */
    public static String encodeIDToJson1(String name, String IdNo, String address, String expirationDate, Bitmap[] faceAndStampImage) {
        // Builds {"success":"1","data":{...}} with the four text fields and an imageList; success
        // is a quoted string in this variant.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("success", "1");
            JSONObject data = new JSONObject();
            data.put("name", name);
            data.put("certificateNo", IdNo);
            data.put("certificateAddr", address);
            data.put("expirationDate", expirationDate);

            JSONArray jsonArray = new JSONArray();
            // faceAndStampImage needs at least two entries, and each must encode to a non-null
            // string for replace; index 0 goes first in the array, then index 1.
            jsonArray.put(bitmapToBase64(faceAndStampImage[0]).replace("\n", ""));
            jsonArray.put(bitmapToBase64(faceAndStampImage[1]).replace("\n", ""));
            data.put("imageList", jsonArray);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * 银行卡信息编码
     *
     * @return 生成的Json字符串
     */
    public static String encodeBankCardToJson1(String cardName, String cardNum, String bankName, String cardType, String validDate) {
        // Same envelope as encodeIDToJson1, with the five card fields under data; JSONObject
        // leaves out any field whose value is null.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("success", "1");
            JSONObject data = new JSONObject();
            data.put("cardName", cardName);
            data.put("cardNum", cardNum);
            data.put("bankName", bankName);
            data.put("cardType", cardType);
            data.put("validDate", validDate);

            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * 返回上一页
     */
    public static String encodeback() {
        // Produces {"success":"-1","data":{}}.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("success", "-1");
            JSONObject data = new JSONObject();

            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * 过程不通过
     */
    public static String encodeFail() {
        // Produces {"success":"0","data":{}}.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("success", "0");
            JSONObject data = new JSONObject();

            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * 二代证信息编码
     *
     * @param name              姓名
     * @param IdNo              身份证号
     * @param expirationDate    有效期
     * @param faceAndStampImage 人脸图片和签章图片
     * @return 生成的Json字符串
     */
    public static String encodeIDToJson(String name, String IdNo, String expirationDate, Bitmap[] faceAndStampImage) {
        StringBuilder result = new StringBuilder();
        // success is the bare number 1 here, and there is no certificateAddr field; String.valueOf
        // turns a null image result into the text null inside the array.
        result.append("{").append("\"success\"").append(":").append("1").append(",")
                .append("\"data\":{" +
                        "\"name\":").append("\"").append(name).append("\",")
                .append("\"certificateNo\":\"").append(IdNo).append("\",")
                .append("\"expirationDate\":\"").append(expirationDate).append("\",")
                .append("\"imageList\":[\"").append(String.valueOf(bitmapToBase64(faceAndStampImage[0])).replace("\n", ""))
                .append("\",\"").append(String.valueOf(bitmapToBase64(faceAndStampImage[1])).replace("\n", "")).append("\"]}}");
        return result.toString();
    }

    /**
     * 银行卡信息编码
     *
     * @return 生成的Json字符串
     */
    public static String encodeBankCardToJson(String cardName, String cardNum, String bankName, String cardType, String validDate) {
        StringBuilder result = new StringBuilder();
        // Same layout as encodeBankCardToJson1, but success is the number 1; a null field becomes
        // the text null inside its quotes.
        result.append("{").append("\"success\"").append(":").append("1").append(",")
                .append("\"data\":{\"cardName\":").append("\"").append(cardName).append("\",")
                .append("\"cardNum\":\"").append(cardNum).append("\",")
                .append("\"bankName\":\"").append(bankName).append("\",")
                .append("\"cardType\":\"").append(cardType).append("\",")
                .append("\"validDate\":\"").append(validDate).append("\"")
                .append("}}");
        return result.toString();
    }

}
