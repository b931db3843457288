/*
 * Callback given to uploadFiles that receives the server's JSON upload result.
 */
package com.weldemex.assessment.listener;

import com.google.gson.JsonObject;

public interface UploadSuccessListener {

    /**
     * jsonObject 为服务器返回的上传结果，含 "uri"
     */
    void uploadFilesSuccess(JsonObject jsonObject);
}
